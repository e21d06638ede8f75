/*
 * Base class for one voucher-center layout: it builds its view from a cached JSON style, watches
 * the view model's add-voucher result, and shows toasts and pop-up dialogs. The constructor only
 * stores its inputs, so initView must run before getView or findViewById return anything useful,
 * and a setTaskListItemData call is what starts observing add-voucher results. On a successful add
 * it updates the user's total in the view model and posts an EventBus message (what = 133) with
 * the add data, which subclass items such as VoucherCenterCiLiuItem match against their own task
 * to show a toast. Only one dialog is kept at a time in mDialog, and onDestroy dismisses it.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.base.mvvm.Resource;
import com.elvenor.advlib.__remote__.core.proto.utils.DateUtils;
import com.elvenor.advlib.__remote__.framework.Ch4omeFw.dialog.SafeDialog;
import com.elvenor.advlib.__remote__.ui.banner.json2view.Paser;
import com.elvenor.advlib.__remote__.ui.banner.json2view.bean.JsonStyleBean;
import com.elvenor.advlib.__remote__.ui.banner.json2view.cache.JsonCache;
import com.elvenor.advlib.__remote__.ui.incite.EventBus;
import com.elvenor.advlib.__remote__.ui.incite.EventMsg;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.VoucherCenterTraceHelper;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.base.EventObserver;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.base.Function;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterUserDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.init.VoucherCenterAdTaskListItem;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 提现券中心布局的基类
 */
public abstract class BaseVoucherLayout {
    /**
     * Style ids looked up in JsonCache; showDialog compares its styleID argument with these to
     * decide which views to fill in.
     */
    protected static final String Add_Voucher_Success_Dialog = "vouchersuccessdialog";
    protected static final String Rule_Dialog = "vouchercenterruledialog";
    /**
     * 5 * 1000 = 5000 ms; VoucherCenterCiLiuItem passes this gap to PlayUtils for its trial-play
     * countdown.
     */
    protected int mLaHuoCheckPlayTimeGap = 5 * 1000;// 拉活试玩检查的时间间隔
    /**
     * 3 * 5 * 1000 = 15000 ms.
     */
    protected int mLaXinCheckPlayTimeGap = 3 * 5 * 1000;
    /**
     * 试玩完成的应用包名
     */
    protected String currentPlayFinishPkgName;
    @NonNull
    protected VoucherCenterAdTaskListItem taskListItemData;
    /**
     * Assigned only by the two-argument setTaskListItemData overload; otherwise it stays null.
     */
    protected VoucherCenterAdTaskListItem backendTaskItemData;
    @NonNull
    protected Paser mParser;
    /**
     * Stays null when no cached JSON style exists for styleId.
     */
    @Nullable
    protected View mView;
    private boolean isFirstTime = true;
    @NonNull
    protected FragmentActivity mActivity;
    @NonNull
    protected String styleId;
    @Nullable
    protected Bundle mArguments;
    protected boolean isTabType;
    @NonNull
    protected VoucherCenterViewModel mVoucherCenterViewModel;

    public BaseVoucherLayout(@NonNull FragmentActivity mContext, @Nullable Bundle mArguments, @NonNull String styleId, boolean isTabType, @NonNull VoucherCenterViewModel mVoucherCenterViewModel) {
        this.mActivity = mContext;
        this.styleId = styleId;
        this.mArguments = mArguments;
        this.isTabType = isTabType;
        this.mVoucherCenterViewModel = mVoucherCenterViewModel;
    }

    /**
     * Creates mParser, which findViewById relies on; if JsonCache has no style for styleId, mView
     * is left null and getView returns null.
     */
    protected void initView() {
        VoucherCenterTraceHelper.log("BaseVoucherLayout initView");
        mParser = new Paser(mActivity);
        JsonStyleBean mJsonStyleBean = JsonCache.hasLocalJsonWithRecode(styleId);
        if (mJsonStyleBean != null) {
            mView = mParser.json2vieWithRecode(mJsonStyleBean);
        }
    }

    protected void setTaskListItemData(@NonNull VoucherCenterAdTaskListItem mVoucherCenterAdTaskListItem) {
        this.taskListItemData = mVoucherCenterAdTaskListItem;
        initLiveDataObserver();
    }

