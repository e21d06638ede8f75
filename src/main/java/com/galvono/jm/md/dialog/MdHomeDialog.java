/*
 * Shows an entry pop-up and, when created, records a flag so callers can check hasShown() and show
 * it only once. Its main button dismisses the dialog and then acts on login state. Users not
 * logged in by phone code get the login screen, which is found by class name; others are routed to
 * the center screen with a from value of 2. The close button only dismisses.
 */
package com.galvono.jm.md.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvono.jm.md.R;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

public class MdHomeDialog extends BaseDialog {

    /**
     * Key for the shown flag, stored through SPUtils with the app context, so the flag outlives
     * any one dialog instance.
     */
    private static String KEY_SHOW_HAS_SHOWN = "KEY_MD_HOME_SHOW_HAS_SHOWN";

    public MdHomeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_md_home);
        // The flag is set when the dialog is created, not when a button is tapped, so just opening
        // the dialog counts as shown.
        setShown();

        findViewById(R.id.id_go_to_md_center_ll).setOnClickListener((v) -> {
            CountUtil.doClick(1, 3376);
            dismiss();
            if (!UserUtils.isPhoneCodeLogin()) {
                try {
                    // The login activity is loaded by name at run time. If it cannot be found or
                    // started, the error is swallowed and nothing opens.
                    Class loginClass = Class.forName("com.account.ui.LoginV2Activity");
                    Intent intent = new Intent(getContext(), loginClass);
                    intent.putExtra("from", "md_home");
                    // SINGLE_TOP reuses the login activity if it is already on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    getContext().startActivity(intent);
                } catch (Throwable e) {
                }
            } else {
                ARouter.getInstance().build("/md/center").withInt("APP_MD_FROM",2).navigation(getContext());
            }
        });

        findViewById(R.id.ic_close_dialog).setOnClickListener((v) -> {
            dismiss();
        });
    }

    /**
     * Returns false until setShown has run once.
     */
    public static boolean hasShown() {
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_SHOW_HAS_SHOWN, false);
    }

    public  void setShown() {
        SPUtils.putBoolean(BaseApp.getContext(), KEY_SHOW_HAS_SHOWN, true);
    }

    @Override
    public void show() {
        super.show();
        adjustWindowStyle();
    }

    private void adjustWindowStyle() {
        Window window = this.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(0));
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
