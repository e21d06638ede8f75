/*
 * Shows a picture code and checks the user's typed answer against it locally. refreshCode() draws
 * a new bitmap from CodeUtils and keeps that instance, whose code field is the expected answer.
 * The confirm button is enabled only while the input is non-empty. A match shows a toast asking
 * the user to resend the phone code and closes the dialog. A mismatch shows an error and leaves
 * the dialog open with the same picture. No result is passed back to the caller.
 */
package com.account.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.account.R;
import com.account.util.CodeUtils;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

public class VerCodeDialog extends BaseDialog{

    public VerCodeDialog(Context context) {
        super(context);
    }

    private VerCodeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * codeImage must be set before refreshCode() runs, because refreshCode draws into it.
     */
    private ImageView codeImage;
    private TextView tipText;
    /**
     * Holds the answer that verify() compares against; it is replaced on every refresh.
     */
    private CodeUtils codeUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置content
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_ver_code, null);
        setContentView(view);

        codeImage = findViewById(R.id.id_code_iv);
        // The first picture is drawn as soon as the layout exists, so there is always a code to
        // compare against.
        refreshCode();

        EditText ediitCode = findViewById(R.id.id_code_et);
        findViewById(R.id.id_change_code_tv).setOnClickListener(this::onChangeCode);

        ediitCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled once there is at least one character and disabled again
                // when the field is cleared. Its state before the first edit comes from the
                // layout.
                findViewById(R.id.id_sure_code_tv).setEnabled(s.length()>0);
            }
        });

        // The lambda captures the local EditText, because the dialog keeps no field for it.
        findViewById(R.id.id_sure_code_tv).setOnClickListener(clicked->verify(ediitCode,clicked));

        findViewById(R.id.ic_close_dialog).setOnClickListener(clicked->close(clicked));


    }

    private void onChangeCode(View view){
        // Each change-code tap is counted and then replaces both the picture and the expected
        // answer.
        CountUtil.doClick(5, 2059);
        refreshCode();
    }

    private void verify(EditText ediitCode,View view){
        String code=ediitCode.getText().toString();
        // The comparison is exact and case-sensitive: if the code is "Ab3d", typing "ab3d" fails.
        if (TextUtils.equals(code,codeUtils.code)){
            ToastUtils.showToast(getContext(),"请重新发送手机验证码进行验证");
            // Success only closes the dialog; the caller learns nothing except that it was
            // dismissed.
            dismiss();
        }else {
            // After a wrong answer the same picture stays, so the user can retry the same code.
            ToastUtils.showToast(getContext(),"验证码输入错误");
        }
    }

    private void close(View view){
        dismiss();
    }

    /**
     * 重新生成图形验证码
     */
    private void refreshCode(){
        // The instance comes from CodeUtils.getInstance(), and createBitmap() draws the image for
        // the code that verify() later reads from this instance.
        codeUtils = CodeUtils.getInstance();
        Bitmap bitmap = codeUtils.createBitmap();
        codeImage.setImageBitmap(bitmap);
    }


    @Override
    public void show() {
        // super.show() first, so onCreate has built the content and the window exists.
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
        // Same transparent, full-width setup as show(); it does nothing without a window.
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

}
