/*
 * Shows a two-column staggered feed of search items inside the keyboard, loaded ten at a time from
 * a network request. loadData resets to page 1 and loadMore (triggered by the list's load-more
 * footer) asks for the next page. Both go through hotSearchList, whose callbacks switch between
 * the loading, empty and list views and set the footer state. After a first page arrives, a
 * mall-goods card may already have been injected, and an ad is requested and inserted as an extra
 * item. Every entry point and callback returns early unless the hosting input method's view is
 * shown.
 */
package com.qualavel.client.pinyin.search.feed;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.fennetec.feed.adapter.SearchFeedsAdapter;
import com.fennetec.feed.bean.IpMallGoodsBean;
import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.feed.bean.resp.SearchFeedResp;
import com.elvenor.advlib.core.IMultiAdObject;
import com.brinotia.inputmethod.R;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.composing.CpcGuideListener;
import com.qualavel.client.pinyin.composing.GuidanceHelper;
import com.qualavel.jm.ad.config.AdConfigBean;
import com.qualavel.jm.ad.config.AdConfigResponse;
import com.qualavel.jm.ad.config.AdConfigUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.model.composing.ComposingGuideBean;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.DefineLoadMoreView;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 搜索动态
 */
public class SearchFeedsView extends FrameLayout {

    /**
     * Set only when the context is the input method itself; when it is null, every loading path
     * returns without doing anything.
     */
    private PinyinIME mPinyinIME;

    private SwipeRecyclerView mDataRv;
    private View mEmptyView;
    private View mLoadingView;
    private SearchFeedsAdapter mAdapter;

    /**
     * Equals 1 after loadData and is incremented by loadMore; each request receives its own copy
     * as a parameter.
     */
    private int page;

    private IOnSearchFeedsClickListener listener;

    public SearchFeedsView(@NonNull Context context) {
        this(context, null);
    }

