/*
 * Shows the user's uploaded emotions in two four-column grids: a private section on top and a
 * public section below, both filled from the fragment arguments. Tapping a section's select
 * control puts that section's adapter into check mode, greys out the other section and rewrites
 * the host title bar. The selection then drives either a delete request or a public-to-private
 * move. On success the adapters and the empty flags are updated, and restCheckedStatus runs after
 * twice TIME_ANIM. The public check, query and dialog methods work from the same two adapters and
 * the shared isEmpty flags.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.MyUploadAdapter;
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

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.model.BaseResponse;
import common.support.net.IGetResultListener;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class UploadFragment extends BaseFragment {

    /**
     * Used for all four item-animator durations. It is also doubled, giving 1000 ms, as the delay
     * before the view resets after a delete or move so the scale animations can finish.
     */
    private static int TIME_ANIM = 500;

    private View mTopView;
    private TextView mTopDescTitleTv;
    private TextView mSelectTopTv;
    private RecyclerView mTopRecyclerView;
    private RecyclerView mBottomRecyclerView;
    private MyUploadAdapter mTopAdapter;
    private TextView mBottomDescTitleTv;
    private MyUploadAdapter mBottomAdapter;
    private TextView mSelectBottomTv;
    private TextView mUploadTv;
    private View mContentView;
    private View mEmptyView;
    private TextView mEmptyBottomView;
    private IExpressionModle expressionMakeModel;
    private ArrayList<EmotionBean> mPrivateEmotionBeans;
    private ArrayList<EmotionBean> emotionBottomBeans;
    /**
     * Set in onCreate, flipped to true when a delete or move empties a section, and read by
     * showEmptyView and the enable methods to pick which views come back.
     */
    private boolean isEmptyPrivateView;
    private boolean isEmptyPublicView;
    private IExpressionMakePresenter makePresenter;
    private IExpressionMakeModel mIExpressionMakeModel;
    private TextView mAddPrivateTv;
    private TextView mAddPrivateOnTv;
    /**
     * Written only by showEmptyView, so it stays false until the first restCheckedStatus.
     */
    private boolean isEmptyData;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_upload;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            mPrivateEmotionBeans = getArguments().getParcelableArrayList("emotions_private");
            // A section counts as empty when its argument list is missing or has no items.
            isEmptyPrivateView = (mPrivateEmotionBeans == null || mPrivateEmotionBeans.size() <= 0) ? true : false;
            emotionBottomBeans = getArguments().getParcelableArrayList("emotions_public");
            isEmptyPublicView = (emotionBottomBeans == null || emotionBottomBeans.size() <= 0) ? true : false;
        }
        if(getActivity() != null){
            // The models and the presenter are built only while an activity is attached. Otherwise
            // they stay null, and the upload handlers check makePresenter before using it.
            expressionMakeModel = new ExpressionModleImpl(getActivity());
            makePresenter = new ExpressionMakePresenterImpl();
            mIExpressionMakeModel = new ExpressionMakeModelImpl();
        }
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // Order matters: initListener dereferences the views and both adapters that the two init
        // methods create.
        initTopView();
        initBottomView();
        initListener();

    }

    private ScaleInAnimator initScaleInAnimator() {
        ScaleInAnimator scaleInAnimator = new ScaleInAnimator();
        scaleInAnimator.setAddDuration(TIME_ANIM);
        scaleInAnimator.setMoveDuration(TIME_ANIM);
        scaleInAnimator.setChangeDuration(TIME_ANIM);
        scaleInAnimator.setRemoveDuration(TIME_ANIM);
        return scaleInAnimator;
    }

    /**
     * 初始化顶部View（我自己的）
     */
    private void initTopView() {
        mUploadTv = mRootView.findViewById(R.id.id_upload_tv);
        mTopView = mRootView.findViewById(R.id.id_top_view);
        mSelectTopTv = mRootView.findViewById(R.id.id_my_upload_top_select_tv);
        mTopRecyclerView = mRootView.findViewById(R.id.id_my_owen_upload_rv);
        mTopDescTitleTv = mRootView.findViewById(R.id.id_my_upload_top_title_tv);
        mContentView = mRootView.findViewById(R.id.id_content_fl);
        mContentView.setVisibility(View.VISIBLE);
        mEmptyView = mRootView.findViewById(R.id.id_upload_empty_view);
        mEmptyView.setVisibility(View.GONE);
        int operationWidth = DisplayUtil.dp2px(56);
        //计算item的宽度
        int gap = DisplayUtil.dp2px(4);
        // The width left after one reserved operation width and three gaps is split over four
        // columns. For example, if dp2px scales by 3 on a 1080 px screen, the gap is 12 and the
        // reserved width is 168, so the item width is (1080 - 36 - 168) / 4 = 219 px.
        int itemWidth = (DisplayUtil.screenWidthPx - 3 * gap - operationWidth) / 4;
        mTopAdapter = new MyUploadAdapter(getActivity(),itemWidth);
        mTopRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets the same gap above it and to its right.
                outRect.top = outRect.right = gap;
            }
        });
        mTopRecyclerView.setAdapter(mTopAdapter);
        mTopRecyclerView.setItemAnimator(initScaleInAnimator());
        if(getActivity() != null){
            // Four columns matches the division by 4 used for the item width.
            mTopRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),4));
        }
        // With no private items the whole top section is hidden, and no exposure event is logged.
        if(isEmptyPrivateView){
            mTopView.setVisibility(View.GONE);
        } else {
            mTopView.setVisibility(View.VISIBLE);
            mTopAdapter.initData(mPrivateEmotionBeans);
            UploadMonitorHelper.showPrivateExpression();
        }
    }

    /**
     * 初始化底部的View（公开的）
     */
    private void initBottomView() {
        mSelectBottomTv = mRootView.findViewById(R.id.id_my_upload_bottom_select_tv);
        mBottomRecyclerView = mRootView.findViewById(R.id.id_my_open_upload_rv);
        mBottomDescTitleTv = mRootView.findViewById(R.id.id_my_upload_bottom_title_tv);
        mEmptyBottomView = mRootView.findViewById(R.id.id_empty_view);
        mAddPrivateTv = mRootView.findViewById(R.id.id_add_private_tv);
        mAddPrivateOnTv = mRootView.findViewById(R.id.id_add_private_on_tv);
        int operationWidth = DisplayUtil.dp2px(56);
        //计算item的宽度
        int gap = DisplayUtil.dp2px(4);
        int itemWidth = (DisplayUtil.screenWidthPx - 3 * gap - operationWidth) / 4;
        mBottomAdapter = new MyUploadAdapter(getActivity(),itemWidth);
        mBottomRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = outRect.right = gap;
            }
        });
        mBottomRecyclerView.setAdapter(mBottomAdapter);
        mBottomRecyclerView.setItemAnimator(initScaleInAnimator());
        if(getActivity() != null){
            mBottomRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),4));
        }
        if(isEmptyPublicView){
            // Unlike the top section, the public section stays on screen and shows a placeholder
            // in place of the grid.
            showEmptyBottomView();
        } else {
            showBottomView();
            mBottomAdapter.initData(emotionBottomBeans);
            UploadMonitorHelper.showPublicExpression();
        }
    }

    /**
     * 初始化事件
     */
    public void initListener() {
        //1.进入我自己的表情管理模式
        mSelectTopTv.setOnClickListener((view)->{
            // Enters private selection mode: the public section is disabled, and the upload and
            // move-to-private controls are hidden. The title bar switches to a close icon, a zero
            // count and an inactive delete icon.
            mTopAdapter.setCheckStatus(true);
            disabledOnSelectedBottomView();
            mSelectTopTv.setVisibility(View.GONE);
            mUploadTv.setVisibility(View.GONE);
            mAddPrivateTv.setVisibility(View.GONE);
            mAddPrivateOnTv.setVisibility(View.GONE);
            setLeftIcon(R.drawable.ic_ic_cha);
            setTitleText("已选中0项");
            setRightText("");
            setRightIcon(R.drawable.ic_delete_off);
            UploadMonitorHelper.clickPrivateSelect();

        });
        //我自己的表情进入管理模式后，选中某一项后的回调
        mTopAdapter.setOnItemSelectedListener((selectPos)->{
            // The callback value is shown as the selected count. The delete icon turns active only
            // when it is above zero.
            setTitleText("已选中" + selectPos + "项");
            setRightIcon(selectPos > 0 ? R.drawable.ic_delete_on : R.drawable.ic_delete_off);
        });
        //2.进入公开区域的表情管理模式
        mSelectBottomTv.setOnClickListener((view)->{
            // Public selection mode keeps the inactive move-to-private control visible, so the
            // user sees that selected items can be moved.
            mBottomAdapter.setCheckStatus(true);
            disabledOnSelectedTopView();
            mSelectBottomTv.setVisibility(View.GONE);
            mAddPrivateTv.setVisibility(View.VISIBLE);
            mAddPrivateOnTv.setVisibility(View.GONE);
            mUploadTv.setVisibility(View.GONE);
            setLeftIcon(R.drawable.ic_ic_cha);
            setTitleText("已选中0项");
            setRightText("");
            setRightIcon(R.drawable.ic_delete_off);
            UploadMonitorHelper.clickPublicSelect();
        });
        mBottomAdapter.setOnItemSelectedListener((pos) ->{
            setTitleText("已选中" + pos + "项");
            setRightIcon(pos > 0 ? R.drawable.ic_delete_on : R.drawable.ic_delete_off);
            mUploadTv.setVisibility(View.GONE);
            // The inactive and active move-to-private views swap, so only the active one
            // (mAddPrivateOnTv) is clickable once at least one item is chosen.
            if(pos > 0) {
                mAddPrivateTv.setVisibility(View.GONE);
                mAddPrivateOnTv.setVisibility(View.VISIBLE);
            } else {
                mAddPrivateTv.setVisibility(View.VISIBLE);
                mAddPrivateOnTv.setVisibility(View.GONE);
            }
        });
        mAddPrivateOnTv.setOnClickListener((view) ->{
            showPrivate2PublicDialog();
            UploadMonitorHelper.clickMovePrivate();

        });
        //上传表情
        mUploadTv.setOnClickListener((view) ->{
            if(getActivity() == null || makePresenter == null){
                return;
            }
            // Once the private upload guide has finished and the stored switch is still false, the
            // guide popup is shown in place of the maker. Otherwise the login guide and then the
            // storage-permission check can each end the click early.
            if (GuideWindowManager.hasUploadGuidePrivateFinish() && !SPUtils.getBoolean(BaseApp.getContext(), "key_my_upload_switch", false)) {
                showCompleteGuide();
            } else {
                if (!LoginGuideDialog.showLoginGuide(getActivity(), "GUIDE_TYPE_NORMAL",  "上传内容找不到？快来登录吧～")) {
                    return;
                }
                //存储权限没通过的话，进行弹窗提示
                if(PermissionTipHelper.handleStoragePermission(getActivity(), mUploadTv)){
                    return;
                }
                // Reached only when the user is logged in and storage permission is granted. Early
                // returns inside this branch skip the click log below.
                makePresenter.openExpressionMake(getActivity(),"",12);
            }
            UploadMonitorHelper.clickUploadPic();
        });
    }

    /**
     * 是否是选中状态
     * @return
     */
    public boolean isCheckedStatus() {
        // True while either section is in selection mode.
        if((mTopAdapter != null && mTopAdapter.isCheckStatus())
                || (mBottomAdapter != null && mBottomAdapter.isCheckStatus()) ){
            return true;
        }
        return false;
    }

    /**
     * 重置视图
     */
    public void restCheckedStatus() {
        // Each reset re-enables the opposite section, because entering one section's mode disabled
        // the other.
        if(mTopAdapter != null ){
            mTopAdapter.setCheckStatus(false);
            enableClickOnBottomView();
        }
        if(mBottomAdapter != null){
            mBottomAdapter.setCheckStatus(false);
            enableClickOnTopView();
        }
        setLeftIcon(R.mipmap.ic_back_black);
        setTitleText("我的上传");
        setRightText("隐私设置");
        // Runs last so the content-or-empty choice uses the flags as updated by any delete or
        // move.
        showEmptyView();
    }

    private void showEmptyView() {
        if(mEmptyView != null){
            // Only when both sections are empty is the whole content replaced by the empty page.
            // Tapping that page opens the maker directly.
            if(isEmptyPrivateView && isEmptyPublicView){
                isEmptyData = true;
                mContentView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.setOnClickListener(view -> {
                    if(getActivity() != null && makePresenter != null){
                        makePresenter.openExpressionMake(getActivity(),"",12);
                        UploadMonitorHelper.clickUploadPic();
                    }
                });
            } else {
                isEmptyData = false;
                mContentView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    public boolean isEmptyData(){
        return isEmptyData;
    }

    /**
     * 是否是私有模式的删除状态？
     * @return
     */
    public boolean isPrivateDeleteStatus() {
        return mTopAdapter != null && mTopAdapter.isCheckStatus();
    }

    /**
     * 是否是公开模式的删除状态
     * @return
     */
    public boolean isPublicDeleteStatus() {
        return mBottomAdapter != null && mBottomAdapter.isCheckStatus();
    }
    /**
     * 界面相关操作 显示删除的dialog
     */
    public void showPrivateDeleteDialog() {
        if(getActivity() != null && mTopAdapter != null ){
            // The dialog exposure is logged before the selection is checked, so it is counted even
            // when nothing is selected and no dialog appears.
            UploadMonitorHelper.showDeleteDialog();
            TreeMap<Integer,EmotionBean> selectedMap = mTopAdapter.getSelectedBeans();
            if(selectedMap != null && selectedMap.size() > 0){
                ExpressionDeleteDialog dialog = new ExpressionDeleteDialog(getActivity());
                dialog.setOnSureDialogListener(new ExpressionDeleteDialog.SureDialogListener() {
                    @Override
                    public void onSure() {
                        // TreeMap values come in ascending key order. imgIds is built in the same
                        // order, so it lines up index by index with emotionBeans.
                        List<EmotionBean>  emotionBeans= new ArrayList<>(selectedMap.values());
                        List<String> imgIds = new ArrayList<>();
                        for(EmotionBean e : emotionBeans){
                            imgIds.add(e.getImgId());
                        }
                        // The confirm dialog is not dismissed here. deleteExpression dismisses it
                        // only on success, so on failure it stays open for a retry.
                        deleteExpression(dialog,imgIds,emotionBeans);
                        UploadMonitorHelper.clickDeleteDialog();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                        UploadMonitorHelper.clickDeleteDialogCancel();
                    }
                });
                dialog.show();
                // The count is set after show, from the same map the confirm handler reads.
                dialog.setCount(selectedMap.size());
            }
        }
    }

    /**
     * 界面相关底部的删除的dialog
     */
    public void showPublicDeleteDialog() {
        if(getActivity() != null && mBottomAdapter != null){
            UploadMonitorHelper.showDeleteDialog();
            // Mirrors showPrivateDeleteDialog but works from the public adapter's selection.
            TreeMap<Integer,EmotionBean> selectedMap = mBottomAdapter.getSelectedBeans();
            if(selectedMap != null && selectedMap.size() > 0) {
                ExpressionDeleteDialog dialog = new ExpressionDeleteDialog(getActivity());
                dialog.setOnSureDialogListener(new ExpressionDeleteDialog.SureDialogListener() {
                    @Override
                    public void onSure() {
                        List<EmotionBean>  emotionBeans= new ArrayList<>(selectedMap.values());
                        List<String> imgIds = new ArrayList<>();
                        for(EmotionBean e : emotionBeans){
                            imgIds.add(e.getImgId());
                        }
                        deleteExpression(dialog,imgIds,emotionBeans);
                        UploadMonitorHelper.clickDeleteDialog();

                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                        UploadMonitorHelper.clickDeleteDialogCancel();
                    }
                });
                dialog.show();
                dialog.setCount(selectedMap.size());

            }
        }
    }

    /**
     * 公开转私密弹窗
     */
    private void showPrivate2PublicDialog() {
        if(getActivity() == null){
            return;
        }
        UploadMonitorHelper.showMovePrivateDialog();
        // The selection is read before the dialog opens, and the same map is read again on
        // confirm.
        TreeMap<Integer,EmotionBean> emotionBeanTreeMap = mBottomAdapter.getSelectedBeans();
        if(emotionBeanTreeMap != null && emotionBeanTreeMap.size() > 0){
            Public2PrivateDialog dialog = new Public2PrivateDialog(getActivity());
            dialog.setOnSureDialogListener(new Public2PrivateDialog.SureDialogListener() {
                @Override
                public void onSure() {
                    //发请求
                    List<Long> uploadIds = new ArrayList<>();
                    // Collects the upload id of each selected bean, in key order, and sends them
                    // as one request.
                    if(mBottomAdapter != null && emotionBeanTreeMap.size() > 0){
                        for(EmotionBean e : emotionBeanTreeMap.values()){
                            uploadIds.add(e.getUploadId());
                        }
                        public2Private(uploadIds);
                        UploadMonitorHelper.clickMovePrivateDialogSure();
                    }
                }

                @Override
                public void onCancel() {
                    UploadMonitorHelper.clickMovePrivateDialogCancel();
                }
            });
            dialog.show();
            dialog.setCount(emotionBeanTreeMap.size());
        }
    }


    /**
     * 公开转私密
     * @param uploadIds
     */
    private void public2Private(List<Long> uploadIds) {

        if(expressionMakeModel != null){
            expressionMakeModel.public2Private(new IGetResultListener() {
                @Override
                public void success(Object o) {
                    // Guards against touching views when the fragment has been detached while the
                    // request was in flight.
                    if(UploadFragment.this.isAdded()){
                        if (mBottomAdapter != null && mTopAdapter != null) {
                            TreeMap<Integer, EmotionBean> selectedBeans = mBottomAdapter.getSelectedBeans();
                            // Selecting every item of the original public list means the public
                            // section will be empty after the move.
                            if (selectedBeans.size() == emotionBottomBeans.size()){
                                isEmptyPublicView = true;
                            }
                            // Each selected bean is appended to the private grid and removed from
                            // the public grid.
                            for (int key : selectedBeans.keySet()) {
                                mTopAdapter.addData(selectedBeans.get(key));
                                mBottomAdapter.removeData(selectedBeans.get(key));
                            }
                            // Clearing the selection makes the later reset start with nothing
                            // checked.
                            selectedBeans.clear();
                            // The private section now holds at least the moved items, so it will
                            // be shown after the reset.
                            isEmptyPrivateView = false;
                            // The reset waits 2 × TIME_ANIM (1000 ms) so the add and remove
                            // animations play first.
                            new Handler().postDelayed(()->{
                                restCheckedStatus();
                            },TIME_ANIM * 2);

                        }
                    }
                }

                @Override
                public void fial(Object o) {
                    // Only an ErrorBea failure shows a message. Any other failure object is
                    // ignored without feedback.
                    if(o instanceof ErrorBea){
                        ErrorBea errorBea = (ErrorBea)o;
                        ToastUtils.showSafeToast(getContext(),errorBea.getMsg());
                    }
                }
            },uploadIds);

        }

    }

    /**
     * 删除表情
     */
    private void deleteExpression(Dialog dialog, List<String> selectBeans, List<EmotionBean> emotionBeans) {
        if(getActivity() == null){
                return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(getActivity());
        // The loading dialog covers the request and is dismissed in both callbacks, but only while
        // the fragment is still added.
        loadingDialog.show();
        expressionMakeModel.deleteExpressionTemplateV2(selectBeans, new IGetResultListener() {
            @Override
            public void success(Object body) {
                if(UploadFragment.this.isAdded()){
                    loadingDialog.dismiss();
                    dialog.dismiss();
                    for(EmotionBean e : emotionBeans){
                        // After the server confirms, each bean is also deleted from the local
                        // model by its upload id.
                        mIExpressionMakeModel.deleteExpression(e.getUploadId());
                    }
                    //更新UI
                    ToastUtils.showToast(getActivity(),"表情已删除成功");
                    // Each branch acts only for the section whose adapter is in check mode with a
                    // non-empty selection.
                    if(isPrivateDeleteStatus() && mTopAdapter.getSelectedBeans().size() > 0){
                        TreeMap<Integer, EmotionBean> selectedBeans = mTopAdapter.getSelectedBeans();
                        // Example: with 3 private items all selected, 3 equals the item count, so
                        // the flag becomes true and the reset hides the top section.
                        if(selectedBeans.size() == mTopAdapter.getItemCount()){
                            isEmptyPrivateView = true;
                        }
                        for (int key : selectedBeans.keySet()) {
                            mTopAdapter.removeData(selectedBeans.get(key));
                        }
                        selectedBeans.clear();
                    }
                    if(isPublicDeleteStatus() && mBottomAdapter.getSelectedBeans().size() > 0){
                        TreeMap<Integer, EmotionBean> selectedBeans = mBottomAdapter.getSelectedBeans();
                        // The public side compares against the original argument list rather than
                        // the adapter's item count.
                        if(selectedBeans.size() == emotionBottomBeans.size()){
                            isEmptyPublicView = true;
                        }
                        for (int key : selectedBeans.keySet()) {
                            mBottomAdapter.removeData(selectedBeans.get(key));
                        }
                        selectedBeans.clear();
                    }
                    // Same 1000 ms delay as the move path, so the remove animations finish before
                    // restCheckedStatus rebuilds the views.
                    new Handler().postDelayed(()->{
                        restCheckedStatus();
                    },TIME_ANIM * 2);

                }
            }
            @Override
            public void fial(Object errorMsg) {
                if(UploadFragment.this.isAdded()) {
                    loadingDialog.dismiss();
                    // A message is shown only when the failure is a BaseResponse. The confirm
                    // dialog stays open in every failure case.
                    if (errorMsg instanceof BaseResponse) {
                        BaseResponse baseResponse = (BaseResponse) errorMsg;
                        ToastUtils.showToast(getActivity(), "删除表情不成功:" + baseResponse.getMessage());
                    }
                }
            }
        });
    }

    private void showBottomView(){
        mSelectBottomTv.setVisibility(View.VISIBLE);
        mEmptyBottomView.setVisibility(View.GONE);
        mBottomRecyclerView.setVisibility(View.VISIBLE);
    }
    /**
     * 显示底部的空视图
     */
    private void showEmptyBottomView() {
        // Hides the grid and the select control together, so an empty section cannot enter
        // selection mode.
        mBottomRecyclerView.setVisibility(View.GONE);
        mSelectBottomTv.setVisibility(View.GONE);
        mEmptyBottomView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左边icon的样式
     */
    private void setLeftIcon(int resId) {
        // The title-bar helpers act only when hosted by MyUploadExpressionActivity. Under any
        // other host they do nothing.
        if (getActivity() instanceof MyUploadExpressionActivity) {
            ((MyUploadExpressionActivity) getActivity()).setLeftIcon(resId);
        }
    }

    /**
     * 设置右边icon的样式
     */
    private void setRightIcon(int resId) {
        if (getActivity() instanceof MyUploadExpressionActivity) {
            ((MyUploadExpressionActivity) getActivity()).setRightIcon(resId);
        }
    }

    private void setTitleText(String text) {
        if (getActivity() instanceof MyUploadExpressionActivity) {
            ((MyUploadExpressionActivity) getActivity()).setTitleText(text);
        }
    }

    private void setRightText(String text){
        if (getActivity() instanceof MyUploadExpressionActivity) {
            ((MyUploadExpressionActivity) getActivity()).setRightTextWithoutIcon(text);
        }
    }

    private void disabledOnSelectedTopView() {
        if(mTopAdapter != null){
            // setEnableStatus(true) is what this disable path passes to the adapter, and the
            // section title is greyed. The enable paths pass false.
            mTopAdapter.setEnableStatus(true);
            mSelectTopTv.setVisibility(View.GONE);
            mTopDescTitleTv.setTextColor(Color.parseColor("#cccccc"));
        }
    }

    private void enableClickOnTopView(){
        if(mTopAdapter != null){
            // An empty private section stays hidden, and the upload control is left as it was.
            // Otherwise the title colour, the select control and the upload control are restored.
            if(isEmptyPrivateView){
                mTopView.setVisibility(View.GONE);
            } else {
                mTopView.setVisibility(View.VISIBLE);
                mTopDescTitleTv.setTextColor(Color.parseColor("#333333"));
                mTopAdapter.setEnableStatus(false);
                mSelectTopTv.setVisibility(View.VISIBLE);
                mUploadTv.setVisibility(View.VISIBLE);
            }

        }
    }

    private void enableClickOnBottomView() {
        if(mBottomAdapter != null) {
            // The title colour is restored even when the section falls back to its empty
            // placeholder.
            mBottomDescTitleTv.setTextColor(Color.parseColor("#333333"));
            if (isEmptyPublicView) {
                showEmptyBottomView();
            } else {
                mBottomAdapter.setEnableStatus(false);
                mSelectBottomTv.setVisibility(View.VISIBLE);
                mUploadTv.setVisibility(View.VISIBLE);
            }
        }
    }

    private void disabledOnSelectedBottomView() {
        if(mBottomAdapter != null ){
            mBottomAdapter.setEnableStatus(true);
            mSelectBottomTv.setVisibility(View.GONE);
            mBottomDescTitleTv.setTextColor(Color.parseColor("#cccccc"));
        }
    }


    private void showCompleteGuide() {
        if (getActivity() != null) {
            // The popup anchors to the activity content view and is posted 200 ms later.
            View decorView = getActivity().findViewById(android.R.id.content);
            if (decorView != null) {
                decorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GuideWindowManager.get().showMyUploadSecretPop(decorView, new ViewOnClickListener() {
                            @Override
                            public void onClick() {
                                if (getActivity() != null) {
                                    // Opens the privacy settings screen with a source value of 1
                                    // and its guide flag set. The new-task flag is added to the
                                    // intent.
                                    Intent intent = new Intent(getActivity(), MyUploadSecretActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("intent_my_upload_secret_from",1);
                                    intent.putExtra("intent_my_upload_secret_show_guide", true);
                                    startActivity(intent);
                                }
                            }
                        }, 0);
                    }
                }, 200);
            }
        }
    }

}
