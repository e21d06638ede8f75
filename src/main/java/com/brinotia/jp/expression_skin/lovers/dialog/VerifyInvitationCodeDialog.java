/*
 * Lets the user enter an invitation code and redeem it. A non-empty code goes to the server as
 * "bindCode" while a loading dialog is shown. If the response carries a skin, the status is saved
 * and the skin is downloaded. Whether the download callback reports success or failure, both
 * dialogs are closed. A server failure shows the error in a toast and leaves this dialog open so
 * the user can retry.
 */
package com.brinotia.jp.expression_skin.lovers.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.lovers.event.RefreshBindStatusEvent;
import com.qualavel.client.pinyin.lovers.helper.LoversSkinMonitorHelper;
import com.qualavel.client.pinyin.lovers.resp.AcceptLoversSkinResponse;
import com.qualavel.client.pinyin.lovers.resp.bean.AcceptLoversSkinBean;
import com.qualavel.client.pinyin.lovers.util.LoversKeyboardUpdateManager;
import com.qualavel.client.pinyin.lovers.util.SettingKeyboardCallback;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.ToastUtils;
import common.support.widget.loading.LoadingDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class VerifyInvitationCodeDialog extends BaseDialog {
    private EditText mInputEt;
    public VerifyInvitationCodeDialog(Context context) {
        super(context);
    }

    public VerifyInvitationCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VerifyInvitationCodeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow()!=null){
            // Asks for the keyboard to stay open so the user can type the code straight away.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        setContentView(R.layout.dialog_verify_inivtation_code);
        mInputEt = findViewById(R.id.id_code_et);
        mLoadingDialog = new LoadingDialog(getContext());
        findViewById(R.id.id_close_tips_iv).setOnClickListener(view -> dismiss());
        findViewById(R.id.id_start_lovers_iv).setOnClickListener(view -> {
            String s = mInputEt.getText().toString();
            // An empty field does nothing, so no request is sent without a code.
            if (TextUtils.isEmpty(s)){
                return;
            }
            acceptCode(s);
        });

    }


    /**
     * Creates the loading dialog if it is missing, because this public method can be called before
     * onCreate has built it.
     */
    public void acceptCode(String code) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        mLoadingDialog.show();
        // The request uses the application context, while the skin download below uses this
        // dialog's own context.
        CQRequestTool.acceptLoversKeyboard(BaseApp.getContext(), AcceptLoversSkinResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap param) {
                param.put("bindCode", code);
                return param;
            }

            @Override
            public void onSuccess(Object result) {
                if (result instanceof AcceptLoversSkinResponse) {
                    AcceptLoversSkinBean data = ((AcceptLoversSkinResponse) result).data;
                    // Only a response with both data and a skin moves on to saving the status and
                    // downloading the skin.
                    if (data != null && data.skin != null) {
                        LoversKeyboardUpdateManager.getInstance().saveLoversStatus();
                        LoversKeyboardUpdateManager.getInstance().downloadMySkin(VerifyInvitationCodeDialog.this.getContext(), data.skin, new SettingKeyboardCallback() {
                            @Override
                            public void settingSuccess() {
                                // On success the user sees a toast, the click is reported, and the
                                // bind status is refreshed through EventBus before both dialogs
                                // close.
                                ToastUtils.showSafeToast(BaseApp.getContext(), "启动成功");
                                LoversSkinMonitorHelper.clickFullCodeSuccess();
                                EventBus.getDefault().post(new RefreshBindStatusEvent());
                                mLoadingDialog.dismiss();
                                VerifyInvitationCodeDialog.this.dismiss();
                            }

                            @Override
                            public void settingFail() {
                                mLoadingDialog.dismiss();
                                VerifyInvitationCodeDialog.this.dismiss();
                            }
                        });
                    }

                }
            }

            @Override
            public void onFail(int code, String error, Object result) {
                mLoadingDialog.dismiss();
                ToastUtils.showSafeToast(BaseApp.getContext(), error);
            }
        });
    }

    @Override
    public void dismiss() {
        // Closes a loading dialog that is still showing, so it does not outlive this dialog
        // whichever path dismisses it.
        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // The same window setup as the tips dialog: once shown, the window is centred, given a
        // transparent background and stretched to match its parent in both directions.
        super.show();

        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0));
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