    public SearchFeedsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchFeedsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof PinyinIME) {
            mPinyinIME = (PinyinIME) context;
        }
        // Built once per view by joining the millisecond time and a random number from 0 to 999 as
        // strings, so time 123456 and random 42 give "12345642".
        sessionId = System.currentTimeMillis() + "" + new Random().nextInt(1000);
        guidanceHelper = GuidanceHelper.getInstance(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_feeds, this, true);
        mDataRv = findViewById(R.id.id_feeds_rv);
        mEmptyView = findViewById(R.id.empty_view);
        mLoadingView = findViewById(R.id.id_loading_view);

        mEmptyView.setVisibility(GONE);

        mAdapter = new SearchFeedsAdapter(18, 1);
        mDataRv.setAdapter(mAdapter);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With automatic gap handling off, span assignments are cleared on every scroll state
        // change so the columns are re-laid out on the next layout pass.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mDataRv.setLayoutManager(layoutManager);
        mDataRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                layoutManager.invalidateSpanAssignments();
            }
        });
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(getContext());
        mDataRv.setLoadMoreListener(this::loadMore);
        mDataRv.setLoadMoreView(loadMoreView);
        mDataRv.addFooterView(loadMoreView);
        // Called with dataEmpty false and hasMore true, so the footer is ready to trigger loadMore
        // before any data arrives.
        mDataRv.loadMoreFinish(false, true);

        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets 6dp on top and on the left only, spacing the two columns and the
                // rows.
                outRect.top = DisplayUtil.dip2px(6);
                outRect.left = DisplayUtil.dip2px(6);
            }
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The bounds check against the adapter's data drops clicks whose position no longer
            // maps to an item.
            if (listener != null && position >= 0 && position < mAdapter.getData().size()) {
                SearchFeedBean item = mAdapter.getData().get(position);
                listener.onItemChildClick(item);
            }
        });
    }

    /**
     * One minute in milliseconds, used by checkUpdateTime.
     */
    private static final long MID_TIME = 60 * 1000;

    //刷新时间
    private long mStartTime = 0;

    /**
     * Starts a fresh load from page 1 and shows the loading view in place of the list until the
     * first response arrives.
     */
    public void loadData() {
        if (mPinyinIME == null || !mPinyinIME.isInputViewShown()) {
            return;
        }
        mLoadingView.setVisibility(VISIBLE);
        mDataRv.setVisibility(GONE);
        mDataRv.smoothScrollToPosition(0);
        mEmptyView.setVisibility(GONE);
        page = 1;
        // Marks the refresh start; it is reset to 0 when a first page comes back empty or fails,
        // which makes checkUpdateTime return true.
        mStartTime = System.currentTimeMillis();
        hotSearchList(page);
    }

    private void loadMore() {
        if (mPinyinIME == null || !mPinyinIME.isInputViewShown()) {
            return;
        }
        page++;
        hotSearchList(page);
    }

    private void hotSearchList(int page) {
        // The parameter page shadows the field, so each callback checks the page it requested, not
        // the page current when it returns.
        CQRequestTool.hotSearchList(mPinyinIME, SearchFeedResp.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", page);
                params.put("size", 10);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (mPinyinIME == null || !mPinyinIME.isInputViewShown()) {
                    return;
                }
                if (o instanceof SearchFeedResp) {
                    mLoadingView.setVisibility(GONE);
                    SearchFeedResp.Data data = ((SearchFeedResp) o).data;
                    // With no data object the empty view is shown but the footer state is left
                    // unchanged.
                    if (data == null) {
                        mEmptyView.setVisibility(VISIBLE);
                        mDataRv.setVisibility(GONE);
                        return;
                    }
                    List<SearchFeedBean> list = data.list;
                    // An empty first page shows the empty view and marks the footer as data-empty;
                    // an empty later page only marks that there is no more.
                    if (list == null || list.size() == 0) {
                        if (page == 1) {
                            mEmptyView.setVisibility(VISIBLE);
                            mDataRv.setVisibility(GONE);
                            mStartTime = 0;
                            mDataRv.loadMoreFinish(true, false);
                        } else {
                            mDataRv.loadMoreFinish(false, false);
                        }
                        return;
                    }
                    mEmptyView.setVisibility(GONE);
                    mDataRv.setVisibility(VISIBLE);
                    if (page == 1) {
                        //每次从最顶部刷出新数据
                        mDataRv.smoothScrollToPosition(0);
                        List<IpMallGoodsBean> ipMallGoodsList = data.ipMallGoods;
                        if (ipMallGoodsList != null && !ipMallGoodsList.isEmpty()) {
                            SearchFeedBean aginBean = new SearchFeedBean();
                            aginBean.bizType = 1002;
                            aginBean.ipMallGoodsBean = ipMallGoodsList.get(0);
                            // The first goods entry becomes a bizType 1002 item: with 10 items it
                            // goes at index 2 (third place); with 2 items it goes at index 1; with
                            // 1 item at index 0.
                            if (list.size() >= 3) {
                                list.add(2, aginBean);
                            } else { //size小于3 返回list不足，但是有广告，添加数据
                                list.add(list.size() - 1, aginBean);
                            }
                            HashMap<String, Object> attrs = new HashMap<>();
                            attrs.put("id", aginBean.ipMallGoodsBean.id + "");
                            // A show event carrying the goods id is reported each time the card is
                            // added.
                            CountUtil.doShow(9, 3581, attrs);
                        }
                        // The first page replaces all adapter data, including any ad item inserted
                        // earlier.
                        mAdapter.setNewData(list);
                        // An ad is requested only after a first page, never after later pages.
                        addNewItem();
                    } else {
                        // Later pages are appended after the existing items.
                        mAdapter.addData(list);
                    }
                    // Any non-empty page leaves the footer ready to load more.
                    mDataRv.loadMoreFinish(false, true);
                }
            }

            @Override
            public void onFail(int errorCode, String msg, Object o) {
                if (mPinyinIME == null || !mPinyinIME.isInputViewShown()) {
                    return;
                }
                // A failed first page shows the empty view and marks the footer as data-empty; a
                // failed later page only marks that there is no more.
                if (page == 1) {
                    mStartTime = 0;
                    mLoadingView.setVisibility(GONE);
                    mEmptyView.setVisibility(VISIBLE);
                    mDataRv.setVisibility(GONE);
                    mStartTime = 0;
                    mDataRv.loadMoreFinish(true, false);
                } else {
                    mDataRv.loadMoreFinish(false, false);
                }
            }
        });
    }

    private String sessionId;
    /**
     * Holds the id of the newest ad request; answers tagged with another id are ignored.
     */
    private String cpc2SessionId;
    private GuidanceHelper guidanceHelper;

    private void addNewItem() {
        if (mPinyinIME == null || !mPinyinIME.isInputViewShown()) {
            return;
        }
        // Uses the cached config for this position if present; otherwise it fetches the config
        // once and retries the lookup, and a failed fetch is ignored.
        AdConfigBean.AdConfigList config = AdConfigUtil.getAdConfigByPosition("act_jianpanfeed_1");
        if (config != null) {
            doRequestExpressionCpcAd(config.dspPositionCode);
        } else {
            AdConfigUtil.fetchAdConfig(mPinyinIME, new IGetResultListener() {
                @Override
                public void success(Object o) {
                    if (mPinyinIME == null || !mPinyinIME.isInputViewShown()) {
                        return;
                    }
                    if (o instanceof AdConfigResponse) {
                        AdConfigBean.AdConfigList config = AdConfigUtil.getAdConfigByPosition("act_jianpanfeed_1");
                        if (config != null) {
                            doRequestExpressionCpcAd(config.dspPositionCode);
                        }
                    }
                }

                @Override
                public void fial(Object o) {
                }
            });
        }
    }

    private void doRequestExpressionCpcAd(String dspPositionCode) {
        // A fresh suffix per request, e.g. "12345642_7", so that an answer to an earlier request
        // for this view cannot be inserted.
        cpc2SessionId = sessionId + "_" + new Random().nextInt(1000);
        guidanceHelper.requestExpressionCpcAd(dspPositionCode, mPinyinIME, cpc2SessionId,
                new CpcGuideListener() {

                    @Override
                    public void onCpcAdFailed() {
                    }

                    @Override
                    public void onCpcAdReturn(ComposingGuideBean composingGuideBean, IMultiAdObject iMultiAdobj,
                                              String dspId, String requestSessionId) {
                        if (iMultiAdobj == null) {
                            return;
                        }
                        if (!cpc2SessionId.equals(requestSessionId)) {
                            return;
                        }
                        // An ad is inserted only when both the ad object and the guide bean are
                        // present; the bean supplies the package name.
                        if (composingGuideBean != null) {
                            String downloadPkgName = composingGuideBean.packageName;
                            loadAdvSuccess(iMultiAdobj, downloadPkgName);
                        }
                    }
                }, true);
    }

    private void loadAdvSuccess(IMultiAdObject iMultiAdobj, String downloadPkgName) {
        if (mPinyinIME == null || !mPinyinIME.isInputViewShown()) {
            return;
        }
        // The configured index must lie in 0 to size minus 1: with 12 items, index 4 puts the ad
        // fifth, while index 12 drops it.
        int position = ConfigUtils.getKbFeedsAdvPosition();
        SearchFeedBean aginBean = new SearchFeedBean();
        // The bizType 1001 bean carries no content of its own; the adapter presumably renders it
        // from the ad object stored just below.
        aginBean.bizType = 1001;
        // The ad object is handed to the adapter before the range check, so it is stored even when
        // no item is inserted.
        mAdapter.setCpcAdObject(iMultiAdobj, downloadPkgName);
        if (position < mAdapter.getData().size() && position >= 0) {
            mAdapter.addData(position, aginBean);
        }
    }

    private boolean checkUpdateTime() {
        // True when more than a minute has passed since mStartTime, and also when mStartTime is 0.
        return System.currentTimeMillis() - mStartTime > MID_TIME;
    }

    /**
     * The listener receives the clicked item from child-view clicks in the list.
     */
    public void setOnSearchFeedsClickListener(IOnSearchFeedsClickListener listener) {
        this.listener = listener;
    }

    public interface IOnSearchFeedsClickListener {

        void onItemChildClick(SearchFeedBean feedBean);

    }
}