    /**
     * Same as the single-argument overload, but also keeps a second task item in
     * backendTaskItemData.
     */
    protected void setTaskListItemData(@NonNull VoucherCenterAdTaskListItem mVoucherCenterAdTaskListItem, @NonNull VoucherCenterAdTaskListItem mVoucherCenterAdTaskListItem2) {
        this.taskListItemData = mVoucherCenterAdTaskListItem;
        this.backendTaskItemData = mVoucherCenterAdTaskListItem2;
        initLiveDataObserver();
    }

    private void initLiveDataObserver() {
        initAddVoucherBehavior();
    }

    /**
     * observeForever is not tied to a lifecycle, so the observer stays registered for as long as
     * the view model's LiveData lives; EventObserver hands each event to apply.
     */
    private void initAddVoucherBehavior() {
        mVoucherCenterViewModel.addVoucherData.observeForever(new EventObserver<Resource<VoucherCenterAddDTO.VoucherCenterAddData>>(new Function<Resource<VoucherCenterAddDTO.VoucherCenterAddData>>() {
            @Override
            public void apply(Resource<VoucherCenterAddDTO.VoucherCenterAddData> notConsumedValue) {
                if (notConsumedValue != null) {
                    // Only SUCCESS and ERROR do anything; any other status falls to the empty
                    // default branch.
                    switch (notConsumedValue.getStatus()) {
                        case SUCCESS:
                            VoucherCenterAddDTO.VoucherCenterAddData voucherCenterAddDTO = notConsumedValue.getData();
                            if (voucherCenterAddDTO != null) {
                                // 加券成功逻辑
                                VoucherCenterTraceHelper.report("ADD_VOUCHER_SUCCESS");
                                int addTicket = voucherCenterAddDTO.getAddTicket();
                                VoucherCenterTraceHelper.log("添加券数量 = " + addTicket + " ,taskId =" + voucherCenterAddDTO.getTaskId());
                                // LiveData.setValue must be called on the main thread.
                                mVoucherCenterViewModel.userTotalVoucherCount.setValue(voucherCenterAddDTO.getTotalVoucherCount());
                                // Broadcasts the add result with what = 133; items registered on
                                // EventBus check that the task id, tab type and package match
                                // before showing their toast.
                                EventBus.get().postEvent(new EventMsg(133, voucherCenterAddDTO));
                                int serverTime = mVoucherCenterViewModel.serverTimeInSecond;// 服务器时间
                                int lastTime = voucherCenterAddDTO.getLastTime();
                                // Both times are in seconds and are widened to milliseconds with
                                // 1000L; a seconds value near 1,700,000,000 times 1000 would
                                // overflow int, but as a long it stays exact.
                                int gapDay = DateUtils.getGapDay(serverTime * 1000L, lastTime * 1000L);
                                // A positive gap means the server time is on a later day than the
                                // add's last time, so the first-request flag is cleared and the
                                // loading flag set for a fresh init request.
                                if (gapDay > 0) {
                                    // 隔天了
                                    mVoucherCenterViewModel.isFirstRequest.setValue(false);
                                    mVoucherCenterViewModel.isLoading = true;
                                    VoucherCenterTraceHelper.trace("加券成功后，已经是第二天，开始重新请求初始化配置数据，更新页面显示");
                                } else {
                                    // 没有隔天
                                    VoucherCenterTraceHelper.trace("加券成功后，仍处于当天，开始更新item显示");
                                }
                            }
                            break;
                        default:
                            break;
                        // On failure the user only gets a short toast; nothing is retried.
                        case ERROR:
                            VoucherCenterTraceHelper.report("ADD_VOUCHER_FAILURE");
                            ToastUtils.showShortHorizontal(mActivity, "加券失败，请稍后再试～", "vouchercentertoast");
                            break;
                    }
                }
            }
        }));
    }

    public View getView() {
        return mView;
    }

    /**
     * Unchecked cast: a wrong T only fails with ClassCastException at the caller's assignment, and
     * mParser must already exist from initView.
     */
    protected <T extends View> T findViewById(String id) {
        return (T) mParser.getViewById(id);
    }


