/*
 * Shows a two-column, paged grid of couple-keyboard skins under a collapsing header, and the
 * header shows one of three views chosen by the pairing state. initData asks the presenter for the
 * bind status, and loadLoversStatusSuccess then loads the first skin page and picks the header
 * view. Scrolling to the grid's end loads more pages through loadMore. The unbind dialog starts a
 * chain of calls: cancelLoversKeyboard, then cancelSuccess, then useLoversKeyboard, then
 * userLoversKeyboardSuccess, which reloads the status. Presenter callbacks share mCurrentType,
 * mPageNum and isDestroy, and a RefreshBindStatusEvent posted on EventBus also reloads the status.
 */
package com.brinotia.jp.expression_skin.lovers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.lovers.adapter.LoversSkinListAdapter;
import com.brinotia.jp.expression_skin.lovers.event.RefreshBindStatusEvent;
import com.brinotia.jp.expression_skin.lovers.persenter.ILoversSkinView;
import com.brinotia.jp.expression_skin.lovers.persenter.impl.LoversSkinListPresenter;
import com.brinotia.jp.expression_skin.lovers.view.LoversBindSuccessView;
import com.brinotia.jp.expression_skin.lovers.view.LoversInitView;
import com.brinotia.jp.expression_skin.lovers.view.LoversTipsView;
import com.brinotia.jp.expression_skin.lovers.view.LoversWaitBindView;
import com.brinotia.jp.expression_skin.nui.activity.SkinDetailActivity;
import com.qualavel.client.pinyin.fun.SkinPhraseConfigUtils;
import com.qualavel.client.pinyin.lovers.helper.LoversSkinMonitorHelper;
import com.qualavel.client.pinyin.lovers.resp.bean.LoversStatusBean;
import com.qualavel.client.pinyin.lovers.resp.bean.UseLoversStatusBean;
import com.qualavel.client.pinyin.lovers.util.LoversKeyboardUpdateManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseMvpActivity;
import common.support.model.skin.CusSkinModule;
import common.support.net.Urls;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.task.SkinHelper;

/**
 * @Desc 情侣键盘皮肤列表
 */
public class LoversSkinListActivity extends BaseMvpActivity<ILoversSkinView, LoversSkinListPresenter> implements ILoversSkinView {
    private CoordinatorLayout mCoordinatorLayout;
    private AppBarLayout mAppBarLayout;
    private LoversInitView mLoversInitView;
    private LoversWaitBindView mLoversWaitBindView;
    private LoversBindSuccessView mLoversBindSuccessView;
    private LinearLayout mTitleRl;
    private SwipeRecyclerView mDataRv;
    private TextView mTitleTipsTv;
    private ImageView mBackIv;
    private LoversTipsView mLoversTipsView;
    private TextView mUnBindTv;
    private Toolbar mToolbar;
    /**
     * 0=初始化，未配对
     * 1=等待配对
     * 2=绑定成功
     */
    private int mCurrentType;
    /**
     * One-based page index for the skin list. loadData resets it to 1 and loadMore increments it,
     * and loadSkinListSuccess appends results only when it is above 1.
     */
    private int mPageNum;
    private LoversSkinListAdapter mLoversSkinListAdapter;
    /**
     * Set in onDestroy; each presenter callback returns early when it is true, so results that
     * arrive after destruction never touch the views.
     */
    private boolean isDestroy;
    @Override
    protected LoversSkinListPresenter createPresenter() {
        return new LoversSkinListPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(true);
        // The isRegistered check matters because EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_lovers_skin_list;
    }

    @Override
    public void initViews() {
        findViews();
    }

    @Override
    public void initData() {
        // The same three refresh calls run again in onResume, so this screen requests data with
        // current values after returning from another screen.
        Urls.refresh();
        UserUtils.refresh();
        SkinPhraseConfigUtils.getConfig(true);
        loadData();
        // initDataRv must run before initListener, because initListener attaches the item click
        // listener to the adapter that initDataRv creates.
        initDataRv();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        Urls.refresh();
        UserUtils.refresh();
        SkinPhraseConfigUtils.getConfig(true);
    }

