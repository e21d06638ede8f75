/*
 * A panel that, when fetchData is called, requests hot content from the network and shows it in a
 * swipeable 4-column grid. Which adapter the grid uses depends on which list the reply fills. init
 * builds both adapters and a footer up front. loadHotExpression routes the reply to
 * setDataResultSuccess or setDataResultFail, and both do nothing unless the input method is
 * present and its input view is shown. Image results use HotSearchAdapter plus the footer,
 * emoji-bomb results use EmojiBombListAdapter, and a reply with neither shows the empty view. The
 * selection and checked-mode methods reach only the image adapter.
 */
package com.qualavel.client.pinyin.collection.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.collection.adapter.HotSearchAdapter;
import com.qualavel.client.pinyin.search.bomb.popup.SearchBombListPopupWindow;
import com.qualavel.client.pinyin.search.category.adapter.EmojiBombListAdapter;
import com.qualavel.client.pinyin.search.category.bean.EmojiBombBean;
import com.qualavel.client.pinyin.search.category.bean.HotSearchBean;
import com.qualavel.client.pinyin.search.category.bean.HotSearchResponse;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

import java.util.List;

public class HotSearchView extends LinearLayout {

    private SwipeRecyclerView mResultRv;//搜索结果展示View
    private View mLoadingDialog;
    private HotSearchAdapter mHotWordResultAdapter;
    private EmojiBombListAdapter mEmojiBombListAdapter;
    private View mEmptyView;
    private View mFootView;
    /**
     * Set only when the view is created with a PinyinIME context; if it stays null, both result
     * handlers return before touching the views.
     */
    private PinyinIME pinyinIME;

    public HotSearchView(Context context) {
        super(context);
        init(context);
    }

    public HotSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HotSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        if (context instanceof PinyinIME) {
            pinyinIME = (PinyinIME) context;
        }
        LayoutInflater.from(context).inflate(R.layout.view_hot_search, this, true);
        mResultRv = findViewById(R.id.id_search_result_hot_word_rv);
        mLoadingDialog = findViewById(R.id.id_loading_view);
        mEmptyView = findViewById(R.id.id_empty_view);

        mEmptyView.setVisibility(View.GONE);
        mResultRv.setVisibility(View.VISIBLE);