    protected abstract void afterAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData voucherCenterAddDTO);

    /**
     * Dismisses and drops the current dialog so it is not left attached to a finishing activity.
     */
    protected void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public void updateVoucherCount(VoucherCenterUserDTO.VoucherCenterUserData userData) {

    }

    /**
     * A ticket count of 0 gives a failure toast instead. For ticket = 2, preStr is 6 characters
     * (three-character label, "+", "2", newline) and afterStr is 7, so the first color covers [0,
     * 6) and the second covers [6, 13).
     */
    protected void showAddVoucherSuccessToast(int ticket, int taskId) {
        if (ticket == 0) {
            VoucherCenterTraceHelper.trace("提现券发放数量0，当前任务ID =" + taskId);
            ToastUtils.showShortHorizontal(mActivity, "提现券发放失败", "vouchercentertoast");
        } else {
            String preStr = "提现券+" + ticket + "\n";
            String afterStr = "提现券发放成功";
            SpannableStringBuilder toastBuilder = new SpannableStringBuilder();
            ForegroundColorSpan preColor = new ForegroundColorSpan(Color.parseColor("#FFFFFFFF"));
            ForegroundColorSpan afterColor = new ForegroundColorSpan(Color.parseColor("#FFFFEC8B"));
            toastBuilder.append(preStr);
            toastBuilder.append(afterStr);
            toastBuilder.setSpan(preColor, 0, preStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            toastBuilder.setSpan(afterColor, preStr.length(), preStr.length() + afterStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ToastUtils.showShortHorizontal(mActivity, toastBuilder, "vouchercentertoast");
            VoucherCenterTraceHelper.trace("提现券发放数量 = " + ticket + " ，当前任务ID =" + taskId);
        }
    }

    /**
     * 当前显示的弹窗
     */
    private Dialog mDialog;

    /**
     * Does nothing when the style is not cached. The click listener dismisses whatever dialog
     * mDialog holds at click time and clears the field.
     */
    protected void showDialog(String styleID, boolean isSignInTask, int addTicket, @Nullable String ruleContent) {
        JsonStyleBean mJsonStyleBean = JsonCache.hasLocalJsonWithRecode(styleID);
        if (mJsonStyleBean != null) {
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                }
            };
            // A separate parser for the dialog, so the getViewById lookups below search this
            // dialog's views.
            Paser mDialogParser = new Paser(mActivity, null, null);
            View dialogView = mDialogParser.json2vieWithRecode(mJsonStyleBean);
            // A missing id or a wrong view type throws here and is only logged; the dialog is
            // still created and shown, possibly without working buttons.
            try {
                ImageView closeBtn = (ImageView) mDialogParser.getViewById("closeBtn");
                if (TextUtils.equals(Add_Voucher_Success_Dialog, styleID)) {
                    TextView tvTitle = (TextView) mDialogParser.getViewById("dialogtitle");
                    TextView vPositiveBtn = (TextView) mDialogParser.getViewById("positiveBtn");
                    TextView tvVoucherCount = (TextView) mDialogParser.getViewById("tvVoucherCount");
                    // Appending "" turns the int into text; TextView.setText(int) would treat the
                    // number as a string resource id.
                    tvVoucherCount.setText(addTicket + "");
                    if (isSignInTask) {
                        tvTitle.setText("签到成功，恭喜获得");
                    } else {
                        tvTitle.setText("任务已完成，恭喜获得");
                    }
                    vPositiveBtn.setOnClickListener(clickListener);
                } else if (TextUtils.equals(Rule_Dialog, styleID)) {
                    TextView tvContent = (TextView) mDialogParser.getViewById("tvContent");
                    tvContent.setText(ruleContent);
                }
                // The close button is wired for every dialog style, while the positive button
                // exists only in the success dialog.
                closeBtn.setOnClickListener(clickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stored so the click listener and onDestroy can dismiss it later.
            mDialog = new SafeDialog(mActivity);
            mDialog.setContentView(dialogView);
            // Makes the window background transparent so only the JSON layout's own drawing shows.
            mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            mDialog.show();
        }
    }

    /**
     * Source-only annotation grouping four task display states numbered 1 to 4, each one more than
     * the previous.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface InciteTaskState {
        public int TYPE_SHOW_INCITEVIDEO = 1;
        public int TYPE_SHOW_OTHER = TYPE_SHOW_INCITEVIDEO + 1;
        public int TYPE_SHOW_COUNTDOWN = TYPE_SHOW_OTHER + 1;
        public int TYPE_SHOW_COMPLETE = TYPE_SHOW_COUNTDOWN + 1;
    }
}
