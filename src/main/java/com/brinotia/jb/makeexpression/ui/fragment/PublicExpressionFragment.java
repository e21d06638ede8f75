/*
 * Shows the user's public uploaded expressions in a four-column grid that starts from a list
 * passed in the arguments and loads further pages on scroll. `page` holds the next page to
 * request: `onCreate` sets it, `loadUserUploadTemplate` advances it, and deletion resets it. The
 * adapter keeps the selected items in a `TreeMap`; delete and move-to-private each confirm in a
 * dialog, call the server, remove those items from the adapter, clear the map and, after the
 * removal animation, restore browse mode through `resetAdapter`. Title-bar changes are forwarded
 * to the host only when it is a `MyUploadExpressionActivity`.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fennetec.GuideWindowManager;
import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.ErrorBea;
import com.fennetec.modle.response.UploadEmotionResponse;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.MyUploadAdapter;
import com.brinotia.jb.makeexpression.event.ReloadMyUploadEvent;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.monitor.UploadMonitorHelper;
import com.brinotia.jb.makeexpression.presenter.ExpressionMakePresenterImpl;
import com.brinotia.jb.makeexpression.presenter.IExpressionMakePresenter;
import com.brinotia.jb.makeexpression.ui.MyUploadExpressionActivity;
import com.brinotia.jb.makeexpression.ui.MyUploadSecretActivity;
import com.brinotia.jb.makeexpression.ui.anim.ScaleInAnimator;
import com.brinotia.jb.makeexpression.ui.dialog.ExpressionDeleteDialog;
import com.brinotia.jb.makeexpression.ui.dialog.Public2PrivateDialog;
import com.brinotia.jb.makeexpression.util.UploadUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.model.BaseResponse;
import common.support.net.IGetResultListener;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * description: 我的上传-公开表情 Fragment
 */
