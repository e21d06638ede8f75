/*
 * Shows the keyboard's search-result panel for a keyword and fills it through a chain of network
 * calls. showResultView sizes the root view, builds the grid and adapter, and starts searchMatch,
 * which either shows a skin bar, an empty-skin popup or a phrase dialog, or goes on to
 * loadPunchline. loadPunchline reaches loadExpression directly when a punchline is usable, or else
 * through onSwipeRefresh, which loads the topic header first. loadExpression pages results into
 * SearchTempAdapter and falls back to searchHotEmotion when the first page is empty or fails.
 * Fields such as mKeyWord, pageNo, hasPunchline, isTopicEmpty and mCurrentPunchlineBean carry
 * state from one callback to the next, and the response callbacks stop once the input view is no
 * longer shown.
 */
package com.qualavel.client.pinyin.search.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.model.bean.SearchMatchBean;
import com.brinotia.jb.makeexpression.model.bean.SearchMatchRequest;
import com.brinotia.jb.makeexpression.model.response.GetExpressionResponse;
import com.brinotia.jb.makeexpression.model.response.SearchTopicResponse;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ISearchPresenter;
import com.brinotia.jb.makeexpression.presenter.SearchPresenter;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.search.BaseCompat;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.search.category.bean.EmojiBombBean;
import com.qualavel.client.pinyin.search.category.bean.PunchlineBean;
import com.qualavel.client.pinyin.search.category.bean.PunchlineResponse;
import com.qualavel.client.pinyin.search.category.widget.PunchlineView;
import com.qualavel.client.pinyin.search.result.bean.resp.SearchAllResponse;
import com.qualavel.client.pinyin.search.widget.LoadingEmptyView;
import com.qualavel.client.pinyin.search.widget.SearchKeyboardSkinView;
import com.qualavel.client.pinyin.skin.acti.SkinPhraseActiDialog;
import com.qualavel.client.popwindow.EmptyIdolSkinWindow;
import com.qualavel.client.popwindow.SearchHistoryGuidePopupWindow;
import com.qualavel.client.popwindow.TopicToastWindow;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.model.response.IDolDetailMode;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.ABTestUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.DefineLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果 candidates兼容
 */

public class SearchResultCompat extends BaseCompat {
    /**
     * Sent as the "size" parameter of every result request; pageNo picks which block of this many
     * items comes back.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Id of the topic from the last topic search that returned data; while it is 0 the 2413
     * reports send an empty string instead.
     */
    private long mSearchTopicId;
    /**
     * Recreated on every showResultView; holds the grid items and the dismiss-source code that the
     * 2413 reports send as "from".
     */
    private SearchTempAdapter mTempAdapter;
    /**
     * Topic header; it is shown only when the topic search returns data and hidden on every other
     * path.
     */
    private View mHeadView;
    /**
     * Header for the hot fallback list; shown only when the topic search gave nothing and no
     * punchline header was added.
     */
    private View mHotHeadView;
    private SearchKeyboardSkinView mSearchKeyboardSkinView;
    private EmptyIdolSkinWindow mEmptyIdolSkinWindow;
    private SkinPhraseActiDialog mSkinPhraseActiDialog;
    private View mMoreTv;
    private SwipeRecyclerView mRecyclerView;
    /**
     * Reset to false at the start of each topic search and set true when that search fails or
     * returns no topic; searchHotEmotion reads it.
     */
    private boolean isTopicEmpty = false;
    /**
     * Time in ms when the grid was last filled; 0 means there is nothing to report, and track()
     * sets it back to 0 after reporting.
     */
    private long mStartTime = 0;
    /**
     * Sent as SlideNumber by track(); zeroed there and each time the grid is filled.
     */
    private long mSlideNumber;
    private String mKeyWord;

    /**
     * Set through setSearchTrackParams; a value of 2 changes the dismiss source chosen in
     * showResultView, and a value of 1 is reported as status "1".
     */
    private int clickType;
    private String suggestionContent;
    private boolean searchSuggestionScrolled;
    private boolean searchEditDeleted;
    /**
     * Only read when clickType is 2 and the search was not started with a keyword: nonzero selects
     * dismiss source 4, zero selects 3.
     */
    private int tagType;
    /**
     * Created once inside id_container_fl on the first show and reused on later shows.
     */
    private LoadingEmptyView loadingView;

