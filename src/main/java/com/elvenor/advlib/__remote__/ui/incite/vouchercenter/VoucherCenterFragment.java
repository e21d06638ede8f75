/*
 * Fragment that shows the voucher center layout backed by a VoucherCenterViewModel. It checks by
 * reflection whether the support or the AndroidX ViewModel class can be loaded; only when one can
 * does onCreate call init. init builds the view model, scoped to the host activity, and the
 * VoucherCenterLayout. Every later entry point (view creation, config updates, visibility,
 * destroy) works through that layout and does nothing when it was never built. Entry and exit of
 * the view are reported through VoucherCenterTraceHelper.
 */
package com.elvenor.advlib.__remote__.ui.incite.vouchercenter;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.repository.VoucherCenterRepository;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.view.VoucherCenterLayout;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModel;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.viewmodel.VoucherCenterViewModelFactory;

public class VoucherCenterFragment extends Fragment {
    public static String TAG = "VoucherCenterFragment";
    /**
     * The layout and view model stay null if the class check fails or the fragment has no activity
     * during onCreate.
     */
    private FragmentActivity fragmentActivity;
    private VoucherCenterLayout mVoucherCenterLayout;
    private VoucherCenterViewModel mVoucherCenterViewModel;
    private VoucherCenterRepository repository;

    public VoucherCenterFragment() {
        // This check only picks which trace line is written; onCreate repeats the check to decide
        // whether the layout is built.
        if (isSupportLifecycleComponent() || isAndroidXLifecycleComponent()) {
            VoucherCenterTraceHelper.trace("创建领券中心页面");
        } else {
            VoucherCenterTraceHelper.trace("当前找不到类 ViewModel LiveData，请查看编译版本");
            onDestroy();
        }
    }

    /**
     * Returns true when Class.forName can load the support-library ViewModel class on this
     * runtime, and false when that class is missing.
     */
    public boolean isSupportLifecycleComponent() {
        try {
            Class.forName("android.arch.lifecycle.ViewModel");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean isAndroidXLifecycleComponent() {
        try {
            Class.forName("androidx.lifecycle.ViewModel");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The parameter's arguments supply "is_tab_type", which is false when there is no bundle or no
     * such key; onCreate passes this fragment, so both argument lookups read the same bundle.
     */
    public void init(@NonNull Fragment fragment) {
        boolean isTabType = false;
        Bundle bundle = fragment.getArguments();
        if (bundle != null && bundle.getBoolean("is_tab_type", false)) {
            isTabType = true;
        }
        this.fragmentActivity = fragment.getActivity();
        // Without an attached activity nothing is created, and callers see a null view model and
        // null view.
        if (this.fragmentActivity != null) {
            this.repository = VoucherCenterRepository.getInstance();
            // ViewModelProvider keyed on the activity returns the same view model to every
            // fragment of that activity and keeps it across configuration changes; the factory
            // injects the singleton repository.
            this.mVoucherCenterViewModel = new ViewModelProvider(this.fragmentActivity, new VoucherCenterViewModelFactory(this.repository)).get(VoucherCenterViewModel.class);
            this.mVoucherCenterLayout = new VoucherCenterLayout(this.fragmentActivity, getArguments(), this.mVoucherCenterViewModel, isTabType);
        }
    }

    /**
     * The activity wrapper reads the total voucher count from this view model on back press; it is
     * null when init did not build it.
     */
    public VoucherCenterViewModel getmVoucherCenterViewModel() {
        return this.mVoucherCenterViewModel;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSupportLifecycleComponent() || isAndroidXLifecycleComponent()) {
            init(this);
        }
    }

    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reported on each view creation, so a recreated view reports an entry again;
        // onDestroyView sends the matching leave report.
        VoucherCenterTraceHelper.report("EnterVoucherCenter");
        return createView(getActivity());
    }

    /**
     * A null return means the fragment shows no UI, which happens when init was skipped.
     */
    public View createView(Activity activity) {
        if (this.mVoucherCenterLayout == null) {
            return null;
        }
        return this.mVoucherCenterLayout.getView();
    }

    public Fragment getFragment() {
        return this;
    }

    public void setConfig(String config) {
        // Only the exact string "need_update_voucher" triggers a refresh; TextUtils.equals also
        // handles a null config, which is simply ignored.
        if (TextUtils.equals("need_update_voucher", config)) {
            VoucherCenterTraceHelper.trace("收到更新提现券通知，开始请求个人信息接口获取最新提现券数量");
            if (this.mVoucherCenterLayout != null) {
                this.mVoucherCenterLayout.updateVoucherCount();
            }
        }
    }

    public void resume(Context context) {
    }

    public void stop(Context context) {
    }

    public void destroyView() {
        if (this.mVoucherCenterLayout != null) {
            this.mVoucherCenterLayout.onDestroy();
        }
    }

    public void destroy() {
        if (this.mVoucherCenterLayout != null) {
            this.mVoucherCenterLayout.onDestroy();
        }
    }

    public void userVisibleHint(boolean isVisibleToUser) {
        // Only the change to visible refreshes the layout; becoming hidden does nothing here.
        if (isVisibleToUser) {
            VoucherCenterTraceHelper.log("切换到领券tab, 开始更新全部UI");
            if (this.mVoucherCenterLayout != null) {
                this.mVoucherCenterLayout.updateTotalUI();
            }
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs only; the UI refresh on visibility is done in userVisibleHint.
        if (isVisibleToUser) {
            VoucherCenterTraceHelper.log("当前领券Fragment可见");
        } else {
            VoucherCenterTraceHelper.log("当前领券Fragment不可见 开始发送loading");
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        // The layout is released before the leave event is reported.
        if (this.mVoucherCenterLayout != null) {
            this.mVoucherCenterLayout.onDestroy();
        }
        VoucherCenterTraceHelper.report("LeaveVoucherCenter");
    }
}
