/*
 * Builds the top bar of the search keyboard: a search box that can expand or collapse, a
 * horizontal list of hot words, and a back button. loadHotData either hands off to
 * SearchManager.showCategory when the hot-search AB flag is on, or fetches hot words from the
 * network and fills the adapter. It then calls loadRecentData, which reads recent expressions from
 * the database on a pool thread, prunes entries whose files are gone, and posts the result to a
 * main-thread handler that tells the adapter whether recent expressions exist. The type argument,
 * 1 or 0, carries through to the handler and records whether hot words were loaded. Every async
 * step checks again that the input view is still shown.
 */
package com.qualavel.client.pinyin.search.category.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennetec.db.search.recently.RecentlyDaoManager;
import com.fennetec.db.search.recently.RecentlyEntity;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.search.category.adapter.SearchHotWordAdapter;
import com.qualavel.client.pinyin.search.category.bean.HotWordBean;
import com.qualavel.client.pinyin.search.category.bean.HotWordResponse;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ABTestUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchTopComponent extends LinearLayout {
    private RelativeLayout mSearchContentRl;
    private TextView mSearchWordTv;
    private RecyclerView mSearchWordRv;
    /**
     * Set by initExpand and cleared by initClose; it stops repeated collapse calls from doing the
     * work again.
     */
    private boolean isOpen;
    private ISearchTopClickListener listener;
    private SearchHotWordAdapter mSearchHotWordAdapter;
    private PinyinIME pinyinIME;
    /**
     * Created lazily on first use and then reused, so every resize animates for 100 ms.
     */
    private AutoTransition autoTransition;

    public SearchTopComponent(Context context) {
        super(context);
        init(context);
    }

    public SearchTopComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchTopComponent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Any exception thrown here is swallowed, so the views may stay null. initExpand and
        // initClose check mSearchWordTv, and setOnSearchTopComponentListener checks the adapter,
        // before using them.
        try {
            if (context instanceof PinyinIME) {
                pinyinIME = (PinyinIME) context;
            }
            setOrientation(HORIZONTAL);
            LayoutInflater.from(context).inflate(R.layout.component_search_top, this, true);
            mSearchContentRl = (RelativeLayout) findViewById(R.id.id_search_content_rl);
            mSearchWordTv = (TextView) findViewById(R.id.id_search_word_tv);
            mSearchWordRv = (RecyclerView) findViewById(R.id.id_search_hot_word_rv);
            mSearchContentRl.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onSearchClick();
                }
                CountUtil.doClick(9, 3461);
            });
            initHotView();
            // Acts only while the IME input view is shown. It returns to the search container,
            // clears the SearchManager clicked state, and resets the keyboard UI and handwriting
            // data.
            findViewById(R.id.id_search_home_back_iv).setOnClickListener(v -> {
                if (pinyinIME != null && pinyinIME.isInputViewShown()) {
                    pinyinIME.showSearchContainer();
                    SearchManager.ins().setClicked(false);
                    pinyinIME.resetKBUI();
                    pinyinIME.mSkbContainer.initFullHwData();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Width is 300dp when the hot-search AB flag is on and 88dp otherwise. Height is not touched,
     * so after initClose it stays at 34dp.
     */
    public void initExpand() {
        if (mSearchWordTv == null) {
            return;
        }
        mSearchWordTv.setVisibility(VISIBLE);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) mSearchContentRl.getLayoutParams();
        if (ABTestUtils.showKeyboardHotSearch()) {
            layoutParams.width = DisplayUtil.dip2px(300);
        } else {
            layoutParams.width = DisplayUtil.dip2px(88);
        }
        mSearchContentRl.setLayoutParams(layoutParams);
        // Called after setLayoutParams but before the next layout pass, so the transition still
        // records the old bounds and animates the width change.
        beginDelayedTransition(mSearchContentRl);
        isOpen = true;
    }

    /**
     * Collapses the box to a 34x34dp square with the text hidden; the isOpen check makes the many
     * scroll callbacks collapse it only once.
     */
    public void initClose() {
        if (mSearchWordTv == null) {
            return;
        }
        if (!isOpen) {
            return;
        }
        isOpen = false;
        mSearchWordTv.setVisibility(GONE);
        LinearLayout.LayoutParams layoutParams = (LayoutParams) mSearchContentRl.getLayoutParams();
        layoutParams.width = DisplayUtil.dip2px(34);
        layoutParams.height = DisplayUtil.dip2px(34);
        mSearchContentRl.setLayoutParams(layoutParams);
        beginDelayedTransition(mSearchContentRl);
    }

    private void beginDelayedTransition(ViewGroup viewGroup) {
        if (autoTransition == null) {
            autoTransition = new AutoTransition();
            autoTransition.setDuration(100);
        }
        TransitionManager.beginDelayedTransition(viewGroup, autoTransition);
    }

    private void initHotView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mSearchWordRv.setLayoutManager(layoutManager);
        mSearchHotWordAdapter = new SearchHotWordAdapter();
        mSearchWordRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item, including the first, gets a 15dp gap on its left.
                outRect.left = DisplayUtil.dip2px(15);
            }
        });
        mSearchWordRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Logs event 2931 each time a scroll comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    CountUtil.doClick(9, 2931);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A horizontal step of more than 10px in one callback collapses the search box,
                // leaving more room for the list.
                if (dx > 10) {
                    initClose();
                }
            }
        });
    }

    public void loadHotData() {
        if (ABTestUtils.showKeyboardHotSearch()) {
            SearchManager.ins().showCategory();
            return;
        }
        getExpressionHotWord(new NetUtils.OnGetNetDataListener<HotWordResponse>() {
            @Override
            public void onSuccess(HotWordResponse response) {
                if (pinyinIME != null && pinyinIME.isInputViewShown()) {
                    // An empty or missing response falls back to recent expressions with type 0,
                    // the same as a network failure.
                    if (response == null || response.data == null || response.data.size() <= 0) {
                        loadRecentData(0);
                        return;
                    }
                    List<HotWordBean> hotWordBeanList = new ArrayList<>();
                    List<HotWordBean> hotExpressionList = new ArrayList<>();
                    // A bean can land in both lists when both checks pass.
                    for (HotWordBean bean : response.data) {
                        if (bean.isHotWord()) {
                            hotWordBeanList.add(bean);
                        }
                        if (bean.isHotExpression()) {
                            hotExpressionList.add(bean);
                        }
                    }
                    // The first hot word is put at the front of the expression list. For example,
                    // data [W1 word, E1 expression, W2 word] gives words [W1, W2] and expressions
                    // [W1, E1].
                    if (hotWordBeanList.size() > 0) {
                        hotExpressionList.add(0, hotWordBeanList.get(0));
                    }
                    // The adapter is attached only here, so the list has no adapter until the
                    // first non-empty response.
                    mSearchWordRv.setAdapter(mSearchHotWordAdapter);
                    mSearchHotWordAdapter.addData(hotExpressionList, hotWordBeanList);
                    //埋点
                    HashMap<String, String> params = new HashMap<>();
                    StringBuilder builder = new StringBuilder();
                    // Joins the shown keywords as "k1,k2," (with a trailing comma) for show event
                    // 2988.
                    for (HotWordBean bean : hotExpressionList) {
                        builder.append(bean.keyword).append(",");
                    }
                    params.put("tab", builder.toString());
                    CountUtil.doShow(15, 2988, params);
                    loadRecentData(1);
                }
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onFail(int code, String errorMsg, HotWordResponse response) {
                if (pinyinIME != null && pinyinIME.isInputViewShown()) {
                    loadRecentData(0);
                }
            }

        });
    }

    /**
     * The database read and the pruning run off the main thread; type is passed through arg1. An
     * empty table posts what=2. Otherwise what=1 is posted with the converted list, which is empty
     * if every stored file is missing.
     */
    public void loadRecentData(int type) {
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().submit(() -> {
            if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
                return;
            }
            List<RecentlyEntity> recentlyEntityList = RecentlyDaoManager.getInstance(getContext()).getAll();
            if (recentlyEntityList == null || recentlyEntityList.size() <= 0) {
                Message message = Message.obtain();
                message.what = 2;
                message.arg1 = type;
                mHandler.sendMessage(message);
            } else {
                List<EmotionBean> emotionBeans = new ArrayList<>();
                List<Long> deleteId = new ArrayList<>();
                for (RecentlyEntity recently : recentlyEntityList) {
                    // Rows whose file no longer exists are collected and deleted in one call. Each
                    // kept row uses its local path as both the URL and the GIF URL.
                    File tempFile = new File(recently.path);
                    if (tempFile.exists()) {
                        EmotionBean bean = new EmotionBean();
                        bean.setImgId(recently.imgId);
                        bean.setIsGif(recently.isGif);
                        bean.setUrl(recently.path);
                        bean.setGifUrl(recently.path);
                        bean.isRecentlyUsed = true;
                        bean.setAspectRatio(recently.aspectRatio);
                        emotionBeans.add(bean);
                    } else {
                        deleteId.add(recently.id);
                    }
                }
                if (deleteId.size() > 0) {
                    RecentlyDaoManager.getInstance(getContext()).deleteOld(deleteId);
                }
                Message message = Message.obtain();
                message.what = 1;
                message.obj = emotionBeans;
                message.arg1 = type;
                mHandler.sendMessage(message);
            }
        });
    }

    private void getExpressionHotWord(NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.getKeyboardHotWord(BaseApp.getContext(), HotWordResponse.class, listener);
    }

    /**
     * Bound to the main looper, so adapter updates from the pool thread happen on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    try {
                        if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
                            return;
                        }
                        List<EmotionBean> list = (List<EmotionBean>) msg.obj;
                        // The AB flag loadExprKeyboardHistory being on also forces hasRecent to
                        // false.
                        boolean hasRecent = list != null &&
                                list.size() > 0 &&
                                !ABTestUtils.loadExprKeyboardHistory();
                        // arg1 of 1 means hot words were shown, which selects
                        // setHasRecentExpression; otherwise setHasRecentExpressionByNoHotWord is
                        // used. For example, after a network failure with two recent files
                        // present, the result is type 0 and hasRecent true, so
                        // setHasRecentExpressionByNoHotWord(true) is called.
                        boolean hasHotWord = msg.arg1 == 1;
                        if (mSearchHotWordAdapter != null) {
                            if (hasHotWord){
                                mSearchHotWordAdapter.setHasRecentExpression(hasRecent);
                            } else {
                                mSearchHotWordAdapter.setHasRecentExpressionByNoHotWord(hasRecent);
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                // An empty table calls setHasRecentExpression(false) whatever type was passed, and
                // without the input-view check used in case 1.
                case 2:
                    if (mSearchHotWordAdapter != null) {
                        mSearchHotWordAdapter.setHasRecentExpression(false);
                    }
                    break;
            }
        }
    };

    /**
     * The adapter is created in initHotView during init, so it is null only if init failed before
     * that point; in that case the listener is dropped.
     */
    public void setOnSearchTopComponentListener(SearchHotWordAdapter.ISearchTopComponentListener pinterface) {
        if (mSearchHotWordAdapter != null) {
            mSearchHotWordAdapter.setOnSearchTopComponentListener(pinterface);
        }
    }

    public void setOnSearchTopClickListener(ISearchTopClickListener listener) {
        this.listener = listener;
    }

    public interface ISearchTopClickListener {
        void onSearchClick();
    }
}