        // 5dp in pixels; each item gets this gap on its left and top, and the list's right padding
        // matches the left gap of the first column.
        final int padding = DisplayUtil.dip2px(5);
        mResultRv.setPadding(0, 0, padding, 0);
        mResultRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = padding;
                outRect.top = padding;
            }
        });

        //默认展示热门表情
        mHotWordResultAdapter = new HotSearchAdapter(pinyinIME, 4);
        // Created with the same 4 as the span count of the GridLayoutManager that setAdapterType
        // installs.
        mEmojiBombListAdapter = new EmojiBombListAdapter(4);
        mEmojiBombListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes this adapter's own data list, so the popup receives the tapped
            // bean.
            EmojiBombBean bean = mEmojiBombListAdapter.getData().get(position);
            SearchBombListPopupWindow.showSearchBombListPopupWindow(pinyinIME, bean, mResultRv, true);
        });
        // Inflated without a parent so it can be attached later as a list footer; it is only
        // attached when image results arrive.
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.view_add_new_hot, null);
        mFootView.setOnClickListener(view -> {
            // Records the click through CountUtil before opening the dialog.
            CountUtil.doClick(15, 3149);
            MakeExpressionEntranceDialog makeExpressionEntranceDialog = MakeExpressionEntranceDialog.newInstance(pinyinIME, pinyinIME.mSkbContainer.getRootView(), 6);
            // Falls back to an empty keyword when the input method has no expression service.
            makeExpressionEntranceDialog.setKeyWord(pinyinIME.expressionService != null ? pinyinIME.expressionService.getKeyword() : "");
            makeExpressionEntranceDialog.show();
        });
    }

    /**
     * Each call sends one request; the grid changes only when the reply reaches one of the result
     * handlers.
     */
    public void fetchData() {
        loadHotExpression();
    }

    /**
     * 展现默认热门表情包
     */
    private void loadHotExpression() {
        searchHotWord(new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object object) {
                setDataResultSuccess(object);
            }

            @Override
            public void onFail(int action, String desc, Object obj) {
                setDataResultFail();
            }

            // Returns the params unchanged, so this listener adds nothing to the request.
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                return httpParams;
            }
        });
    }

    private void setDataResultSuccess(Object object) {
        try {
            // A reply that arrives after the keyboard is hidden is dropped without touching any
            // view.
            if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
                return;
            }
            mLoadingDialog.setVisibility(View.GONE);
            // A reply of any other type only hides the loading view and leaves everything else as
            // it was.
            if (object instanceof HotSearchResponse) {
                HotSearchResponse hotSearchResponse = (HotSearchResponse) object;
                HotSearchBean hotSearchBean = hotSearchResponse.data;
                if (hotSearchBean == null) {
                    return;
                }
                // Images take priority: when both lists have items, the emoji-bomb list is
                // ignored.
                if (hotSearchBean.images != null && hotSearchBean.images.size() > 0) {
                    setAdapterType(1);
                    if (mFootView != null) {
                        CountUtil.doShow(15, 3148);
                        try {
                            // Removing first keeps repeated successful loads from attaching the
                            // footer twice; errors from either call are swallowed.
                            mResultRv.removeFooterView(mFootView);
                            mResultRv.addFooterView(mFootView);
                        } catch (Exception e) {

                        }
                    }
                    mResultRv.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    // Clearing before setData makes the new images replace the old ones rather
                    // than append to them.
                    mHotWordResultAdapter.clear();
                    mHotWordResultAdapter.setData(hotSearchResponse.data.images);
                    // Reports the data as non-empty with no further pages to load.
                    mResultRv.loadMoreFinish(false, false);
                } else if (hotSearchBean.emojiBombList != null && hotSearchBean.emojiBombList.size() > 0) {
                    setAdapterType(0);
                    mResultRv.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    mEmojiBombListAdapter.setNewData(hotSearchResponse.data.emojiBombList);
                    mResultRv.loadMoreFinish(false, false);
                } else {
                    // Neither list has items: the grid is hidden, the empty view is shown, and the
                    // load is reported as empty.
                    mHotWordResultAdapter.clear();
                    mResultRv.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mResultRv.loadMoreFinish(true, false);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * On failure the image adapter is emptied and the load reported empty, but the grid and empty
     * view keep their current visibility.
     */
    private void setDataResultFail() {
        try {
            if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
                return;
            }
            mLoadingDialog.setVisibility(View.GONE);
            mHotWordResultAdapter.clear();
            mResultRv.loadMoreFinish(true, false);
        } catch (Exception e) {

        }
    }

    /**
     * Type 1 selects the image adapter and any other value the emoji-bomb adapter; a new 4-column
     * GridLayoutManager is installed on every call.
     */
    private void setAdapterType(int type) {
        if (type == 1) {
            mResultRv.setAdapter(mHotWordResultAdapter);
        } else {
            mResultRv.setAdapter(mEmojiBombListAdapter);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(pinyinIME, 4);
        mResultRv.setLayoutManager(layoutManager);
    }

    public List<EmotionBean> getSelectedData() {
        if (mHotWordResultAdapter != null) {
            return mHotWordResultAdapter.getSelectedBeans();
        }
        return null;
    }

    /**
     * A null listener is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setOnItemSelectedListener(HotSearchAdapter.OnItemSelectedListener onItemSelectedListener) {
        if (onItemSelectedListener != null && mHotWordResultAdapter != null) {
            mHotWordResultAdapter.setOnItemSelectedListener(onItemSelectedListener);
        }
    }

    public void setCheckedModel(boolean checkedModel) {
        if (mHotWordResultAdapter != null) {
            mHotWordResultAdapter.setCheckedModel(checkedModel);
        }
    }

    /**
     * Passing HotSearchResponse.class asks for the reply as that type, which is the only type
     * setDataResultSuccess acts on.
     */
    private void searchHotWord(NetUtils.OnGetNetDataListener onGetNetDataListener) {
        CQRequestTool.hotkeywordHotImages(BaseApp.getContext(), HotSearchResponse.class, onGetNetDataListener);
    }
}
