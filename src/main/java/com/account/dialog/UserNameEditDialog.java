/*
 * Edits a nickname through a chain of checks, each of which starts only from the previous step's
 * success. Submit first checks locally that the name is not empty and is at most 8 characters. It
 * then asks the server for sensitive words, then asks the server to validate the nickname, and
 * finally passes the name to OnChangeUsernameListener. Any failure shows a toast and stops the
 * chain. The dialog closes only through the cancel and close views. show() gives it a transparent
 * background and full width.
 */
package com.account.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.account.R;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.lzy.okgo.model.HttpParams;

import java.util.HashMap;

import common.support.base.BaseDialog;
import common.support.model.BaseResponse;
import common.support.model.SensitiveWordResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;

/**
 * 用户名修改
 */

public class UserNameEditDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Public so callers can set it directly. It is checked before the nickname request is sent,
     * and the chain stops there when it is null.
     */
    public OnChangeUsernameListener listener;
    public EditText nameEdit;

    public UserNameEditDialog(Context context) {
        super(context);
    }

    private UserNameEditDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void setListener(OnChangeUsernameListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_username_edit, null);
        setContentView(view);
        nameEdit = (EditText) view.findViewById(R.id.id_username_et);

        view.findViewById(R.id.id_cancel_tv).setOnClickListener(this);
        view.findViewById(R.id.id_close_dialog_iv).setOnClickListener(this);
        // The confirm button goes to submit(); onClick handles only cancel and close.
        view.findViewById(R.id.id_sure_tv).setOnClickListener(this::submit);
    }


    private void submit(View view) {
        String name = nameEdit.getText().toString();

        // Local checks run first so that empty or overlong names never reach the network.
        boolean isValidName = isValidName(name);
        if (isValidName) {
            checkSensitiveWord(name);
        }
    }

    private boolean isValidName(String name) {
        // An empty name is rejected silently, with no toast.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // length() counts UTF-16 units. Eight Chinese characters pass and nine fail; an emoji
        // counts as 2.
        if (name.length() > 8) {
            ToastUtils.showToast(getContext(), "超过字数限制，请重新输入哦~");
            return false;
        }
        return true;
    }


    /**
     * name must not be null, since its length is read. After setText, the field's length equals
     * name.length(), so the caret lands at the end.
     */
    private void fillName(String name) {
        nameEdit.setText(name);
        nameEdit.setSelection(name.length());
    }

    @Override
    public void show() {
        super.show();

        Window window = getWindow();

        // The window is changed only after super.show() has created it; a null window leaves the
        // defaults in place.
        if (window != null) {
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

    /**
     * 适配dialog
     */
    private void setupWindow() {
        // Same transparent, full-width setup as show(); it returns early with no window.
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
     * 敏感词检测
     */
    private void checkSensitiveWord(final String name) {
        // First network step: the name is sent as the "word" parameter, and the reply lists any
        // sensitive words found.
        CQRequestTool.detectSensitiveWord(getContext(), SensitiveWordResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams params) {
                        params.put("word", name, new boolean[0]);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        SensitiveWordResponse model = (SensitiveWordResponse) result;
                        // A null result is treated as a service error, and the chain stops.
                        if (model == null) {
                            ToastUtils.showToast(getContext(), "服务异常，暂时无法添加");
                            return;
                        }

                        // A missing or empty hit list means no sensitive words were found, so the
                        // chain moves on to the nickname check, but only when a listener exists.
                        if (model.getData() == null || model.getData().size() <= 0) {
                            if (listener != null) {
                                checkNickname(name);
                            }
                        } else {
                            // The user sees a generic toast, and the name with its hit list goes
                            // to MonitorHelper.
                            ToastUtils.showToast(getContext(), "抱歉，您的输入包含敏感词");
                            MonitorHelper.showSensitiveWordEditUserName(name,model.getData());
                        }

                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, Object model) {
                        // Request failures show the server or network message and end the chain.
                        ToastUtils.showToast(getContext(), errorMsg);
                    }
                });
    }

    private void checkNickname(final String name) {
        // Second network step: the name is posted as "nickname", and the response code decides
        // whether it is accepted.
        CQRequestTool.validNickname(getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("nickname", name);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                // A result of any other type is ignored with no message.
                if (result instanceof BaseResponse) {
                    BaseResponse model = (BaseResponse) result;
                    // Every response code except 3018 counts as accepted; 3018 shows the server's
                    // own message instead.
                    if (model.getCode() != 3018) {
                        // The listener gets the name exactly as typed; the dialog stays open.
                        listener.setUsername(name);
                    } else {
                        ToastUtils.showToast(getContext(), model.getMessage());
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object model) {
                ToastUtils.showToast(getContext(), errorMsg);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the cancel and close views are registered here; the confirm button has its own
        // handler.
        if (id == R.id.id_cancel_tv || id == R.id.id_close_dialog_iv) {
            dismiss();
        }
    }

    /**
     * Receives a nickname only after both server checks have passed.
     */
    public interface OnChangeUsernameListener {
        void setUsername(String name);
    }

}
