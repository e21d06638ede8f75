/*
 * Displays expression search results for one hot word in a five-column grid that loads more pages
 * as the user scrolls. setResultData resets paging and the adapter, then loadTopData asks the
 * server for header data for the keyword; on success it tints the content area and mounts
 * HotWordHomePageView as the list header, and on either outcome it continues with loadData, which
 * requests page mPageNo of expressions. setDataResultSuccess and setDataResultFail then switch
 * between the loading, empty and list views and tell the list whether more pages may follow. The
 * request callbacks read mKeyWord and mPageNo while building parameters, so both must be set
 * before a request starts.
 */
package com.qualavel.client.pinyin.search.category.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.model.response.GetExpressionResponse;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.search.category.adapter.HotWordResultAdapter;
import com.qualavel.client.pinyin.search.category.bean.HotIpBean;
import com.qualavel.client.pinyin.search.category.bean.HotIpResponse;
import com.qualavel.client.pinyin.search.category.bean.HotWordBean;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.DefineLoadMoreView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class HotWordResultView extends LinearLayout {
    /**
     * Number of items asked for per page, sent as the "size" parameter; a page shorter than this
     * does not stop paging, only an empty page does.
     */
    private static int PAGE_SIZE = 20;

    private boolean isLoading;
    /**
     * One-based page number read when the expression request builds its parameters; loadMore
     * raises it before requesting and a failed request lowers it again, so the next scroll asks
     * for the same page.
     */
    private int mPageNo;
    private String mKeyWord;

    private HotWordResultAdapter mHotWordResultAdapter;
    private PinyinIME pinyinIME;
    private SwipeRecyclerView mResultRv;
    private View mLoadingDialog;
    private View mEmptyView;
    /**
     * Current search item; its isHotExpression flag decides whether result pages are reported with
     * the 2413 show count.
     */
    private HotWordBean mHotWordBean;

    private int mHotSearchFrom = -1;
    private HotWordHomePageView mHotWordHomePageView;
    private LinearLayout mContentLL;
    /**
     * Fallback backgrounds for the content area, used when the header response has no color or one
     * that Color.parseColor rejects.
     */
    public static final String[] COLOR_LIST = new String[]{"#76B6E8", "#EBA29A", "#848BE4", "#F6B078", "#65D281", "#E0A1C1"};

    public HotWordResultView(Context context) {
        super(context);
        init(context);
    }

    public HotWordResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotWordResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // pinyinIME stays null for any other context, and every response callback then returns
        // early, so results only appear inside PinyinIME.
        if (context instanceof PinyinIME) {
            pinyinIME = (PinyinIME) context;
        }
        LayoutInflater.from(context).inflate(R.layout.view_hot_word_reuslt, this, true);
        mContentLL = findViewById(R.id.id_content_hot_word_search_ll);
        mResultRv = findViewById(R.id.id_search_result_hot_word_rv);
        findViewById(R.id.id_hot_logo_iv).setVisibility(GONE);
        mLoadingDialog = findViewById(R.id.id_loading_view);
        mEmptyView = findViewById(R.id.id_empty_view);
        findViewById(R.id.id_bottom_menu_rv).setVisibility(GONE);

        mEmptyView.setVisibility(GONE);
        mResultRv.setVisibility(VISIBLE);

        // Five columns, matching the span count of 5 passed to HotWordResultAdapter below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 5);
        mResultRv.setLayoutManager(gridLayoutManager);
        final int padding = DisplayUtil.dip2px(5.0F);
        mHotWordResultAdapter = new HotWordResultAdapter(pinyinIME, 5);
        mResultRv.setAdapter(mHotWordResultAdapter);
        mResultRv.setPadding(0, 0, padding, 0);
        // Each cell gets a 5dp top and left gap; together with the 5dp right padding on the list,
        // the last column also ends 5dp from the edge, so all gutters are equal.
        mResultRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = outRect.left = padding;
            }
        });
        // The same view serves as the swipe list's load-more indicator and as its footer; reaching
        // the end of the list calls loadMore.
        DefineLoadMoreView loadMoreView = new DefineLoadMoreView(context);
        mResultRv.setLoadMoreListener(() -> loadMore());
        mResultRv.setLoadMoreView(loadMoreView);
        mResultRv.addFooterView(loadMoreView);
        mResultRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Once scrolling settles, the adapter is flagged as scrolled; what it does with
                // the flag is up to HotWordResultAdapter.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mHotWordResultAdapter != null) {
                    mHotWordResultAdapter.setScrolled(true);
                }
            }
        });

        // Created once and reused as the header across searches; loadTopData removes it before
        // adding it, so it is never attached twice.
        mHotWordHomePageView = new HotWordHomePageView(getContext());
    }

    public void setHotSearchFrom(int hotSearchFrom) {
        this.mHotSearchFrom = hotSearchFrom;
    }

    public void setResultData(HotWordBean hotWordBean) {
        // Marks a search as in progress; only the expression request's callbacks clear it, so it
        // stays set while the header request runs.
        SearchManager.ins().isLoading = true;
        this.mKeyWord = hotWordBean.keyword;
        mHotWordBean = hotWordBean;
        // The list stays hidden behind the spinner until the first expression page is handled.
        mResultRv.setVisibility(GONE);
        mLoadingDialog.setVisibility(VISIBLE);
        // The adapter is reset before paging restarts so items from the previous keyword cannot
        // mix with page 1 of the new one.
        if (mHotWordResultAdapter != null) {
            mHotWordResultAdapter.setKeyword(mKeyWord);
            mHotWordResultAdapter.setHotWordBean(hotWordBean);
            mHotWordResultAdapter.setCheckedModel(false);
            mHotWordResultAdapter.clear();
        }

        // Must be 1 before loadTopData runs, because loadData reads it when building the request.
        mPageNo = 1;
        loadTopData();

        HashMap<String, String> param = new HashMap<>();
        param.put("content", mKeyWord);
        CountUtil.doClick(110, 3179, param);
    }

    private void loadTopData() {
        // The previous keyword's header is dropped first, so if this request fails or returns
        // another type, the list starts without a header.
        if (mHotWordResultAdapter != null) {
            mHotWordResultAdapter.setHasHeader(false);
        }
        try {
            mResultRv.removeHeaderView(mHotWordHomePageView);
        } catch (Exception ex) {
        }
        searchBuzzword(new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("keyword", mKeyWord);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                // If the keyboard has been hidden by the time the reply arrives, nothing is
                // updated and the expression request is not started.
                if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
                    return;
                }
                if (response instanceof HotIpResponse) {
                    HotIpBean data = ((HotIpResponse) response).data;
                    // No bgColor gives a random palette color; a value such as "#zz" makes
                    // Color.parseColor throw and also falls back; a valid value such as "#76B6E8"
                    // is used as sent.
                    if (TextUtils.isEmpty(data.bgColor)) {
                        mContentLL.setBackgroundColor(Color.parseColor(getRandomColor()));
                    } else {
                        try {
                            mContentLL.setBackgroundColor(Color.parseColor(data.bgColor));
                        } catch (Exception e) {
                            mContentLL.setBackgroundColor(Color.parseColor(getRandomColor()));
                        }
                    }
                    // The adapter is told a header exists before the header view is attached.
                    mHotWordResultAdapter.setHasHeader(true);
                    mHotWordHomePageView.setData(data);
                    try {
                        mResultRv.removeHeaderView(mHotWordHomePageView);
                        mResultRv.addHeaderView(mHotWordHomePageView);
                    } catch (Exception ex) {
                    }
                }
                // Results are requested only after the header reply, so any header is already in
                // place before the grid fills.
                loadData();
            }

            @Override
            public void onFail(int code, String msg, Object rawJson) {
                if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
                    return;
                }
                loadData();
            }
        });
    }

    private void loadMore() {
        mPageNo++;
        loadData();
    }

    private void loadData() {
        loadSearchExpression();
    }

    /**
     * Sends tag = keyword, size = 20, page = mPageNo and position "1"; for example, after two
     * scroll-to-end loads on a fresh search the request carries page 3.
     */
    private void loadSearchExpression() {
        searchExpression(new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("tag", mKeyWord);
                params.put("size", PAGE_SIZE);
                params.put("page", mPageNo);
                params.put("position", "1");
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                // Cleared on both paths so SearchManager sees the search as finished whether or
                // not results came back.
                SearchManager.ins().isLoading = false;
                setDataResultSuccess(response);
            }

            @Override
            public void onFail(int code, String msg, Object rawJson) {
                SearchManager.ins().isLoading = false;
                setDataResultFail();
            }
        });
    }

    /**
     * Handles one expression page. A null data list changes nothing but hiding the spinner. An
     * empty page 1 shows the empty view and reports it; an empty later page only closes paging. A
     * non-empty page 1 replaces the adapter contents, later pages are appended, and paging stays
     * open. Any exception is caught and ignored.
     */
    private void setDataResultSuccess(Object response) {
        try {
            if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
                return;
            }
            mLoadingDialog.setVisibility(GONE);
            if (response instanceof GetExpressionResponse) {
                GetExpressionResponse getExpressionResponse = ((GetExpressionResponse) response);
                if (getExpressionResponse.getData() != null) {
                    List<EmotionBean> expressionList = getExpressionResponse.getData();
                    if (expressionList == null || expressionList.size() <= 0) {
                        if (mPageNo == 1) {
                            mHotWordResultAdapter.clear();
                            mResultRv.setVisibility(GONE);
                            mEmptyView.setVisibility(VISIBLE);
                            // loadMoreFinish takes (dataEmpty, hasMore): here the data is empty
                            // and no more pages follow.
                            mResultRv.loadMoreFinish(true, false);
                            if (mHotWordBean != null && mHotWordBean.isHotExpression()) {
                                report2413Empty();
                            }
                        } else {
                            mResultRv.loadMoreFinish(false, false);
                        }
                    } else {
                        mResultRv.setVisibility(VISIBLE);
                        mEmptyView.setVisibility(GONE);
                        if (mPageNo == 1) {
                            if (mHotWordBean == null || mHotWordBean.isHotExpression()) {
                                // The page-1 show count fires when there is no hot-word bean or
                                // when it is a hot expression.
                                CountUtil.doClick(9, 2933);
                            }
                            mHotWordResultAdapter.clear();
                            mHotWordResultAdapter.setData(expressionList);
                        } else {
                            mHotWordResultAdapter.addData(expressionList);
                        }
                        if (mHotWordBean != null && mHotWordBean.isHotExpression()) {
                            report2413(expressionList);
                        }
                        // More pages are assumed whenever a page has items; the scroll after a
                        // short last page then gets an empty page, which closes paging.
                        mResultRv.loadMoreFinish(false, true);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    private void setDataResultFail() {
        try {
            if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
                return;
            }
            // Undoes loadMore's increment: page 1 failing gives 0, the first-page case below; page
            // 3 failing gives 2, so the next loadMore asks for page 3 again.
            mPageNo--;
            mLoadingDialog.setVisibility(GONE);
            // the first page failed
            if (mPageNo == 0) {
                mHotWordResultAdapter.clear();
                mEmptyView.setVisibility(VISIBLE);
                mResultRv.loadMoreFinish(true, false);
            } else {
                mResultRv.loadMoreFinish(false, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the items the user has checked in the adapter, or null when there is no adapter.
     */
    public List<EmotionBean> getSelectedData() {
        if (mHotWordResultAdapter != null) {
            return mHotWordResultAdapter.getSelectedBeans();
        }
        return null;
    }

    public void setOnItemSelectedListener(HotWordResultAdapter.OnItemSelectedListener listener) {
        // A null listener is ignored and does not clear the current one.
        if (listener != null && mHotWordResultAdapter != null) {
            mHotWordResultAdapter.setOnItemSelectedListener(listener);
        }
    }

    public void setCheckedModel(boolean isCheckedModel) {
        if (mHotWordResultAdapter != null) {
            mHotWordResultAdapter.setCheckedModel(isCheckedModel);
        }
    }

    /**
     * Both request helpers pass the application context rather than this view's context.
     */
    private void searchBuzzword(NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.searchBuzzword(BaseApp.getContext(), HotIpResponse.class, listener);
    }

    private void searchExpression(NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.searchAll(BaseApp.getContext(), GetExpressionResponse.class, listener);
    }

    /**
     * Joins the shown image ids into one string with a comma after each id, e.g. ids 12 and 40
     * give "12,40,", and sends it with the keyword and the page number wrapped in fixed text.
     */
    private void report2413(List<EmotionBean> expressionList) {
        StringBuilder stringBuilder = new StringBuilder();
        for (EmotionBean emotionBean : expressionList) {
            stringBuilder.append(emotionBean.getImgId());
            stringBuilder.append(",");
        }
        Map<String, String> param = new HashMap<>();
        param.put("content", stringBuilder.toString());
        param.put("content1", mKeyWord);
        param.put("content2", "");
        param.put("from", "6");
        param.put("page", "\u7B2C" + mPageNo + "\u9875");
        CountUtil.doShow(15, 2413, param);
    }

    /**
     * Same report for an empty first page: no ids, and the page sent as the plain string "1".
     */
    private void report2413Empty() {
        Map<String, String> param = new HashMap<>();
        param.put("content", "");
        param.put("content1", mKeyWord);
        param.put("content2", "");
        param.put("from", "6");
        param.put("page", "1");
        CountUtil.doShow(15, 2413, param);
    }

    /**
     * Picks one of the six COLOR_LIST entries with equal chance; nextInt(6) yields 0 to 5.
     */
    private String getRandomColor() {
        final int len = COLOR_LIST.length;
        int position = new Random().nextInt(len);
        if (position >= len) {
            position = 0;
        }
        if (position < 0) {
            position = 0;
        }
        return COLOR_LIST[position];
    }
}
