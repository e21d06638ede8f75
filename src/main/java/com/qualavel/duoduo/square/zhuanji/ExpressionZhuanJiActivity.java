/*
 * Shows one emotion album: a collapsing header with a blurred cover, the cover image, a
 * description and a praise button, above a paged four-column grid of the album's images. initViews
 * builds the grid layout and ties header fading to the app bar's scroll offset. initData reads the
 * album id, asks the presenter for page 1 and shows a loading dialog. Results come back through
 * the ZhuanJiContract.View methods. mPageNum and mAdapter decide whether a response builds the
 * screen, replaces the list or appends to it.
 */
package com.qualavel.duoduo.square.zhuanji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.arasthel.spannedgridlayoutmanager.SpanSize;
import com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.AlbumBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.TopicDetailBean;
import com.fennetec.modle.response.UnionEmotionMoreResponse;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.ExpressionTopicBrowseActivity;
import com.qualavel.duoduo.square.topic.help.TopicBatchHelper;
import com.qualavel.duoduo.square.topic.help.TopicBiHelper;
import com.qualavel.duoduo.square.topic.module.TopicPraiseResponse;
import com.qualavel.duoduo.square.zhuanji.presenter.ZhuanJiContract;
import com.qualavel.duoduo.square.zhuanji.presenter.ZhuanJiPresenter;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.ActivityStack;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;
import common.support.widget.PowerfulImageView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.loading.LoadingDialog;
import common.support.widget.text.DrawableCenterTextView;

import java.util.HashMap;
import java.util.Map;

import net.qiujuer.genius.graphics.Blur;

/**
 * 表情专辑二级页面
 */
public class ExpressionZhuanJiActivity extends BaseActivity implements ZhuanJiContract.View {

    /**
     * Intent extra key for the album id; initData reads it with getLongExtra and falls back to 0
     * when it is absent.
     */
    public static final String INTENT_ZHUAN_JI_ID = "ZHUAN_JI_Id";
    private ZhuanJiPresenter mPresenter;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout mCollapsingView;
    private AppBarLayout mBarLayout;
    private PowerfulImageView mHeadImgView;
    private PowerfulImageView mHeadCoverView;
    private TextView mHeadDesView;
    private DrawableCenterTextView mHeadPraiseView;
    private QJPSwipeRefreshLayout mSwipeLayout;
    private RecyclerView mRecyclerView;
    private ZhuanJiAdapter mAdapter;
    /**
     * Current page, starting at 1. Refresh resets it to 1 and load-more increments it, both before
     * the request. showZhuanJi reads it to choose between replacing and appending the list.
     */
    private int mPageNum = 1;
    /**
     * Album id from the intent. It is used for every page request, for praise requests and as the
     * FROM_ID passed to the browse screen.
     */
    private long mId;

    @Override
    public int getContentView() {
        return R.layout.activity_expression_zhuanji;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(false);
    }

