/*
 * A full-screen dialog for choosing the handwriting mode from three radio buttons: 0 is single
 * character, 1 is repeated strokes and 2 is continuous writing. initData selects the button that
 * matches InputServiceHelper.getHwType. Changing the selection swaps the preview image. Confirming
 * saves the choice through InputServiceHelper.setHwType and passes the same value to
 * IMCoreService.g. Another row opens HWSettingActivity, and cancel only dismisses. newInstance
 * builds the dialog through Builder, which sizes the window and attaches it to the given view's
 * window token.
 */
package com.qualavel.client.pinyin.hw.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.ui.setting.HWSettingActivity;

import common.support.base.BaseDialog;

public class HwSettingDialog extends BaseDialog {

    private ImageView mShowLogoIv;
    private RadioGroup mRadioGroup;
    private RadioButton mSingleRb;
    private RadioButton mReduplicationRb;


    public static HwSettingDialog newInstance(Context context, View decorView) {
        return new Builder(context).create(decorView);
    }

    public HwSettingDialog(Context context) {
        // Uses the full-screen dialog style; the layout is inflated and the listeners are wired
        // during construction.
        super(context, R.style.CommFullScreenDialog);
        init(context);
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_hw_setting, null);
        setContentView(rootView);
        initView(rootView);
        initListener(rootView);
    }

    private void initView(View rootView) {
        mRadioGroup = rootView.findViewById(R.id.id_switch_rg);
        mShowLogoIv = rootView.findViewById(R.id.id_switch_iv);
    }

    /**
     * The constructor does not call this, so callers must call it to set the initial selection and
     * preview image.
     */
    public void initData() {
        int hwType = InputServiceHelper.getHwType();
        // 0：单字，1：重笔，2：连笔
        switch (hwType) {
            case 0:
                mRadioGroup.check(R.id.id_switch_single_rb);
                break;
            case 1:
                mRadioGroup.check(R.id.id_switch_reduplication_rb);
                break;
            case 2:
                mRadioGroup.check(R.id.id_switch_serial_rb);
                break;
            // Any unknown stored value falls back to single-character mode.
            default:
                mRadioGroup.check(R.id.id_switch_single_rb);
                break;
        }
    }

    private void initListener(View rootView) {
        // Because this listener is registered before initData runs, the check made in initData
        // also updates the preview image.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.id_switch_single_rb) {
                mShowLogoIv.setImageResource(R.drawable.ic_hw_single_logo);
            } else if (checkedId == R.id.id_switch_reduplication_rb) {
                mShowLogoIv.setImageResource(R.drawable.ic_hw_redup_logo);
            } else if (checkedId == R.id.id_switch_serial_rb) {
                mShowLogoIv.setImageResource(R.drawable.ic_hw_serial_logo);
            }
        });
        rootView.findViewById(R.id.id_go_hw_setting_rl).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), HWSettingActivity.class);
            // The flag lets startActivity work when the dialog's context is not an activity, for
            // example a service.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
            dismiss();
        });
        rootView.findViewById(R.id.id_cancel_tv).setOnClickListener(v -> {
            dismiss();
        });
        rootView.findViewById(R.id.id_sure_tv).setOnClickListener(v -> {
            // Any id other than these two, including no selection (-1), saves mode 0.
            int checkedRadioButtonId = mRadioGroup.getCheckedRadioButtonId();
            if (checkedRadioButtonId == R.id.id_switch_reduplication_rb) {
                InputServiceHelper.setHwType(1);
                IMCoreService.g(1);
            } else if (checkedRadioButtonId == R.id.id_switch_serial_rb) {
                InputServiceHelper.setHwType(2);
                IMCoreService.g(2);
            } else {
                InputServiceHelper.setHwType(0);
                IMCoreService.g(0);
            }
            dismiss();
        });
    }

    public static class Builder {
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public HwSettingDialog create(View decorView) {
            HwSettingDialog dialog = new HwSettingDialog(context);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams p = dialogWindow.getAttributes();
                p.type = 1005;
                if (decorView != null) {
                    // The decor view's token attaches the dialog window to that view's window;
                    // with a null view the token is left unchanged.
                    p.token = decorView.getWindowToken();
                }
                // The window is made full-screen with a transparent background so that the
                // inflated layout controls what is visible.
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = ViewGroup.LayoutParams.MATCH_PARENT;
                p.horizontalMargin = 0;
                p.verticalMargin = 0;
                p.gravity = Gravity.TOP;
                dialogWindow.setAttributes(p);
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }

}
