/*
 * Shows a full-screen guide dialog at most once per install, tracked by a stored preference flag.
 * Callers go through showIfNeeded, which returns early once the preference is set and uses a
 * static flag so that only one instance is open at a time. show() makes the window transparent and
 * full-screen, then stores the preference, so every later showIfNeeded call returns before
 * building a dialog. onCreate fills the layout texts and records a show event through CountUtil.
 * The try button records a click event and closes the dialog.
 */
package com.account.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.account.R;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.widget.ViewOnClickListener;

public class AppPhraseGuideDialog extends BaseDialog {

    /**
     * Preference key shared by the check in showIfNeeded and the write at the end of show(); both
     * must use this same key.
     */
    private static final String PHRASE_DIALOG_SHOWED_KEY = "app_phrase_dialog_showed";

    private AppPhraseGuideDialog(Context context) {
        super(context);
    }

    private AppPhraseGuideDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Static, so it is shared by every context and instance in the process; it is set just before
     * a dialog is shown and cleared only by that dialog's dismiss listener.
     */
    private static boolean showing = false;

    /**
     * 未显示过且当前没有在显示时弹出引导
     */
    public static void showIfNeeded(Context context) {
        // With the default false, a first run with no stored value falls through and may show the
        // guide.
        boolean guidePhrase = SPUtils.getBoolean(context, PHRASE_DIALOG_SHOWED_KEY, false);
        if (guidePhrase) return;

        // The flag is set before show() so that a repeated call while the dialog is open returns
        // without creating a second dialog.
        if (!showing) {
            showing = true;
            AppPhraseGuideDialog dialog = new AppPhraseGuideDialog(context);
            dialog.show();
            // By the time this listener clears the flag, show() has already stored the preference,
            // so the next call still stops at the preference check.
            dialog.setOnDismissListener(dialog1 -> showing = false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置content
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_phrase_used_guide, null);
        setContentView(view);

        // Views are looked up only after setContentView, because they come from the inflated guide
        // layout.
        TextView btnTry = findViewById(R.id.guideBtnTry);
        btnTry.setText("我试试");
        btnTry.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // The click is recorded before dismiss(), so it is counted even though the dialog
                // closes right after.
                CountUtil.doClick(80, 3023);
                dismiss();
            }
        });

        TextView tvTilv = findViewById(R.id.tvTilv);
        tvTilv.setText("疯狂语弹");

        TextView tvldes = findViewById(R.id.tvldes);
        tvldes.setText("文字无需输入，内容一键连发！");

        // onCreate runs once per dialog instance, on its first show, so this show event is
        // recorded once for each dialog built.
        CountUtil.doShow(80, 3022);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        // super.show() comes first: on the first show it runs onCreate, so the window already has
        // its content before its attributes are changed. The preference is written at the end even
        // when the window is null.
        super.show();

        Window window = getWindow();

        if (window != null) {
           /*
            * 获取窗口的属性
            */
            WindowManager.LayoutParams params = window.getAttributes();

            // Color 0 is fully transparent, so only the layout's own drawing is visible and the
            // default dialog frame is hidden.
            window.setBackgroundDrawable(new ColorDrawable(0));

           /*
            * 宽高填充屏幕
            */
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Unlike the other dialogs in this package, height is also MATCH_PARENT, so the guide
            // covers the whole screen.
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            //设置窗口属性
            window.setAttributes(params);
        }

        //设置显示过
        SPUtils.putBoolean(BaseApp.getContext(), PHRASE_DIALOG_SHOWED_KEY, true);
    }

    /**
     * 适配dialog
     */
    private void setupWindow() {
        // Applies the same transparent full-screen attributes as show(), and leaves everything
        // unchanged when the dialog has no window.
        Window window = getWindow();

        if (window == null) {
            return;
        }

           /*
            * 获取窗口的属性
            */
        WindowManager.LayoutParams params = window.getAttributes();

           /*
            * 透明背景
            */
        window.setBackgroundDrawable(new ColorDrawable(0));

           /*
            * 宽高填充屏幕
            */
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        //设置窗口属性
        window.setAttributes(params);

    }

}