    /**
     * 1-based page number for loadExpression; set to 1 on each show, raised by loadMore, and
     * lowered again when a later page fails.
     */
    private int pageNo = 1;
    private DefineLoadMoreView loadMoreView;
    private PunchlineView mPunchlineView;
    /**
     * Last punchline accepted from the server; cleared in onHide and reused by searchHotEmotion to
     * rebuild the header in its empty state.
     */
    private PunchlineBean mCurrentPunchlineBean;
    /**
     * True only when PunchlineView accepted the data; decides whether the punchline header goes
     * above the results or above the empty state.
     */
    private boolean hasPunchline = false;
    private ISearchPresenter mSearchPresenter;

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }


    /**
     * Stores tracking values: clickType is read when showResultView picks the dismiss source, so
     * set it before onShow; the rest are read later by track2415.
     */
    public void setSearchTrackParams(int clickType, String suggestionContent, boolean searchSuggestionScrolled, boolean searchEditDeleted) {
        this.clickType = clickType;
        this.suggestionContent = suggestionContent;
        this.searchSuggestionScrolled = searchSuggestionScrolled;
        this.searchEditDeleted = searchEditDeleted;
    }

    /**
     * The presenter and the PunchlineView are created once per instance and reused across shows;
     * the view is added and removed as a header rather than rebuilt.
     */
    public SearchResultCompat(PinyinIME pinyinIME, View inputView) {
        super(pinyinIME, inputView);
        mSearchPresenter = new SearchPresenter();
        mPunchlineView = new PunchlineView(mIme);
    }

    @Override
    public void onShow(String text) {
        showResultView(text);
    }

    @Override
    public void onHide() {
        // Views are looked up again here because onHide can run from a popup dismiss or onDestroy,
        // not just after a normal show.
        mRootView.findViewById(R.id.sk_tool_bar_search_content_send_pop).setVisibility(View.GONE);
        mRootView.setVisibility(View.GONE);
        mRecyclerView = mRootView.findViewById(R.id.sk_tool_bar_search_content_swipe_content);
        mHeadView = mRootView.findViewById(R.id.sk_tool_bar_search_content_result_topic_layout);
        mHeadView.setVisibility(View.GONE);
        mCurrentPunchlineBean = null;
        // mMoreTv is only inflated in showResultView, so a non-null value means the footers and
        // header may have been attached.
        if (mMoreTv != null) {
            mRecyclerView.removeFooterView(mMoreTv);
            mRecyclerView.removeFooterView(loadMoreView);
            mRecyclerView.removeHeaderView(mPunchlineView);
        }
        // Detaching the adapter drops the current items, so the next show starts from an empty
        // grid.
        mRecyclerView.setAdapter(null);
        track();
    }

    /**
     * 跳转关闭页面都可以上报
     */
    private void track() {
        // Reports only after the grid was filled. Example: filled at 10000 ms and hidden at 73500
        // ms gives stayTime 63500, which integer division turns into 63 seconds.
        if (mStartTime > 0) {
            long stayTime = System.currentTimeMillis() - mStartTime;
            long stayTimeSec = stayTime / 1000;
            Map<String, String> map = new HashMap<>();
            map.put("StayTime", String.valueOf(stayTimeSec));
            CountUtil.doShow(9, 2678, map);
            // Zeroing here means a second onHide in a row, for example from a dismiss listener and
            // then onDestroy, sends nothing.
            mStartTime = 0;//去重
            Map<String, String> map1 = new HashMap<>();
            map1.put("SlideNumber", "" + mSlideNumber);
            CountUtil.doShow(9, 2679, map1);
            mSlideNumber = 0;
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing a popup fires its listener, which calls onHide; the zeroed mStartTime then
        // keeps the explicit onHide below from reporting the stay again.
        dismissDialog();
        onHide();
    }

    //上报关键字回车或者点击推荐词上报
    private void track2415(boolean hasData) {
        Map<String, String> trackMap = new HashMap<>();
        trackMap.put("content", suggestionContent);//搜索关键词
        trackMap.put("type", searchSuggestionScrolled ? "1" : "0");//滑动1   未滑动0
        trackMap.put("status", clickType == 1 ? "1" : "0");//is点击
        trackMap.put("content1", mKeyWord);//搜索词
        trackMap.put("isDelete", searchEditDeleted ? "1" : "0");//是否有删除
        trackMap.put("result", hasData ? "1" : "0");//是否全部没数据，有就是1，没有就是0
        CountUtil.doShow(15, 2415, trackMap);
    }

    private void showResultView(final String searchKey) {
        SearchHistoryGuidePopupWindow.setKeyKeyboardSearchCount();
        this.mKeyWord = searchKey;
        int candidatesHeight = Environment.getInstance().getHeightForCandidates();
        int inputAreaHeight = Environment.getInstance().getInputAreaHeight(mIme.mInputModeSwitcher.getSkbLayout());
        int composingBarHeight = Environment.getInstance().getHeightForComposingBar();
        final int rootHeight;
        // With the hot-search experiment on, the panel takes 5/7 of the screen (a 2100 px screen
        // gives 1500 px, multiplied before dividing); otherwise its height is the sum of the input
        // area, candidates bar and composing bar.
        if (ABTestUtils.showKeyboardHotSearch()) {
            rootHeight = Environment.getInstance().getScreenHeight() * 5 / 7;
        } else {
            rootHeight = inputAreaHeight + candidatesHeight + composingBarHeight;
        }
        mRootView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rootHeight));
        mRootView.setVisibility(View.VISIBLE);
        // Returning true consumes every touch on the root, so touches do not pass through to the
        // views behind the panel.
        mRootView.setOnTouchListener((v, event) -> true);
        // The "more expressions" footer is inflated again on each show; it is only attached when
        // paging ends or a later page fails, and tapping it opens the topic square.
        mMoreTv = LayoutInflater.from(mIme).inflate(R.layout.view_more_expression, null);
        mHeadView = mRootView.findViewById(R.id.sk_tool_bar_search_content_result_topic_layout);
        mRecyclerView = mRootView.findViewById(R.id.sk_tool_bar_search_content_swipe_content);
        mSearchKeyboardSkinView = mRootView.findViewById(R.id.id_search_skin_view);
        mMoreTv.setOnClickListener(view -> {
            moreTopics();
        });
        mHotHeadView = mRootView.findViewById(R.id.sk_tool_bar_search_content_result_other_layout);
        mHotHeadView.setVisibility(View.GONE);
        // The column count follows the same experiment as the height, 3 with hot search and 5
        // without, and is also passed to the adapter.
        final int columnCount;
        if (ABTestUtils.showKeyboardHotSearch()) {
            columnCount = 3;
        } else {
            columnCount = 5;
        }
        final int padding = DisplayUtil.dip2px(5f);
        // Right and bottom padding plus the decoration's left and top offsets of the same 5dp give
        // every cell an equal gap on all sides.
        mRecyclerView.setPadding(0, 0, padding, padding);
        GridLayoutManager manager = new GridLayoutManager(mIme, columnCount);
        mRecyclerView.setLayoutManager(manager);

        loadMoreView = new DefineLoadMoreView(mIme);
        loadMoreView.setShowMessage(true);
        // SwipeRecyclerView calls loadMore when the end is reached; loadMoreFinish(false, true)
        // keeps paging on and loadMoreFinish(false, false) turns it off.
        mRecyclerView.setLoadMoreListener(this::loadMore);// 加载更多的监听。
        mRecyclerView.setLoadMoreView(loadMoreView);
        mRecyclerView.addFooterView(loadMoreView);
        // The RecyclerView is reused across shows, so the decoration is added only the first time;
        // adding it on each show would stack the offsets.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = outRect.top = padding;
                }
            });
        }
        mTempAdapter = new SearchTempAdapter(mIme, mKeyWord, columnCount, padding);
        // Keyword-started searches always use source 5; otherwise clickType 2 gives 4 for a
        // nonzero tagType and 3 for zero, and any other clickType gives 0. setSearchFrom can later
        // replace this with 7.
        if (clickType == 2) {
            if (SearchManager.ins().getClickSearchWithKeyWord()) {
                mTempAdapter.setSearchDismissFrom(5);
            } else {
                mTempAdapter.setSearchDismissFrom(tagType != 0 ? 4 : 3);
            }
        } else {
            if (SearchManager.ins().getClickSearchWithKeyWord()) {
                mTempAdapter.setSearchDismissFrom(5);
            } else {
                mTempAdapter.setSearchDismissFrom(0);
            }
        }
        mRecyclerView.setAdapter(mTempAdapter);
        //显示loading
        if (loadingView == null) {
            ViewGroup contentLayout = mRootView.findViewById(R.id.id_container_fl);
            loadingView = new LoadingEmptyView(mIme, contentLayout);
        }
        loadingView.displayLoadView();
        //触发关键字搜索
        pageNo = 1;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The adapter is marked scrolled the first time the list comes to rest; nothing
                // here clears the flag, but each show creates a new adapter.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mTempAdapter != null) {
                        mTempAdapter.setScrolled(true);
                    }
                }
            }
        });
        // Starts the request chain; the loading view stays up until one of the callbacks dismisses
        // it.
        searchMatch();
    }

    /**
     * Exactly one path follows: a usable punchline goes straight to loadExpression and skips the
     * topic search, while no data, a rejected punchline or a failed request runs onSwipeRefresh,
     * which loads the topic and then loadExpression.
     */
    private void loadPunchline() {
        hasPunchline = false;
        searchPunchline(new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("keyword", mKeyWord);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (mIme == null || !mIme.isInputViewShown()) {
                    return;
                }
                if (!(result instanceof PunchlineResponse)) {
                    onSwipeRefresh();
                    return;
                }
                PunchlineBean punchlineBean = ((PunchlineResponse) result).data;
                if (punchlineBean == null) {
                    onSwipeRefresh();
                    return;
                }
                mCurrentPunchlineBean = punchlineBean;
                // When setData returns false, the bean stays stored but hasPunchline stays false,
                // so searchHotEmotion will not use it.
                boolean canShowResult = mPunchlineView.setData(punchlineBean, mKeyWord);
                if (canShowResult) {
                    hasPunchline = true;
                } else {
                    onSwipeRefresh();
                    return;
                }
                loadExpression();
            }

            @Override
            public void onFail(int failCode, String msg, Object extra) {
                if (mIme == null || !mIme.isInputViewShown()) {
                    return;
                }
                onSwipeRefresh();
                // After a failed request the punchline view is hidden as well, because the topic
                // path is used instead.
                mPunchlineView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 搜索匹配
     */
    private void searchMatch() {
        if (mSearchPresenter != null) {
            SearchMatchRequest searchMatchRequest = new SearchMatchRequest();
            searchMatchRequest.setKeyboard();
            searchMatchRequest.tag = mKeyWord;

            mSearchPresenter.searchMatchV2(BaseApp.getContext(), searchMatchRequest, new IGetResultListener() {
                @Override
                public void success(Object extra) {
                    if (mIme == null || !mIme.isInputViewShown()) {
                        return;
                    }
                    dismissLoading();
                    // A null match result shows the empty-skin popup, and no result search runs;
                    // dismissing the popup hides the whole panel.
                    if (extra == null) {
                        mSearchKeyboardSkinView.setVisibility(View.GONE);
                        showEmptySkinView();
                        return;
                    }
                    if (extra instanceof SearchMatchBean) {
                        SearchMatchBean searchMatchBean = (SearchMatchBean) extra;
                        // Idol skin: the bar shows the first entry of skinLangBombList, its skin
                        // id is reported, and the normal punchline and result chain continues.
                        if (searchMatchBean.isIdoSkin()) {
                            {
                                mSearchKeyboardSkinView.setVisibility(View.VISIBLE);
                                IDolDetailMode.DetailList detailList = searchMatchBean.getIdolPopup().skinLangBombList.get(0);
                                mSearchKeyboardSkinView.setLayoutView(true);
                                mSearchKeyboardSkinView.setData(detailList.skinInfoVO.name, detailList.skinInfoVO.id);

                                HashMap<String, String> map = new HashMap<>();
                                map.put("content", "" + detailList.skinInfoVO.id);
                                CountUtil.doShow(9, 3136, map);
                                loadPunchline();
                            }
                        } else if (searchMatchBean.isCommomSkin()) {
                            mSearchKeyboardSkinView.setVisibility(View.VISIBLE);
                            mSearchKeyboardSkinView.setLayoutView(false);
                            mSearchKeyboardSkinView.setData(searchMatchBean.getSkinInfo().name, searchMatchBean.getSkinInfo().id);

                            HashMap<String, String> map = new HashMap<>();
                            map.put("content", "" + searchMatchBean.getSkinInfo().id);
                            CountUtil.doShow(9, 3136, map);
                            loadPunchline();
                        } else if (searchMatchBean.isSkin()) {
                            mSearchKeyboardSkinView.setVisibility(View.GONE);
                            if (searchMatchBean.getIdolPopup() == null || searchMatchBean.getIdolPopup().skinLangBombList == null || searchMatchBean.getIdolPopup().skinLangBombList.size() == 0) {
                                showEmptySkinView();
                            } else {
                                showSkinPhraseActiDialog(searchMatchBean.getIdolPopup());
                            }
                        } else {
                            mSearchKeyboardSkinView.setVisibility(View.GONE);
                            loadPunchline();
                        }
                    }
                }

                @Override
                public void fial(Object extra) {
                    if (mIme == null || !mIme.isInputViewShown()) {
                        return;
                    }
                    mSearchKeyboardSkinView.setVisibility(View.GONE);
                    loadPunchline();
                }
            });
        }
    }

    /**
     * The popup is created once and reused; its dismiss listener closes the panel, and the
     * isShowing check keeps event 3083 from being reported twice for one display.
     */
    private void showEmptySkinView() {
        if ((mIme == null || !mIme.isInputViewShown())) {
            return;
        }
        if (mEmptyIdolSkinWindow == null) {
            mEmptyIdolSkinWindow = new EmptyIdolSkinWindow(mIme);
            mEmptyIdolSkinWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onHide();
                }
            });
        }
        if (mEmptyIdolSkinWindow.isShowing()) {
            return;
        }
        mEmptyIdolSkinWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.START, 0, 0);
        CountUtil.doShow(9, 3083);// 埋点
    }

    /**
     * Created once with the root view as anchor; the detail is marked as found before showing, and
     * dismissing the dialog closes the panel.
     */
    private void showSkinPhraseActiDialog(IDolDetailMode detailMode) {
        if (mSkinPhraseActiDialog == null) {
            mSkinPhraseActiDialog = SkinPhraseActiDialog.newInstance(mIme, mRootView);
            mSkinPhraseActiDialog.setOnDismissListener(dialog -> {
                onHide();
            });
        }
        if (mSkinPhraseActiDialog.isShowing()) {
            return;
        }
        detailMode.isFound = 1;//找到皮肤
        mSkinPhraseActiDialog.show(detailMode);
    }

    /**
     * Closes whichever popup is open; both dismiss listeners call onHide.
     */
    public void dismissDialog() {
        if (mSkinPhraseActiDialog != null && mSkinPhraseActiDialog.isShowing()) {
            mSkinPhraseActiDialog.dismiss();
        }
        if (mEmptyIdolSkinWindow != null && mEmptyIdolSkinWindow.isShowing()) {
            mEmptyIdolSkinWindow.dismiss();
        }
    }

    /**
     * Only changes the adapter that already exists; the next showResultView builds a new adapter
     * and picks the source again.
     */
    public void setSearchFrom() {
        if (mTempAdapter != null) {
            //7  键盘上滑
            mTempAdapter.setSearchDismissFrom(7);
        }
    }

    /**
     * Runs only when no punchline is usable; while the input view is shown, every outcome ends in
     * loadExpression.
     */
    private void onSwipeRefresh() {
        try {
            isTopicEmpty = false;
            searchTopic(BaseApp.getContext(), new NetUtils.OnGetNetDataListener() {
                @Override
                public HttpParams onParams(HttpParams params) {
                    params.put("tag", mKeyWord);
                    return params;
                }

                @Override
                public void onSuccess(Object result) {
                    // A null result while shown counts as an empty topic; if the input view is
                    // gone, it returns without loading anything.
                    if (result == null || !mIme.isInputViewShown()) {
                        if (mIme.isInputViewShown()) {
                            isTopicEmpty = true;
                            if (mHeadView != null) {
                                mHeadView.setVisibility(View.GONE);
                            }
                            loadExpression();

                        }
                        return;
                    }
                    final SearchTopicResponse topic = (SearchTopicResponse) result;
                    // The topic id is kept for the 2413 reports, and the header is filled and made
                    // clickable.
                    if (topic.data != null) {
                        if (mHeadView != null) {
                            mSearchTopicId = topic.data.id;
                            mHeadView.setVisibility(View.VISIBLE);
                            mHeadView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // The first tap shows the toast window, whose listener
                                        // does the jump; once the toast has been shown, taps jump
                                        // directly, and only this direct jump reports click 2421.
                                        if (TopicToastWindow.isAlreadyShown()) {
                                            // 直接跳
                                            goNext(topic);
                                            Map<String, String> trackMap = new HashMap<>();
                                            trackMap.put("content", topic.data.id + "");//话题id
                                            CountUtil.doClick(15, 2421, trackMap);
                                        } else {
                                            // 提示
                                            TopicToastWindow ttw = new TopicToastWindow(mIme);
                                            ttw.setTitleText(topic.data.name);
                                            ttw.showAtLocation(v, Gravity.BOTTOM | Gravity.START, 0, 0);
                                            ttw.setTopicToastListener(() -> {
                                                goNext(topic);
                                            });
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            NetImageView topic_cover = mHeadView.findViewById(R.id.sk_tool_bar_search_content_result_head_img);
                            TextView topic_name = mHeadView.findViewById(R.id.sk_tool_bar_search_content_result_head_title);
                            TextView topic_desc = mHeadView.findViewById(R.id.sk_tool_bar_search_content_result_head_sub);
                            // Null or empty fields are shown as empty strings rather than passed
                            // through.
                            topic_cover.display(TextUtils.isEmpty(topic.data.coverUrl) ? "" : topic.data.coverUrl);
                            topic_name.setText(TextUtils.isEmpty(topic.data.name) ? "" : topic.data.name);
                            topic_desc.setText(TextUtils.isEmpty(topic.data.description) ? "" : topic.data.description);
                            Map<String, String> trackMap = new HashMap<>();
                            trackMap.put("content", topic.data.id + "");//话题id
                            CountUtil.doShow(15, 2420, trackMap);
                        }
                    } else {
                        // No topic data: the header is hidden and the topic is marked empty, so
                        // searchHotEmotion may show the hot header later.
                        if (mHeadView != null) {
                            mHeadView.setVisibility(View.GONE);
                        }
                        isTopicEmpty = true;
                    }
                    loadExpression();
                }

                @Override
                public void onFail(int failCode, String msg, Object extra) {
                    // When still shown, a failure is handled the same way as an empty topic.
                    if (!mIme.isInputViewShown()) {
                        return;
                    }
                    if (mHeadView != null) {
                        mHeadView.setVisibility(View.GONE);
                    }
                    isTopicEmpty = true;
                    loadExpression();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity is loaded by name at runtime and any exception is swallowed;
     * FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from the input method
     * service rather than from an Activity.
     */
    private void goNext(SearchTopicResponse topic) {
        try {
            Class activityClass = Class.forName("com.qualavel.duoduo.square.topic.ExpressionTopicActivity");
            Intent intent = new Intent(mIme, activityClass);
            if (topic.data != null) {
                intent.putExtra("topicId", topic.data.id);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("intent_topic_from", 5);//入口5，键盘
                mIme.startActivity(intent);
                // 上报
                SearchMonitorHelper.clickSearchTopicResult(topic.data.id, topic.data.name, mKeyWord);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The page number is raised before the request; the failure callback lowers it again so pageNo
     * matches the last page that loaded.
     */
    private void loadMore() {
        pageNo++;
        loadExpression();
    }

    /**
     * Requests page pageNo of PAGE_SIZE items for mKeyWord. Page 1 replaces the grid, later pages
     * append, an empty later page ends paging, and an empty or failed first page switches to the
     * hot list.
     */
    private void loadExpression() {

        searchAllV2(new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("tag", mKeyWord);
                params.put("size", PAGE_SIZE);
                params.put("page", pageNo);
                params.put("position", "1");// 位置的id-1：表明customer_keyboard
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                try {
                    // Loading is dismissed before the visibility check, so the indicator goes away
                    // even if the panel is already hidden.
                    dismissLoading();
                    if (!mIme.isInputViewShown()) {
                        return;
                    }
                    SearchAllResponse searchResultResponse = (SearchAllResponse) result;
                    ArrayList<EmotionBean> listData = (ArrayList<EmotionBean>) searchResultResponse.data.images;
                    if (listData != null && listData.size() > 0) {
                        // The header is removed first and then re-added only when hasPunchline is
                        // set, so it is never attached twice across shows.
                        if (pageNo == 1) {
                            initRecyclerView(listData, searchResultResponse.data.emojiBombList);
                            mRecyclerView.removeHeaderView(mPunchlineView);
                            if (hasPunchline) {
                                mPunchlineView.hideEmpty();
                                mRecyclerView.addHeaderView(mPunchlineView);
                                HashMap<String, String> map = new HashMap<>();
                                map.put("content", mKeyWord);
                                CountUtil.doShow(110, 3175, map);
                            }
                        } else {
                            notifyRecyclerViewDataChange(listData);
                        }
                        // Not empty and more may follow, so paging stays on until an empty page
                        // arrives.
                        mRecyclerView.loadMoreFinish(false, true);
                        // Reported for every non-empty page, with the page number included.
                        report2413(listData);
                    } else {
                        //无数据
                        if (!hasPunchline) {
                            // An existing punchline header is left in place; otherwise any stale
                            // one is removed.
                            mRecyclerView.removeHeaderView(mPunchlineView);
                        }
                        // An empty later page marks the end: the loader message is hidden, the
                        // "more" footer is attached and paging is turned off. Unlike a failure,
                        // pageNo is not lowered here.
                        if (pageNo > 1) {
                            loadMoreView.setShowMessage(false);
                            mRecyclerView.addFooterView(mMoreTv);
                            mRecyclerView.loadMoreFinish(false, false);//禁止上拉加载
                        } else {
                            loadMoreView.setShowMessage(true);
                            // An empty first page is reported with empty content before switching
                            // to the hot list.
                            report2413Empty();
                            searchHotEmotion();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFail(int failCode, String msg, Object extra) {
                dismissLoading();
                if (!mIme.isInputViewShown()) {
                    return;
                }
                // A first-page failure also switches to the hot list; for a later page, for
                // example a failure on page 3, pageNo goes back to 2 and paging stops.
                if (pageNo == 1) {
                    searchHotEmotion();
                } else {
                    pageNo--;
                    loadMoreView.setShowMessage(false);
                    mRecyclerView.addFooterView(mMoreTv);
                    mRecyclerView.loadMoreFinish(false, false);//禁止上拉加载
                }
            }
        });
    }

    /**
     * Restarts the stay-time measurement; the emoji-bomb items are given to the adapter first, and
     * only when that list is non-empty.
     */
    private void initRecyclerView(List<EmotionBean> searchResultBeanList, List<EmojiBombBean> emojiBombList) {
        if (mTempAdapter != null) {
            initStaggeredGridLayoutManagerHorizontal();
            if (emojiBombList != null && emojiBombList.size() > 0) {
                mTempAdapter.initEmojiData(emojiBombList);
            }
            mTempAdapter.initData(searchResultBeanList);
        }
    }

    private void notifyRecyclerViewDataChange(List<EmotionBean> searchResultBeanList) {
        if (mTempAdapter != null) {
            mTempAdapter.addData(searchResultBeanList);
        }
    }

    /**
     * 热门表情接口
     */
    private void searchHotEmotion() {
        if (mTempAdapter != null) {
            mTempAdapter.clear();
        }
        track2415(false);
        int headerCount = 0;
        if (hasPunchline && mCurrentPunchlineBean != null) {
            mPunchlineView.setData(mCurrentPunchlineBean, mKeyWord);
            mPunchlineView.showEmpty();
            mRecyclerView.addHeaderView(mPunchlineView);
            // Counts the headers added here so that the hot header is not shown alongside the
            // punchline header.
            headerCount++;
            if (mHeadView != null) {
                mHotHeadView.setVisibility(View.GONE);
            }
        }
        if (isTopicEmpty && mHotHeadView != null && headerCount == 0) {
            // 只有话题无结果时才显示 热门表情包头部
            mHotHeadView.setVisibility(View.VISIBLE);
            mHotHeadView.setOnTouchListener((v, event) -> true);
        }
        // Takes no extra parameters, so onParams returns the parameters unchanged.
        CQRequestTool.requestTemplateListFixed(BaseApp.getContext(), GetExpressionResponse.class, new NetUtils.OnGetNetDataListener() {

            @Override
            public void onSuccess(Object result) {
                if (!mIme.isInputViewShown()) {
                    return;
                }
                try {
                    List<EmotionBean> dataList = ((GetExpressionResponse) result).getData();
                    // A null or empty list leaves the cleared grid empty.
                    if (null != dataList && !dataList.isEmpty()) {
                        for (EmotionBean tempBean : dataList) {
                            tempBean.emotionType = 1;
                            initStaggeredGridLayoutManagerHorizontal();
                            mTempAdapter.initData(dataList);
                        }
                    }
                } catch (Exception e) {
                    // Loading is dismissed only when parsing or filling throws.
                    dismissLoading();
                }
            }

            @Override
            public void onFail(int failCode, String msg, Object extra) {
                if (!mIme.isInputViewShown()) {
                    return;
                }
                dismissLoading();
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

        });

    }

    /**
     * Does nothing until showResultView has created the loading view.
     */
    private void dismissLoading() {
        if (loadingView != null) {
            loadingView.dismissLayoutView();
        }
    }

    /**
     * Only restarts the stay-time measurement for track(): it records when the grid was filled and
     * zeroes the slide count, provided the RecyclerView has been looked up.
     */
    private void initStaggeredGridLayoutManagerHorizontal() {
        if (mRecyclerView != null) {
            mStartTime = System.currentTimeMillis();
            mSlideNumber = 0;
        }
    }


    /**
     * Bound to the "more" footer. It opens the topic square by class name from the service, hence
     * NEW_TASK, and ignores any failure.
     */
    public void moreTopics() {
        try {
            Class activityClass = Class.forName("com.qualavel.duoduo.square.topic.ExpressionTopicSquareActivity");
            Intent intent = new Intent(mIme, activityClass);
            intent.putExtra("intent_topic_from", 5);//入口5，键盘
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIme.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /*    话题列表API */
    private void searchTopic(Context context, NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.searchTopic(context,
                SearchTopicResponse.class,
                listener);
    }

    private void searchPunchline(NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.searchPunchline(BaseApp.getContext(),
                PunchlineResponse.class,
                listener);
    }

    private void searchAllV2(NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.searchAllV2(BaseApp.getContext(),
                SearchAllResponse.class,
                listener);
    }


    /**
     * 只要走到此接口才上报
     */
    private void report2413(List<EmotionBean> listData) {
        StringBuilder emojiIds = new StringBuilder();
        for (EmotionBean searchResultBean : listData) {
            emojiIds.append(searchResultBean.getImgId()).append(",");
        }

        Map<String, String> trackMap = new HashMap<>();
        trackMap.put("content", emojiIds.toString());//表情id1，分割
        trackMap.put("content1", mKeyWord);//关键字
        trackMap.put("content2", mSearchTopicId != 0 ? (mSearchTopicId + "") : "");//话题id
        trackMap.put("from", mTempAdapter != null ? String.valueOf(mTempAdapter.getSearchDismissFrom()) : "");//用字符串上报
        trackMap.put("page", "第" + pageNo + "页");//传第几页
        CountUtil.doShow(15, 2413, trackMap);
        track2415(true);
    }

    /**
     * Empty variant sent only for an empty first page; it does not call track2415 itself, because
     * searchHotEmotion, which runs right after, reports "no data".
     */
    private void report2413Empty() {

        Map<String, String> trackMap = new HashMap<>();
        trackMap.put("content", "");//表情id1，分割
        trackMap.put("content1", mKeyWord);//关键字
        trackMap.put("content2", mSearchTopicId != 0 ? (mSearchTopicId + "") : "");//话题id
        trackMap.put("from", mTempAdapter != null ? String.valueOf(mTempAdapter.getSearchDismissFrom()) : "");//用字符串上报
        trackMap.put("page", "1");//空数据上报
        CountUtil.doShow(15, 2413, trackMap);
    }
}
