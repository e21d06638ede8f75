/*
 * Shows a paged, vertical list of skin categories fetched from the server, with two header views
 * above it: a search bar with a "my skin" link, and a banner carousel with two entry images below
 * it. afterCreate builds the adapter, adds both headers and requests page 1. The adapter's
 * load-more callback then increments mPageNum and calls getData again. Each network callback reads
 * that shared page number to choose between replacing the list, appending to it, or rolling the
 * page back. The banner fills first from locally cached operation banners and, when the ad config
 * allows it, puts an ad slot at its front. mKeyboardFrom triggers a single jump into a category as
 * soon as category data is available.
 */
package com.brinotia.jp.expression_skin.nui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.adapter.SkinCategoryAdapter;
import com.brinotia.jp.expression_skin.help.SkinMonitorHelper;
import com.brinotia.jp.expression_skin.modle.ISkinMoudle;
import com.brinotia.jp.expression_skin.modle.SkinModleImp;
import com.brinotia.jp.expression_skin.nui.activity.SkinRankListActivity;
import com.brinotia.jp.expression_skin.nui.util.SkinAdUtil;
import com.brinotia.jp.expression_skin.presenter.ISkinPresenter;
import com.brinotia.jp.expression_skin.presenter.SkinPresenterImpl;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.config.ADSpUtil;
import com.qualavel.jm.ad.config.AdConfigBean;
import com.qualavel.jm.ad.config.AdConfigUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseFragment;
import common.support.event.SkinLockSuccessEvent;
import common.support.model.banner.BusinessBean;
import common.support.model.banner.BusinessResponse;
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinCategoryMode;
import common.support.model.skin.SkinCategoryResponse;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.utils.BannerUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.banner.recyclerview.RecyclerBanner;
import common.support.widget.banner.recyclerview.adapter.BannerRecyclerAdapter;
import common.support.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 皮肤信息
 */
public class SkinFragment extends BaseFragment {

    /**
     * Owns the category list and both header views; it is created in afterCreate before any header
     * or listener is attached to it.
     */
    private SkinCategoryAdapter mSkinCategoryAdapter;
    /**
     * Source code passed in through setFrom; it must be set before afterCreate, because it is read
     * there and by both header entry images, and it is 0 otherwise.
     */
    private int mFrom;
    public static final String HOT_RECOMMEND = "hot_recommend";
    public static final String MY_SKIN = "my_skin";
    /**
     * One-shot flag set from outside; jumpFromIdoTour clears it after its first run with non-empty
     * data, so the automatic jump happens at most once.
     */
    public boolean mKeyboardFrom;//键盘点出

    private ISkinMoudle skinModle;

