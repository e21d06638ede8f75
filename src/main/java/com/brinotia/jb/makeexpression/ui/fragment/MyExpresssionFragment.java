/*
 * Shows the user's own expressions as a paged four-column grid with pull-to-refresh and load-more,
 * and lets the host activity switch it into an edit mode where items are selected and deleted. The
 * paging state in page and pageSize feeds getData, whose reply passes through featchData and
 * bindData to either build the adapter once or add to it; page 1 empties the list first. Deleting
 * asks for confirmation, sends one disfavor request per selected item and counts down the shared
 * count until the last reply arrives. After that, edit mode ends and a RefreshCollectionEvent
 * reloads the list through the EventBus subscription registered in afterCreate and removed in
 * onDestroy.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.SureDialog;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.MyExpressionAdapter;
import com.brinotia.jb.makeexpression.event.RefreshCollectionEvent;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.brinotia.jb.makeexpression.model.response.GetExpressionResponse;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.brinotia.jb.makeexpression.ui.MyExpressionActivity;
import com.brinotia.jb.makeexpression.ui.ShowExpressionActivity;
import com.brinotia.jb.makeexpression.util.DensityUtil;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.base.adapter.BaseRecyclerAdapter;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.ResUtil;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.ViewOnClickListener;
import common.support.widget.loading.LoadingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers itself as the mode listener of MyExpressionActivity on attach and clears it on
 * destroy; several methods cast getActivity() to MyExpressionActivity without a type check, so the
 * fragment expects to be hosted there.
 */
public class MyExpresssionFragment extends BaseFragment implements MyExpressionActivity.OnModeChangeListener {

    private TextView delete;
    LoadingView loadingView;
    private MyExpressionAdapter imageAdapter;
    private DefineLoadMoreView loadMoreView;
    /**
     * Decides whether a tap on an item toggles its selection or opens the expression; only
     * onModeChange writes it.
     */
    private boolean isEdit = false;
    private SwipeRecyclerView collectRecycleView;
    private QJPSwipeRefreshLayout collectRefreshView;


    IExpressionMakeModel expressionMakeModel;
    IExpressionMakePresenter expressionMakePresenter;


    /**
     * page is 1-based: onSwipeRefresh and the retry action reset it to 1, and loadMore increments
     * it before fetching. pageSize is sent as size, and a reply shorter than 36 tells featchData
     * that no further page exists.
     */
    private int page = 1;
    private int pageSize = 36;
    // number of pending disfavor requests
    private int count = 0;

    /**
     * Guards the writes to count made in showSureDialog and in the disfavor callbacks.
     */
    Lock lock = new ReentrantLock();


