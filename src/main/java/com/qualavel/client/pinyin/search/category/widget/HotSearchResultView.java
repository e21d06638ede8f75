/*
 * Shows keyboard hot-word search results inside the input method: a horizontal bottom menu of hot
 * words, plus a five-column grid that holds either images or emoji-bomb entries for the selected
 * word. initListData fetches the hot-word list, keeps only the entries flagged as hot words, fills
 * the bottom menu with them and selects the first one. Tapping a menu entry also calls
 * setResultData. setResultData records the bean as the current selection, shows the loading view,
 * resets the image adapter and calls loadData, which requests results for the bean's id. A
 * response is dropped unless its bean is still the current selection and the input view is still
 * shown; setDataResultSuccess then picks the adapter by whichever list is non-empty, checking
 * images first.
 */
package com.qualavel.client.pinyin.search.category.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.search.bomb.popup.SearchBombListPopupWindow;
import com.qualavel.client.pinyin.search.category.adapter.BottomMenuAdapter;
import com.qualavel.client.pinyin.search.category.adapter.EmojiBombListAdapter;
import com.qualavel.client.pinyin.search.category.adapter.HotWordResultAdapter;
import com.qualavel.client.pinyin.search.category.bean.EmojiBombBean;
import com.qualavel.client.pinyin.search.category.bean.HotSearchBean;
import com.qualavel.client.pinyin.search.category.bean.HotSearchResponse;
import com.qualavel.client.pinyin.search.category.bean.HotWordBean;
import com.qualavel.client.pinyin.search.category.bean.HotWordResponse;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotSearchResultView extends LinearLayout {
    /**
     * Set only when the inflating context is the input method service; while it is null, the
     * network callbacks discard every response.
     */
    private PinyinIME pinyinIME;
    private ImageView mLogoIv;

    private HotWordResultAdapter mHotWordResultAdapter;

    private EmojiBombListAdapter mEmojiBombListAdapter;

    private String mKeyWord;
    /**
     * Current selection; loadHotExpression compares its callbacks against this field by reference
     * to drop stale responses.
     */
    private HotWordBean mHotWordBean;
    private View mLoadingDialog;
    private View mEmptyView;
    /**
     * Shared by two adapters; setAdapterType swaps which one this list shows.
     */
    private SwipeRecyclerView mResultRv;
    private RecyclerView mBottomRv;
    private List<HotWordBean> mHotWordBeanList;
    private BottomMenuAdapter mBottomMenuAdapter;

    public HotSearchResultView(Context context) {
        super(context);
        init(context);
    }

    public HotSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotSearchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Footer that offers to make a new expression; it is attached only after an image result
     * arrives and is detached when a new selection starts.
     */
    private View mFootView;

    private void init(Context context) {
        if (context instanceof PinyinIME) {
            this.pinyinIME = (PinyinIME) context;
        }
        LayoutInflater.from(context).inflate(R.layout.view_hot_word_reuslt, this, true);
        mLogoIv = findViewById(R.id.id_hot_logo_iv);

        mBottomRv = findViewById(R.id.id_bottom_menu_rv);
        mBottomRv.setVisibility(VISIBLE);
        mLogoIv.setVisibility(VISIBLE);

        mResultRv = findViewById(R.id.id_search_result_hot_word_rv);
        mLoadingDialog = findViewById(R.id.id_loading_view);
        mEmptyView = findViewById(R.id.id_empty_view);
        mEmptyView.setVisibility(GONE);
        mResultRv.setVisibility(VISIBLE);
        // The logo spans the screen width at a 12:1 ratio, so a 1080 px wide screen gives a 90 px
        // tall logo; the cast requires the logo's parent to be a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLogoIv.getLayoutParams();
        params.width = DisplayUtil.screenWidthPx;
        params.height = params.width / 12;

        // The right padding pairs with the decoration below, which adds the same 5 dp gap to each
        // item's left and top, so the grid has even gutters; the bottom padding leaves 40 dp of
        // room below the last row.
        final int padding = DisplayUtil.dip2px(5.f);
        int bottomPadding = DisplayUtil.dip2px(40.f);
        mResultRv.setPadding(0, 0, padding, bottomPadding);
        mResultRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                outRect.left = outRect.top = padding;
            }
        });
        mHotWordResultAdapter = new HotWordResultAdapter(pinyinIME, 5);

        mEmojiBombListAdapter = new EmojiBombListAdapter(5);
        // The position indexes the emoji-bomb adapter's data, which is attached to the list only
        // while an emoji-bomb result is shown.
        mEmojiBombListAdapter.setOnItemClickListener((adapter, view, position) -> {
            EmojiBombBean bean = mEmojiBombListAdapter.getData().get(position);
            SearchBombListPopupWindow.showSearchBombListPopupWindow(pinyinIME, bean, mResultRv, false);
        });

        // Each time scrolling settles, the image adapter is marked as scrolled; nothing here ever
        // resets that flag.
        mResultRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mHotWordResultAdapter != null) {
                        mHotWordResultAdapter.setScrolled(true);
                    }
                }
            }
        });
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.view_add_new_hot, null);

        // Opens the expression maker with the expression service's current keyword, or with an
        // empty keyword when that service is absent.
        mFootView.setOnClickListener(v -> {
            CountUtil.doClick(15, 3149);
            MakeExpressionEntranceDialog makeExpressionEntranceDialog = MakeExpressionEntranceDialog.newInstance(pinyinIME, pinyinIME.mSkbContainer.getRootView(), 6);
            makeExpressionEntranceDialog.setKeyWord(pinyinIME.expressionService != null ? pinyinIME.expressionService.getKeyword() : "");
            makeExpressionEntranceDialog.show();
        });

        initBottomRv();
    }

    /**
     * -1 means no source was set; loadData reports the first-search click only after a source,
     * such as the 0 set by initListData, has been recorded.
     */
    private int mHotSearchFrom = -1;

    /**
     * Requests the hot-word list; the view changes only if at least one hot-word entry arrives
     * while the input view is shown, and failures are ignored.
     */
    public void initListData() {
        CQRequestTool.getKeyboardHotWord(BaseApp.getContext(), HotWordResponse.class, new NetUtils.OnGetNetDataListener<HotWordResponse>() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(HotWordResponse hotSearchResponse) {
                if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
                    return;
                }
                if (hotSearchResponse == null || hotSearchResponse.data == null || hotSearchResponse.data.size() <= 0) {
                    return;
                }
                // With three returned entries of which one is a hot word, the menu shows just that
                // one and it becomes the selection.
                List<HotWordBean> list = new ArrayList<>();
                for (HotWordBean bean : hotSearchResponse.data) {
                    if (bean.isHotWord()) {
                        list.add(bean);
                    }
                }
                // The source is set before setResultData because loadData reads it when reporting.
                if (list.size() > 0) {
                    setHotSearchFrom(0);
                    setHotWordBeanList(list);
                    setResultData(list.get(0));
                }
            }

            @Override
            public void onFail(int errorCode, String msg, HotWordResponse hotSearchResponse) {

            }
        });
    }

    /**
     * A null or empty list is ignored and the previous menu stays; a new list scrolls the menu
     * back to its start.
     */
    public void setHotWordBeanList(List<HotWordBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        this.mHotWordBeanList = list;
        if (mBottomMenuAdapter != null) {
            mBottomMenuAdapter.setBottomMenuBeanList(mHotWordBeanList);
            mBottomRv.scrollToPosition(0);
        }
    }

    public void setHotSearchFrom(int hotSearchFrom) {
        this.mHotSearchFrom = hotSearchFrom;
    }

    /**
     * Entry point for every selection change, whether from initListData or a bottom-menu tap. The
     * grid is hidden and the loading view shown until a callback decides what to display.
     * hotWordBean must not be null, since its keyword is read at once.
     */
    public void setResultData(HotWordBean hotWordBean) {
        this.mKeyWord = hotWordBean.keyword;
        this.mHotWordBean = hotWordBean;
        mResultRv.setVisibility(GONE);
        mLoadingDialog.setVisibility(VISIBLE);
        if (mHotWordResultAdapter != null) {
            mHotWordResultAdapter.setKeyword(mKeyWord);
            mHotWordResultAdapter.setHotWordBean(hotWordBean);
            mHotWordResultAdapter.setCheckedModel(false);
            mHotWordResultAdapter.setHotName(true);
            // The footer is removed so that a previous image result's footer does not remain under
            // the new, cleared list.
            if (mFootView != null) {
                mResultRv.removeFooterView(mFootView);
            }
            mHotWordResultAdapter.clear();
        }
        loadData();

        // A show event is reported for each selection, carrying the bean id as a string.
        HashMap map = new HashMap();
        if (mHotWordBean != null) {
            map.put("content", "" + mHotWordBean.id);
        }
        CountUtil.doShow(110, 3172, map);
    }

    /**
     * Hot-expression beans request nothing, so after setResultData the loading view stays visible
     * for them.
     */
    private void loadData() {
        if (mHotWordBean == null || mHotWordBean.isHotExpression()) {
            return;
        }
        // Without braces this if guards only the inner if; loadHotExpression below runs either
        // way. The click is reported at most once, while SearchManager's first-in-search flag is
        // still set.
        if (-1 != mHotSearchFrom)
            if (SearchManager.ins().isFirstInSearch()) {
                SearchManager.ins().setFirstInSearch(false);
                HashMap map = new HashMap();
                map.put("from", mHotSearchFrom);
                CountUtil.doClick(9, 3025, map);
            }
        loadHotExpression();
    }

    private void loadHotExpression() {
        // Captures the bean for this request. If another word is selected before the reply,
        // requestBean no longer equals mHotWordBean and the reply is dropped, so a slow older
        // response cannot overwrite newer results.
        final HotWordBean requestBean = mHotWordBean;
        searchHotWord(new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("id", mHotWordBean.id);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (requestBean != mHotWordBean) {
                    return;
                }
                setDataResultSuccess(o);
            }

            @Override
            public void onFail(int errorCode, String msg, Object o) {
                if (requestBean != mHotWordBean) {
                    return;
                }
                setDataResultFail();
            }
        });
    }

    /**
     * Any exception while applying the result is swallowed, and the views stay in whatever state
     * they had reached.
     */
    private void setDataResultSuccess(Object o) {
        try {
            if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
                return;
            }
            // The loading view is hidden before the payload checks, so a null data payload leaves
            // the grid hidden from setResultData and the empty view unchanged.
            mLoadingDialog.setVisibility(GONE);
            if (o instanceof HotSearchResponse) {
                HotSearchResponse response = (HotSearchResponse) o;
                HotSearchBean data = response.data;
                if (data == null) {
                    return;
                }
                // Images take priority over emoji bombs when both are present; each branch swaps
                // the adapter and installs a new grid layout.
                if (data.images != null && data.images.size() > 0) {
                    setAdapterType(1);
                    if (mFootView != null) {
                        CountUtil.doShow(15, 3148);
                        try {
                            // Removing before adding keeps a single footer even if this runs
                            // twice; exceptions from the footer calls are ignored so that the
                            // results still display.
                            mResultRv.removeFooterView(mFootView);
                            mResultRv.addFooterView(mFootView);
                        } catch (Exception e) {

                        }
                    }
                    mResultRv.setVisibility(VISIBLE);
                    mEmptyView.setVisibility(GONE);
                    if (mHotWordBean == null || mHotWordBean.isHotExpression()) {
                        CountUtil.doClick(9, 2933);
                    }
                    mHotWordResultAdapter.clear();
                    mHotWordResultAdapter.setData(response.data.images);
                    // In SwipeRecyclerView, loadMoreFinish(false, false) marks the list as
                    // non-empty with no further pages; the (true, false) call below marks it as
                    // empty.
                    mResultRv.loadMoreFinish(false, false);
                    return;
                }
                if (data.emojiBombList != null && data.emojiBombList.size() > 0) {
                    setAdapterType(0);
                    mResultRv.setVisibility(VISIBLE);
                    mEmptyView.setVisibility(GONE);
                    mEmojiBombListAdapter.setNewData(response.data.emojiBombList);
                    mResultRv.loadMoreFinish(false, false);
                    return;
                }
                // Neither list has entries, so the empty view replaces the grid.
                mHotWordResultAdapter.clear();
                mResultRv.setVisibility(GONE);
                mEmptyView.setVisibility(VISIBLE);
                mResultRv.loadMoreFinish(true, false);
            }
        } catch (Exception e) {
        }

    }

    /**
     * On failure only the loading view and the image data are cleared; the grid stays hidden from
     * setResultData and the empty view is not shown.
     */
    private void setDataResultFail() {
        try {
            if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
                return;
            }
            mLoadingDialog.setVisibility(GONE);
            mHotWordResultAdapter.clear();
            mResultRv.loadMoreFinish(true, false);
        } catch (Exception e) {
        }

    }

    /**
     * A type of 1 selects the image adapter and any other value selects the emoji-bomb adapter;
     * each call installs a fresh five-column GridLayoutManager.
     */
    private void setAdapterType(int type) {
        if (type == 1) {
            mResultRv.setAdapter(mHotWordResultAdapter);
        } else {
            mResultRv.setAdapter(mEmojiBombListAdapter);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(pinyinIME, 5);
        mResultRv.setLayoutManager(layoutManager);
    }

    /**
     * The selection comes only from the image adapter; null is returned only if that adapter was
     * never created, and init always creates it.
     */
    public List<EmotionBean> getSelectedData() {
        if (mHotWordResultAdapter != null) {
            return mHotWordResultAdapter.getSelectedBeans();
        }
        return null;
    }

    public void setOnItemSelectedListener(HotWordResultAdapter.OnItemSelectedListener listener) {
        if (listener != null && mHotWordResultAdapter != null) {
            mHotWordResultAdapter.setOnItemSelectedListener(listener);
        }
    }

    public void setCheckedModel(boolean checkedModel) {
        if (mHotWordResultAdapter != null) {
            mHotWordResultAdapter.setCheckedModel(checkedModel);
        }
    }

    private boolean isLoading = false;

    /**
     * The bottom menu is a horizontal list; tapping an entry follows the same setResultData path
     * as the first selection made by initListData.
     */
    private void initBottomRv() {
        mBottomMenuAdapter = new BottomMenuAdapter();
        mBottomRv.setAdapter(mBottomMenuAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mBottomRv.setLayoutManager(linearLayoutManager);
        mBottomMenuAdapter.setOnItemClickListener(hotWordBean -> {
            setResultData(hotWordBean);
        });
    }


    /**
     * 搜索对应关键字的热词表情
     */
    private void searchHotWord(NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.getImagesByKeyboardHotWord(BaseApp.getContext(), HotSearchResponse.class, listener);
    }
}
