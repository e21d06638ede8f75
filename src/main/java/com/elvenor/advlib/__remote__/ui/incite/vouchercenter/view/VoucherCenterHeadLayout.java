/*
 * Shows the user's voucher count in the voucher center header and lets the user go to withdraw
 * only while that count is positive. The count lives in the shared view model's
 * userTotalVoucherCount LiveData. setUpView seeds it, updateVoucherCount refreshes it, and an
 * observer registered during initView copies each change into the text view. A click on the
 * withdraw row either sends a local broadcast or shows a two-colour toast, and traces and reports
 * which of the two happened.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view;

import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.base.mvvm.Resource;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.LocalBroadCastMgr;
import com.elvenor.advlib.__remote__.ui.incite.ToastUtils;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.VoucherCenterTraceHelper;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterAddDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.VoucherCenterUserDTO;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;

public class VoucherCenterHeadLayout extends BaseVoucherLayout {

    /**
     * Tag passed to ToastUtils.showShortHorizontal along with the shortage toast.
     */
    public static final String Voucher_Center_Toast = "vouchercentertoast";
    /**
     * Layout name handed to the base class constructor.
     */
    private static final String Voucher_Header_Layout = "voucherheaderlayout";
    private LinearLayout mLlGoWithdraw;
    private TextView mTvVoucherCount;
    private View mTopTabDivider;
    /**
     * The constructor sets this before it calls initView, because initView reads it to show or
     * hide the top divider.
     */
    private boolean isTabType;

    public VoucherCenterHeadLayout(FragmentActivity activity, Bundle argument, boolean isTabType, VoucherCenterViewModel viewModel) {
        super(activity, argument, Voucher_Header_Layout, isTabType, viewModel);
        this.isTabType = isTabType;
        initView();
    }

    @Override
    protected void initView() {
        // The base setup runs before the views here are looked up by name.
        super.initView();
        mTvVoucherCount = findViewById("tvVoucherCount");
        mLlGoWithdraw = findViewById("llGoWithdraw");
        mTopTabDivider = findViewById("topTabDivider");
        if (isTabType) {
            mTopTabDivider.setVisibility(View.VISIBLE);
        } else {
            mTopTabDivider.setVisibility(View.GONE);
        }
        initListener();
        initAddVoucherObserver();
    }

    @Override
    protected void afterAddVoucherSuccess(VoucherCenterAddDTO.VoucherCenterAddData data) {
    }

    /**
     * Passes the sign task from the loaded initial data to the base class, shows the given count,
     * and writes it into userTotalVoucherCount, which makes the observer set the same text again.
     * initialData must already hold non-null data here, because it is read without checks.
     */
    public void setUpView(int initialVoucherCount) {
        super.setTaskListItemData(mVoucherCenterViewModel.initialData.getValue().getData().getSignTask());
        mTvVoucherCount.setText(String.valueOf(initialVoucherCount));
        mVoucherCenterViewModel.userTotalVoucherCount.setValue(initialVoucherCount);
    }

    private void initAddVoucherObserver() {
        // The observer is bound to mActivity's lifecycle, so it stops receiving updates once that
        // activity is destroyed.
        mVoucherCenterViewModel.userTotalVoucherCount.observe(mActivity, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer totalVoucherCount) {
                // A null value leaves the displayed text unchanged.
                if (totalVoucherCount != null) {
                    mTvVoucherCount.setText(String.valueOf(totalVoucherCount));
                }
            }
        });
    }

    private void initListener() {
        mLlGoWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until initialData and its data are loaded, a click does nothing: it sends no
                // broadcast and shows no toast.
                if (mVoucherCenterViewModel.initialData.getValue() != null && mVoucherCenterViewModel.initialData.getValue().getData() != null) {
                    Integer currentVoucherCount = mVoucherCenterViewModel.userTotalVoucherCount.getValue();
                    // For example, with the count never set (null) and an initial count of 3, the
                    // total is 3 and the broadcast goes out; a set value of 0 takes priority over
                    // the initial count and leads to the toast.
                    int totalVoucherCount = currentVoucherCount != null ? currentVoucherCount : mVoucherCenterViewModel.initialData.getValue().getData().getInitialVoucherCount();
                    // The gate reads the current userTotalVoucherCount, falling back to the initial
                    // voucher count from the loaded data. Zero or below shows the shortage toast and sends no
                    // broadcast.
                    if (totalVoucherCount > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("action", "ACTION_JUMP_TO_TIXIA");
                        bundle.putString("pagefrom", "vouchercenter");
                        // The broadcast action is the entry for "action_voucher_center" in
                        // actionMap with ".fragment" appended; the bundle carries the action and
                        // the page it came from.
                        LocalBroadCastMgr.sendMessage(v.getContext(), LocalBroadCastMgr.actionMap.get("action_voucher_center") + ".fragment", bundle);
                        VoucherCenterTraceHelper.trace("提现跳转广播发送成功");
                        VoucherCenterTraceHelper.report("VOUCHER_JUMP_TO_TIXIA");
                    } else {
                        String content = "提现券不足\n";
                        String content2 = "赶紧做任务领提现券吧";
                        SpannableStringBuilder spannable = new SpannableStringBuilder();
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FFFFFFFF"));
                        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#FFFFEC8B"));
                        spannable.append(content);
                        spannable.append(content2);
                        // The first span covers the first line, including its newline, and the
                        // second covers the rest. With lengths of 6 and 10 characters, that gives
                        // ranges 0–6 and 6–16.
                        spannable.setSpan(span, 0, content.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        spannable.setSpan(span2, content.length(), (content + content2).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ToastUtils.showShortHorizontal(mActivity, spannable, Voucher_Center_Toast);
                        VoucherCenterTraceHelper.trace("提现券不足,提现跳转广播未发送");
                        VoucherCenterTraceHelper.report("VOUCHER_JUMP_TO_TIXIA_FAIL");
                    }
                }
            }
        });
    }

    @Override
    public void updateVoucherCount(VoucherCenterUserDTO.VoucherCenterUserData data) {
        // A null argument leaves both the text and the LiveData untouched.
        if (data != null) {
            // This shows the ticket count directly and keeps userTotalVoucherCount, which the
            // withdraw gate reads, current.
            mTvVoucherCount.setText(String.valueOf(data.getTicket()));
            mVoucherCenterViewModel.userTotalVoucherCount.setValue(data.getTicket());
        }
    }
}
