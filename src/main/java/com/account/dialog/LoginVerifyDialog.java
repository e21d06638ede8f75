/*
 * Shows a prompt about an account with a pending deletion request and reports the user's choice
 * through OnBtnListener. The left button reports onResult(true) and the right button reports
 * onResult(false). Neither button dismisses the dialog, so the caller has to close it from the
 * callback. Clicks do nothing, and record no click event, until a caller has assigned the public
 * listener field. show() gives the window a transparent background and full width.
 */
package com.account.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.account.R;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.widget.ViewOnClickListener;

public class LoginVerifyDialog extends BaseDialog {
    /**
     * Callers assign this field directly, because setListener is private; it is read at click
     * time, so it can be set any time before the user taps.
     */
    public OnBtnListener listener;

    /**
     * The only public constructor, so outside code always gets the default theme.
     */
    public LoginVerifyDialog(Context context) {
        super(context);
    }

    private LoginVerifyDialog(Context context, int theme) {
        super(context, theme);
    }

    private LoginVerifyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置content
        View view = LayoutInflater.from(getContext()).inflate(R.layout.destory_verify_login, null);
        setContentView(view);

        ((TextView) findViewById(R.id.text_title)).setText("提示");
        ((TextView) findViewById(R.id.dialog_message_tv)).setText("你的账号已提交注销申请,点击\"确认放弃\",将终止注销流程.账号信息将保留且你可以使用此账号继续登录");

        // Left button; its result is reported as a cancel.
        TextView textViewCancel= findViewById(R.id.dialog_leftbtn);
        textViewCancel.setText("取消");
        textViewCancel.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // The click event is recorded only when a listener is present, so a click with no
                // listener leaves no count.
                if (listener != null) {
                    CountUtil.doClick(5, 2694);
                    // true marks the cancel choice; the dialog stays on screen until the caller
                    // dismisses it.
                    listener.onResult(true);
                }
            }
        });

        TextView textViewOK= findViewById(R.id.dialog_rightbtn);
        textViewOK.setText("确认放弃");
        textViewOK.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                if (listener != null) {
                    CountUtil.doClick(5, 2693);
                    // false marks the "confirm abandon" choice, which according to the message
                    // text stops the deletion process.
                    listener.onResult(false);
                }
            }
        });

        // Recorded in onCreate, which runs on the first show of each instance.
        CountUtil.doShow(5, 2692);
    }

    @Override
    public void show() {
        // super.show() runs first so that onCreate has built the content and the window exists
        // before its attributes are changed.
        super.show();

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
            * 宽度填充屏幕
            */
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        //设置窗口属性
        window.setAttributes(params);

    }

    /**
     * 适配dialog
     */
    private void setupWindow() {
        // Same transparent, full-width setup as show(), with no change when there is no window.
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
            * 宽度填充屏幕
            */
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        //设置窗口属性
        window.setAttributes(params);
    }

    /**
     * Private, so callers assign the public field instead.
     */
    private void setListener(OnBtnListener listener){
        this.listener=listener;
    }

    /**
     * isCancel is true for the left button and false for the right one.
     */
    public interface OnBtnListener{
        /**
         * @param isCancel   是否点击了取消按钮
         */
        void onResult(boolean isCancel);
    }

}