    /**
     * 1-based page requested by getData. Load-more increments it before the request, a failed
     * later page decrements it again, and refresh paths reset it to 1.
     */
    private int mPageNum = 1;
    /**
     * Sent as the request size and also used as the end-of-list test: a page with fewer categories
     * than this disables load-more.
     */
    private int mPageSize = 10;
    private LoadingView loadingView;
    private SwipeRecyclerView mRecycleView;
    private QJPSwipeRefreshLayout mRefreshView;
    private ISkinPresenter skinPresenter;
    private View mFooterView;
    private RelativeLayout searchRelayout;
    private TextView tvMySkin;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_skin_list;
    }

    public void setFrom(int from) {
        this.mFrom = from;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // Reads mFrom, so setFrom has to run before this fragment's view is created.
        SkinMonitorHelper.showSkin(mFrom);
        loadingView = new LoadingView(getContext(), mRootView.findViewById(R.id.search_result_root));
        mRecycleView = mRootView.findViewById(R.id.collectRecycleView);
        mSkinCategoryAdapter = new SkinCategoryAdapter(null);

        mRefreshView = mRootView.findViewById(R.id.collectRefreshView);
        // Refresh is turned off here, so a reload comes only from onSwipeRefresh, the retry button
        // or a SkinLockSuccessEvent.
        mRefreshView.setEnabled(false);
        // The loading view stays up until handleRecomView dismisses it, or until onFail replaces
        // it with the retry view.
        loadingView.displayLoadView();

        skinModle = new SkinModleImp();
        skinPresenter = new SkinPresenterImpl();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mRecycleView.setAdapter(mSkinCategoryAdapter);
        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.common_footer_view, null, false);
        mFooterView = footerView.findViewById(R.id.common_footer_txt_view);
        // The footer text is hidden at the start of each request and shown only when a short page
        // marks the end of the list.
        mSkinCategoryAdapter.addFooterView(footerView);
        mSkinCategoryAdapter.setOnLoadMoreListener(() -> {
            mPageNum++;
            getData();
        }, mRecycleView);

        // Only clicks on the category's "more" button are handled. They open the category list
        // screen for that item's id and name and report the click with its typeID.
        mSkinCategoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            SkinCategoryMode item = (SkinCategoryMode) adapter.getData().get(position);
            if (view.getId() == R.id.skin_category_more) {
                ARouter.getInstance().build("/skin/list")
                        .withLong("EXT_DATA_ID", item.id)
                        .withString("EXT_DATA_NAME", item.name)
                        .navigation();

                Map<String, String> map = new HashMap<>();
                map.put("typeID", item.id + "");
                CountUtil.doClick(1, 3358, map);
            }
        });

        // Header order follows the call order: the search header is added first, so it sits above
        // the banner header added by handleAdView.
        handleSearchView();
        handleAdView();
        getData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //皮肤列表界面曝光
            CountUtil.doShow(1, 3349);
        }
    }

    private void handleSearchView() {

        // Inflated with a null parent, because the adapter attaches it as a header rather than the
        // layout system.
        View searchView = LayoutInflater.from(getContext()).inflate(R.layout.skin_header_search, null);
        mSkinCategoryAdapter.addHeaderView(searchView);
        searchRelayout = searchView.findViewById(R.id.searchRelayout);

        tvMySkin = searchView.findViewById(R.id.tvMySkin);
        tvMySkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An implicit intent: the activity that opens is whichever one declares
                // SKIN_TO_ACTION.
                Intent intent = new Intent();
                intent.setAction(SKIN_TO_ACTION);
                startActivity(intent);
            }
        });


        searchRelayout.setOnClickListener(v -> {
            ARouter.getInstance().build("/app/search")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withInt("APP_SEARCH_INTENT_FROM", 1)
                    .navigation(getActivity());

            CountUtil.doClick(1, 3353);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showBanner(SkinLockSuccessEvent event) {
        if (event == null || event.position < 0) {
            return;
        }
        if (mSkinCategoryAdapter == null) {
            return;
        }
        // This reloads from the first page. Events with a negative position are
        // ignored.
        mPageNum = 1;
        getData();
    }

    //设置头披部分数据，采用直接获取头部View的方式
    private void setBanner() {
        // Guards against calls made before handleAdView has inflated the header and found the
        // banner view.
        if (headView == null || mBannerView == null) {
            return;
        }
        // The banner width is the screen width minus 30dp, and loadBannerData sets its height to a
        // third of that. If 30dp is 90px on a 1080px screen, the banner is 990 by 330.
        int wight = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30.0F);
        PowerfulImageView mTopBannerHolderView = headView.findViewById(R.id.top_banner_view_placeholder_iew);

        AdConfigBean.AdConfigList adConfigByPosition = AdConfigUtil.getAdConfigByPosition("act_pifubanner_1");
        // When a cached ad config exists and the close cooldown has passed, the ad path takes over
        // and returns. That path still adds the cached operation banners behind the ad.
        if (adConfigByPosition != null && ADSpUtil.showAd("KEY_CLOSE_BANNER_AD", adConfigByPosition.countdownCd)) {
            loadTopBannerData(adConfigByPosition, mTopBannerHolderView, wight);
            return;
        }
        // With no usable config, the config is fetched in the background while the cached banners
        // are shown right away. A later successful fetch can reload the banner with the ad at its
        // front.
        AdConfigUtil.fetchAdConfig(getActivity(), new IGetResultListener() {
            @Override
            public void success(Object data) {
                // The fetch can finish after the fragment is destroyed, so onDestroy sets
                // isDestroy first and the callback then stops before it touches views.
                if (isDestroy) {
                    return;
                }
                AdConfigBean.AdConfigList adConfigByPosition = AdConfigUtil.getAdConfigByPosition("act_pifubanner_1");
                if (adConfigByPosition != null
                        && ADSpUtil.showAd("KEY_CLOSE_BANNER_AD", adConfigByPosition.countdownCd)) {
                    loadTopBannerData(adConfigByPosition, mTopBannerHolderView, wight);
                }
            }

            @Override
            public void fial(Object data) {

            }
        });
        loadBannerData(handleOperation(), mTopBannerHolderView, wight);
    }

    private void loadTopBannerData(AdConfigBean.AdConfigList adConfigByPosition, View mTopBannerHolderView, int wight) {
        // The callback object reads the cached operation banners once, when it is built, so a
        // success and a failure both work with that same snapshot.
        SkinAdUtil.requestAd(adConfigByPosition.dspPositionCode, new SkinAdUtil.OnAdLoadSuccessCallback() {
            //本地缓存的运营位列表
            List<BusinessBean> beans = handleOperation();

            @Override
            public void onSuccess(BaseAdEntity extObj) {
                // Builds a synthetic banner entry that carries the ad's cover image, position code
                // and the loaded ad object, marked with isAd = 1.
                BusinessBean businessBean = new BusinessBean();
                businessBean.isAd = 1;
                businessBean.cover = adConfigByPosition.imgUrl;
                businessBean.dspPositionCode = adConfigByPosition.dspPositionCode;
                businessBean.extObj = extObj;
                if (beans == null) {
                    beans = new ArrayList<>();
                }
                // Index 0 puts the ad first, ahead of every operation banner.
                beans.add(0, businessBean);
                loadBannerData(beans, mTopBannerHolderView, wight);
            }

            @Override
            public void onFailed() {
                // On failure only the operation banners are shown, and a null or empty snapshot
                // falls through to the placeholder image.
                loadBannerData(beans, mTopBannerHolderView, wight);
            }
        });
    }

    private void loadBannerData(List<BusinessBean> beans, View mTopBannerHolderView, int wight) {
        // A non-empty list shows the carousel and hides the placeholder; a null or empty list does
        // the reverse through showTOpBannerHolderView.
        if (beans != null && beans.size() > 0) {
            mTopBannerHolderView.setVisibility(View.GONE);
            mBannerView.setVisibility(View.VISIBLE);
            mBannerView.setBannerData(beans);
            mBannerView.setImgRadius(12);
            mBannerView.setOnItemRemoveClickListener(new BannerRecyclerAdapter.OnRemoveClickListener() {
                @Override
                public void onCloseItemClickListener(int adapterPosition) {
                    // Removes the closed item from the banner's own list. The bounds check makes a
                    // stale position do nothing; removing the last item swaps in the placeholder.
                    List<BusinessBean> dataList = mBannerView.getDataList();
                    if (dataList != null && dataList.size() > 0 && adapterPosition >= 0 && adapterPosition < dataList.size()) {
                        dataList.remove(adapterPosition);
                        if (dataList.size() <= 0) {//没有数据了时候肯定会到这里
                            showTOpBannerHolderView(wight, mTopBannerHolderView);
                        } else {
                            mBannerView.setBannerData(dataList);
                        }
                    }
                    // Runs for every close, even an out-of-range one. It records the time under
                    // the same key that setBanner passes to ADSpUtil.showAd, so the ad stays
                    // hidden for the configured cooldown.
                    ADSpUtil.saveSkinAdCloseTime("KEY_CLOSE_BANNER_AD");
                }
            });
            mBannerView.setPageSelectLoadListener(new RecyclerBanner.PageSelectLoadListener() {
                @Override
                public void onReadySelect() {
                }

                @Override
                public void onAfterSelect(BusinessBean businessBean) {
                    // Reports the id of each banner page once it is selected.
                    Map<String, String> map = new HashMap<>();
                    map.put("bannerID", businessBean.id + "");
                    CountUtil.doClick(1, 3355, map);
                }
            });
            // The carousel gets the same width-to-height ratio of 3:1 as the placeholder.
            FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) mBannerView.getLayoutParams();
            linearLayoutParams.width = wight;
            linearLayoutParams.height = wight / 3;
        } else {
            showTOpBannerHolderView(wight, mTopBannerHolderView);
        }

    }

    /**
     * Sizes the placeholder to the banner's box and hides the carousel, so the header keeps its
     * height when no banners are left.
     */
    private void showTOpBannerHolderView(int wight, View mTopBannerHolderView) {
        FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) mTopBannerHolderView.getLayoutParams();
        linearLayoutParams.width = wight;
        linearLayoutParams.height = wight / 3;
        mTopBannerHolderView.setLayoutParams(linearLayoutParams);
        mTopBannerHolderView.setVisibility(View.VISIBLE);
        mBannerView.setVisibility(View.GONE);
    }

    private RecyclerBanner mBannerView;
    private View headView;

    /**
     * Action used by the "my skin" link to start its screen by implicit intent.
     */
    private static final String SKIN_TO_ACTION = "com.qualavel.duoduo.myskin";

    /**
     * 更新广告布局
     */
    private void handleAdView() {
        // Must run before setBanner, which needs headView and mBannerView and returns early
        // without them.
        headView = LayoutInflater.from(getContext()).inflate(R.layout.skin_list_head_view, null);
        mBannerView = headView.findViewById(R.id.id_banner_top_view);

        int wight = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30.0F);
        setBanner();
        //头部两个入口
        ImageView cus_skin_ic = headView.findViewById(R.id.id_ic_skin_cus_iv);
        ImageView cus_skin_dry_iv = headView.findViewById(R.id.id_ic_skin_dry_iv);
        // Each of the two entry images gets half of the banner width after a 10dp gap between
        // them.
        int ratio = wight - DisplayUtil.dip2px(10.0F);
        ratio = ratio / 2;
        //指定宽度之后  宽：高 = 167:50
        int cus_ic_height = ratio * 50 / 167;
        FrameLayout.LayoutParams cus_ic_layoutParams = (FrameLayout.LayoutParams) cus_skin_ic.getLayoutParams();
        cus_ic_layoutParams.width = ratio;
        cus_ic_layoutParams.height = cus_ic_height;

        FrameLayout.LayoutParams cus_dry_layoutParams = (FrameLayout.LayoutParams) cus_skin_dry_iv.getLayoutParams();
        cus_dry_layoutParams.width = ratio;
        cus_dry_layoutParams.height = cus_ic_height;

        cus_skin_ic.setOnClickListener(v -> {
            // The activity can be null once the fragment is detached; in that case only the click
            // is reported.
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), SkinRankListActivity.class);
                intent.putExtra("skin_from", mFrom);
                getActivity().startActivity(intent);
            }
            CountUtil.doClick(1, 3501);
        });

        cus_skin_dry_iv.setOnClickListener(v -> {
            ARouter.getInstance().build("/skin/cus")
                    .withInt("local_make_from",
                            0)
                    .withInt("skin_from", mFrom)
                    .navigation();
            CountUtil.doClick(1, 3356);
        });
        // Added last, so this header sits below the search header.
        mSkinCategoryAdapter.addHeaderView(headView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses and resumes the carousel together with the fragment, so it does not run while the
        // fragment is off screen.
        if (mBannerView != null) {
            mBannerView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getArguments() != null) {
            // Covers the case where the data is already loaded when mKeyboardFrom is set.
            // jumpFromIdoTour does nothing while the list is empty, and handleRecomView then
            // performs the jump.
            if (mSkinCategoryAdapter != null && mKeyboardFrom) {
                jumpFromIdoTour(mSkinCategoryAdapter.getData());
            }
        }
        if (mBannerView != null) {
            mBannerView.onResume();
        }
    }

    @Override
    public boolean shouldRegisterEventBus() {
        return true;
    }

    private List<BusinessBean> handleOperation() {
        // Reads the cached banner JSON and keeps only the skin banners that
        // BusinessBean.getSkinBanner selects. It returns null when the cache is empty or has no
        // data.
        String jsonData = BannerUtils.getStringBannerData();
        if (!TextUtils.isEmpty(jsonData)) {
            BusinessResponse businessResponse = new Gson().fromJson(jsonData, BusinessResponse.class);
            if (businessResponse != null && businessResponse.getData() != null) {
                return BusinessBean.getSkinBanner(businessResponse.getData());
            }
        }
        return null;
    }

    public void onSwipeRefresh() {
        try {
            // Resetting to page 1 makes handleRecomView replace the list instead of appending to
            // it.
            mPageNum = 1;
            setBanner();
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getData() {
        // Requests made before afterCreate creates the model are dropped.
        if (skinModle == null) {
            return;
        }
        if (mFooterView != null) {
            mFooterView.setVisibility(View.GONE);
        }
        skinModle.getSkinList(new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // Parameters are read when the request is built, so they use the page number
                // current at that moment.
                params.put("page", mPageNum);
                params.put("size", mPageSize);
                return params;
            }

            @Override
            public void onSuccess(Object t) {
                try {
                    // Stops when the activity is gone or finishing, so views are not updated after
                    // it leaves.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    SkinCategoryResponse skinCategoryResponse = (SkinCategoryResponse) t;
                    // A null response, or a bad cast, is caught by the Throwable handler below and
                    // leaves the list as it was.
                    handleRecomView(skinCategoryResponse.data);
                    mRefreshView.setRefreshing(false);
                } catch (Throwable e) {

                }
            }

            @Override
            public void onFail(int code, String msg, Object t) {
                try {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // A failed first page replaces the content with a retry view. A failed later
                    // page rolls mPageNum back, so the next load-more asks for the same page
                    // again.
                    if (mPageNum == 1) {
                        showErrorView("网络请求失败，请重试~");
                    } else {
                        mPageNum--;
                        mRecycleView.loadMoreError(65537, "网络请求失败，请重试~");
                        mSkinCategoryAdapter.loadMoreFail();
                    }
                } catch (Throwable e) {

                }

            }
        });
    }

    public void showNoData() {
        try {
            // An empty-state view with a message and no click action.
            loadingView.displayNoDataView("暂无推荐皮肤",
                    R.drawable.ic_common_empty_logo_kind_2, null);
        } catch (Exception e) {
        }
    }

    /**
     * 处理服务端返回的皮肤分类列表
     *
     * @param data
     */
    private void handleRecomView(SkinCategoryResponse.SkinCategoryData data) {
        // Runs on both success paths and clears the loading view before the list state is checked.
        loadingView.dismissLayoutView();
        if (mSkinCategoryAdapter == null) {
            return;
        }
        if (mPageNum == 1) {
            // A null list counts as no data; an empty list only ends load-more and leaves the
            // current list as it is.
            if (data.skinModuleList == null) {
                showNoData();
            } else if (data.skinModuleList.size() > 0) {
                List<SkinCategoryMode> moduls = data.skinModuleList;
                AdConfigBean.AdConfigList adConfigByPosition = AdConfigUtil.getAdConfigByPosition("act_pifumsg_1");
                // The ad is allowed by default and is blocked only when a config exists and its
                // close cooldown has not passed.
                boolean showAd = true;
                if (adConfigByPosition != null) {
                    showAd = ADSpUtil.showAd("KEY_CLOSE_SKIN_LIST_AD", adConfigByPosition.countdownCd);
                }
                //在第二个分类的列表中插入广告位
                if (moduls.size() > 1 && data.hasAd() && showAd) {
                    List<CusSkinModule> skinInfoVOS = moduls.get(1).skinInfoVOList;
                    if (skinInfoVOS != null && skinInfoVOS.size() > 0) {
                        CusSkinModule skinInfoVO = new CusSkinModule();
                        // The entry has no skin data; skinMethodType = 1 is the only field set.
                        skinInfoVO.skinMethodType = 1;
                        skinInfoVOS.add(1, skinInfoVO);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("id", "9007672");
                        CountUtil.doShow(1, 3429, hashMap);
                    }
                }
                mSkinCategoryAdapter.setNewData(moduls);
                // Runs after setNewData, so a pending keyboard jump sees the same list the adapter
                // now shows.
                jumpFromIdoTour(data.skinModuleList);
                // With mPageSize 10, a first page of 7 categories ends load-more and shows the
                // footer at once.
                if (data.skinModuleList.size() < mPageSize) {
                    mSkinCategoryAdapter.setEnableLoadMore(false);
                    mSkinCategoryAdapter.loadMoreComplete();
                    if (null != mFooterView) {
                        mFooterView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mSkinCategoryAdapter.setEnableLoadMore(false);
                mSkinCategoryAdapter.loadMoreComplete();
            }
        } else {
            if (data.skinModuleList != null && data.skinModuleList.size() > 0) {
                // Later pages are appended to the list; no ad is inserted into them.
                mSkinCategoryAdapter.addData(data.skinModuleList);
                mSkinCategoryAdapter.loadMoreComplete();
                if (data.skinModuleList.size() < mPageSize) {
                    mSkinCategoryAdapter.setEnableLoadMore(false);
                    mSkinCategoryAdapter.loadMoreComplete();
                    if (null != mFooterView) {
                        mFooterView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mSkinCategoryAdapter.setEnableLoadMore(false);
                mSkinCategoryAdapter.loadMoreComplete();
            }
        }

        // Reports the ids of the categories on this page, each followed by a comma; ids 3 and 5
        // give "3,5,".
        if (data.skinModuleList != null && data.skinModuleList.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (SkinCategoryMode item : data.skinModuleList) {
                sb.append(item.id).append(",");
            }
            SkinMonitorHelper.showSkinCategory(sb.toString());
        }
    }

    public void showErrorView(String text) {
        try {
            loadingView.displayNoDataView(text, R.mipmap.common_loading_retry,
                    R.drawable.ic_common_empty_logo_kind_2, v -> {
                        loadingView.dismissErrorView();
                        loadingView.displayLoadView();
                        getData();
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpFromIdoTour(List<SkinCategoryMode> data) {
        if (data == null || data.size() <= 0 || !mKeyboardFrom) {
            return;
        }
        // Cleared before the search, so the jump is tried only once even if no category matches.
        mKeyboardFrom = false;
        SkinCategoryMode moduleVO = null;
        for (SkinCategoryMode item : data) {
            // Takes the first category whose id is 2 and opens its list screen the same way the
            // "more" button does.
            if (item.id == 2) {
                moduleVO = item;
                break;
            }
        }
        if (moduleVO != null) {
            ARouter.getInstance().build("/skin/list")
                    .withLong("EXT_DATA_ID", moduleVO.id)
                    .withString("EXT_DATA_NAME", moduleVO.name)
                    .navigation();
        }
    }

    /**
     * Read by the background ad-config callback in setBanner.
     */
    private boolean isDestroy;

    @Override
    public void onDestroy() {
        // Set before super.onDestroy, so callbacks that arrive during or after destruction skip
        // their work.
        isDestroy = true;
        super.onDestroy();
    }
}