    /**
     * 初始化view
     */
    private void findViews() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.id_app_bar_layout);
        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.id_coordinator_layout);
        mLoversInitView = (LoversInitView) findViewById(R.id.id_init_view);
        mLoversWaitBindView = (LoversWaitBindView) findViewById(R.id.id_wait_bind_view);
        mLoversBindSuccessView = (LoversBindSuccessView) findViewById(R.id.id_bind_success_view);
        mLoversTipsView = (LoversTipsView) findViewById(R.id.id_tips_view);
        mTitleRl = (LinearLayout) findViewById(R.id.id_lovers_skin_list_title_rl);
        mTitleTipsTv = (TextView) findViewById(R.id.id_title_tips_tv);
        mDataRv = (SwipeRecyclerView) findViewById(R.id.id_data_rv);
        mBackIv = (ImageView) findViewById(R.id.id_back_iv);
        mToolbar = (Toolbar) findViewById(R.id.id_tool_bar);
        mUnBindTv = (TextView) findViewById(R.id.id_un_bind_tv);

    }

    /**
     * 加载情侣状态
     */
    private void loadData() {
        if (mPresenter == null) return;
        // Resetting the page here means the list load triggered by the status result replaces the
        // adapter data instead of appending to it.
        mPageNum = 1;
        mPresenter.queryBindStatus(2);
    }

    /**
     * 加载皮肤列表
     */
    private void loadSKinList() {
        if (mPresenter == null) return;
        mPresenter.loadLoverSkinList(mPageNum);
    }

    private void initDataRv() {
        mLoversSkinListAdapter = new LoversSkinListAdapter();
        mDataRv.setLayoutManager(new GridLayoutManager(this, 2));
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets a 15dp gap on its left and top; the right and bottom offsets keep
                // whatever the superclass sets.
                outRect.left = DisplayUtil.dip2px(15f);
                outRect.top = DisplayUtil.dip2px(15f);
            }
        };
        mDataRv.addItemDecoration(itemDecoration);
        DefineLoadMoreView mLoadMoreView = new DefineLoadMoreView(this);
        mDataRv.setLoadMoreListener(() ->loadMore());
        mDataRv.setLoadMoreView(mLoadMoreView);
        mDataRv.addFooterView(mLoadMoreView);
        // Marks the list as non-empty with more data available, so reaching the footer can call
        // loadMore before the first page has even arrived.
        mDataRv.loadMoreFinish(false, true);
        mDataRv.setAdapter(mLoversSkinListAdapter);
    }

    /**
     * 加载更多
     */
    private void loadMore() {
        // The page advances before the request. loadSkinListSuccess relies on mPageNum > 1 to
        // decide that the results should be appended.
        mPageNum++;
        loadSKinList();
    }

    private void initListener() {
        findViewById(R.id.id_back_ll).setOnClickListener(v -> {
            finish();
        });
        mUnBindTv.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // The cancel button only closes the dialog. The confirm button leaves it open,
                // shows the loading indicator and starts the unbind. cancelFail or
                // userLoversKeyboardSuccess later dismisses both.
                PublicDialogUtils.getInstance().showTwoButtonAlertDialog("确认要解绑吗？", "要再想想吗", LoversSkinListActivity.this, "取消", "确定", v -> {
                    PublicDialogUtils.getInstance().dismissDialog();
                }, v -> {
                    if (mPresenter != null) {
                        showLoadingDialog();
                        mPresenter.cancelLoversKeyboard();
                    }
                });

            }
        });
        // verticalOffset is 0 when the bar is fully expanded and becomes more negative as it
        // collapses, down to -getTotalScrollRange().
        mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            if (verticalOffset == 0) {
                //展开状态
                mTitleRl.setVisibility(View.INVISIBLE);
                mTitleRl.setAlpha(0f);

                setTopViewTranslate(true, 1.0f);
                mCoordinatorLayout.setBackgroundResource(R.drawable.ic_lovers_bg);
                mBackIv.setImageResource(R.drawable.ic_lovers_back_white);
                mBackIv.setAlpha(1f);

            } else {
                mBackIv.setImageResource(R.drawable.ic_lovers_back_black);
                mCoordinatorLayout.setBackgroundColor(Color.parseColor("#FFEFF2"));

                int absOffset = Math.abs(verticalOffset);
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                // Using >= also routes a zero scroll range with a non-zero offset here, so the
                // division below never divides by zero.
                if (absOffset >= totalScrollRange) {
                    //折叠状态
                    mTitleRl.setVisibility(View.VISIBLE);
                    mTitleRl.setAlpha(1f);
                    mBackIv.setAlpha(1f);
                    setTopViewTranslate(false, 1.0f);
                } else {
                    //中间状态 渐变透明度
                    float transParency = (float) absOffset / totalScrollRange;
                    mTitleRl.setVisibility(View.VISIBLE);
                    mTitleRl.setAlpha(transParency);
                    setTopViewTranslate(true, 1.0f - transParency);
                    mBackIv.setAlpha(transParency);
                }
            }
        });

        mLoversSkinListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Bounds check against the adapter's data list, so a click on any position outside
            // that list is ignored.
            if (position >= 0 && position < mLoversSkinListAdapter.getData().size()) {
                CusSkinModule cusSkinModule = mLoversSkinListAdapter.getData().get(position);
                Intent intent = new Intent(LoversSkinListActivity.this, SkinDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("key_skin_detail", cusSkinModule);
                // Passes the selected module to the detail screen along with the source value 5;
                // both keys must match what SkinDetailActivity reads.
                intent.putExtra("key_skin_from", 5);
                startActivity(intent);

            }
        });

        mLoversInitView.setLoversClickListener(new LoversInitView.OnStartLoversClickListener() {
            @Override
            public void onClickStart() {
                // Collapses the app bar with an animation. The offset listener then shows the
                // compact title and hides the header view.
                mAppBarLayout.setExpanded(false, true);
            }
        });
    }

    /**
     * Makes only the header view for mCurrentType visible and sets the other two to GONE. With
     * visible false it uses INVISIBLE, so the view keeps its space while the bar is collapsed. An
     * mCurrentType outside 0 to 2 changes nothing.
     */
    private void setTopViewTranslate(boolean visible,float alpha){
        if (mCurrentType==0){
            mLoversWaitBindView.setVisibility(View.GONE);
            mLoversBindSuccessView.setVisibility(View.GONE);
            if (visible){
                mLoversInitView.setAlpha(alpha);
                mLoversInitView.setVisibility(View.VISIBLE);
            }else{
                mLoversInitView.setVisibility(View.INVISIBLE);
            }
        }else if (mCurrentType==1){
            mLoversInitView.setVisibility(View.GONE);
            mLoversBindSuccessView.setVisibility(View.GONE);
            if (visible){
                mLoversWaitBindView.setAlpha(alpha);
                mLoversWaitBindView.setVisibility(View.VISIBLE);
            }else{
                mLoversWaitBindView.setVisibility(View.INVISIBLE);
            }
        }else if (mCurrentType==2){
            mLoversInitView.setVisibility(View.GONE);
            mLoversWaitBindView.setVisibility(View.GONE);

            if (visible){
                mLoversBindSuccessView.setAlpha(alpha);
                mLoversBindSuccessView.setVisibility(View.VISIBLE);
            }else{
                mLoversBindSuccessView.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCollection(RefreshBindStatusEvent event) {
        // Any non-null event restarts from loadData, which reloads the bind status and then the
        // first skin page.
        if (event != null) {
            loadData();
        }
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
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }




    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void loadLoversStatusSuccess(LoversStatusBean bean) {
        if (isDestroy) return;
        // Loads the skin list before the header is updated; mPageNum was reset to 1 by loadData,
        // so this fetches the first page.
        loadSKinList();
        if (bean.isInitStatus()) {
            //初始化，未匹配
            mCurrentType = 0;
            mLoversInitView.setVisibility(View.VISIBLE);
            mLoversWaitBindView.setVisibility(View.GONE);
            mLoversBindSuccessView.setVisibility(View.GONE);
            mUnBindTv.setVisibility(View.GONE);
        }
        if (bean.isWaitBindStatus()) {
            //等待配对
            mCurrentType = 1;
            mLoversInitView.setVisibility(View.GONE);
            mLoversWaitBindView.setVisibility(View.VISIBLE);
            mLoversBindSuccessView.setVisibility(View.GONE);
            mLoversWaitBindView.setCurrentData(bean);
            mUnBindTv.setVisibility(View.GONE);
        }
        // The three checks are independent ifs rather than else-ifs, so if several flags are true
        // the last matching one wins. The unbind entry is shown only in the bound state.
        if (bean.isBindSuccess()) {
            //匹配成功状态
            mCurrentType = 2;
            mLoversInitView.setVisibility(View.GONE);
            mLoversWaitBindView.setVisibility(View.GONE);
            mLoversBindSuccessView.setVisibility(View.VISIBLE);
            mLoversBindSuccessView.setDataSuccess(bean);
            mUnBindTv.setVisibility(View.VISIBLE);
        }
        // If none of the flags is true, mCurrentType keeps its previous value (0 before any
        // result) and the header views are left as they were.
        LoversSkinMonitorHelper.showMainView(mCurrentType);

    }

    @Override
    public void loadSkinListSuccess(List<CusSkinModule> skinModuleList) {
        if (isDestroy) return;
        // Pages after the first are appended to the grid; page 1 replaces whatever the adapter
        // held.
        if (mPageNum>1){
            mLoversSkinListAdapter.addData(skinModuleList);
        }else {
            mLoversSkinListAdapter.setNewData(skinModuleList);
        }
        // More loading stays enabled only while a page returns items. An empty or null page ends
        // paging, so the footer stops calling loadMore.
        mDataRv.loadMoreFinish(false, skinModuleList != null && !skinModuleList.isEmpty());
    }

    @Override
    public void loadSkinListFail() {
        if (isDestroy) return;
        // A failed page marks the list as having no more data, which stops further load-more calls
        // until loadData resets paging.
        mDataRv.loadMoreFinish(false, false);
    }

    @Override
    public void cancelSuccess() {
        if (isDestroy) return;
        // The second step of unbinding applies the currently checked skin id. The loading dialog
        // stays up until userLoversKeyboardSuccess or cancelFail closes it.
        String checkedSkinId = SkinHelper.getKeyCheckedSkinId();
        // Unlike the other presenter calls in this class, this one has no null check on
        // mPresenter.
        mPresenter.useLoversKeyboard(checkedSkinId);
    }

    @Override
    public void cancelFail(String msg) {
        if (isDestroy) return;
        dismissLoadingDialog();
        PublicDialogUtils.getInstance().dismissDialog();
        // Shows the presenter's failure message after closing the loading indicator and the
        // confirm dialog.
        ToastUtils.showSafeToast(this,msg);
    }

    @Override
    public void userLoversKeyboardSuccess(UseLoversStatusBean bean) {
        if (isDestroy) return;
        dismissLoadingDialog();
        PublicDialogUtils.getInstance().dismissDialog();
        // Last step of the unbind chain: calls cancelLoversStatus and then saveLoversWaitStatus on
        // the update manager, then reloads the status, which also brings back the first skin page.
        LoversKeyboardUpdateManager.getInstance().cancelLoversStatus();
        LoversKeyboardUpdateManager.getInstance().saveLoversWaitStatus();
        loadData();

    }

    @Override
    public void onDestroy() {
        // The flag is set first so that any presenter callback running after this point does
        // nothing; the tips view's dialog is dismissed before the activity goes away.
        isDestroy=true;
        if (mLoversTipsView != null) {
            mLoversTipsView.dismissDialog();
        }
        super.onDestroy();
    }

}
