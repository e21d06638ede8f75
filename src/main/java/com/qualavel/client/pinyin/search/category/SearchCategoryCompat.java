/*
 * Drives a search-category panel shown in place of the keyboard area. onShow sizes the root to
 * candidate-bar plus keyboard height, swallows its touches, and binds the expression, hot-word and
 * recently-used views, the bottom menu and a select button, each only the first time it is found
 * null. The bottom menu decides which content view is visible. When recent data loads non-empty, a
 * menu entry is appended and a guide popup may point at it. showDetail, handleBack, onHide and
 * onDestroy forward to the expression view and update the shared show flags.
 * setOnTagItemClickListener must run before the first onShow, since the hot-word view gets the
 * listener only when it is first bound.
 */
package com.qualavel.client.pinyin.search.category;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.fennetec.modle.bean.AlbumBean;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.search.BaseCompat;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.search.category.adapter.CategoryMenuAdapter;
import com.qualavel.client.pinyin.search.category.bean.BottomMenuBean;
import com.qualavel.client.pinyin.search.category.widget.ExpressionView;
import com.qualavel.client.pinyin.search.category.widget.HotWordView;
import com.qualavel.client.pinyin.search.category.widget.RecentUsedView;
import com.qualavel.client.popwindow.SearchOverlayPopupWindow;
import com.qualavel.client.popwindow.SearchRecentlyBottomGuidePopupWindow;

