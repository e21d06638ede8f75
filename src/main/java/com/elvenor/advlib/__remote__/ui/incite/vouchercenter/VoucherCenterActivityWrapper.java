/*
 * Shows the voucher center inside a plain Activity that the RealActivityWrapper base drives. init
 * first copies the launch extras into the static CoreConstant fields. It then builds a white
 * vertical screen with a NavigationBar above a FrameLayout and, when the host is a
 * FragmentActivity, adds a VoucherCenterFragment into that frame. On the back key, onKeyDown reads
 * the fragment's ViewModel, returns the user's total voucher count as the "voucher_count" result
 * extra, and finishes the activity.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvenor.advlib.__remote__.core.coreutils.CoreConstant;
import com.elvenor.advlib.__remote__.ui.incite.NavigationBar;
import com.elvenor.advlib.ui.front.RealActivityWrapper;

public class VoucherCenterActivityWrapper extends RealActivityWrapper {
    /**
     * Intent extra keys that initData reads; a caller that launches this screen must put its
     * values under these exact keys.
     */
    public static final String APP_KEY = "app_key";
    public static final String MEMBER_ID = "memberid";
    /**
     * The value under this key is stored in CoreConstant.PKGNAME, not in a field named SOURCE.
     */
    public static final String SOURCE = "pkgname";
    public static final String USER_TYPE = "is_ine";
    /**
     * Created in init and read again in onKeyDown; it is null until init has run.
     */
    private VoucherCenterFragment fragment;

    public VoucherCenterActivityWrapper(Activity activity) {
        super(activity);
    }

    public void init() {
        // initData must run before the trace at the end of this method, because that trace prints
        // the CoreConstant values initData sets.
        super.init();
        initData();
        // The same ID is used for frameLayout.setId and for transaction.add, so the fragment
        // manager can find its container; the two uses must stay equal.
        int contentFrameID = 10086;
        LinearLayout topLayout = new LinearLayout(this.mActivity);
        // The bar sits on top and the frame fills the space below.
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        topLayout.setOrientation(LinearLayout.VERTICAL);
        NavigationBar navigationBar = new NavigationBar(this.mActivity);
        navigationBar.close.setText("");
        navigationBar.title.setText("领券中心");
        navigationBar.setBackgroundColor(Color.WHITE);
        topLayout.addView(navigationBar);
        FrameLayout frameLayout = new FrameLayout(this.mActivity);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frameLayout.setBackgroundColor(Color.WHITE);
        frameLayout.setId(contentFrameID);
        this.fragment = new VoucherCenterFragment();
        // If the host is not a FragmentActivity, no fragment is attached, so the frame stays empty
        // and onKeyDown finds no view model to report.
        if (this.mActivity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) this.mActivity).getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(contentFrameID, this.fragment);
            // commit only schedules the transaction, so the fragment is attached after
            // setContentView below has put the frame into the window.
            transaction.commit();
        }
        topLayout.addView(frameLayout);
        this.mActivity.setContentView(topLayout);
        VoucherCenterTraceHelper.trace("以Activity形式进入领券中心，appkey =" + CoreConstant.APP_KEY + "， 是否负毛利用于 = " + CoreConstant.MEMBER_INE);
    }

    /**
     * These fields are process-wide statics, so each launch overwrites the values of the previous
     * one; missing string extras become null and a missing user type becomes 1.
     */
    private void initData() {
        CoreConstant.PKGNAME = this.mIntent.getStringExtra(SOURCE);
        CoreConstant.APP_KEY = this.mIntent.getStringExtra(APP_KEY);
        CoreConstant.MEMBER_INE = this.mIntent.getIntExtra(USER_TYPE, 1);
        CoreConstant.MEMBER_ID = this.mIntent.getStringExtra(MEMBER_ID);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Result data is set only when the fragment has a view model; otherwise the activity
        // finishes without a result.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.mActivity != null && !this.mActivity.isFinishing()) {
            Intent intent = new Intent();
            if (!(this.fragment == null || this.fragment.getmVoucherCenterViewModel() == null)) {
                int voucherCount = 0;
                if (this.fragment.getmVoucherCenterViewModel().userTotalVoucherCount.getValue() != null) {
                    // A LiveData with no value yet returns null, and the count is then reported as
                    // 0.
                    voucherCount = this.fragment.getmVoucherCenterViewModel().userTotalVoucherCount.getValue();
                }
                intent.putExtra("voucher_count", voucherCount);
                this.mActivity.setResult(Activity.RESULT_OK, intent);
                VoucherCenterTraceHelper.trace("退出领券中心, 返回当前用户总的提现券数量 = " + voucherCount);
            }
            this.mActivity.finish();
        }
        // The key is still passed to the base wrapper after finish, and its return value is
        // returned unchanged.
        return super.onKeyDown(keyCode, event);
    }
}
