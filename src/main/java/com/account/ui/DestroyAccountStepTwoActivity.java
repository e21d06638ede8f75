/*
 * Second step of account deletion: the user confirms the logged-in mobile number, requests a
 * verification code and submits both to delete the account. initData prefills the number and wires
 * a text watcher and three buttons. The send button calls sendCheckCode, whose success starts a
 * 60-second countdown that locks the button. The done button validates the input before
 * destroyAccount issues the request. On success the local login is cleared, a LoginEvent is posted
 * and a ConformDialog is shown; a failure only hides the loading dialog and shows a toast.
 */
package com.account.ui;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.account.R;
import com.account.dialog.ConformDialog;
import com.account.modle.UserInfoModel;
import com.account.widget.ClearEditText;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.event.LoginEvent;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.ViewOnClickListener;
import common.support.widget.loading.LoadingDialog;

import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DestroyAccountStepTwoActivity extends BaseActivity {

    private EditText mobileEdit;
    private ClearEditText codeEdit;
    /**
     * Two writers drive its enabled state: the mobile text watcher, which checks for a length of
     * at least 11, and the countdown, which disables it on each tick and re-enables it at the end.
     */
    TextView sendCodeButton;
    private View cancelButton;
    private View doneButton;
    /**
     * Created lazily on first use and reused for later requests.
     */
    LoadingDialog loadingDialog;
    /**
     * Holds the most recent timer. A new one is assigned on each successful code send.
     */
    CountDownTimer countDownTimer;
    private static final int COUNTDOWN_SECONDS = 60;


    @Override
    public int getContentView() {
        return R.layout.activity_destroy_account_step_two;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void initViews() {
        mobileEdit=findViewById(R.id.destroy_step_two_num);
        codeEdit=findViewById(R.id.destroy_step_two_verif);
        sendCodeButton=findViewById(R.id.destroy_step_two_verif_btn);
        cancelButton=findViewById(R.id.destroy_step_two_cancel);
        doneButton=findViewById(R.id.destroy_step_two_done);

    }

    @Override
    public void initData() {
        String mobile = common.support.utils.UserUtils.getMobile();
        mobileEdit.setText(mobile);
        // Enabled up front because the watcher only reacts to later edits. The setText above runs
        // before the watcher is attached, so it does not trigger it.
        sendCodeButton.setEnabled(true);
        mobileEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked, so any 11 or more characters enable sending. For
                // example, deleting one digit from an 11-digit number disables the button.
                if (s.length()>=11){
                    sendCodeButton.setEnabled(true);
                }else {
                    sendCodeButton.setEnabled(false);
                }
            }
        });

        cancelButton.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                CountUtil.doClick(44,2689);
              finish();
            }
        });
        doneButton.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                String mobileNum = mobileEdit.getText().toString();
                // The checks run in order and stop at the first failure: at least 11 characters,
                // equal to the stored logged-in mobile, then a code of at least 4 characters. The
                // click is recorded and the request sent only when all of them pass.
                if (StringUtils.isEmpty(mobileNum)||mobileNum.length()<11){
                    ToastUtils.showCustomToast(DestroyAccountStepTwoActivity.this,"请完善手机号");
                    return;
                }
                // The comparison is exact, with no trimming, so the entered text must match the
                // stored number character for character.
                if (!UserUtils.getMobile().equals(mobileNum)){
                    ToastUtils.showCustomToast(DestroyAccountStepTwoActivity.this,"当前手机号和登录手机号不一致");
                    return;
                }
                String verifyCode = codeEdit.getText().toString();
                if (StringUtils.isEmpty(verifyCode)||verifyCode.length()<4){
                    ToastUtils.showCustomToast(DestroyAccountStepTwoActivity.this,"请输入验证码");
                    return;
                }
                CountUtil.doClick(44,2688);
                destroyAccount(mobileNum,verifyCode);
            }
        });
        sendCodeButton.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // There is no length check here. Short numbers are held back only because the
                // watcher disables the button below 11 characters.
                String mobileNum = mobileEdit.getText().toString();
                sendCheckCode(mobileNum);

            }
        });

    }
    private void showLoading(){
        if (loadingDialog==null){
            loadingDialog=new LoadingDialog(DestroyAccountStepTwoActivity.this);
        }
        if (!loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }
    private void hideLoading(){
        if (loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }
/**
 * Repeats the lazy create-and-show logic of showLoading, then posts mobile and checkCode through
 * CQRequestTool.destroyAccount.
 */
private void destroyAccount(String mobile,String checkCode){
    if (loadingDialog==null){
        loadingDialog=new LoadingDialog(DestroyAccountStepTwoActivity.this);
    }
    if (!loadingDialog.isShowing()){
        loadingDialog.show();
    }
    CQRequestTool.destroyAccount(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener<BaseResponse>() {
        @Override
        public HashMap<String, Object> onParams(HashMap params) {
            params.put("mobile", mobile);
            params.put("checkCode",checkCode);
            return params;
        }

        @Override
        public void onSuccess(BaseResponse data) {
            // The local session is cleared and a LoginEvent is posted on the default EventBus
            // before the loading dialog is hidden and the ConformDialog shown. This activity is
            // not finished here.
            UserInfoModel.logout();
            EventBus.getDefault().post(new LoginEvent());
            hideLoading();
            ConformDialog conformDialog = new ConformDialog(DestroyAccountStepTwoActivity.this);
            conformDialog.show();
        }

        @Override
        public void onFail(int status, String msg, BaseResponse o) {
            hideLoading();
            // Only status 412 shows the server message, and it falls back to the generic text when
            // that message is empty. Every other status shows the generic text.
            if(status==412){
                ToastUtils.showCustomToast(DestroyAccountStepTwoActivity.this,TextUtils.isEmpty(msg)?"注销失败,请稍后重试":msg);
            }else {
                ToastUtils.showCustomToast(DestroyAccountStepTwoActivity.this,"注销失败,请稍后重试");
            }

        }
    });
}
    private void sendCheckCode(String mobile){

        // Unlike destroyAccount, no loading dialog is shown. On failure the server message is
        // shown as is, using the application context.
        CQRequestTool.checkcodeSend(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener<BaseResponse>() {
            @Override
            public HashMap<String, String> onParams(HashMap params) {
                params.put("mobile", mobile);
                // 2：注销账号
                params.put("bizType","2");
                return params;
            }

            @Override
            public void onSuccess(BaseResponse data) {
                // The countdown starts only after the server accepts the request, so a failed send
                // leaves the button enabled for a retry.
                startCountDown();
            }

            @Override
            public void onFail(int status, String msg, BaseResponse data) {
                ToastUtils.showCustomToast(BaseApp.getContext(),msg);
            }
        });
    }
    private void startCountDown() {

        // The total is 60 * 1000 = 60000 ms with a tick every 1000 ms. The product is computed in
        // int and widened to long.
        countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms left shows 59.
                int secondsLeft = (int) (millisUntilFinished / 1000);
                // The button is disabled on every tick, not once, so it is disabled again each
                // second even if the text watcher re-enabled it after an edit.
                sendCodeButton.setEnabled(false);
                sendCodeButton.setText(String.format(Locale.getDefault(), "重新发送(%ds)", secondsLeft));
            }

            @Override
            public void onFinish() {
                // Restores the enabled state and the original label, whatever the current length
                // of the mobile field.
                sendCodeButton.setEnabled(true);
                sendCodeButton.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }


    /**
     * Same title bar setup as the first step: the left button finishes the activity and the right
     * button is hidden.
     */
    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

}
