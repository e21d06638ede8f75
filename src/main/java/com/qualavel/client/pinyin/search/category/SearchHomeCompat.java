/*
 * Drives the keyboard's search home panel, which has two modes: a recent-used list with a bottom
 * bar, or a history-and-results layout for the text before the cursor. Callers set the hot-word
 * bean, list, source and mode flag, then call onShow; onShow picks which child views are visible
 * and wires their listeners. The bottom bar switches the result lists into a checked
 * (multi-select) mode and saves the selected emotions through a network favor call. A background
 * lookup of recent entries posts to a main-thread handler, which shows an overlay popup. onHide
 * and onDestroy both dismiss the guide popups and reset the shown flags.
 */
package com.qualavel.client.pinyin.search.category;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.fennetec.db.search.recently.RecentlyDaoManager;
import com.fennetec.db.search.recently.RecentlyEntity;
import com.fennetec.feed.util.FeedReportHelper;
import com.fennetec.feed.util.SearchFeedUtil;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;
import com.qualavel.client.pinyin.search.BaseCompat;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.search.category.adapter.HotWordResultAdapter;
import com.qualavel.client.pinyin.search.category.bean.HotWordBean;
import com.qualavel.client.pinyin.search.category.widget.HotSearchResultView;
import com.qualavel.client.pinyin.search.category.widget.HotWordResultView;
import com.qualavel.client.pinyin.search.category.widget.RecentUsedView;
import com.qualavel.client.pinyin.search.category.widget.SearchHistoryTipsView;
import com.qualavel.client.pinyin.search.feed.SearchFeedExpressionView;
import com.qualavel.client.pinyin.search.feed.SearchFeedsTipsView;
import com.qualavel.client.pinyin.search.feed.SearchFeedsView;
import com.qualavel.client.pinyin.search.widget.BottomFunctionView;
import com.qualavel.client.pinyin.utils.ToastWindow;
import com.qualavel.client.popwindow.SearchOverlayPopupWindow;
import com.qualavel.client.popwindow.SearchSaveGuidePopupWindow;
import com.qualavel.client.popwindow.SearchUseGuidePopupWindow;

import common.support.base.BaseApp;
import common.support.net.NetUtils;
import common.support.utils.ABTestUtils;
import common.support.utils.CountUtil;
import common.support.utils.JumpUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;
import common.support.widget.dialog.LoginGuideDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 默认输入家在的搜索首页（历史统计、热搜词结果、最近使用）
 */
public class SearchHomeCompat extends BaseCompat {

    /**
     * Result area used when the bean is a hot word and the keyboard hot-search test flag is off;
     * it is also the anchor for the overlay popup.
     */
    private HotSearchResultView mHotSearchResultView;
    /**
     * Feed list shown instead of the hot-search result area whenever the keyboard hot-search test
     * flag is on.
     */
    private SearchFeedsView mSearchFeedsView;
    private SearchFeedsTipsView mSearchFeedsTipsView;

    /**
     * Result area used when the bean is not a hot word; isHotSearch() makes the bottom bar act on
     * this view.
     */
    private HotWordResultView mHotWordResultView;
    private RecentUsedView mRecentUsedView;
    private BottomFunctionView mBottomFunctionView;
    private SearchHistoryTipsView mSearchHistoryTipsView;
    private SearchFeedExpressionView mSearchFeedExpressionView;

    /**
     * Chooses between the recent-used layout and the search-result layout on the next onShow.
     */
    private boolean mShowRecentView;

    private HotWordBean mHotWordBean;
    /**
     * Source value that is passed unchanged to both result views before they get their data.
     */
    private int mHotSearchFrom;

    private List<HotWordBean> mHotWordBeanList;
    private SearchManager.OnTagItemClickListener mOnTagClickListener;

    /**
     * Both heights stay 0 when the hot-search test flag is on, because the constructor reads them
     * only on the other branch.
     */
    private int candidatesHeight;
    private int skbHeight;


