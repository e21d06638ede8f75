/*
 * Shows, inside the input method, a horizontal grid of emotion albums that loads page by page.
 * showDetail swaps it for a second paged grid that holds one album's images. initData must run
 * first: it stores the IME and the heights, resets the album paging and requests page 1. Its
 * response sets colorState, which then picks the album adapter's layout. Both grids ask for the
 * next page when scrolling stops on the last item and the previous page came back full. In the
 * detail grid, a save bar lets the user select images. Templates are saved to storage and the
 * other images are sent as favourites. An empty or failed first page tears the view down and calls
 * SearchManager's back listener.
 */
package com.qualavel.client.pinyin.search.category.widget;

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

import com.fennetec.modle.bean.AlbumBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.UnionEmotionDetailResponse;
import com.fennetec.modle.response.UnionEmotionResponse;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.search.category.CategoryItemAdapter;
import com.qualavel.client.pinyin.search.widget.SaveStatusView;
import com.qualavel.client.pinyin.utils.ToastWindow;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.manager.CustomStaggeredGridLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpressionView extends FrameLayout {
    private PinyinIME mIme;
    private RecyclerView mViewPage;
    private CategoryItemAdapter mCategoryItemAdapter;
    /**
     * True only after a full album page, so the next scroll to the end may ask for another page.
     */
    private boolean mHasMoreCategory;
    /**
     * Sent as the page parameter, and increased by one only after a full page comes back.
     */
    private int mCategoryPageCount = 1; //分类当前页
    /**
     * Also the cut-off: a response with fewer items than this ends paging.
     */
    public static final int PAGE_SIZE = 20; // 页大小

    private RecyclerView mDetailsViewPage;
    private CategoryItemAdapter mDetailsItemAdapter;
    private boolean mHasMoreDetails;
    /**
     * Page number for detail requests, reset to 1 by showDetail through restDetailsPageInfo.
     */
    private int mCategoryDetailPageCount = 1; //分类详情当前页

    /**
     * -1 means no album is selected. showDetail sets it, and onHide and onDestroy reset it.
     */
    private int mCategorySelectedPosition = -1;
    /**
     * Album id read by the detail scroll listener when it asks for later pages.
     */
    private long mCategorySelectedId = -1;
    private SaveStatusView mSaveStatusView;

    /**
     * Told through save() when save mode starts and through cancel() when the save bar closes.
     */
    private IExpressionViewListener listener;

    public void setExpressionViewListener(IExpressionViewListener listener) {
        this.listener = listener;
    }

    public interface IExpressionViewListener {
        void save();
        void cancel();
    }

    /**
     * Does nothing until showDetail has created the detail adapter. After that it turns on
     * selection mode and shows the save bar.
     */
    public void handleSave() {
        if (mDetailsItemAdapter != null) {
            mDetailsItemAdapter.setSaveMode(true);
            mSaveStatusView.setVisibility(VISIBLE);
            if (listener != null) {
                listener.save();
            }
        }
    }

    /**
     * Returns from the detail grid to the album grid. The detail adapter and its paging state stay
     * as they are until the next showDetail.
     */
    public void handleBack() {
        if (mViewPage != null) {
            mViewPage.setVisibility(VISIBLE);
            mDetailsViewPage.setVisibility(GONE);
        }
    }

    public ExpressionView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ExpressionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpressionView(@NonNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout and connects the save bar's callbacks. Both lists stay empty until
     * initData.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.search_expression_layout, this, true);
        mViewPage = (RecyclerView) findViewById(R.id.sk_tool_bar_search_content_result_def_page);
        mDetailsViewPage = (RecyclerView) findViewById(R.id.sk_tool_bar_search_content_result_details_page);
        mSaveStatusView = (SaveStatusView) findViewById(R.id.id_save_expression_ssv);
        mSaveStatusView.onlySave();
        mSaveStatusView.setOnSavedStatusClick(new SaveStatusView.OnSavedStatusClick() {
            @Override
            public void savedStatus() {
                if (mDetailsItemAdapter != null) {
                    // Reads the selection before leaving save mode, then splits it. Beans that are
                    // templates or have image type 4 go to saveTempEmotion, and the rest are
                    // favourited. For example, three selected with one template gives one saved
                    // and two favourited.
                    List<EmotionBean> list = mDetailsItemAdapter.getSelectedBeans();
                    mDetailsItemAdapter.setSaveMode(false);
                    if (list != null && list.size() > 0) {
                        ArrayList<EmotionBean> templateBeans = new ArrayList<>();
                        ArrayList<EmotionBean> emotionBeans = new ArrayList<>();
                        for (EmotionBean emotionBean : list) {
                            if (emotionBean.isTemplate() || emotionBean.getImgType() == 4) {
                                templateBeans.add(emotionBean);
                            } else {
                                emotionBeans.add(emotionBean);
                            }
                        }
                        // Both methods return at once on an empty list, so either group may be
                        // empty.
                        saveTempEmotion(templateBeans);
                        favorExpression(emotionBeans);
                    }
                    // The listener is told and the bar hides whether or not anything was selected.
                    if (listener != null) {
                        listener.cancel();
                    }
                    mSaveStatusView.setVisibility(GONE);
                }
            }

            @Override
            public void onStatusChange(boolean isSelectedAllState) {
                if (mDetailsItemAdapter != null) {
                    // Passes the save bar's state straight to the adapter as its save mode.
                    mDetailsItemAdapter.setSaveMode(isSelectedAllState);
                }
            }
        });
        // Cancel hides the bar and notifies the listener, but only once a detail adapter exists.
        mSaveStatusView.setOnCancelListener(() -> {
            if (mDetailsItemAdapter != null) {
                mSaveStatusView.setVisibility(GONE);
                if (listener != null) {
                    listener.cancel();
                }
            }
        });
    }

    /**
     * Together with skbHeight, this sizes the cells of both adapters.
     */
    private int candidatesHeight;
    private int skbHeight;

    /**
     * Must run before showDetail, because both adapters read mIme and the heights stored here. The
     * order matters: the views are reset, paging goes back to page 1, and then the first request
     * is sent.
     */
    public void initData(PinyinIME mIme, int candidatesHeight, int skbHeight) {
        this.mIme = mIme;
        this.candidatesHeight = candidatesHeight;
        this.skbHeight = skbHeight;
        initView();
        resetCategoryPagePageInfo();
        unionEmotionRequest();
    }

    /**
     * Removes the scroll listeners, the fling handler and the first decoration before adding new
     * ones, so repeated initData calls don't stack scroll listeners.
     */
    private void initView() {
        if (mViewPage == null) {
            return;
        }

        mSaveStatusView.setVisibility(GONE);
        mViewPage.setVisibility(GONE);
        mDetailsViewPage.setVisibility(GONE);

        mViewPage.clearOnScrollListeners();
        mViewPage.setOnFlingListener(null);
        if (mViewPage.getItemDecorationCount() > 0) {
            mViewPage.removeItemDecorationAt(0);
        }

        // Three rows laid out horizontally. GAP_HANDLING_NONE keeps the manager from moving items
        // on its own to fill gaps.
        CustomStaggeredGridLayoutManager manager =
                new CustomStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mViewPage.setLayoutManager(manager);
        mViewPage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                CustomStaggeredGridLayoutManager layoutManager = (CustomStaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int spanCount = layoutManager.getSpanCount();

                int[] positions = new int[spanCount];
                layoutManager.findFirstCompletelyVisibleItemPositions(positions);
                // When scrolling stops and any span's first fully visible item is position 1, the
                // span assignments are dropped so the items are reassigned and laid out again.
                if (spanCount == 3 && state == RecyclerView.SCROLL_STATE_IDLE &&
                        (positions[0] == 1 || positions[1] == 1 || positions[2] == 1)) {
                    layoutManager.invalidateSpanAssignments();
                }
                // Takes the highest last-visible position across the spans and compares it with
                // the final index. For example, with 20 items loaded and last positions
                // {18,19,17}, 19 == 20-1, so the next page is requested if mHasMoreCategory is
                // true.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    int[] lastPositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                    int lastVisibleItemPosition = getMaxElem(lastPositions);
                    if (lastVisibleItemPosition == layoutManager.getItemCount() - 1 &&
                            mHasMoreCategory) {
                        unionEmotionRequest();
                    }
                }
            }
        });
    }

    /**
     * Records the album and resets detail paging to page 1. It then swaps visibility, rebuilds the
     * scroll handling, creates a new adapter and requests page 1. It relies on initData for mIme
     * and the heights.
     */
    public void showDetail(AlbumBean bean, int index) {
        if (mDetailsViewPage == null) {
            return;
        }
        mCategorySelectedPosition = index;
        mCategorySelectedId = bean.id;
        restDetailsPageInfo();
        mDetailsViewPage.setVisibility(VISIBLE);
        mViewPage.setVisibility(GONE);

        mDetailsViewPage.clearOnScrollListeners();
        mDetailsViewPage.setOnFlingListener(null);
        if (mDetailsViewPage.getItemDecorationCount() > 0) {
            mDetailsViewPage.removeItemDecorationAt(0);
        }
        mDetailsViewPage.setPadding(0, 0, 0, DisplayUtil.dp2px(4));

        int padding = DisplayUtil.dp2px(4);
        // Gives each item 4dp on its left and top. The right and bottom keep the values from the
        // super call.
        mDetailsViewPage.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = outRect.top = padding;
            }
        });
        mDetailsViewPage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                int spanCount = layoutManager.getSpanCount();
                int[] positions = new int[spanCount];
                layoutManager.findFirstCompletelyVisibleItemPositions(positions);
                if (spanCount == 3 && state == RecyclerView.SCROLL_STATE_IDLE) {
                    if (positions[0] == 1 || positions[1] == 1 || positions[2] == 1) {
                        layoutManager.invalidateSpanAssignments();
                    }
                }
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    int[] lastPositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                    int lastVisibleItemPosition = getMaxElem(lastPositions);
                    if (lastVisibleItemPosition == layoutManager.getItemCount() - 1 &&
                            mHasMoreDetails) {
                        // Reads the field, so later pages follow the album picked by the latest
                        // showDetail.
                        unionEmotionDetailRequest(mCategorySelectedId);
                    }
                    // Set on every idle stop, whether or not another page is requested.
                    mDetailsItemAdapter.setScrolled(true);
                }
            }
        });
        // The cell area is the candidate plus keyboard height, less 18dp and 36dp, and the width
        // is the screen less 40dp. For example, 200+600px gives 800-54-108 = 638px if dp2px
        // multiplies by a density of 3.
        int h = this.candidatesHeight + this.skbHeight - DisplayUtil.dp2px(18) -
                DisplayUtil.dp2px(36);
        int w = DisplayUtil.screenWidthPx - DisplayUtil.dp2px(40);
        mDetailsItemAdapter = new CategoryItemAdapter(mIme, 3, w, h);
        mDetailsItemAdapter.setCatId(bean.id);
        mDetailsItemAdapter.setCatName(bean.name);
        mDetailsViewPage.setAdapter(mDetailsItemAdapter);
        // The save bar's status follows whether the adapter reports everything selected.
        mDetailsItemAdapter.setOnItemSelectedListener(
                isSelectedAllState -> mSaveStatusView.setSaveTvStatus(isSelectedAllState));
        // Each call for page 1 or any later page also posts an album click.
        unionEmotionDetailRequest(bean.id);
    }

    /**
     * Resets only the selected position. The lists and the paging state remain.
     */
    public void onHide() {
        mCategorySelectedPosition = -1;
    }

    /**
     * Detaches the album list's listeners and adapter, leaving the detail list as it is. Callers
     * use it just before going back.
     */
    public void onDestroy() {
        mViewPage.clearOnScrollListeners();
        mViewPage.setOnFlingListener(null);
        mViewPage.setAdapter(null);
        mCategorySelectedPosition = -1;
    }

    /**
     * When the storage check in PermissionTipHelper returns true, saving stops there. Otherwise it
     * shows a toast, saves the beans through ExpressionMakeModelImpl, records a count, leaves save
     * mode and resets the save bar.
     */
    private void saveTempEmotion(ArrayList<EmotionBean> emotionBeans) {
        if (emotionBeans != null && emotionBeans.size() > 0) {
            if (PermissionTipHelper.handleStoragePermission(getContext(), this)) {
                return;
            }
            ToastWindow.getToastView(getContext()).setText("模版已加入").show();
            new ExpressionMakeModelImpl().saveExitImg(BaseApp.getContext(), emotionBeans);
            CountUtil.doClick(9, 2588);
            if (mDetailsItemAdapter != null) {
                mDetailsItemAdapter.setSaveMode(false);
            }
            if (mSaveStatusView != null) {
                mSaveStatusView.initData();
            }
        }
    }

    private void favorExpression(ArrayList<EmotionBean> emotionBeans) {
        // Nothing is sent for an empty selection.
        if (emotionBeans == null || emotionBeans.size() == 0) {
            return;
        }
        new ExpressionMakeModelImpl().favor(BaseApp.getContext(), new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                // Each bean becomes a FavorBean holding its id parsed as an int and its type. The
                // ids must be decimal integer strings, because Integer.parseInt throws
                // NumberFormatException on anything else.
                List<FavorBean> favorBeans = new ArrayList<>();
                for (EmotionBean item : emotionBeans) {
                    FavorBean favorBean = new FavorBean();
                    favorBean.imgId = Integer.parseInt(item.getImgId());
                    favorBean.imgType = item.getImgType();
                    favorBeans.add(favorBean);
                }
                params.put("imgList", favorBeans);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                ToastWindow.getToastView(ExpressionView.this.getContext()).setText("收藏成功").show();
            }

            // A failed favourite shows nothing to the user.
            @Override
            public void onFail(int code, String msg, Object extraData) {
            }
        });
    }

    /**
     * Requests one album page. It sends the current page number, PAGE_SIZE and source 0, all read
     * when onParams runs.
     */
    private synchronized void unionEmotionRequest() {
        CQRequestTool.unionEmotion(BaseApp.getContext(),
                UnionEmotionResponse.class, new NetUtils.OnGetNetDataListener<Object>() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        params.put("page", mCategoryPageCount);
                        params.put("size", PAGE_SIZE);
                        params.put("source", 0);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // A response that arrives while the keyboard is hidden is dropped, and
                        // paging stays as it was.
                        if (mIme == null || !mIme.isInputViewShown()) {
                            return;
                        }
                        UnionEmotionResponse response = (UnionEmotionResponse) data;
                        if (response.data == null || response.data.albumList == null ||
                                response.data.albumList.isEmpty()) {
                            // An empty first page closes the view and goes back. An empty later
                            // page leaves the page number and mHasMoreCategory as they were, so
                            // the next scroll to the end asks for that page again.
                            if (mCategoryPageCount == 1) {
                                onDestroy();
                                if (SearchManager.ins().getBackListener() != null) {
                                    SearchManager.ins().getBackListener().onBack();
                                }
                            }
                            return;
                        }

                        // Must be stored before initCategoryAdapter and initRecyclerView, which
                        // take the column count, height and spacing from it.
                        mColorState = response.data.colorState;

                        List<AlbumBean> albumList = response.data.albumList;
                        // Created only while null, so the column count comes from the colorState
                        // of the first successful response.
                        if (mCategoryItemAdapter == null) {
                            initCategoryAdapter();
                        }
                        // Page 1 adds the decoration, replaces the data and attaches the adapter.
                        // Later pages only append.
                        if (mCategoryPageCount == 1) {
                            initRecyclerView();
                            mCategoryItemAdapter.clearAlbumData();
                            mCategoryItemAdapter.initAlbumDatas(albumList);
                            mViewPage.setAdapter(mCategoryItemAdapter);
                        } else {
                            mCategoryItemAdapter.addAlbumDatas(albumList);
                        }

                        // For example, 20 albums move to the next page number with more set to
                        // true. With 13 albums paging stops and the page number stays.
                        if (albumList.size() < PAGE_SIZE) {
                            mHasMoreCategory = false;
                        } else {
                            mCategoryPageCount++;
                            mHasMoreCategory = true;
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object extraData) {
                        // While the keyboard is showing, any failure, on any page, closes the view
                        // and goes back.
                        if (mIme.isInputViewShown()) {
                            onDestroy();
                            if (SearchManager.ins().getBackListener() != null) {
                                SearchManager.ins().getBackListener().onBack();
                            }
                        }
                    }
                });
    }

    /**
     * A value of 1 selects two columns with wider spacing, and any other value selects one column.
     */
    private int mColorState;

    private void initCategoryAdapter() {
        int h;
        int column;
        int w = DisplayUtil.screenWidthPx - DisplayUtil.dp2px(40);
        // In colour state 1, 24dp is taken off the height instead of 18dp.
        if (mColorState == 1) {
            column = 2;
            h = this.candidatesHeight + this.skbHeight - DisplayUtil.dp2px(24) -
                    DisplayUtil.dp2px(36);
        } else {
            column = 1;
            h = this.candidatesHeight + this.skbHeight - DisplayUtil.dp2px(18) -
                    DisplayUtil.dp2px(36);
        }
        mCategoryItemAdapter = new CategoryItemAdapter(mIme, column, w, h);
    }

    private void initRecyclerView() {
        if (mViewPage == null) {
            return;
        }
        mViewPage.setVisibility(VISIBLE);
        // Colour state 1 uses 8dp offsets and a -4dp top padding, and any other state uses 4dp
        // offsets.
        if (mColorState == 1) {
            int padding = DisplayUtil.dp2px(8);
            mViewPage.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                           @NonNull RecyclerView parent,
                                           @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = outRect.top = padding;
                }
            });
            mViewPage.setPadding(0, DisplayUtil.dp2px(-4),
                    0, DisplayUtil.dp2px(4));
        } else {
            int padding = DisplayUtil.dp2px(4);
            mViewPage.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                           @NonNull RecyclerView parent,
                                           @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = outRect.top = padding;
                }
            });
            mViewPage.setPadding(0, 0,
                    0, DisplayUtil.dp2px(4));
        }
    }

    /**
     * Called before the first request, so its response takes the page-1 path.
     */
    private void resetCategoryPagePageInfo() {
        mCategoryPageCount = 1;
        mHasMoreCategory = false;
    }

    /**
     * Run by showDetail so the first detail response replaces the data rather than appending to
     * it.
     */
    private void restDetailsPageInfo() {
        mCategoryDetailPageCount = 1;
        mHasMoreDetails = false;
    }

    /**
     * Posts an album click and ignores its result, then fetches one page of images for the id.
     * Both requests run on every call, load-more pages included.
     */
    private synchronized void unionEmotionDetailRequest(long id) {
        CQRequestTool.postAlbumClick(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("albumId", id);
                return params;
            }

            @Override
            public void onSuccess(Object data) {

            }

            @Override
            public void onFail(int code, String msg, Object extraData) {

            }
        });
        CQRequestTool.unionDetailEmotion(BaseApp.getContext(),
                UnionEmotionDetailResponse.class, id, new NetUtils.OnGetNetDataListener<Object>() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        params.put("page", mCategoryDetailPageCount);
                        params.put("size", PAGE_SIZE);
                        params.put("id", id);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // Handled only while the keyboard is shown. mIme must already be set by
                        // initData.
                        if (mIme.isInputViewShown()) {
                            UnionEmotionDetailResponse response = (UnionEmotionDetailResponse) data;
                            if (response.data == null || response.data.imageList == null ||
                                    response.data.imageList.isEmpty()) {
                                // An empty first page shows a toast, tears the view down and goes
                                // back. An empty later page leaves paging untouched.
                                if (mCategoryDetailPageCount == 1) {
                                    ToastUtils.showToast(BaseApp.getContext(), "呜呜, 网络开小差了");
                                    onDestroy();
                                    if (SearchManager.ins().getBackListener() != null) {
                                        SearchManager.ins().getBackListener().onBack();
                                    }
                                }
                                return;
                            }
                            List<EmotionBean> imageList = response.data.imageList;
                            if (mDetailsItemAdapter != null) {
                                // Page 1 installs a fresh three-row horizontal manager and sets
                                // the horizontal and footer flags before the data. Later pages
                                // append.
                                if (mCategoryDetailPageCount == 1) {
                                    StaggeredGridLayoutManager manager =
                                            new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL);
                                    manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
                                    mDetailsItemAdapter.setDetailsHorizontal(true);
                                    mDetailsItemAdapter.setHasFootView(true);
                                    if (mDetailsViewPage != null) {
                                        mDetailsViewPage.setLayoutManager(manager);
                                        mDetailsItemAdapter.initEmotionDatas(imageList);
                                    }
                                } else {
                                    mDetailsItemAdapter.addEmotionDatas(imageList);
                                }
                            }
                            // Uses the same full-page rule as the albums, and the adapter is then
                            // told whether more pages remain.
                            if (imageList.size() < PAGE_SIZE) {
                                mHasMoreDetails = false;
                            } else {
                                mCategoryDetailPageCount++;
                                mHasMoreDetails = true;
                            }
                            if (mDetailsItemAdapter != null) {
                                mDetailsItemAdapter.setHasMore(mHasMoreDetails);
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object extraData) {
                        // Only a failed first page closes the view. A failed later page leaves the
                        // state as it is, so the next scroll to the end asks for it again.
                        if (mIme.isInputViewShown() && mCategoryDetailPageCount == 1) {
                            ToastUtils.showToast(BaseApp.getContext(), "呜呜, 网络开小差了");
                            onDestroy();
                            if (SearchManager.ins().getBackListener() != null) {
                                SearchManager.ins().getBackListener().onBack();
                            }
                        }
                    }
                });
    }

    /**
     * Returns the largest value. An empty array gives Integer.MIN_VALUE. For example, {5,7,6}
     * gives 7.
     */
    private int getMaxElem(int[] arr) {
        int size = arr.length;
        int maxVal = Integer.MIN_VALUE;
        for (int i = 0; i < size; i++) {
            if (arr[i] > maxVal)
                maxVal = arr[i];
        }
        return maxVal;
    }

}
