/*
 * Shows the user's collected expressions in a four-column grid with pull-to-refresh, load-more
 * paging and an edit mode for deleting several items at once. getData requests page `page` of
 * `pageSize` items. featchData decides, from the result, whether to show the empty state, append
 * or replace, and whether more pages remain. bindData creates the adapter on the first non-empty
 * result and appends to it after that. The `page` field is shared state: refresh, failure and
 * RefreshCollectionEvent reset it to 1, and load-more increments it. A successful delete posts
 * RefreshCollectionEvent, which this fragment also subscribes to, so the first page reloads here.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.SureDialog;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.MyCollectionAdapter;
import com.brinotia.jb.makeexpression.event.RefreshCollectionEvent;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.response.GetExpressionResponse;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.brinotia.jb.makeexpression.ui.ShowExpressionActivity;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectionFragment extends BaseFragment {

    private IExpressionMakeModel     expressionMakeModel;
    private IExpressionMakePresenter expressionMakePresenter;
    private LoadingView              loadingView;
    private LinearLayout             mSelectLl;
    private LinearLayout             deletePanel;
    private LinearLayout             selectAll;
    private CheckBox                 selectAllIcon;
    private TextView                 delete;
    private QJPSwipeRefreshLayout    mSwipeLayout;
    private DefineLoadMoreView loadMoreView;//加载更多视图
    /**
     * recyclerview
     */
    private SwipeRecyclerView        collectRecycleView;
    private View                     mEmptyView;
    private MyCollectionAdapter      imageAdapter;
    /**
     * Set in onDestroyView. Both network callbacks return early when it is true, so they don't
     * touch the torn-down views.
     */
    private boolean                  isDestroy;
    /**
     * In edit mode, item taps toggle selection instead of opening the viewer, and pull-to-refresh
     * is off.
     */
    private boolean                  isEdit         = false;
    /**
     * 1-based page index sent as the "page" parameter.
     */
    private int                      page           = 1;
    /**
     * Also the end-of-data threshold: a page with fewer items than this stops load-more.
     */
    private int                      pageSize       = 40;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_collection;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // The check keeps the fragment from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (getActivity() != null) {
            // Only a launch whose intent carries isFromPush=true is counted.
            boolean isFromPush = getActivity().getIntent().getBooleanExtra("isFromPush", false);
            if (isFromPush) {
                CountUtil.doClick(8, 2701);
            }
        }

        loadingView = new LoadingView(getContext(), (ViewGroup) mRootView.findViewById(R.id.search_result_root));
        mSelectLl = mRootView.findViewById(R.id.id_select_off_ll);
        mSelectLl.setVisibility(View.VISIBLE);
        deletePanel = mRootView.findViewById(R.id.id_select_on_ll);
        deletePanel.setVisibility(View.GONE);
        selectAll = mRootView.findViewById(R.id.portrait_select_all);
        selectAllIcon = mRootView.findViewById(R.id.portrait_select_all_icon);
        delete = mRootView.findViewById(R.id.portrait_delete);
        mEmptyView = mRootView.findViewById(R.id.id_collection_empty_layout);
        mEmptyView.setVisibility(View.GONE);

        // Edit mode can only start once the adapter exists, that is after the first non-empty
        // page. Pull-to-refresh stays off until onModeChange(false) turns it back on.
        mSelectLl.setOnClickListener(v -> {
            if (imageAdapter != null) {
                isEdit = true;
                imageAdapter.showSelectIcon(true);
                mSelectLl.setVisibility(View.GONE);
                deletePanel.setVisibility(View.VISIBLE);
                delete.setEnabled(false);
                mSwipeLayout.setEnabled(false);
                updateTopCount(imageAdapter.getSelectEmotion().size());
            }
        });
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageAdapter != null) {
                    List<EmotionBean> datas = imageAdapter.getSelectEmotion();
                    // If the selected count equals getItemCount, every item is selected and the
                    // tap clears them all. Otherwise it selects every item. For example, with 40
                    // items and 39 selected, the tap selects all 40.
                    if (datas != null && datas.size() == imageAdapter.getItemCount()) {
                        //全部取消
                        imageAdapter.setSelectAll(false);
                        selectAllIcon.setChecked(false);
                        delete.setEnabled(false);
                        updateTopCount(0);
                    } else {
                        //全选
                        imageAdapter.setSelectAll(true);
                        selectAllIcon.setChecked(true);
                        delete.setEnabled(true);
                        updateTopCount(imageAdapter.getItemCount());
                    }
                }
            }
        });
        /**
         * 取消收藏
         */
        delete.setOnClickListener(v -> {
            // An empty selection only shows a toast; a non-empty one asks for confirmation first.
            if (getActivity() != null && imageAdapter != null) {
                if (imageAdapter.getSelectEmotion() == null || imageAdapter.getSelectEmotion().size() == 0) {
                    ToastUtils.showToast(BaseApp.getContext(), "请选择要删除的表情");
                } else {
                    showSureDialog(getActivity());
                }
            }
        });

        mSwipeLayout = mRootView.findViewById(R.id.portrait_swipe_layout);
        collectRecycleView = mRootView.findViewById(R.id.collectRecycleView);
        collectRecycleView.setPadding(DisplayUtil.dip2px(5),DisplayUtil.dip2px(5),
                DisplayUtil.dip2px(15),0);
        // Each item is offset by 10dp on the left and top. This gap also enters the item width
        // calculation in bindData.
        final int gap = DisplayUtil.dp2px(10);
        collectRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = gap;
                outRect.top = gap;
            }
        });
        //上拉加载点击事件
        collectRecycleView.setLoadMoreListener(() ->{
            // The page number advances before the request. If the request fails, onFail resets it
            // to 1.
            loadMore();
        });
        // 显示LoadView
        loadMoreView = new DefineLoadMoreView(getContext());
        collectRecycleView.addFooterView(loadMoreView);
        collectRecycleView.setLoadMoreView(loadMoreView);
        // Starts with hasMore true until the first page shows otherwise.
        collectRecycleView.loadMoreFinish(false, true);

        expressionMakeModel = new ExpressionMakeModelImpl();
        expressionMakePresenter = new ExpressionMakePresenterImpl();
        // The model must be created before this call, because getData returns early while it is
        // null.
        getData();
        loadingView.displayLoadView();
        mRootView.findViewById(R.id.id_go_to_hot_tv).setOnClickListener(v -> {
            expressionMakePresenter.openHotExpression(getContext());
        });
        //下拉监听
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新数据
                page = 1;
                // Reloads from page 1. bindData then replaces the list instead of appending to it.
                getData();
            }
        });
    }

    public void showSureDialog(Context context) {
        // On confirm, the dialog closes and the adapter's current selection is deleted, and a
        // click is counted. disfavor dismisses the same dialog again from its callbacks while the
        // fragment is attached.
        SureDialog dialog = new SureDialog(context);
        dialog.setOnSureDialogListener(new SureDialog.SureDialogListener() {
            @Override
            public void onSure() {
                dialog.dismiss();
                if (imageAdapter != null) {
                    List<EmotionBean> datas = imageAdapter.getSelectEmotion();
                    disfavor(dialog, datas);
                    CountUtil.doClick(7, 2335);
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setSureTitle("确认删除该表情？");
    }

    /**
     * Both outcomes leave edit mode. Only success posts RefreshCollectionEvent and shows the
     * toast.
     */
    private void disfavor(Dialog dialog, List<EmotionBean> mDatas) {
        if (expressionMakeModel == null) return;
        expressionMakeModel.deleteMyExpressionList(mDatas, new IGetResultListener() {
            @Override
            public void success(Object model) {
                onModeChange(false);
                EventBus.getDefault().post(new RefreshCollectionEvent());
                ToastUtils.showToast(getContext(), "删除成功");
                if (getActivity() != null) dialog.dismiss();
            }

            @Override
            public void fial(Object model) {
                onModeChange(false);
                if (getActivity() != null) dialog.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(RefreshCollectionEvent refreshCollectionEvent) {
        onSwipeRefresh();
    }

    /**
     * 下拉刷新方法
     */
    private void onSwipeRefresh() {

        try {
            // Resets to the first page and drops the current selection before reloading.
            page = 1;
            imageAdapter.clearSelectItem();
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 上拉刷新
     */
    private void loadMore() {
        page++;
        getData();
    }
    public void getData() {
        if (expressionMakeModel == null) return;
        expressionMakeModel.getMyExpression(BaseApp.getContext(), new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                // The page size and the 1-based page number are read when the request is built, so
                // they reflect any reset or increment made just before.
                httpParams.put("size", pageSize);
                httpParams.put("page", page);
                return httpParams;
            }

            @Override
            public void onSuccess(Object o) {
                if (isDestroy) {
                    return;
                }
                mSwipeLayout.setRefreshing(false);
                // The cast assumes the model always delivers a GetExpressionResponse.
                List<EmotionBean> datas = ((GetExpressionResponse) o).getData();
                // Hidden on every success; featchData shows it again if page 1 comes back empty.
                mEmptyView.setVisibility(View.GONE);
                featchData(datas);
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                if (isDestroy) {
                    return;
                }
                // The error view empties the list, so the retry rebuilds it from the first page.
                page = 1;
                showErrorView(msg);
            }
        });
    }

    /**
     * With pageSize 40, a page of 40 items keeps load-more on and a page of 25 turns it off. An
     * empty page 3 keeps the list and stops load-more. An empty page 1 clears the adapter and
     * shows the empty view.
     */
    public void featchData(List<EmotionBean> datas) {
        if (datas != null && datas.size() > 0) {
            bindData((ArrayList<EmotionBean>) datas);
            loadingView.dismissLayoutView();
            if (datas.size() < pageSize) {
                //数据少于 page_cout页时,加载更多的时候就不显示
                //加载更多
                collectRecycleView.loadMoreFinish(false, false);
            } else {
                //加载更多
                collectRecycleView.loadMoreFinish(false, true);
            }
            // A non-empty first page also leaves edit mode, so a refresh or a reload after a
            // delete resets the selection UI.
            if (page == 1) {
                onModeChange(false);
            }
        } else {
            if (page == 1) {
                if (imageAdapter != null) {
                    imageAdapter.setData(new ArrayList<>());
                    imageAdapter.notifyDataSetChanged();
                }
                loadingView.dismissLayoutView();
                showNoData();
            }
            //无数据不能刷新
            //加载更多
            collectRecycleView.loadMoreFinish(false, false);
        }
    }

    public void showNoData() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On page 1 with an existing adapter, the data is emptied first and the else branch then
     * appends, which replaces the list. The first non-empty result creates the adapter instead.
     * Item width is (screen width - 30dp - 3 × 10dp) / 4. For example, on a 1080px screen at
     * density 3 this gives (1080 - 90 - 90) / 4 = 225px.
     */
    public void bindData(ArrayList<EmotionBean> list) {

        if (page == 1 && imageAdapter != null) {

            imageAdapter.setData(new ArrayList<>());
        }
        if (imageAdapter == null) {
            if (getContext() != null) {
                try {
                    int padding = DisplayUtil.dp2px(30);
                    int space = DisplayUtil.dp2px(10);
                    int screenWidth = DisplayUtil.screenWidthPx;
                    int widthSum = screenWidth - padding - 3 * space;
                    int itemWidth = widthSum / 4;
                    imageAdapter = new MyCollectionAdapter(getContext(), itemWidth);
                    imageAdapter.setData(list);
                    imageAdapter.setOnItemClickListener(new MyCollectionAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, EmotionBean emotionBean) {
                            // In edit mode a tap toggles that item's selection instead of opening
                            // it.
                            if (isEdit) {
                                imageAdapter.onItemSelect(view, position);
                            } else {

                                //我的表情主列表item点击
                                ShowExpressionActivity.showMyCollection(getContext(), emotionBean);
                                HashMap<String, String> map = new HashMap<>();
                                // Reports the tapped image's id as the "content" value.
                                map.put("content", String.valueOf(emotionBean.getImgId()));
                                CountUtil.doClick(7, 2071, map);
                            }
                        }
                    });
                    //监听选择的item
                    imageAdapter.setOnItemSelectChangeListener(selected -> {
                        List<EmotionBean> chosen = imageAdapter.getSelectEmotion();
                        delete.setEnabled(chosen != null && !chosen.isEmpty());
                    });
                    collectRecycleView.setAdapter(imageAdapter);
                    // Four columns, matching the division by 4 in the item width.
                    collectRecycleView.setLayoutManager(new GridLayoutManager(getContext(),4));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (imageAdapter != null) {
                // Appends later pages. For page 1 the list was emptied just above, so the append
                // amounts to a replace.
                imageAdapter.addDatas(list);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Clears the grid and shows a retry view. The retry calls getData with page already reset to 1
     * by onFail.
     */
    public void showErrorView(String error) {
        try {
            if (imageAdapter != null) {
                imageAdapter.setData(new ArrayList<>());
                imageAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingView.displayNoDataView(error, R.mipmap.common_loading_retry, R.drawable.ic_common_empty_logo_kind_2, v -> {
            loadingView.dismissErrorView();
            loadingView.displayLoadView();
            getData();
            MonitorHelper.clickUpload(null, 1212);
        });
    }

    /**
     * Keeps the isEdit flag, the adapter's select icons, the two toggle panels and pull-to-refresh
     * in step. The null check covers calls made before afterCreate has bound the views.
     */
    public void onModeChange(boolean isEdit) {

        this.isEdit = isEdit;
        if (imageAdapter != null) {
            imageAdapter.showSelectIcon(isEdit);
            imageAdapter.notifyDataSetChanged();
        }
        if (mSelectLl != null) {
            if (isEdit) {
                mSelectLl.setVisibility(View.GONE);
                deletePanel.setVisibility(View.VISIBLE);
            } else {
                mSelectLl.setVisibility(View.VISIBLE);
                deletePanel.setVisibility(View.GONE);
            }
            mSwipeLayout.setEnabled(!isEdit);
        }
    }
    private void updateTopCount(int count) {
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Counts a show event each time the fragment becomes visible to the user.
        if (isVisibleToUser) {
            CountUtil.doShow(82, 2979);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isDestroy = true;
    }

}
