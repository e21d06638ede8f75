/*
 * Shows the user's private uploaded expressions in a four-column grid that loads more pages, with
 * a selection mode for deleting several items at once and a button that opens the expression
 * editor. onCreate takes the first page from the arguments and picks the next page number.
 * afterCreate builds the views, the adapter and the click handlers in that order. onLoadMore
 * fetches further pages through getMyUpload. The public methods setAdapterSelect, isChecked,
 * resetAdapter and showDeleteDialog control selection mode. Title bar changes go through the host
 * activity, and only when it is a MyUploadExpressionActivity.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.UploadEmotionResponse;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.MyUploadAdapter;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.monitor.UploadMonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.brinotia.jb.makeexpression.ui.MyUploadExpressionActivity;
import com.brinotia.jb.makeexpression.ui.anim.ScaleInAnimator;
import com.brinotia.jb.makeexpression.ui.dialog.ExpressionDeleteDialog;
import com.brinotia.jb.makeexpression.util.UploadUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseFragment;
import common.support.model.BaseResponse;
import common.support.net.IGetResultListener;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class PrivateExpressionFragment extends BaseFragment implements SwipeRecyclerView.LoadMoreListener {

    private MyUploadAdapter mAdapter;
    private View mFunctionView;
    private View mEmptyView;
    private TextView mEmptyTv;

    /**
     * Next page number to request. When a response comes back while this is 1, it replaces the
     * adapter data; a higher value makes the response append.
     */
    private int page = 1;

    private SwipeRecyclerView mRecyclerView;
    private DefineLoadMoreView loadMoreView;


    private IExpressionModle expressionMakeModel;
    private IExpressionMakeModel mIExpressionMakeModel;
    private IExpressionMakePresenter makePresenter;


    private ArrayList<EmotionBean> mEmotionBeans;

    /**
     * Duration in milliseconds for every item animation. After a delete, the reset waits twice
     * this value.
     */
    private static int TIME_ANIM = 500;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_private_expression;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A list of exactly PAGE_SIZE items may have more after it, so the next request starts at
        // page 2. A shorter list, or no list, is treated as all there is.
        if (getArguments() != null) {
            mEmotionBeans = getArguments().getParcelableArrayList("emotions_private");
            if (mEmotionBeans != null && mEmotionBeans.size() == MyUploadExpressionActivity.PAGE_SIZE) {
                page = 2;
            } else {
                page = 1;
            }
        }
        if (getActivity() != null) {
            expressionMakeModel = new ExpressionModleImpl(getActivity());
            makePresenter = new ExpressionMakePresenterImpl();
            mIExpressionMakeModel = new ExpressionMakeModelImpl();
        }
    }


    @Override
    public void afterCreate(Bundle savedInstanceState) {
        initView();
        initData();
        initListener();
    }


    private void initView() {
        mRecyclerView = mRootView.findViewById(R.id.id_private_rv);
        mFunctionView = mRootView.findViewById(R.id.id_function_ll);
        mEmptyView = mRootView.findViewById(R.id.id_empty_view);
        mEmptyView.setVisibility(View.GONE);
        mEmptyTv = mRootView.findViewById(R.id.id_empty_tv);
        mEmptyTv.setText("你还没有任何私人表情");
        loadMoreView = new DefineLoadMoreView(getContext());
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.addFooterView(loadMoreView);
        mRecyclerView.setLoadMoreView(loadMoreView);
        // Page 1 here means the first page was not full, so load-more is finished with no more
        // data and the footer message hidden. Otherwise load-more stays active, so reaching the
        // footer calls onLoadMore.
        if (page == 1) {
            loadMoreView.setShowMessage(false);
            mRecyclerView.loadMoreFinish(false, false);
        } else {
            loadMoreView.setShowMessage(true);
            mRecyclerView.loadMoreFinish(false, true);
        }
        loadMoreView.setLoadMoreListener(this);
    }

    private void initData() {
        int rightPadding = DisplayUtil.dp2px(28f);
        int gap = DisplayUtil.dp2px(4f);
        // Item width is the screen width minus three 4dp gaps and a 28dp right padding, split over
        // four columns. At density 3 on a 1080px screen: gap 12, padding 84, so (1080 - 36 - 84) /
        // 4 = 240px.
        int width = (DisplayUtil.screenWidthPx - gap * 3 - rightPadding) / 4;

        mAdapter = new MyUploadAdapter(getActivity(), width);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets the gap above it and to its right, which spaces both the rows and
                // the columns.
                outRect.top = gap;
                outRect.right = gap;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerView.setItemAnimator(initScaleInAnimator());

        mAdapter.initData(mEmotionBeans);

        // The listener receives the number of selected items. The delete icon turns active only
        // when that number is above zero.
        mAdapter.setOnItemSelectedListener(count -> {
            setTitleText("已选中" + count + "项");
            setRightIcon(count > 0 ? R.drawable.ic_delete_on : R.drawable.ic_delete_off);
        });

    }


    private void initListener() {

        // Enters selection mode: it hides the function bar, switches the adapter to check mode and
        // sets the title bar to show zero selected with an inactive delete icon.
        mRootView.findViewById(R.id.id_select_tv).setOnClickListener(v -> {
            mFunctionView.setVisibility(View.GONE);
            setAdapterSelect();
            setLeftIcon(R.drawable.ic_ic_cha);
            setTitleText("已选中0项");
            setRightText("");
            setRightIcon(R.drawable.ic_delete_off);

        });

        mRootView.findViewById(R.id.id_upload_tv).setOnClickListener(v -> {

            // When handleStoragePermission returns true, the click stops here, so the editor opens
            // only when it returns false.
            if (PermissionTipHelper.handleStoragePermission(getActivity(), mRootView)) {
                return;
            }

            if (getActivity() != null && makePresenter != null) {
                makePresenter.openExpressionMake(getActivity(), "", 12);
                UploadMonitorHelper.clickUploadPic();
            }
        });
    }


    public void setAdapterSelect() {
        if (mAdapter != null) {
            mAdapter.setCheckStatus(true);
        }
    }

    /**
     * Returns false until the adapter has been built.
     */
    public boolean isChecked() {
        if (mAdapter != null) {
            return mAdapter.isCheckStatus();
        }
        return false;
    }

    /**
     * Leaves selection mode and restores the normal title bar. It does nothing before the adapter
     * exists.
     */
    public void resetAdapter() {
        if (mAdapter != null) {
            mAdapter.setCheckStatus(false);
            mFunctionView.setVisibility(View.VISIBLE);
            setLeftIcon(R.mipmap.ic_back_black);
            setTitleText("我的上传");
            setRightText("隐私设置");
        }
    }


    public void showDeleteDialog() {
        if (getActivity() == null) {
            return;
        }
        if (mAdapter == null) {
            return;
        }
        TreeMap<Integer, EmotionBean> selectedMap = mAdapter.getSelectedBeans();
        // Without any selected items no dialog is shown.
        if (selectedMap != null && selectedMap.size() != 0) {
            ExpressionDeleteDialog dialog = new ExpressionDeleteDialog(getActivity());
            dialog.setOnSureDialogListener(new ExpressionDeleteDialog.SureDialogListener() {
                @Override
                public void onSure() {
                    // The selected beans are read when the user confirms. The ids are built from
                    // that same list, so ids and beans keep the same order, which is the TreeMap's
                    // ascending key order.
                    List<EmotionBean> list = new ArrayList<>(selectedMap.values());
                    List<String> ids = new ArrayList<>();
                    for (EmotionBean bean : list) {
                        ids.add(bean.getImgId());
                    }
                    deleteExpression(dialog, ids, list);
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The selected count is passed to the dialog after show().
            dialog.setCount(selectedMap.size());
        }
    }


    /**
     * On success the server delete is followed by a local delete of each bean and removal from the
     * adapter. The confirm dialog closes only on success; on failure it stays open.
     */
    private void deleteExpression(Dialog dia, List<String> ids, final List<EmotionBean> emotionBeans) {
        if (getActivity() == null) {
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();
        expressionMakeModel.deleteExpressionTemplateV2(ids, new IGetResultListener() {
            @Override
            public void success(Object bean) {
                // checkNum runs before the isAdded check, so it also runs when the fragment has
                // been detached.
                UploadUtil.checkNum();
                if (!isAdded()) {
                    return;
                }
                loadingDialog.dismiss();
                dia.dismiss();
                for (EmotionBean emotionBean : emotionBeans) {
                    mIExpressionMakeModel.deleteExpression(getActivity(), emotionBean);
                }

                ToastUtils.showToast(getActivity(), "表情已删除成功");
                if (mAdapter != null) {
                    if (mAdapter.getSelectedBeans().size() > 0) {
                        TreeMap<Integer, EmotionBean> selectedMap = mAdapter.getSelectedBeans();
                        // On page 1 the argument list is taken as the whole list. Selecting as
                        // many items as it holds therefore leaves nothing, and the empty view is
                        // shown.
                        if (page == 1) {
                            if (selectedMap.size() == mEmotionBeans.size()) {
                                mEmptyView.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyView.setVisibility(View.GONE);
                            }
                        }
                        // Each selected bean is removed in ascending key order. The map is then
                        // cleared so the next selection starts empty.
                        for (int key : selectedMap.keySet()) {
                            mAdapter.removeData(selectedMap.get(key));
                        }
                        selectedMap.clear();
                    }
                }
                // Waits 2 * 500 = 1000 ms so the removal animations can finish before the title
                // bar resets. If later pages were loaded, page drops to 1 and the reload replaces
                // the adapter data.
                new Handler().postDelayed(() -> {
                    if (isAdded()) {
                        resetAdapter();
                        if (page > 1) {
                            page = 1;
                            loadUserUploadTemplate();
                        }
                    }
                }, 2 * TIME_ANIM);
            }

            @Override
            public void fial(Object bean) {
                UploadUtil.checkNum();
                if (!isAdded()) {
                    return;
                }
                loadingDialog.dismiss();
                // On failure the result is cast to BaseResponse to show its message. Only the
                // loading dialog is closed.
                ToastUtils.showToast(getActivity(), "删除表情不成功:" + ((BaseResponse) bean).getMessage());
            }
        });
    }


    private ScaleInAnimator initScaleInAnimator() {

        // The same duration is used for add, move, change and remove, so the delete delay covers
        // every animation.
        ScaleInAnimator animator = new ScaleInAnimator();
        animator.setAddDuration(TIME_ANIM);
        animator.setMoveDuration(TIME_ANIM);
        animator.setChangeDuration(TIME_ANIM);
        animator.setRemoveDuration(TIME_ANIM);

        return animator;
    }


    /**
     * This and the other title bar helpers do nothing when the host is not a
     * MyUploadExpressionActivity.
     */
    private void setLeftIcon(int res) {
        if (getActivity() instanceof MyUploadExpressionActivity) {
            ((MyUploadExpressionActivity) getActivity()).setLeftIcon(res);
        }
    }

    private void setRightIcon(int res) {
        if (getActivity() instanceof MyUploadExpressionActivity) {
            ((MyUploadExpressionActivity) getActivity()).setRightIcon(res);
        }
    }

    private void setTitleText(String text) {
        if (getActivity() instanceof MyUploadExpressionActivity) {
            ((MyUploadExpressionActivity) getActivity()).setTitleText(text);
        }
    }

    private void setRightText(String text) {
        if (getActivity() instanceof MyUploadExpressionActivity) {
            ((MyUploadExpressionActivity) getActivity()).setRightTextWithoutIcon(text);
        }
    }

    @Override
    public void onLoadMore() {
        loadUserUploadTemplate();
    }

    /**
     * 获取用户上传的表情列表
     */
    private void loadUserUploadTemplate() {
        if (expressionMakeModel == null) {
            return;
        }
        // The request carries 0, the current page and PAGE_SIZE. The callbacks do nothing once the
        // fragment is no longer added.
        expressionMakeModel.getMyUpload(new IGetResultListener() {
            @Override
            public void success(Object bean) {
                if (!isAdded()) {
                    return;
                }
                if (bean instanceof UploadEmotionResponse) {
                    List<EmotionBean> emotionBeans = ((UploadEmotionResponse) bean).data.images;
                    // The page is captured before page++, so a page-1 response replaces the data
                    // and later pages append. For example, a full page 1 moves page to 2 and calls
                    // setData, and the next call appends page 2.
                    int requestedPage = page;
                    if (emotionBeans != null && emotionBeans.size() > 0) {
                        if (mEmptyView != null) {
                            mEmptyView.setVisibility(View.GONE);
                        }
                        // A full page means more may follow, so page advances and load-more stays
                        // active.
                        if (emotionBeans.size() >= MyUploadExpressionActivity.PAGE_SIZE) {

                            page++;
                            if (loadMoreView != null) {
                                mRecyclerView.loadMoreFinish(false, true);
                            }

                        } else {
                            if (loadMoreView != null) {
                                // A short first page hides the footer message, while a short later
                                // page shows it. Either way load-more stops.
                                if (page == 1) {
                                    loadMoreView.setShowMessage(false);
                                } else {
                                    loadMoreView.setShowMessage(true);
                                }
                                mRecyclerView.loadMoreFinish(false, false);
                            }
                        }
                        if (mAdapter != null) {
                            if (requestedPage == 1) {
                                mAdapter.setData(emotionBeans);
                            } else {
                                mAdapter.addAllData(emotionBeans);
                            }
                        }

                    } else {
                        // An empty or missing image list ends load-more and shows the empty view,
                        // setting its text again.
                        if (loadMoreView != null) {
                            mRecyclerView.loadMoreFinish(false, false);
                        }
                        if (mEmptyView != null) {
                            mEmptyView.setVisibility(View.VISIBLE);
                            mEmptyTv = mRootView.findViewById(R.id.id_empty_tv);
                            mEmptyTv.setText("你还没有任何私人表情");
                        }
                    }
                }
            }

            @Override
            public void fial(Object message) {
                if (!isAdded()) {
                    return;
                }
                if (mRecyclerView != null) {
                    mRecyclerView.loadMoreFinish(false, false);
                }
            }
        }, 0, page, MyUploadExpressionActivity.PAGE_SIZE);
    }

}