    @Override
    public void initViews() {
        mPresenter = new ZhuanJiPresenter(this);
        mSwipeLayout = findViewById(R.id.expression_subject_swipe_layout);
        mCollapsingView = findViewById(R.id.expression_subject_collapsing_layout);
        mHeadImgView = findViewById(R.id.expression_subject_head_img);
        mHeadCoverView = findViewById(R.id.expression_subject_head_cover);
        mHeadDesView = findViewById(R.id.expression_subject_head_des);
        mHeadPraiseView = findViewById(R.id.expression_subject_head_praise);

        mRecyclerView = findViewById(R.id.expression_subject_view);
        // Vertical grid with 4 columns; the lookup below gives each position its cell size in
        // columns by rows.
        SpannedGridLayoutManager spannedGridLayoutManager = new SpannedGridLayoutManager(
                SpannedGridLayoutManager.Orientation.VERTICAL,
                4);
        SpanSize mSpan1 = new SpanSize(1, 1);
        SpanSize mSpan2 = new SpanSize(2, 2);
        SpanSize mSpan3 = new SpanSize(4, 1);
        // The last position gets a full 4x1 row, unless it is position 0. Positions 0 and 15 of
        // every 26-item cycle get 2x2 and the rest get 1x1. Example: position 26 gives 26 % 26 =
        // 0, so 2x2; position 41 gives 41 % 26 = 15, so 2x2. The position != 0 check keeps a lone
        // first item at 2x2.
        spannedGridLayoutManager.setSpanSizeLookup(new SpannedGridLayoutManager.SpanSizeLookup(position -> {
            if (position != 0 && position == (mAdapter.getItemCount() - 1)) {
                return mSpan3;
            }
            return position % 26 == 15 || position % 26 == 0 ? mSpan2 : mSpan1;
        }));

        mRecyclerView.setLayoutManager(spannedGridLayoutManager);
        // Same horizontal padding ZhuanJiAdapter subtracts when it computes cell width, so four
        // cells fill the row.
        int padding = DisplayUtil.dip2pxRough(17.5f);
        mRecyclerView.setPadding(padding, 0, padding, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // A fully transparent scrim keeps the status bar over the blurred header from being tinted
        // when collapsed.
        mCollapsingView.setStatusBarScrimColor(Color.parseColor("#00000000"));

        mBarLayout = findViewById(R.id.expression_subject_appbar_layout);
        mBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the bar is fully expanded and negative while collapsing, so
                // pull-to-refresh works only from the fully expanded header.
                if (verticalOffset >= 0) {
                    mSwipeLayout.setEnabled(true);
                } else {
                    mSwipeLayout.setEnabled(false);
                }
                hideHeadView(appBarLayout, mHeadDesView, verticalOffset);
                hideHeadView(appBarLayout, mHeadPraiseView, verticalOffset);
                hideHeadView(appBarLayout, mHeadCoverView, verticalOffset);
            }
        });

    }

    /**
     * Fades and shrinks one header view in step with the collapse. It also switches the app bar
     * background and the collapsed title style. Returns at once for a null view, and resets to
     * full size when expanded.
     */
    private void hideHeadView(AppBarLayout appbar, View desView, int verticalOffset) {
        if (desView == null) {
            return;
        }
        if (verticalOffset == 0) {
            desView.setVisibility(View.VISIBLE);
            desView.setScaleX(1f);
            desView.setScaleY(1f);
            desView.setAlpha(1f);
            return;
        }
        // The offset arrives negative; its absolute value is how far the bar has collapsed, from 0
        // up to the total scroll range.
        verticalOffset = Math.abs(verticalOffset);
        int height = appbar.getTotalScrollRange();
        // Fully collapsed gives a white bar and a bold title. Partly collapsed gives a transparent
        // bar with a centered, normal-weight title.
        if (verticalOffset == height) {
            appbar.setBackgroundResource(R.color.white);
            mCollapsingView.setCollapsedTitleTypeface(Typeface.DEFAULT_BOLD);
        } else if (verticalOffset < height) {
            appbar.setBackgroundResource(R.color.transparent);
            mCollapsingView.setCollapsedTitleGravity(Gravity.CENTER);
            mCollapsingView.setCollapsedTitleTypeface(Typeface.DEFAULT);
        }
        if (verticalOffset >= height) {
            desView.setVisibility(View.INVISIBLE);
            desView.setScaleX(0f);
            desView.setScaleY(0f);
            desView.setAlpha(0f);
        } else {
            // Linear fade. Example: range 300 and offset -150 give 150, so scale and alpha are 1 -
            // 150/300 = 0.5.
            float scale = 1.0f - verticalOffset / (float) height;
            desView.setVisibility(View.VISIBLE);
            desView.setScaleX(scale);
            desView.setScaleY(scale);
            desView.setAlpha(scale);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // If this is the only activity on the stack, Up opens the main route instead of
            // finishing, so the app is not left with no screen.
            if (ActivityStack.getInstance().getActivitySize() == 1) {
                ARouter.getInstance()
                        .build("/main/index")
                        .navigation();
            } else {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initData() {
        mId = getIntent().getLongExtra(INTENT_ZHUAN_JI_ID, 0);
        mPresenter.requestZhuanJi(mId, mPageNum);

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes showZhuanJi replace the list rather than append.
                mPageNum = 1;
                mPresenter.requestZhuanJi(mId, mPageNum);
            }
        });

        // The dialog is dismissed by showZhuanJi or emptyZhuanJi.
        showLoading();
    }

    private void showLoading() {
        // The dialog is created once and reused; the isShowing check avoids showing it twice.
        if (this.mLoading == null) {
            this.mLoading = new LoadingDialog(this);
        }
        if (!this.mLoading.isShowing()) {
            this.mLoading.show();
        }
    }

    private void hideLoading() {
        if (mLoading != null && this.mLoading.isShowing()) {
            this.mLoading.dismiss();
        }
    }

    @Override
    public void showZhuanJi(UnionEmotionMoreResponse.EmotionMore more) {
        // The refresh spinner is stopped for every response, including a null one.
        mSwipeLayout.setRefreshing(false);
        if (more == null) {
            return;
        }
        // No adapter yet means this is the first response. Only then are the header, the share
        // button and the adapter set up. If imageList is null here, the adapter stays null and the
        // next response runs this branch again.
        if (mAdapter == null) {
            if (more.albumInfo != null) {
                detailName = TextUtils.isEmpty(more.albumInfo.name) ? "" : more.albumInfo.name;
                mCollapsingView.setTitle(detailName);
                String des = TextUtils.isEmpty(more.albumInfo.remark) ? "" : more.albumInfo.remark;
                mHeadDesView.setText(des);
                mHeadPraiseView.setText(TopicBatchHelper.getPraiseString(more.albumInfo.voteUp));
                // The selected state stores whether the user has praised the album; praiseClick
                // reads it to decide the next request.
                mHeadPraiseView.setSelected(more.albumInfo.hasVoted);
                mHeadPraiseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        praiseClick();
                    }
                });

                setHeadBlueImg(more.albumInfo);
                mHeadCoverView.display(more.albumInfo.coverUrl);
            }


            if (more.shareInfo != null) {
                showShareButton(more);
            }

            // Reports the shown images; this is called even when imageList is null.
            TopicBiHelper.showZhuanJi(more.imageList);
            if (more.imageList != null) {
                mAdapter = new ZhuanJiAdapter(R.layout.expression_subject_item);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setNewData(more.imageList);

                mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        if (view.getId() == R.id.expression_subject_hot_item_img) {
                            // The clicked item is taken from the adapter data at the reported
                            // position. The album id goes along as the source for the browse
                            // screen.
                            EmotionBean emotionBean = mAdapter.getData().get(position);
                            Intent intent = new Intent(ExpressionZhuanJiActivity.this, ExpressionTopicBrowseActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("FROM_ID", mId);
                            intent.putExtra("FROM_TYPE", 2);
                            intent.putExtra(ConstantValues.EMOTION, emotionBean);
                            startActivity(intent);
                            // Click report payload is "albumId,imgId".
                            TopicBiHelper.clickZhuanJi(mId + "," + emotionBean.getImgId());
                        }
                    }
                });
                mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // The page is incremented before the request, so the response sees
                        // mPageNum > 1 and is appended.
                        mPageNum++;
                        mPresenter.requestZhuanJi(mId, mPageNum);
                    }
                }, mRecyclerView);
            }
        } else {
            if (more.imageList != null) {
                // Page 1 after a refresh replaces the data. Later pages are appended, and the
                // pending load-more state is marked complete.
                if (mPageNum == 1) {
                    mAdapter.setNewData(more.imageList);
                } else {
                    mAdapter.addData(more.imageList);
                    mAdapter.loadMoreComplete();
                }
            }
        }
        hideLoading();
    }

    @Override
    public void noMoreData() {
        // Tells the adapter no pages remain, which stops further load-more calls; it does nothing
        // before the adapter exists.
        if (mAdapter != null) {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void emptyZhuanJi() {
        // Called when the album has no data. It closes the dialog, shows a toast and leaves the
        // screen.
        hideLoading();
        ToastUtils.showToast(this, "数据已删除,请稍后再试");
        finish();
    }

    @Override
    public void refreshVoteUp(boolean select, TopicPraiseResponse.TopicPraise praise) {
        // Selection and count come from the response. A null praise leaves the button unchanged.
        if (mHeadPraiseView != null && praise != null) {
            mHeadPraiseView.setSelected(select);
            mHeadPraiseView.setText(TopicBatchHelper.getPraiseString(praise.voteUp));
        }
    }

    private void praiseClick() {
        // The button is not toggled here. It asks for the opposite of the current state and waits
        // for refreshVoteUp to update it. The report content is "1" when the album was already
        // praised and "0" otherwise.
        boolean select = mHeadPraiseView.isSelected();
        mPresenter.requestVoteUp(mId, !select);
        Map<String, String> hash = new HashMap<>();
        hash.put("content", select ? "1" : "0");
        CountUtil.doClick(22, 2867, hash);
    }

    private void setHeadBlueImg(AlbumBean albumInfo) {
        // The cover is fetched as a bitmap with Glide's submit on a pool thread. When the bitmap
        // is ready it is stack-blurred with radius 30, and post hands the result to the header
        // view's UI thread.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().getThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(BaseApp.getContext()).asBitmap()
                        .load(albumInfo.coverUrl)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Returning false lets Glide continue its usual failure handling;
                                // the header image then stays unset.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                Bitmap bitmap = Blur.onStackBlurClip(resource, 30);
                                mHeadImgView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHeadImgView.setImageBitmap(bitmap);
                                    }
                                });
                                // Returning false lets Glide pass the resource on as usual after
                                // the blurred copy is made.
                                return false;
                            }
                        })
                        .submit();
            }
        }).start();
    }


    private void showShareButton(UnionEmotionMoreResponse.EmotionMore emotionMore) {
        // The menu is cleared before it is inflated, so a later call does not add duplicate items;
        // a click on any item starts sharing.
        if (mToolbar.getMenu() != null) {
            mToolbar.getMenu().clear();
        }
        mToolbar.inflateMenu(R.menu.menu_expression_topic);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                gotoShare(emotionMore);
                return true;
            }
        });

    }

    /**
     * Builds a topic bean from the album so the topic share helper can be reused. It needs
     * albumInfo to be non-null, and the id is narrowed from long to int. Only the pages loaded so
     * far are shared.
     */
    private void gotoShare(UnionEmotionMoreResponse.EmotionMore emotionMore) {
        TopicDetailBean topicDetailBean = new TopicDetailBean();
        topicDetailBean.id = (int) emotionMore.albumInfo.id;
        topicDetailBean.name = emotionMore.albumInfo.name;
        topicDetailBean.coverUrl = emotionMore.albumInfo.coverUrl;
        topicDetailBean.shareInfo = emotionMore.shareInfo;
        TopicBatchHelper.shareTopic(this, mAdapter.getData(), topicDetailBean);
    }


    @Override
    public void onDestroy() {
        // The presenter is released before the base class tears the activity down.
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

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
        // Full-screen mode lets the header image draw under the translucent status bar.
        return true;
    }

    /**
     * Shared by showLoading and hideLoading; it stays null until the first showLoading call.
     */
    LoadingDialog mLoading;
    /**
     * Album name used as the collapsing title, set to an empty string when the name is missing.
     */
    String detailName = "";

    /**
     * Lays out each image in a square cell sized to one quarter of the padded row width.
     */
    class ZhuanJiAdapter extends BaseQuickAdapter<EmotionBean, BaseViewHolder> {
        int size = 0;

        public ZhuanJiAdapter(int layoutResId) {
            super(layoutResId);
            int padding = DisplayUtil.dip2pxRough(17.5f);
            //一行里面4个，所有需要这么算 一个的宽度
            size = (DisplayUtil.screenWidthPx - padding * 2) / 4;
        }

        @Override
        protected void convert(BaseViewHolder helper, EmotionBean item) {
            if (item == null) {
                return;
            }
            // Every cell gets a fixed size x size layout; integer division drops any leftover
            // pixels.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
            helper.itemView.setLayoutParams(layoutParams);
            // Registers the image for child clicks, so onItemChildClick in showZhuanJi receives
            // taps on it.
            helper.addOnClickListener(R.id.expression_subject_hot_item_img);
            NetImageView iconImg = helper.getView(R.id.expression_subject_hot_item_img);
            iconImg.display(item.getUrl());
        }
    }
}