    public SearchHomeCompat(PinyinIME ime, View view) {
        super(ime, view);
        int inputHeight;

        // The panel height is fixed once here. With the test flag on it is 5/7 of the screen, so a
        // 2100 px screen gives 2100*5/7 = 1500. Otherwise it is the candidates height plus the
        // keyboard area height plus the composing bar height.
        if (ABTestUtils.showKeyboardHotSearch()) {
            inputHeight = Environment.getInstance().getScreenHeight() * 5 / 7;
        } else {
            candidatesHeight = Environment.getInstance().getHeightForCandidates();
            skbHeight = Environment.getInstance().getInputAreaHeight(ime.mInputModeSwitcher.getSkbLayout());
            inputHeight = candidatesHeight + skbHeight + Environment.getInstance().getHeightForComposingBar();
        }

        mRootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, inputHeight));
        // Returning true consumes every touch on the root, so taps on empty space never reach
        // whatever lies beneath the panel.
        mRootView.setOnTouchListener((v, event) -> true);

        mHotSearchResultView = mRootView.findViewById(R.id.id_hot_search_result_view);
        mSearchFeedsView = mRootView.findViewById(R.id.id_search_feeds_view);
        mSearchFeedsTipsView = mRootView.findViewById(R.id.id_search_feeds_tips_view);
        mHotWordResultView = mRootView.findViewById(R.id.id_hot_word_result_view);
        mRecentUsedView = mRootView.findViewById(R.id.id_recent_used_view);
        mBottomFunctionView = mRootView.findViewById(R.id.id_bottom_function_view);
        mSearchHistoryTipsView = mRootView.findViewById(R.id.id_search_history_tips_view);
        mSearchFeedExpressionView = mRootView.findViewById(R.id.id_search_feed_expression_view);
    }

    public void setHotWordBean(HotWordBean hotWordBean) {
        mHotWordBean = hotWordBean;
    }

    public void setHotWordList(List<HotWordBean> hotSearchList) {
        mHotWordBeanList = hotSearchList;
    }

    public void setShowRecentView(boolean showRecentView) {
        mShowRecentView = showRecentView;
    }

    public void setHotSearchFrom(int hotSearchFrom) {
        mHotSearchFrom = hotSearchFrom;
    }

    @Override
    public void onShow(String textBeforeCursor) {
        // A repeat show is skipped only while the test flag is on. With the flag off, each call
        // rebuilds the visibility and listeners.
        if (mIsShow && ABTestUtils.showKeyboardHotSearch()) {
            return;
        }

        mIsShow = true;
        mRootView.setVisibility(View.VISIBLE);

        // Recent mode shows only the recent list and the bottom bar, with its right button hidden.
        if (mShowRecentView) {
            mRecentUsedView.setVisibility(View.VISIBLE);
            mHotWordResultView.setVisibility(View.GONE);
            mSearchFeedsView.setVisibility(View.GONE);
            mSearchFeedExpressionView.setVisibility(View.GONE);
            mSearchFeedsTipsView.setVisibility(View.GONE);
            mBottomFunctionView.setVisibility(View.VISIBLE);
            mBottomFunctionView.initData();
            mBottomFunctionView.hideRightBtn();

            mSearchHistoryTipsView.setVisibility(View.GONE);
            mHotSearchResultView.setVisibility(View.GONE);

            mRecentUsedView.initData(mIme);
            mRecentUsedView.loadData(false);
        } else {
            mRecentUsedView.setVisibility(View.GONE);

            mBottomFunctionView.setVisibility(View.GONE);

            mSearchFeedsView.setVisibility(View.GONE);
            mSearchFeedExpressionView.setVisibility(View.GONE);
            mSearchFeedsTipsView.setVisibility(View.GONE);

            // History text loads asynchronously. Whether the tips view is visible is decided
            // later, in the listener that initListener installs.
            mSearchHistoryTipsView.loadHistoryText();
            mSearchHistoryTipsView.setOnTagItemClickListener(mOnTagClickListener);

            mBottomFunctionView.initData();

            // Non-empty text requires setHotWordBean to have been called first, because the bean
            // is dereferenced here without a null check.
            if (!TextUtils.isEmpty(textBeforeCursor)) {
                showSearchGuide();
                showSearchSaveGuidePopupWindow();
                // A hot word goes to the feed list or the hot-search result area, depending on the
                // test flag. Any other bean goes to the hot-word result area. In each case the
                // unused result view is hidden.
                if (mHotWordBean.isHotWord()) {
                    if (ABTestUtils.showKeyboardHotSearch()) {
                        mSearchFeedsView.setVisibility(View.VISIBLE);
                        mHotSearchResultView.setVisibility(View.GONE);
                        FeedReportHelper.report3506();
                    } else {
                        mSearchFeedsView.setVisibility(View.GONE);
                        mHotSearchResultView.setVisibility(View.VISIBLE);
                        mHotSearchResultView.setHotSearchFrom(mHotSearchFrom);
                        mHotSearchResultView.setHotWordBeanList(mHotWordBeanList);
                        mHotSearchResultView.setResultData(mHotWordBean);

                    }

                    mHotWordResultView.setVisibility(View.GONE);
                } else {
                    mSearchFeedsView.setVisibility(View.GONE);
                    mHotWordResultView.setVisibility(View.VISIBLE);
                    mHotWordResultView.setHotSearchFrom(mHotSearchFrom);
                    mHotWordResultView.setResultData(mHotWordBean);

                    mHotSearchResultView.setVisibility(View.GONE);
                }
            } else {
                // Empty text with the flag off leaves both result views unchanged from the
                // previous show.
                if (ABTestUtils.showKeyboardHotSearch()) {
                    mSearchFeedsView.setVisibility(View.VISIBLE);
                    FeedReportHelper.report3506();
                    mSearchFeedsView.loadData();
                    mHotWordResultView.setVisibility(View.GONE);
                    mHotSearchResultView.setVisibility(View.GONE);
                }
            }

            // Listeners are set again on every search-mode show. Each setter replaces the previous
            // one, so callbacks are not stacked.
            initListener();
        }

    }


    /**
     * Records whether search history exists. Only the history listener writes it, and onCancel
     * reads it; it stays false while the test flag is on, since that listener returns early.
     */
    private boolean hasData;

    private void initListener() {
        mSearchHistoryTipsView.setHistoryDataListener(new SearchHistoryTipsView.IHistoryDataListener() {
            @Override
            public void loadSuccess(boolean hasData) {
                if (ABTestUtils.showKeyboardHotSearch()) {
                    return;
                }
                SearchHomeCompat.this.hasData = hasData;
                // The stored show-count flag is cleared right after the first report, so the show
                // event is counted once while the flag stays false.
                if (hasData && SearchHistoryTipsView.getKeySearchHistoryShowCount()) {
                    SearchHistoryTipsView.setKeySearchHistoryShowCount(false);
                    CountUtil.doShow(9, 2937);
                }
                mSearchHistoryTipsView.setVisibility(hasData ? View.VISIBLE : View.GONE);
            }
        });

        mBottomFunctionView.setOnLeftClickListener(new BottomFunctionView.OnLeftClickListener() {
            /**
             * 取消的回调
             */
            @Override
            public void onCancel() {
                // Cancel leaves checked mode on the same view that onRightClick put into it.
                // History tips come back only if history exists, the tips flag is false and the
                // test flag is off.
                if (isHotSearch()) {
                    if (null != mHotWordResultView) {
                        if (hasData && !SearchHistoryTipsView.getKeySearchHistoryTipsView()) {
                            if (!ABTestUtils.showKeyboardHotSearch()) {
                                mSearchHistoryTipsView.setVisibility(View.VISIBLE);
                            }
                        }
                        mHotWordResultView.setCheckedModel(false);
                    }
                } else {
                    if (null != mHotSearchResultView) {
                        if (hasData && !SearchHistoryTipsView.getKeySearchHistoryTipsView()) {
                            if (!ABTestUtils.showKeyboardHotSearch()) {
                                mSearchHistoryTipsView.setVisibility(View.VISIBLE);
                            }
                        }
                        mHotSearchResultView.setCheckedModel(false);
                    }
                }
                CountUtil.doClick(9, 3146);
            }

            /**
             * 返回的回调
             */
            @Override
            public void back() {
                // Returns from the search panel to the normal keyboard only while the input view
                // is on screen; otherwise the click does nothing.
                if (null != mIme && mIme.isInputViewShown()) {
                    mIme.showSearchContainer();
                    SearchManager.ins().setClicked(false);
                    mIme.resetKBUI();
                    mIme.mSkbContainer.initFullHwData();
                }
            }
        });
        mBottomFunctionView.setOnRightClickListener(new BottomFunctionView.OnRightClickListener() {
            /**
             * 批量收藏的回调
             */
            @Override
            public void changeSaveStatus() {
                // The first batch-save click shows the use guide, whose skip button then enters
                // checked mode. Later clicks enter checked mode directly.
                if (SearchUseGuidePopupWindow.isFirst()) {
                    showSearchUseGuidePopupWindow();
                } else {
                    onRightClick();
                }
                CountUtil.doClick(9, 3147);
            }

            /**
             * 收藏到表情库的回调
             */
            @Override
            public void onSaved() {
                // Selections from both result views are added to one list, which is used only for
                // the report at the end.
                List<EmotionBean> collectList = new ArrayList<>();
                if (null != mHotWordResultView) {
                    List<EmotionBean> hotWordsData = mHotWordResultView.getSelectedData();
                    if (null != hotWordsData && hotWordsData.size() > 0) {
                        collectList.addAll(hotWordsData);
                        // If the login dialog is shown, the method returns at once, so nothing is
                        // saved and the click report below is skipped.
                        if (LoginGuideDialog.showLoginDialog(mIme, 2)) {
                            return;
                        }
                        favorExpression(hotWordsData);
                        if (null != mIme && mIme.isInputViewShown()) {
                            ToastWindow.getToastView(mIme)
                                    .setText("保存成功")
                                    .show();
                            if (null != mHotWordResultView) {
                                mHotWordResultView.setCheckedModel(false);
                            }
                            if (mBottomFunctionView != null) {
                                mBottomFunctionView.initData();
                            }
                        }
                    }
                }
                // Saving from the hot-search result area also resets the keyboard back to the
                // search container and opens the emotion collect window.
                if (null != mHotSearchResultView) {
                    List<EmotionBean> hotSearchData = mHotSearchResultView.getSelectedData();
                    if (null != hotSearchData && hotSearchData.size() > 0) {
                        collectList.addAll(hotSearchData);
                        if (LoginGuideDialog.showLoginDialog(mIme, 2)) {
                            return;
                        }
                        favorExpression(hotSearchData);
                        if (null != mIme && mIme.isInputViewShown()) {
                            ToastWindow.getToastView(mIme)
                                    .setText("保存成功")
                                    .show();
                            if (null != mHotSearchResultView) {
                                mHotSearchResultView.setCheckedModel(false);
                            }
                            if (mBottomFunctionView != null) {
                                mBottomFunctionView.initData();
                            }

                            mIme.showSearchContainer();
                            SearchManager.ins().setClicked(false);
                            mIme.resetKBUI();
                            mIme.mSkbContainer.initFullHwData();
                            InputMethodPopHelper.getInstance().showOrDismissEmotionCollectWindow(0);
                        }
                    }
                }

                // Image ids are joined with a trailing comma each, so ids 12 and 34 give "12,34,".
                // An empty selection gives an empty string.
                HashMap<String, String> map = new HashMap<>();
                StringBuilder builder = new StringBuilder();
                for (EmotionBean bean : collectList) {
                    builder.append(bean.getImgId()).append(",");
                }
                map.put("content", builder.toString());
                CountUtil.doClick(9, 3147, map);
            }
        });

        if (null != mHotWordResultView) {
            // Only the count callback is used: the bottom bar's left button is enabled while at
            // least one item is selected.
            mHotWordResultView.setOnItemSelectedListener(new HotWordResultAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(boolean isReplayItemSelected, EmotionBean emotionBean) {

                }

                @Override
                public void onItemSelected(int selectedCount) {
                    if (mBottomFunctionView != null) {
                        mBottomFunctionView.checkLeftStatusOn(selectedCount > 0);
                    }
                }
            });
        }

        if (null != mHotSearchResultView) {
            mHotSearchResultView.setOnItemSelectedListener(new HotWordResultAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(boolean isReplayItemSelected, EmotionBean emotionBean) {

                }

                @Override
                public void onItemSelected(int selectedCount) {
                    if (mBottomFunctionView != null) {
                        mBottomFunctionView.checkLeftStatusOn(selectedCount > 0);
                    }
                }
            });
        }

        // Feed clicks are routed by bean type. CPS items open their goods link externally and
        // report the goods id, doing nothing when there is no goods bean. Type 1 shows the
        // expression preview. Other types jump straight to the app, or show the tips view first,
        // depending on SearchFeedsTipsView.directJumpApp().
        mSearchFeedsView.setOnSearchFeedsClickListener((bean) -> {
            if (bean == null) {
                return;
            }

            if (bean.isCps()) {
                if (bean.ipMallGoodsBean != null) {
                    JumpUtils.jump2TaoBao(mSearchFeedsView.getContext(), bean.ipMallGoodsBean.link);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", bean.ipMallGoodsBean.id + "");
                    CountUtil.doClick(9, 3582, map);
                }
            } else {
                FeedReportHelper.report3508(bean.bizId, bean.bizType, bean.recallType);
                if (bean.bizType == 1) {
                    mSearchFeedExpressionView.setVisibility(View.VISIBLE);
                    mSearchFeedExpressionView.setData(bean.coverImage, bean.recallType);
                } else {
                    if (SearchFeedsTipsView.directJumpApp()) {
                        SearchFeedUtil.jumpNext(mIme, bean);
                    } else {
                        mSearchFeedsTipsView.setVisibility(View.VISIBLE);
                        mSearchFeedsTipsView.setContent(bean);
                    }
                }
            }
        });
    }

    /**
     * Sends the favor request for the given emotions. A null or empty list, or a shown login
     * dialog, returns before any request is made.
     */
    private void favorExpression(List<EmotionBean> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        if (LoginGuideDialog.showLoginDialog(mIme, 2)) {
            return;
        }
        ExpressionMakeModelImpl expressionMakeModel = new ExpressionMakeModelImpl();
        expressionMakeModel.favor(BaseApp.getContext(), new NetUtils.OnPostNetDataListener<Object>() {

            @Override
            public void onFail(int action, String desc, Object obj) {

            }

            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                List<FavorBean> imgList = new ArrayList<>();
                for (EmotionBean imgBean : data) {
                    FavorBean bean = new FavorBean();
                    bean.imgId = Integer.parseInt(imgBean.getImgId());
                    bean.imgType = imgBean.getImgType();
                    imgList.add(bean);
                }
                params.put("imgList", imgList);
                return params;
            }

            // Both result callbacks are empty, so this method gives the user no feedback on
            // success or failure; the success toast comes from the caller.
            @Override
            public void onSuccess(Object o) {
            }
        });
    }

    @Override
    public void onHide() {
        // The guide popups are dismissed before the root is hidden, so none stays on screen over a
        // hidden panel.
        dismissSearchSaveGuidePopupWindow();
        dismissSearchUseGuidePopupWindow();
        mRootView.setVisibility(View.GONE);
        mIsShow = false;
        mIsDetailShow = false;
    }

    @Override
    public void onDestroy() {
        // Runs exactly the same steps as onHide.
        dismissSearchSaveGuidePopupWindow();
        dismissSearchUseGuidePopupWindow();
        mRootView.setVisibility(View.GONE);
        mIsShow = false;
        mIsDetailShow = false;
    }

    public void setOnTagItemClickListener(SearchManager.OnTagItemClickListener listener) {
        mOnTagClickListener = listener;
    }

    private void showSearchGuide() {
        // Recent data is loaded only when the overlay helper says the overlay is needed. The
        // result then reaches mHandler, which shows the overlay.
        if (SearchOverlayPopupWindow.needShowSearchOverlay(mIme)) {
            //显示最近使用的几条表情
            loadRecentData();
        }
    }

    private PopupWindow mSearchSaveGuidePopupWindow;

    private void showSearchSaveGuidePopupWindow() {
        // Marks the save guide as shown before displaying it, anchored on the bottom bar's right
        // button.
        SearchSaveGuidePopupWindow.setSearchGuideShown();
        mSearchSaveGuidePopupWindow = SearchSaveGuidePopupWindow.showSearchGuide(mIme, mBottomFunctionView.getRightView(), new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the reference on dismiss keeps the dismiss method from acting on a
                // popup that is already closed.
                mSearchSaveGuidePopupWindow = null;
            }
        });
    }

    private void dismissSearchSaveGuidePopupWindow() {
        if (null != mSearchSaveGuidePopupWindow && mSearchSaveGuidePopupWindow.isShowing()) {
            mSearchSaveGuidePopupWindow.dismiss();
            mSearchSaveGuidePopupWindow = null;
        }
    }

    private SearchUseGuidePopupWindow mSearchUseGuidePopupWindow;

    private void showSearchUseGuidePopupWindow() {
        if (mIme == null || mBottomFunctionView == null) {
            return;
        }
        // The use guide is created once and reused, and its skip listener is set only at creation.
        if (mSearchUseGuidePopupWindow == null) {
            mSearchUseGuidePopupWindow = new SearchUseGuidePopupWindow(mIme);
            mSearchUseGuidePopupWindow.setOnSkipClickListener(new SearchUseGuidePopupWindow.OnSkipClickListener() {
                @Override
                public void onSkipClick() {
                    onRightClick();
                }
            });
        }
        mSearchUseGuidePopupWindow.showAtLocation(mBottomFunctionView, Gravity.BOTTOM | Gravity.START, 0, 0);
    }

    private void dismissSearchUseGuidePopupWindow() {
        // The instance is not cleared here, unlike the save guide, so the next show reuses it.
        if (null != mSearchUseGuidePopupWindow && mSearchUseGuidePopupWindow.isShowing()) {
            mSearchUseGuidePopupWindow.dismiss();
        }
    }

    /**
     * Enters checked mode on the view chosen by isHotSearch() and hides the history tips so they
     * do not cover the selection.
     */
    private void onRightClick() {
        if (isHotSearch()) {
            if (null != mHotWordResultView) {
                mSearchHistoryTipsView.setVisibility(View.GONE);
                mHotWordResultView.setCheckedModel(true);
            }
        } else {
            if (null != mHotSearchResultView) {
                mSearchHistoryTipsView.setVisibility(View.GONE);
                mHotSearchResultView.setCheckedModel(true);
            }
        }
    }

    private boolean isHotSearch() {
        // True only for a non-null bean whose isHotExpression() returns true. A null bean sends
        // bottom-bar actions to the hot-search result area.
        return mHotWordBean != null && mHotWordBean.isHotExpression();
    }

    /**
     * Runs on the main looper so that popups are created on the UI thread. The input-view check is
     * repeated here because the keyboard may have closed after the message was posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sizes the overlay to the keyboard area plus the candidates bar, at full screen
            // width, and anchors it on the hot-search result area.
            if (mIme != null && mIme.isInputViewShown() && mHotSearchResultView != null) {
                int height =
                        Environment.getInstance().getInputAreaHeight(mIme.mSkbContainer.getSkbLayout())
                                + Environment.getInstance().getHeightForCandidates();
                SearchOverlayPopupWindow searchOverlayPopupWindow = new SearchOverlayPopupWindow(mIme, Environment.getInstance().getScreenWidth(), height);
                // Message code 1 means recent entries were found and 2 means none; any other code
                // is treated as none.
                searchOverlayPopupWindow.setHasRecentUsedData(msg.what == 1);
                searchOverlayPopupWindow.show(mHotSearchResultView);
            }
        }
    };

    public void loadRecentData() {
        // The database read runs on a pool thread so it does not block the UI. Nothing is posted
        // if the input view is hidden when the task runs.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(() -> {
            if (mIme != null && mIme.isInputViewShown()) {
                List<RecentlyEntity> recentlyEntities = RecentlyDaoManager.getInstance(mIme).getAll();
                // A null result and an empty result both lead to message code 2.
                if (recentlyEntities != null && recentlyEntities.size() > 0) {
                    Message message = Message.obtain();
                    message.what = 1;
                    mHandler.sendMessage(message);
                    return;
                }
                Message message = Message.obtain();
                message.what = 2;
                mHandler.sendMessage(message);
            }
        });
    }

}