public class PublicExpressionFragment extends BaseFragment implements SwipeRecyclerView.LoadMoreListener {
    private SwipeRecyclerView mRecyclerView;
    private ArrayList<EmotionBean> mEmotionBeans;
    private View mMoveView, mUnMoveView, mFunctionView;
    private MyUploadAdapter mAdapter;
    private IExpressionModle expressionMakeModel;
    private DefineLoadMoreView loadMoreView;
    /**
     * Next page number to request, not the page already shown; it starts at 2 only when the
     * initial list filled a whole page.
     */
    private int page = 1;
    private View mEmptyView;
    private TextView mEmptyTv;
    private boolean mShowTop;
    private View mTopView;
    private IExpressionMakePresenter makePresenter;
    private IExpressionMakeModel mIExpressionMakeModel;
    /**
     * Used for all four item-animator durations, and doubled as the delay before the UI is reset
     * after a removal.
     */
    private static int TIME_ANIM = 500;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_public_expression;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mEmotionBeans = getArguments().getParcelableArrayList("emotions_public");
            mShowTop = getArguments().getBoolean("showTop", false);
            // A list of exactly `PAGE_SIZE` items is taken to mean more may exist, so the next
            // load asks for page 2; a shorter list, or none at all, leaves `page` at 1, which
            // `initView` reads as "nothing more to load".
            if (mEmotionBeans != null && mEmotionBeans.size() == MyUploadExpressionActivity.PAGE_SIZE)
                page = 2;
            else
                page = 1;
        }
        // The models and presenter exist only if the fragment was attached here; later code checks
        // `expressionMakeModel` and `makePresenter` for null before use.
        if (getActivity() != null) {
            expressionMakeModel = new ExpressionModleImpl(getActivity());
            makePresenter = new ExpressionMakePresenterImpl();
            mIExpressionMakeModel = new ExpressionMakeModelImpl();
        }
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // Order matters: `initView` finds the recycler view and footer that `initData` attaches
        // the adapter to, and `initListener` binds views found in the layout.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mRecyclerView = mRootView.findViewById(R.id.id_public_rv);
        mMoveView = mRootView.findViewById(R.id.id_show_move_private_ll);
        // Starts in browse mode: both selection panels are hidden and the function bar is shown,
        // until the empty check below may hide it again.
        mMoveView.setVisibility(View.GONE);
        mFunctionView = mRootView.findViewById(R.id.id_function_ll);
        mFunctionView.setVisibility(View.VISIBLE);
        mUnMoveView = mRootView.findViewById(R.id.id_add_private_tv);
        mUnMoveView.setVisibility(View.GONE);
        mTopView = mRootView.findViewById(R.id.id_public_top_view);
        if (mShowTop) {
            mTopView.setVisibility(View.VISIBLE);
        } else {
            mTopView.setVisibility(View.GONE);
        }
        mEmptyView = mRootView.findViewById(R.id.id_empty_view);
        mEmptyTv = mRootView.findViewById(R.id.id_empty_tv);
        mEmptyTv.setText("你还没有任何公开表情");
        // With no initial items, the empty hint replaces the function bar, so select and upload
        // controls in that bar are not reachable.
        if (mEmotionBeans == null || mEmotionBeans.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mFunctionView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mFunctionView.setVisibility(View.VISIBLE);
        }
        loadMoreView = new DefineLoadMoreView(getContext());
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.addFooterView(loadMoreView);
        mRecyclerView.setLoadMoreView(loadMoreView);
        // When `page` is 1 the footer is finished with no further data and shows no message;
        // otherwise it is marked as having more, so scrolling to the end calls `onLoadMore`.
        if (page == 1) {
            loadMoreView.setShowMessage(false);
            mRecyclerView.loadMoreFinish(false, false);
        } else {
            loadMoreView.setShowMessage(true);
            mRecyclerView.loadMoreFinish(false, true);
        }
        // The footer view also gets this fragment as its listener, so the same `onLoadMore` can be
        // triggered from the footer.
        loadMoreView.setLoadMoreListener(this);
    }

    private void initData() {
        int margin = DisplayUtil.dp2px(28.0F);
        final int gap = DisplayUtil.dp2px(4.0F);
        // Four cells share the screen width minus three gaps and the margin; at a density where
        // 28dp is 84px and 4dp is 12px, a 1080px screen gives (1080 − 36 − 84) / 4 = 240px per
        // item.
        int itemWidth = (DisplayUtil.screenWidthPx - 3 * gap - margin) / 4;
        mAdapter = new MyUploadAdapter(getActivity(), itemWidth);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets the gap on its right and top edges only.
                outRect.right = gap;
                outRect.top = gap;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        if (getActivity() != null) {
            // The layout manager is set only while attached; without it the grid would not lay
            // out.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        }
        // Insert, move, change and remove animations all run for `TIME_ANIM` ms.
        mRecyclerView.setItemAnimator(initScaleInAnimator());
        mAdapter.initData(mEmotionBeans);
        //点击图片监听
        mAdapter.setOnItemSelectedListener(count -> {
            // `count` is the number of selected items. One or more shows the move-to-private
            // panel; zero shows the other panel. Either way the function bar hides, and the title
            // and delete icon follow the count.
            if (count > 0) {
                mMoveView.setVisibility(View.VISIBLE);
                mUnMoveView.setVisibility(View.GONE);
            } else {
                mUnMoveView.setVisibility(View.VISIBLE);
                mMoveView.setVisibility(View.GONE);
            }
            mFunctionView.setVisibility(View.GONE);
            setTitleText("已选中" + count + "项");
            setRightIcon(count > 0 ? R.drawable.ic_delete_on : R.drawable.ic_delete_off);
        });
    }

    private void initListener() {
        //点击头部的选择
        mRootView.findViewById(R.id.id_select_tv).setOnClickListener(v -> {
            // Enters selection mode: the adapter is switched to check status and the title bar is
            // set for zero selections, with the right text cleared.
            if (null != mUnMoveView) {
                mUnMoveView.setVisibility(View.VISIBLE);
                mMoveView.setVisibility(View.GONE);
                mFunctionView.setVisibility(View.GONE);

                setAdapterSelect();

                setLeftIcon(R.drawable.ic_ic_cha);
                setTitleText("已选中0项");
                setRightText("");
                setRightIcon(R.drawable.ic_delete_off);
            }
        });
        //转为私密
        mRootView.findViewById(R.id.id_show_move_private_tv).setOnClickListener(v -> {
            // Does nothing unless at least one item is selected.
            showPrivate2PublicDialog();
        });
        //跳转更多上传
        mRootView.findViewById(R.id.id_upload_image_tv).setOnClickListener(v -> {
            // If `handleStoragePermission` returns true the click stops there. When the public
            // upload guide is finished but the `key_my_upload_switch` preference is still false,
            // the secret-settings guide is shown instead of opening the maker, and no click is
            // reported.
            if (getActivity() == null || makePresenter == null) {
                return;
            }
            if (PermissionTipHelper.handleStoragePermission(getActivity(), mRootView)) {
                return;
            }
            if (GuideWindowManager.hasUploadGuidePublicFinish() &&
                    !SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch", false)) {
                showCompleteGuide();
                return;
            }
            makePresenter.openExpressionMake(getActivity(), "", 12);
            UploadMonitorHelper.clickUploadPic();
        });
        mRootView.findViewById(R.id.id_upload_tv).setOnClickListener(v -> {
            // Same checks as the other upload entry, except that `clickUploadPic` is reported even
            // when the guide is shown instead of the maker.
            if (makePresenter == null || getActivity() == null) {
                return;
            }
            if (PermissionTipHelper.handleStoragePermission(getActivity(), mRootView)) {
                return;
            }
            if (GuideWindowManager.hasUploadGuidePublicFinish() &&
                    !SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch", false)) {
                showCompleteGuide();
            } else {
                makePresenter.openExpressionMake(getActivity(), "", 12);
            }
            UploadMonitorHelper.clickUploadPic();
        });
    }

    /**
     * 设置Adapter是选中状态
     */
    public void setAdapterSelect() {
        if (null != mAdapter) {
            // Only toggles the adapter; the title-bar changes that belong with selection mode are
            // made by the caller.
            mAdapter.setCheckStatus(true);
        }
    }

    /**
     * 是否处于选择的状态
     *
     * @return boolean
     */
    public boolean isChecked() {
        // False before `initData` has created the adapter.
        return mAdapter != null && mAdapter.isCheckStatus();
    }

    /**
     * 恢复适配器
     */
    public void resetAdapter() {
        // Leaves selection mode and restores the browse title bar. It picks empty hint or function
        // bar from the adapter's current item count, so it must run after removed items are gone
        // from the adapter.
        if (null != mAdapter) {
            mMoveView.setVisibility(View.GONE);
            mUnMoveView.setVisibility(View.GONE);
            mAdapter.setCheckStatus(false);
            setLeftIcon(R.mipmap.ic_back_black);
            setTitleText("我的上传");
            setRightText("隐私设置");
            if (mAdapter.getItemCount() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mFunctionView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mFunctionView.setVisibility(View.VISIBLE);
            }
        }
    }

    /***********************************
     * 删除表情包相关
     * **********************************/
    public void showDeleteDialog() {
        if (getActivity() == null) {
            return;
        }
        if (null == mAdapter) {
            return;
        }

        // This map is the adapter's live selection. The success handler in `deleteExpression`
        // reads and clears it again through `getSelectedBeans`.
        final TreeMap<Integer, EmotionBean> selectedMap = mAdapter.getSelectedBeans();
        if (null == selectedMap || selectedMap.size() == 0) {
            return;
        }
        final ExpressionDeleteDialog dialog = new ExpressionDeleteDialog(getActivity());
        dialog.setOnSureDialogListener(new ExpressionDeleteDialog.SureDialogListener() {
            @Override
            public void onSure() {
                // The server receives image ids in the map's key order; the beans themselves are
                // kept for the local deletion that follows success.
                List<EmotionBean> list = new ArrayList<>(selectedMap.values());
                List<String> imagIds = new ArrayList<>();
                for (EmotionBean bean : list) {
                    imagIds.add(bean.getImgId());
                }
                deleteExpression(dialog, imagIds, list);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The count is set after `show`, from the selection as it was when the dialog opened.
        dialog.setCount(selectedMap.size());
    }

    private void deleteExpression(final Dialog dialog, List<String> list, final List<EmotionBean> tempBeans) {
        if (getActivity() == null) {
            return;
        }
        // The loading dialog stays up until the server answers.
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show();

        expressionMakeModel.deleteExpressionTemplateV2(list, new IGetResultListener() {
            @Override
            public void success(Object object) {
                // A response that arrives after the fragment is detached is ignored, since
                // `getActivity` and the views would no longer be usable.
                if (!isAdded()) {
                    return;
                }

                loadingDialog.dismiss();
                dialog.dismiss();

                for (EmotionBean tempBean : tempBeans) {
                    // After the server confirms, each deleted bean is also removed through the
                    // local make model.
                    mIExpressionMakeModel.deleteExpression(getActivity(), tempBean);
                }

                ToastUtils.showToast(getActivity(), "表情已删除成功");
                if (null != mAdapter && mAdapter.getSelectedBeans().size() > 0) {
                    TreeMap<Integer, EmotionBean> selectedBeans = mAdapter.getSelectedBeans();
                    // Only on page 1 is the selection compared with the initial `mEmotionBeans`
                    // list: equal sizes mean every item was deleted, so the empty hint is shown.
                    if (page == 1) {
                        if (selectedBeans.size() == mEmotionBeans.size()) {
                            //说明全部删除完成
                            mEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                        }
                    }
                    // Removing each selected bean from the adapter starts its scale-out animation;
                    // clearing the map afterwards leaves no stale selection.
                    for (Integer key : selectedBeans.keySet()) {
                        EmotionBean delBean = selectedBeans.get(key);
                        mAdapter.removeData(delBean);
                    }
                    selectedBeans.clear();
                }

                // Waits 2 × 500 = 1000 ms so the 500 ms remove animations finish before the reset.
                // If more pages had been known (`page` > 1), paging restarts at 1, and the
                // first-page result replaces the adapter data through `setData`.
                new Handler().postDelayed(() -> {
                    if (!isAdded()) {
                        return;
                    }
                    resetAdapter();
                    if (page > 1) {
                        page = 1;
                        loadUserUploadTemplate();
                    }
                }, TIME_ANIM * 2);

                // The upload count is rechecked after every delete call, whether it succeeded or
                // failed.
                UploadUtil.checkNum();
            }

            @Override
            public void fial(Object object) {
                UploadUtil.checkNum();
                if (!isAdded()) {
                    return;
                }
                loadingDialog.dismiss();
                // The failure object is cast to `BaseResponse` to get the server message.
                ToastUtils.showToast(getActivity(), "删除表情不成功:" + ((BaseResponse) object).getMessage());
            }
        });
    }

    /**
     * 公开变为私密的Dialog弹窗
     */
    private void showPrivate2PublicDialog() {
        if (getActivity() == null) {
            return;
        }
        if (null == mAdapter) {
            return;
        }
        final TreeMap<Integer, EmotionBean> emotionBeanTreeMap = mAdapter.getSelectedBeans();
        if (null == emotionBeanTreeMap || emotionBeanTreeMap.size() <= 0) {
            return;
        }
        final Public2PrivateDialog dialog = new Public2PrivateDialog(getActivity());
        dialog.setOnSureDialogListener(new Public2PrivateDialog.SureDialogListener() {
            @Override
            public void onSure() {
                // This call sends upload ids (`getUploadId`), unlike delete, which sends image
                // ids.
                List<Long> imgIdList = new ArrayList<>();
                if (null != mAdapter && emotionBeanTreeMap.size() > 0) {
                    for (EmotionBean bean : emotionBeanTreeMap.values()) {
                        imgIdList.add(bean.getUploadId());
                    }
                    public2Private(imgIdList);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
        // Shows how many items will be moved.
        dialog.setCount(emotionBeanTreeMap.size());
    }

    /**
     * 将所选中的表情设置为私密表情
     */
    private void public2Private(List<Long> uploadIdList) {
        if (null != expressionMakeModel) {
            expressionMakeModel.public2Private(new IGetResultListener() {
                @Override
                public void success(Object object) {
                    // Responses that arrive after the fragment is detached are ignored.
                    if (!isAdded()) {
                        return;
                    }
                    if (null != mAdapter) {
                        // The moved items are removed locally the same way as deleted ones; no
                        // server reload happens here.
                        TreeMap<Integer, EmotionBean> selectedBeans = mAdapter.getSelectedBeans();
                        for (Integer key : selectedBeans.keySet()) {
                            EmotionBean delBean = selectedBeans.get(key);
                            mAdapter.removeData(delBean);
                        }
                        selectedBeans.clear();
                        new Handler().postDelayed(() -> {
                            resetAdapter();
                            // After the animation delay, the reload event is sent only when the
                            // host is `MyUploadExpressionActivity`.
                            if (getActivity() instanceof MyUploadExpressionActivity) {
                                ReloadMyUploadEvent.send();
                            }
                        }, TIME_ANIM * 2);
                    }
                }

                @Override
                public void fial(Object object) {
                    // A failure message is shown only when the failure object is an `ErrorBea`;
                    // any other failure passes silently.
                    if (object instanceof ErrorBea) {
                        ToastUtils.showSafeToast(getContext(), ((ErrorBea) object).getMsg());
                    }
                }
            }, uploadIdList);
        }
    }

    private ScaleInAnimator initScaleInAnimator() {
        ScaleInAnimator mScaleInAnimator = new ScaleInAnimator();
        mScaleInAnimator.setAddDuration(TIME_ANIM);
        mScaleInAnimator.setMoveDuration(TIME_ANIM);
        mScaleInAnimator.setChangeDuration(TIME_ANIM);
        mScaleInAnimator.setRemoveDuration(TIME_ANIM);
        return mScaleInAnimator;
    }

    private void setLeftIcon(int res) {
        // Each of these title-bar helpers does nothing when the fragment is hosted by any other
        // activity or is detached.
        if (getActivity() instanceof MyUploadExpressionActivity) {
            ((MyUploadExpressionActivity) getActivity()).setLeftIcon(res);
        }
    }

    private void setRightIcon(int res) {
        if (getActivity() instanceof MyUploadExpressionActivity) {
            ((MyUploadExpressionActivity) getActivity()).setRightIcon(res);
        }
    }

    private void setTitleText(String titleText) {
        if (getActivity() instanceof MyUploadExpressionActivity) {
            ((MyUploadExpressionActivity) getActivity()).setTitleText(titleText);
        }
    }

    private void setRightText(String text) {
        if (getActivity() instanceof MyUploadExpressionActivity) {
            ((MyUploadExpressionActivity) getActivity()).setRightTextWithoutIcon(text);
        }
    }

    @Override
    public void onLoadMore() {
        // Scrolling to the end requests the page currently stored in `page`.
        loadUserUploadTemplate();
    }

    /**
     * 加载当前页的上传表情
     */
    private void loadUserUploadTemplate() {
        if (expressionMakeModel == null) {
            return;
        }
        // Requests `PAGE_SIZE` items for the current `page`, with the constant 1 as the first
        // query argument.
        expressionMakeModel.getMyUpload(new IGetResultListener() {
            @Override
            public void success(Object object) {
                if (!isAdded()) {
                    return;
                }
                if (object instanceof UploadEmotionResponse) {
                    List<EmotionBean> emotionList = ((UploadEmotionResponse) object).data.images;
                    if (emotionList != null && emotionList.size() > 0) {
                        mEmptyView.setVisibility(View.GONE);
                        // `firstPage` is captured before `page++`, so a page-1 response replaces
                        // the adapter data and later pages append. Example: a full page 1 moves
                        // `page` to 2 and calls `setData`; a short page 2 calls `addAllData` and
                        // finishes loading with the footer message shown, because `page` is not 1.
                        boolean firstPage = page == 1;
                        // A full page means more may follow, so the page number advances and
                        // load-more stays open.
                        if (emotionList.size() >= MyUploadExpressionActivity.PAGE_SIZE) {
                            page++;
                            if (loadMoreView != null) {
                                mRecyclerView.loadMoreFinish(false, true);
                            }
                        } else {
                            if (loadMoreView != null) {
                                // A short first page hides the footer message; a short later page
                                // shows it.
                                loadMoreView.setShowMessage(page != 1);
                                mRecyclerView.loadMoreFinish(false, false);
                            }
                        }
                        if (null != mAdapter) {
                            if (firstPage) {
                                mAdapter.setData(emotionList);
                            } else {
                                mAdapter.addAllData(emotionList);
                            }
                        }
                    } else {
                        // An empty result ends loading; the empty hint appears only if nothing had
                        // been loaded yet (page 1).
                        if (loadMoreView != null) {
                            mRecyclerView.loadMoreFinish(false, false);
                        }
                        if (page == 1) {
                            mEmptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void fial(Object object) {
                if (!isAdded()) {
                    return;
                }
                if (mRecyclerView != null) {
                    // On failure, load-more is marked finished with no more data, so scrolling
                    // does not retry by itself.
                    mRecyclerView.loadMoreFinish(false, false);
                }
            }
        }, 1, page, MyUploadExpressionActivity.PAGE_SIZE);
    }

    private void showCompleteGuide() {
        if (getActivity() == null) {
            return;
        }
        // The activity's content view anchors the guide popup, which is posted 200 ms later.
        final View decorView = getActivity().findViewById(android.R.id.content);
        if (decorView == null) {
            return;
        }
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                GuideWindowManager.get().showMyUploadSecretPop(decorView, new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        // The popup click may come after the fragment has detached, hence the
                        // second activity check.
                        if (getActivity() == null) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), MyUploadSecretActivity.class);
                        // Opens the secret-settings screen with a source flag of 1 and a request
                        // to show its guide.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("intent_my_upload_secret_from", 1);
                        intent.putExtra("intent_my_upload_secret_show_guide", true);
                        startActivity(intent);
                    }
                }, 1);
            }
        }, 200L);
    }
}
