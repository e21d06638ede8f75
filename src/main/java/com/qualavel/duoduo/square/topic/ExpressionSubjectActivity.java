/*
 * Shows one topic: a collapsing header with the topic's image, description and hot index, plus two
 * paged lists of emotion items, hot and new, that switch by tab. initViews binds the views and an
 * app-bar offset listener. initData reads the topic id from the intent and asks the
 * SubjectPresenter for the topic, and the detail arrives in showSubject. showSubject builds the
 * two fragments and tabs on its first call, then requests page 1 of the selected tab's list, and
 * the pages come back through refreshHot or refreshNew into the matching fragment. Pull-to-refresh
 * sets mIsRefresh so the next showSubject resets both fragments before reloading, and EventBus
 * item events go to whichever fragment is on screen.
 */
package com.qualavel.duoduo.square.topic;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.TopicDetailBean;
import com.brinotia.jb.makeexpression.util.UploadUtil;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.album.AlbumShareActivity;
import com.qualavel.duoduo.square.topic.ad.AdOperationWidget;
import com.qualavel.duoduo.square.topic.adapter.SubjectPageAdapter;
import com.qualavel.duoduo.square.topic.dialog.ChooseBottomDialog;
import com.qualavel.duoduo.square.topic.fragment.BaseFragment;
import com.qualavel.duoduo.square.topic.help.RefreshTopicItemEvent;
import com.qualavel.duoduo.square.topic.help.TopicMonitorHelper;
import com.qualavel.duoduo.square.topic.module.SubjectShareModule;
import com.qualavel.duoduo.square.topic.presenter.SubjectContract;
import com.qualavel.duoduo.square.topic.presenter.SubjectPresenter;

import common.support.base.BaseActivity;
import common.support.helper.TabLayoutHelper;
import common.support.model.banner.BusinessBean;
import common.support.utils.ActivityStack;
import common.support.utils.BannerUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Reports no base title bar, so the Toolbar set as support action bar supplies the home button
 * and, once share info exists, the share menu; needFullScreen is true to match the translucent
 * status bar set in initViews.
 */
public class ExpressionSubjectActivity extends BaseActivity implements SubjectContract.View {

    /**
     * Key of the long extra read in initData; without it the topic id is 0.
     */
    public final static String INTENT_TOPIC_ID = "topicId";

    private QJPSwipeRefreshLayout mSwipeLayout;
    private CollapsingToolbarLayout mCollapsingView;
    private PowerfulImageView mHeadImgView;
    private TextView mHeadDesView;
    private TextView mHeadCountView;
    private FloatingActionButton mAddBtn;
    private TabLayout mTabView;
    private ViewPager mViewPage;
    private AppBarLayout mBarLayout;
    private Toolbar mToolbar;

    private SubjectPageAdapter mSubjectAdapter;
    private BaseFragment mHotFragment;
    private BaseFragment mNewFragment;

    private SubjectPresenter mPresenter;
    /**
     * Most recent vertical offset from the app bar, rewritten on every offset change.
     */
    private int mLastOffset = 0;
    /**
     * Set only by pull-to-refresh and cleared in showSubject, so only a refresh-triggered detail
     * calls setNewData on the fragments.
     */
    private boolean mIsRefresh = false;

    private long topicId;
    LoadingDialog mLoading;
    /**
     * Name of the latest detail; it stays empty until showSubject runs, and refreshHot, refreshNew
     * and the share click send it to analytics.
     */
    String detailName = "";

    /**
     * Makes handleOperation run at most once per activity, on the first page-1 hot result.
     */
    private boolean mIsShowOperation = false;
    /**
     * Read from the "intent_topic_from" extra, -1 when absent, and passed only to
     * TopicMonitorHelper.
     */
    private int from;

    @Override
    public int getContentView() {
        return R.layout.activity_expression_subject;
    }