    /**
     * Called by the activity's mode switch, and internally with false after a first page loads or
     * after all deletions succeed; it updates the adapter's select icons, the activity's
     * right-hand text and the visibility of the delete button together.
     */
    @Override
    public void onModeChange(boolean isEdit) {
        this.isEdit = isEdit;
        if (imageAdapter != null) {
            imageAdapter.showSelectIcon(isEdit);
            imageAdapter.notifyDataSetChanged();
        }
        if (isEdit) {
            if (getActivity() != null) ((MyExpressionActivity) getActivity()).setRightText("完成");
            delete.setVisibility(View.VISIBLE);
        } else {
            if (getActivity() != null) ((MyExpressionActivity) getActivity()).setRightText("管理");
            delete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof MyExpressionActivity)
            ((MyExpressionActivity) getActivity()).setOnModeChangeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_expression_list;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // Records the click event only when the launching intent carries isFromPush as true; a
        // missing extra counts as false.
        if (getActivity() != null && getActivity().getIntent().getBooleanExtra("isFromPush", false)) {
            CountUtil.doClick(8, 2701);
        }
        loadingView = new LoadingView(getContext(), (ViewGroup) mRootView.findViewById(R.id.search_result_root));
        collectRecycleView = (SwipeRecyclerView) mRootView.findViewById(R.id.collectRecycleView);
        collectRefreshView = (QJPSwipeRefreshLayout) mRootView.findViewById(R.id.collectRefreshView);
        // Puts 5dp on every side of each cell, so neighbouring cells end up 10dp apart and the
        // outer cells sit 5dp from the edge.
        collectRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int space = (int) DensityUtil.dip2px(5);
                outRect.set(space, space, space, space);
            }
        });
        collectRefreshView.setOnRefreshListener(() -> onSwipeRefresh());
        collectRecycleView.setLoadMoreListener(() -> loadMore());
        loadMoreView = new DefineLoadMoreView(getContext());
        collectRecycleView.addFooterView(loadMoreView);
        collectRecycleView.setLoadMoreView(loadMoreView);
        // Starts as not empty with more to load, so the footer stays armed until the first reply
        // decides otherwise.
        collectRecycleView.loadMoreFinish(false, true);
        expressionMakeModel = new ExpressionMakeModelImpl();
        expressionMakePresenter = new ExpressionMakePresenterImpl();
        // The first fetch runs for page 1 while the loading view is shown; its reply swaps the
        // loading view for the grid, the empty view or the error view.
        getData();
        loadingView.displayLoadView();

        delete = (TextView) mRootView.findViewById(R.id.delete);
        delete.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // Does nothing before any data has arrived; with an empty selection it only shows
                // a toast instead of opening the dialog.
                if (imageAdapter != null)
                    if (imageAdapter.getSelectEmotion().size() != 0) {
                        showSureDialog(requireContext());
                    } else {
                        ToastUtils.showToast(requireContext(), "请选择要删除的表情");
                    }
            }
        });

        // Pairs with the unregister in onDestroy; login receives RefreshCollectionEvent on the
        // main thread.
        EventBus.getDefault().register(this);


    }

    public void showSureDialog(Context context) {
        SureDialog dialog = new SureDialog(context);
        dialog.setOnSureDialogListener(new SureDialog.SureDialogListener() {
            @Override
            public void onSure() {
                dialog.dismiss();
                List<EmotionBean> selectEmotion = imageAdapter.getSelectEmotion();

                // count is set to the selection size before any request goes out, so a callback's
                // decrement reaches zero only on the last reply; for example, with 3 items
                // selected the replies bring it to 2, 1 and 0, and only the third one reports the
                // result.
                lock.lock();
                count = selectEmotion.size();
                lock.unlock();

                for (EmotionBean emotionBean : selectEmotion) {
                    disfavor(dialog, emotionBean);
                    // The local delete through the model runs right after each request is started,
                    // without waiting for the server's reply.
                    expressionMakeModel.deleteExpression(getActivity(), emotionBean);
                }
                CountUtil.doClick(7, 2335);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setSureTitle("确认删除该表情？");
    }

    private void disfavor(Dialog dialog, EmotionBean emotionBean) {
        expressionMakeModel.disfavor(getContext(), new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                FavorBean bean = new FavorBean();
                bean.imgId = Integer.valueOf(emotionBean.getImgId());
                bean.imgType = emotionBean.getImgType();
                List<FavorBean> list = new ArrayList<>();
                list.add(bean);
                // Each request carries a single-entry imgList, which is why one request is sent
                // per selected item.
                map.put("imgList", list);
                return map;
            }

            @Override
            public void onSuccess(Object data) {
                lock.lock();
                count--;
                lock.unlock();

                // Only the reply that brings count to zero leaves edit mode, posts the event that
                // reloads page 1 through login, and shows the success toast.
                if (count != 0) return;
                onModeChange(false);
                EventBus.getDefault().post(new RefreshCollectionEvent());
                ToastUtils.showToast(getContext(), "删除成功");
                if (getActivity() != null) dialog.dismiss();
            }

            @Override
            public void onFail(int errCode, String errMsg, Object errData) {

                lock.lock();
                count--;
                lock.unlock();

                // Failures count down as well; when the last reply is a failure, only its message
                // is shown, and the mode change and refresh of the success path do not run.
                if (count != 0) return;
                ToastUtils.showToast(getContext(), errMsg);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void login(RefreshCollectionEvent event) {
        onSwipeRefresh();
    }

    /**
     * Goes back to page 1 and clears the selection before fetching; bindData empties the adapter
     * only when the reply arrives, so the old rows stay visible until then.
     */
    private void onSwipeRefresh() {

        try {
            page = 1;
            if (imageAdapter != null) {
                imageAdapter.clearSelectItem();
            }
            getData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (getActivity() instanceof MyExpressionActivity)
            ((MyExpressionActivity) getActivity()).setOnModeChangeListener(null);
    }

    private void loadMore() {
        // page advances before the request; a failed request ends in showErrorView, whose retry
        // starts again from page 1.
        page++;
        getData();
    }


    public void getData() {
        expressionMakeModel.getMyExpression(BaseApp.getContext(), new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // page and pageSize are read when the request is built, so the values current at
                // that moment are the ones sent.
                params.put("size", pageSize);
                params.put("page", page);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                List<EmotionBean> list = ((GetExpressionResponse) data).getData();
                featchData(list);
                // The refresh spinner is stopped only on success; on failure the content is
                // replaced by the error view instead.
                collectRefreshView.setRefreshing(false);

            }

            @Override
            public void onFail(int errCode, String errMsg, Object errData) {
                showErrorView(errMsg);
            }
        });
    }

    public void showNoData() {
        // The action of the empty view opens the hot-expression screen through the presenter.
        loadingView.displayNoDataView(ResUtil.getString(BaseApp.getContext(), R.string.expression_no_hint), R.mipmap.ic_go_moban, R.mipmap.search_kong, onClickListener -> {
            expressionMakePresenter.openHotExpression(getContext());
        });
    }

    public void featchData(List<EmotionBean> list) {
        // A null or empty reply on page 1 clears the activity's right-hand text and shows the
        // empty view; on later pages it only stops load-more and keeps the rows already shown.
        if (list == null || list.size() <= 0) {
            if (page == 1) {
                if (getActivity() != null) ((MyExpressionActivity) getActivity()).setRightText("");
                showNoData();
            }
            collectRecycleView.loadMoreFinish(false, false);

        } else {
            // The cast requires the response to supply an ArrayList.
            bindData((ArrayList<EmotionBean>) list);
            loadingView.dismissLayoutView();
            // A full page keeps load-more armed, while 20 items, for example, marks the last page.
            // A final page of exactly 36 still arms one more request, which comes back empty and
            // is handled by the branch above.
            if (list.size() < pageSize) {
                collectRecycleView.loadMoreFinish(false, false);
            } else {
                collectRecycleView.loadMoreFinish(false, true);
            }
            // Leaving edit mode on every first-page load also resets the delete button and the
            // activity text after a refresh or a deletion.
            if (page == 1) {
                onModeChange(false);

            }
        }
    }

    public void bindData(ArrayList<EmotionBean> list) {
        // On page 1 an existing adapter is emptied first, so the addDatas below replaces the rows
        // instead of appending to them.
        if (page == 1 && imageAdapter != null) {
            imageAdapter.setData(new ArrayList<>());
        }
        // The adapter and its listeners are created once, on the first non-empty reply while the
        // fragment still has a context; later replies take the else branch.
        if (imageAdapter == null && getContext() != null)
            try {
                imageAdapter = new MyExpressionAdapter(getContext(), R.layout.item_my_expression);
                imageAdapter.setData(list);
                imageAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, int position, Object data) {
                        // In edit mode a tap toggles the item's selection; otherwise it opens the
                        // expression and logs its image id.
                        if (isEdit) {
                            imageAdapter.onItemSelect(itemView, position);
                        } else {
                            ShowExpressionActivity.showMyCollection(getContext(), ((EmotionBean) imageAdapter.getDatas().get(position)));
                            Object o = imageAdapter.getDatas().get(position);
                            if (o instanceof EmotionBean) {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("content", String.valueOf(((EmotionBean) o).getImgId()));
                                CountUtil.doClick(7, 2071, params);
                            }
                        }
                    }


                });
                imageAdapter.setOnItemSelectChangeListener(new MyExpressionAdapter.OnItemSelectChangeListener() {
                    @Override
                    public void selectItemChange(List<EmotionBean> map) {
                        // Shows the selection size in the button label, for example 删除(3) for
                        // three items, and drops the number when nothing is selected.
                        int count = map.size();
                        if (count == 0) {
                            delete.setText("删除");
                        } else {
                            delete.setText(String.format(Locale.getDefault(), "删除(%d)", count));
                        }
                    }
                });
                collectRecycleView.setAdapter(imageAdapter);
                collectRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            } catch (Exception e) {
                e.printStackTrace();
            }
        else if (imageAdapter != null) {
            imageAdapter.addDatas(list);
            imageAdapter.notifyDataSetChanged();
        }
    }

    public void showErrorView(String errMsg) {
        try {
            // Empties any rows so that only the error view remains visible.
            if (imageAdapter != null) {
                imageAdapter.setData(new ArrayList<>());
                imageAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Retry reloads from the first page after the list has been emptied.
        loadingView.displayNoDataView(errMsg, R.mipmap.common_loading_retry, R.mipmap.ic_wuwangluo, onClickListener -> {
            loadingView.dismissErrorView();
            loadingView.displayLoadView();
            page = 1;
            getData();
            MonitorHelper.clickUpload(null, 1212);
        });
    }
}