import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchCategoryCompat extends BaseCompat {
    
    static final String TAG = "SearchCategoryCompat";

    private SearchManager.OnTagItemClickListener mOnTagClickListener;
    private CategoryMenuAdapter mBottomMenuAdapter;
    private RecyclerView mMenuRv;
    private HotWordView mHotWordView;
    private RecentUsedView mRecentUsedView;
    private ExpressionView mExpressionView;
    private View mSelectTv;

    /**
     * Both heights are read once when the object is built, so onShow keeps using them even if the
     * keyboard layout changes later.
     */
    private int candidatesHeight = Environment.getInstance().getHeightForCandidates();
    private int skbHeight =
            Environment.getInstance().getInputAreaHeight(mIme.mInputModeSwitcher.getSkbLayout());
    /**
     * Stored as true once the hot tab is opened; until then the hot entry shows its "new" marker.
     */
    static final String KEY_HOT_WORD_TAB_CLICK = "key_hot_word_tab_click";

    public SearchCategoryCompat(PinyinIME ime, View inputView) {
        super(ime, inputView);
    }

    @Override
    public void onShow(String type) {
        mIsShow = true;
        // The panel covers candidates plus keyboard; for example, 120 px plus 600 px gives a root
        // 720 px tall.
        mRootView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, candidatesHeight + skbHeight));
        mRootView.setVisibility(View.VISIBLE);
        // Returning true consumes every touch on the root so nothing reaches the input views
        // behind it.
        mRootView.setOnTouchListener((v, event) -> true);
        if (mExpressionView == null) {
            mExpressionView = mRootView.findViewById(R.id.id_expression_layout);
            mExpressionView.setVisibility(View.VISIBLE);
            mExpressionView.initData(mIme, candidatesHeight, skbHeight);
            // save hides the menu and select button; cancel brings both back.
            mExpressionView.setExpressionViewListener(new ExpressionView.IExpressionViewListener() {
                @Override
                public void save() {
                    if (mMenuRv != null) {
                        mMenuRv.setVisibility(View.GONE);
                    }

                    if (mSelectTv != null) {
                        mSelectTv.setVisibility(View.GONE);
                    }
                }

                @Override
                public void cancel() {
                    if (mMenuRv != null) {
                        mMenuRv.setVisibility(View.VISIBLE);
                    }

                    if (mSelectTv != null) {
                        mSelectTv.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        if (mHotWordView == null) {
            mHotWordView = mRootView.findViewById(R.id.id_search_hot_layout);
            mHotWordView.setVisibility(View.GONE);
            mHotWordView.initPinyinIme(mIme);
            // The listener field is read only here, so setting a new one after this bind does not
            // reach the hot-word view.
            mHotWordView.setOnTagItemClickListener(mOnTagClickListener);
        }
        if (mMenuRv == null) {
            mMenuRv = mRootView.findViewById(R.id.id_search_menu_rv);
            mMenuRv.setVisibility(View.VISIBLE);
            // initBottomMenu reads mMenuRv, so it must run after the lookup above.
            initBottomMenu();
        }
        if (mSelectTv == null) {
            mSelectTv = mRootView.findViewById(R.id.id_category_select_tv);
            mSelectTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delegates to the expression view; its save callback above then hides this
                    // button and the menu.
                    mExpressionView.handleSave();
                }
            });
        }
        if (mRecentUsedView == null) {
            mRecentUsedView = mRootView.findViewById(R.id.id_search_recently_layout);
            mRecentUsedView.setVisibility(View.GONE);
            mRecentUsedView.initData(mIme, candidatesHeight, skbHeight);
            mRecentUsedView.loadData(true);
            // Only non-empty data appends the recent entry, at the end of the menu, which is the
            // position needShowRecentlyGuide looks up.
            mRecentUsedView.setLoadSuccess(data -> {
                if (data != null && data.size() > 0) {
                    BottomMenuBean bean = new BottomMenuBean();
                    bean.name = "最近发送";
                    bean.resId = R.drawable.ic_search_bottom_recently;
                    bean.type = BottomMenuBean.TYPE.TYPE_USED;
                    if (mBottomMenuAdapter != null) {
                        mBottomMenuAdapter.addOne(bean);
                        mRecentUsedView.showData(data);
                        needShowRecentlyGuide();
                    }
                }
            });
        }
    }

    /**
     * Starts with two entries: the expression album, preselected, at index 0 and the hot list at
     * index 1.
     */
    private void initBottomMenu() {
        List<BottomMenuBean> data = new ArrayList<>();
        BottomMenuBean bean = new BottomMenuBean();
        bean.name = "表情专辑";
        bean.resId = R.drawable.ic_search_bottom_expression;
        bean.type = BottomMenuBean.TYPE.TYPE_EXPRESSION;
        bean.isSelect = true;
        data.add(bean);

        bean = new BottomMenuBean();
        bean.name = "全网热点";
        bean.resId = R.drawable.ic_search_bottom_hot;
        bean.type = BottomMenuBean.TYPE.TYPE_HOT;
        boolean status = SPUtils.getBoolean(mIme, KEY_HOT_WORD_TAB_CLICK, false);
        // The "new" marker shows until the hot tab has been clicked once, as recorded under
        // KEY_HOT_WORD_TAB_CLICK.
        bean.isNewStatus = !status;
        data.add(bean);


        mBottomMenuAdapter = new CategoryMenuAdapter(data);
        LinearLayoutManager manager =
                new LinearLayoutManager(mIme, RecyclerView.HORIZONTAL, false);
        mMenuRv.setLayoutManager(manager);
        mMenuRv.setAdapter(mBottomMenuAdapter);

        mBottomMenuAdapter.setOnItemClickListener(bottomMenuBean -> {
            switch (bottomMenuBean.type) {
                case TYPE_EXPRESSION:
                    mExpressionView.setVisibility(View.VISIBLE);
                    mHotWordView.setVisibility(View.GONE);
                    mRecentUsedView.setVisibility(View.GONE);
                    break;
                case TYPE_HOT:
                    mExpressionView.setVisibility(View.GONE);
                    mHotWordView.setVisibility(View.VISIBLE);
                    mRecentUsedView.setVisibility(View.GONE);
                    mHotWordView.loadData();
                    bottomMenuBean.isNewStatus = false;
                    // Index 1 is where initBottomMenu placed the hot entry, so only that row is
                    // redrawn to drop its marker.
                    mBottomMenuAdapter.notifyItemChanged(1);
                    SPUtils.put(mIme, KEY_HOT_WORD_TAB_CLICK, true);
                    break;
                // Hides all three content views and only records a click count.
                case TYPE_HISTORY:
                    mExpressionView.setVisibility(View.GONE);
                    mHotWordView.setVisibility(View.GONE);
                    if (mRecentUsedView != null) {
                        mRecentUsedView.setVisibility(View.GONE);
                    }
                    CountUtil.doClick(9, 2735);
                    break;
                // Reloads recent data each time the tab is chosen; it then falls into default,
                // which only breaks.
                case TYPE_USED:
                    mExpressionView.setVisibility(View.GONE);
                    mHotWordView.setVisibility(View.GONE);
                    mRecentUsedView.setVisibility(View.VISIBLE);
                    mRecentUsedView.loadData(false);
                    CountUtil.doClick(9, 2754);
                default:
                    break;
            }
        });
    }

    /**
     * No guide is shown while the search overlay popup is up.
     */
    private void needShowRecentlyGuide() {
        if (SearchOverlayPopupWindow.isShow()) {
            return;
        }
        if (mMenuRv != null) {
            // The 500 ms delay gives the list time to lay out the newly added last entry; if its
            // holder is still null, or anything throws, no guide appears.
            mMenuRv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        RecyclerView.ViewHolder holder = mMenuRv.findViewHolderForAdapterPosition(mBottomMenuAdapter.getItemCount() - 1);
                        if (holder != null) {
                            SearchRecentlyBottomGuidePopupWindow.showSearchRecentlyGuide(mIme, holder.itemView.findViewById(R.id.id_menu_tv), new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    
                                }
                            });
                        }
                    } catch (Exception e) {
                        
                    }
                }
            }, 500);
        }

    }

    /**
     * Marks the detail state and shows the select button; onShow must have run first, since
     * mSelectTv is used without a null check.
     */
    public void showDetail(AlbumBean bean, int type) {
        mIsDetailShow = true;
        if (mExpressionView != null) {
            mExpressionView.showDetail(bean, type);
        }
        mSelectTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHide() {
        // Unlike onDestroy, the recently-used view is left alive here, so it can be shown again.
        mRootView.setVisibility(View.GONE);
        mIsShow = false;
        mIsDetailShow = false;
        if (mExpressionView != null) {
            mExpressionView.onHide();
        }
    }

    @Override
    public void onDestroy() {
        mRootView.setVisibility(View.GONE);
        mIsShow = false;
        mIsDetailShow = false;
        if (mExpressionView != null) {
            mExpressionView.onDestroy();
        }

        if (mRecentUsedView != null) {
            mRecentUsedView.onDestroy();
        }
    }

    /**
     * Requires a prior onShow, because both views are used without null checks.
     */
    public void handleBack() {
        mExpressionView.handleBack();
        mSelectTv.setVisibility(View.GONE);
    }

    public void setOnTagItemClickListener(SearchManager.OnTagItemClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

}