    @Override
    public void initViews() {
        // EventBus throws if one subscriber registers twice, so registration is checked first;
        // onDestroy undoes it.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        mPresenter = new SubjectPresenter(this);

        mSwipeLayout = (QJPSwipeRefreshLayout) findViewById(R.id.expression_subject_swipe_layout);
        mCollapsingView = (CollapsingToolbarLayout) findViewById(R.id.expression_subject_collapsing_layout);
        mHeadImgView = (PowerfulImageView) findViewById(R.id.expression_subject_head_img);
        mHeadDesView = (TextView) findViewById(R.id.expression_subject_head_des);
        mHeadCountView = (TextView) findViewById(R.id.expression_subject_head_count);
        mAddBtn = (FloatingActionButton) findViewById(R.id.expression_subject_add_btn);
        mTabView = (TabLayout) findViewById(R.id.expression_subject_tab_view);
        mViewPage = (ViewPager) findViewById(R.id.expression_subject_view_page);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mBarLayout = findViewById(R.id.expression_subject_appbar_layout);

        // A translucent status bar lets the header image draw under it, and the status bar scrim
        // is set to a transparent colour so the collapsing layout does not paint over that area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setSupportActionBar(mToolbar);
        mCollapsingView.setStatusBarScrimColor(Color.parseColor("#00000000"));
        mBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                //verticalOffset：负数表示划出去的部分
                int lastOffset = mLastOffset;
                mLastOffset = verticalOffset;


                // The offset is 0 when the app bar is fully expanded and negative as it scrolls
                // away, so swipe-to-refresh is enabled only at full expansion; otherwise a
                // downward drag on a collapsed header would start a refresh instead of expanding
                // it.
                if (verticalOffset >= 0) {
                    mSwipeLayout.setEnabled(true);
                } else {
                    mSwipeLayout.setEnabled(false);
                }

                hideHeadView(layout, mHeadDesView, verticalOffset);
                hideHeadView(layout, mHeadCountView, verticalOffset);
            }
        });
    }

    /**
     * Shrinks and fades a header view in step with the collapse. With a scroll range of 300 and an
     * offset of -150, alpha is 1 - 150/300 = 0.5, so the view shows at half size and half opacity;
     * at -300 or beyond it is invisible with scale 0, and at 0 it is fully restored.
     */
    private void hideHeadView(AppBarLayout layout, View view, int offset) {
        if (view == null) {
            return;
        }
        if (offset == 0) {
            view.setVisibility(View.VISIBLE);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setAlpha(1);
            return;
        }
        int minusOffset = Math.abs(offset);
        int scrollRange = layout.getTotalScrollRange();
        // When the total scroll range is 0 any nonzero offset lands here, so the division below
        // never uses a zero range.
        if (minusOffset >= scrollRange) {
            view.setVisibility(View.INVISIBLE);
            view.setScaleX(0);
            view.setScaleY(0);
            view.setAlpha(0);
        } else {
            float alpha = 1 - minusOffset / (float) scrollRange;
            view.setVisibility(View.VISIBLE);
            view.setScaleX(alpha);
            view.setScaleY(alpha);
            view.setAlpha(alpha);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData() {
        // A missing extra gives topic id 0, and that id is still requested.
        topicId = getIntent().getLongExtra(INTENT_TOPIC_ID, 0);
        from = getIntent().getIntExtra("intent_topic_from",-1);
        // The first request passes true and pull-to-refresh passes false; showSubject's showTopic
        // flag decides whether TopicMonitorHelper.showTopic is reported.
        mPresenter.requestSubject(topicId, true);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mIsRefresh = true;
                mPresenter.requestSubject(topicId, false);
            }
        });

        // The dialog is closed later by refreshHot on page 1, by refreshNew, or by
        // showOrCloseLoading(false).
        showLoading();
    }

    @Override
    public void showOrCloseLoading(boolean showLoading) {
        if (showLoading) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * The dialog is created lazily and reused; the isShowing check keeps repeated calls from
     * showing it twice.
     */
    private void showLoading() {
        if (mLoading == null) {
            mLoading = new LoadingDialog(this);
        }
        if (!mLoading.isShowing()) {
            mLoading.show();
        }
    }

    private void hideLoading() {
        if (mLoading != null
                && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    @Override
    public void showSubject(final TopicDetailBean detail, boolean showTopic) {
        // The refresh spinner is stopped before the null check, so a null detail still ends a
        // pull-to-refresh.
        mSwipeLayout.setRefreshing(false);
        if (detail == null) {
            return;
        }
        detailName = detail.name;
        // The listener is set again on every detail so the dialog and the report use the latest
        // name; UploadUtil.isLimit decides between the limit dialog and the upload chooser.
        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UploadUtil.isLimit()) {
                    UploadUtil.showLimitDialog(ExpressionSubjectActivity.this);
                } else {
                    ChooseBottomDialog dialog = new ChooseBottomDialog(ExpressionSubjectActivity.this,topicId, 2,detail.name);
                    dialog.show();
                    TopicMonitorHelper.clickUpload(topicId, detail.name);
                }
            }
        });
        mHeadDesView.setText(detail.description);
        mCollapsingView.setTitle(detail.name);
        // Posted 36 ms later so the description view has been laid out with its new text. The
        // expanded title then sits above it: bottom margin plus height plus 10dp. With a height of
        // 60 px, a margin of 20 px and 10dp as 30 px, the title margin is 110 px.
        mCollapsingView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int height = mHeadDesView.getHeight();
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mHeadDesView.getLayoutParams();
                int bottomMargin = lp.bottomMargin;
                int des_bottom_margin = DisplayUtil.dip2pxRough(10);
                mCollapsingView.setExpandedTitleMarginBottom(bottomMargin + height + des_bottom_margin);
            }
        }, 36);

        mHeadImgView.displayHolderImage(detail.backgroundUrl, R.drawable.bg_topic_default, R.drawable.bg_topic_default);
        mHeadCountView.setText("20");
        mHeadCountView.setText("" + detail.hotIndex);
        // The fragments, tabs and share menu are built only on the first detail with both
        // fragments null; later calls reuse them. A detail without shareInfo on that first call
        // therefore adds no share button.
        if (mHotFragment == null
                && mNewFragment == null) {
            mHotFragment = BaseFragment.getInstance();
            // Type 0 is the hot list and type 1 the new list, matching tab positions 0 and 1 and
            // the requestHot/requestNew choice below.
            mHotFragment.setType(0);
            mHotFragment.setSubjectId(topicId);
            mHotFragment.setSubName(detail.name);

            mNewFragment = BaseFragment.getInstance();
            mNewFragment.setType(1);
            mNewFragment.setSubjectId(topicId);
            mNewFragment.setSubName(detail.name);

            List<Fragment> fragmentList = new ArrayList<>();
            fragmentList.add(mHotFragment);
            fragmentList.add(mNewFragment);

            List<String> mTabList = new ArrayList<>();
            mTabList.add("热门");
            mTabList.add("最新");

            mSubjectAdapter = new SubjectPageAdapter(getSupportFragmentManager(), fragmentList, mTabList);
            mViewPage.setAdapter(mSubjectAdapter);
            mViewPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabView));
            mTabView.setupWithViewPager(mViewPage);
            mTabView.setTabMode(TabLayout.MODE_FIXED);

            mTabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 is reported as type "0" and every other position as "1".
                    int i = mTabView.getSelectedTabPosition();
                    Map<String, String> map = new HashMap<>();
                    if (i == 0) {
                        map.put("type", "0");
                    } else {
                        map.put("type", "1");
                    }
                    CountUtil.doClick(24,2281,map);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Indicator height, width and text size go through dip2pxRough, while the margins and
            // padding of 80, 40 and 20 are passed as raw numbers.
            TabLayoutHelper.Builder builder = new TabLayoutHelper.Builder(mTabView)
                    .setIndicatorColor(Color.parseColor("#33D790"))//下划线的颜色
                    .setIndicatorHeight(DisplayUtil.dip2pxRough(4))//下划线的高度
                    .setIndicatorWith(DisplayUtil.dip2pxRough(22))//下划线的宽度
                    .setTabItemMarginLeft(80)//tab之间的margin
                    .setIndicatorDrawable(R.drawable.expression_subject_tab_indicate_bg)
                    .setNormalTextColor(Color.BLACK)//未选中的字体颜色
                    .setSelectedTextColor(Color.BLACK)//选中的字体颜色
                    .setSelectedBold(true)//选中的字体是否加粗
                    .setIndicatorMargin(40)//左右下划线与tab的对齐margin
                    .setTabItemPadding(20)//tab的padding
                    .setTabItemMarginRight(80)//右边的margin
                    .setTabTxtSize(DisplayUtil.dip2pxRough(15))//tab字体的大小
                    ;

            builder.build();

            if (detail.shareInfo != null) {
                showShareButton(detail);
            }
        }
        // Both fragments get the presenter again on every detail, including refreshes.
        mHotFragment.setPresenter(mPresenter);
        mNewFragment.setPresenter(mPresenter);
        // On a refresh, setNewData is called on both fragments before page 1 is requested again,
        // and the flag is cleared first so later detail loads skip this.
        if (mIsRefresh) {
            mIsRefresh = false;
            mHotFragment.setNewData();
            mNewFragment.setNewData();
        }
        // Only the selected tab's list is requested: page 1 with 40 items, tagged with the topic
        // name.
        if (mTabView.getSelectedTabPosition() == 0) {
            mPresenter.requestHot(topicId, 1, 40,detail.name);
        } else {
            mPresenter.requestNew(topicId, 1, 40,detail.name);
        }
        if(showTopic){
            TopicMonitorHelper.showTopic(topicId, detailName,from);
        }
    }

    /**
     * Finds the first banner entry whose extinfo.topicId equals this topic and shows it as an
     * operation widget with a show report; break limits it to one. Missing banner data, or no
     * match, shows nothing.
     */
    private void handleOperation() {
        if (BannerUtils.getBannerData() == null
                || BannerUtils.getBannerData().getData() == null) {
            return;
        }
        for (BusinessBean bean : BannerUtils.getBannerData().getData()) {
            if (bean.extinfo == null) {
                continue;
            }
            if (bean.extinfo.topicId == topicId) {
                AdOperationWidget widget = new AdOperationWidget(this);
                widget.setData(bean);
                widget.show();
                Map<String, String> map = new HashMap<>();
                map.put("content", bean.id + "");
                map.put("topic", bean.title);
                CountUtil.doShow(24, 2662, map);
                break;
            }
        }
    }

    /**
     * The menu is cleared before inflating so a second call does not duplicate the share item.
     */
    private void showShareButton(final TopicDetailBean detail) {
        if (mToolbar.getMenu() != null) {
            mToolbar.getMenu().clear();
        }
        mToolbar.inflateMenu(R.menu.menu_expression_topic);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The share payload comes from the detail captured when the menu was set up, not
                // from later refreshes.
                SubjectShareModule subject = new SubjectShareModule();
                subject.id = detail.id;
                subject.name = detail.name;
                subject.url = detail.backgroundUrl;
                subject.des = detail.description;
                subject.shareUrl = detail.shareInfo.shareLink;
                subject.shareCode = detail.shareInfo.qrcode;
                List<SubjectShareModule.Emotion> emotionList = new ArrayList<>();
                int shareCount = 0;
                // At most the first three items of the hot fragment's current data are shared: 10
                // loaded items give 3, 2 give 2, and an empty list gives none.
                for (EmotionBean bean : mHotFragment.getDatas()) {
                    if (shareCount >= 3) {
                        break;
                    }
                    SubjectShareModule.Emotion emotion = new SubjectShareModule.Emotion();
                    emotion.name = bean.templateTag;
                    emotion.url = bean.getUrl();
                    emotionList.add(emotion);
                    shareCount++;
                }
                subject.emotions = new ArrayList<EmotionBean>(emotionList);

                Intent intent = new Intent(ExpressionSubjectActivity.this, AlbumShareActivity.class);
                intent.putExtra("SUBJECT_SHARE", subject);
                startActivity(intent);
                Map<String, String> map = new HashMap<>();
                map.put("content",""+topicId);
                map.put("topic",detailName);
                CountUtil.doClick(24, 2634,map);
                CountUtil.doShow(24, 2661,map);
                return true;
            }
        });
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    /**
     * Page 1 closes the loading dialog and, once per activity, runs handleOperation. When endLine
     * is true the given list is not added and the fragment is told there is no more data.
     */
    @Override
    public void refreshHot(List<EmotionBean> beanList, boolean endLine,int page) {
        if(page == 1){
            hideLoading();
            if (!mIsShowOperation) {
                mIsShowOperation = true;
                handleOperation();
            }
        }
        if (!endLine) {
            mHotFragment.addData(beanList);
            if (page == 1) {
                // Page 1 reports the image ids, each followed by a comma, and then the topic id:
                // ids 11 and 12 in topic 5 give "11,12,5".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < beanList.size(); i++) {
                    builder.append(beanList.get(i).getImgId()).append(",");
                }
                builder.append(topicId);
                TopicMonitorHelper.showTopicContent("0", builder.toString(), detailName,from);
            }
        } else {
            mHotFragment.noMoreData();
        }
    }

    // The topic page's detail, lists, favourite and loading: this screen asks for none of them.
    @Override
    public void showTopicDetail(TopicDetailBean bean, boolean scan) {
    }

    @Override
    public void showImages(List<EmotionBean> data, boolean end, int currentPage) {
    }

    @Override
    public void showLoadError() {
    }

    @Override
    public void showImagesError() {
    }

    @Override
    public void showFavoriteResult(boolean favorite) {
    }

    @Override
    public void showLoading(boolean show) {
    }

    /**
     * Unlike refreshHot, the loading dialog is closed on every page, and no operation widget is
     * shown.
     */
    @Override
    public void refreshNew(List<EmotionBean> beanList, boolean endLine, int page) {
        showOrCloseLoading(false);
        if (!endLine) {
            mNewFragment.addData(beanList);
            if (page == 1) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < beanList.size(); i++) {
                    builder.append(beanList.get(i).getImgId()).append(",");
                }
                builder.append(topicId);
                // Same page-1 report as the hot list, tagged "1" instead of "0".
                TopicMonitorHelper.showTopicContent("1", builder.toString(), detailName,from);
            }
        } else {
            mNewFragment.noMoreData();
        }
    }

    /**
     * Delivered on the main thread. Negative positions are ignored; otherwise page 0 goes to the
     * hot fragment and any other page to the new fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshItem(RefreshTopicItemEvent event) {
        if (event.position < 0) {
            return;
        }
        if (mViewPage.getCurrentItem() == 0) {
            mHotFragment.refreshItem(event.position);
        } else {
            mNewFragment.refreshItem(event.position);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down first, and EventBus is unregistered afterwards so no item
        // events reach the destroyed activity.
        mPresenter.onDestroy();
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the activity stack reports one activity after normal back handling, the
        // "/main/index" route is opened through ARouter.
        if (ActivityStack.getInstance().getActivitySize() == 1) {
            ARouter.getInstance().build("/main/index").navigation();
        }
    }
}
