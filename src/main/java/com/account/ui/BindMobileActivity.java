/*
 * Binds a phone number by asking for the number and an SMS code, with text watchers on both fields
 * turning the SMS and login buttons on and off as the user types. Pressing the SMS button sends a
 * code request through CQRequestTool with a presenter callback, and onCodeSent starts a 60-second
 * countdown on that button. Login, from the button or the keyboard's Done key, runs attemptLogin,
 * which asks the presenter for the account status; the IBindMobileView callbacks then either show
 * the status in an alert or go on to presenter.login with the stored loginType and loginData.
 * onBindSuccess returns RESULT_OK and closes the screen, and the shared timer field is cancelled
 * in onDestroy.
 */
package com.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.account.R;
import com.account.dialog.LoginVerifyDialog;
import com.account.presenter.BindMobilePresenter;
import com.account.presenter.IBindMobileView;
import com.gyf.immersionbar.ImmersionBar;

import common.support.base.BaseMvpActivity;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.model.LoginExtInfo;
import common.support.net.CQRequestTool;
import common.support.push.QjpPushManager;
import common.support.utils.CountUtil;
import common.support.utils.KeyBoardUtils;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.Locale;

/**
 * 绑定手机号
 */
public class BindMobileActivity extends BaseMvpActivity implements
        View.OnClickListener, IBindMobileView {
    EditText phoneEdit, smsEdit;
    TextView smsButton, loginButton;
    /**
     * Holds the most recent countdown; onDestroy and cancelCountDown cancel only the timer this
     * field refers to at that moment.
     */
    private CountDownTimer timer;
    private static final int SMS_COUNTDOWN_SECONDS = 60;
    /**
     * May be null when the launching intent has no "weChatLoginData" extra.
     */
    private LoginExtInfo loginData;    //微信授权数据
    /**
     * Read from the intent in initData and passed unchanged to every presenter.login call.
     */
    private int loginType;

    @Override
    public int getContentView() {
        return R.layout.activity_bind_mobile;
    }

    @Override
    public void initViews() {
        setTitleText("绑定手机");
        phoneEdit = findViewById(R.id.edt_phone);
        smsButton = findViewById(R.id.btn_sms);
        smsButton.setOnClickListener(this);
        smsEdit = findViewById(R.id.edt_sms);
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        // 设置透明状态栏并根据背景色使用深色字体
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .init();

        // 监听手机号输入: 输入完 11 位，获取验证码按钮可用
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入11位后生效
                if (s.length() >= 11) {
                    smsButton.setEnabled(true);
                } else {
                    smsButton.setEnabled(false);
                }
                // Re-evaluated on every phone edit because login needs both fields valid.
                updateLoginButtonState();
            }
        });

        // 监听验证码输入: 大于等于4位可激活登录
        smsEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 调整验证码字号
                if (s != null && s.length() > 0) {
                    // A non-empty code is drawn at 24 and an empty field falls back to 15.33, both
                    // in scaled pixels as setTextSize(float) uses.
                    smsEdit.setTextSize(24f);
                } else {
                    smsEdit.setTextSize(15.33f);
                }
                updateLoginButtonState();
            }
        });

        // 支持回车登录
        smsEdit.setOnEditorActionListener(this::onEditorAction);
    }

    /**
     * Applies the same status bar settings that initViews sets up inline.
     */
    private void initImmersionBar() {
        ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(true)
                .autoStatusBarDarkModeEnable(true, 0.16f)
                .init();
    }

    /**
     * Attaches the same Done-key handler that initViews already sets on smsEdit.
     */
    private void bindEditorActionListener() {
        smsEdit.setOnEditorActionListener(this::onEditorAction);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true only for Done, consuming it; other actions keep the default behaviour.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Goes through the same validation and status query as the login button.
            attemptLogin();
            return true;
        }
        return false;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // loginType falls back to 2 when the extra is absent; if there is no intent at all it
        // stays 0.
        if (intent != null) {
            // The cast is safe on a missing extra, because getSerializableExtra then returns null
            // and loginData stays null.
            loginData = (LoginExtInfo)intent.getSerializableExtra("weChatLoginData");
            loginType = intent.getIntExtra("loginType", 2);
        }

        // 默认聚焦手机号输入框并弹出键盘
        phoneEdit.requestFocus();
        // Focus is requested first so that the keyboard opens for the phone field.
        KeyBoardUtils.openKeybord(phoneEdit, this);
    }

    /**
     * 校验输入
     *
     * @return 校验输入
     */
    private boolean isInputValid() {
        // The phone must have at least 11 characters; longer input is not rejected here.
        String phone = phoneEdit.getText().toString();
        if (StringUtils.isEmpty(phone) || phone.length() < 11) {
            return false;
        }
        String sms = smsEdit.getText().toString();
        // The button needs at least 4 code characters, but attemptLogin only rejects an empty
        // code, so the Done key can submit 1 to 3.
        return !StringUtils.isEmpty(sms) && sms.length() >= 4;
    }

    /**
     * Registers the same two watchers as initViews, so calling it as well would attach a second
     * copy of each, and each copy would run on every edit.
     */
    private void addTextWatchers() {
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入11位后生效
                if (s.length() >= 11) {
                    smsButton.setEnabled(true);
                } else {
                    smsButton.setEnabled(false);
                }
                updateLoginButtonState();
            }
        });

        smsEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 调整验证码字号
                if (s != null && s.length() > 0) {
                    smsEdit.setTextSize(24f);
                } else {
                    smsEdit.setTextSize(15.33f);
                }
                updateLoginButtonState();
            }
        });
    }

    private void updateLoginButtonState() {
        // Called after every edit to either field, so the login button tracks the current text of
        // both, e.g. an 11-character phone and a 3-character code leave it disabled.
        boolean canLogin = isInputValid();
        if (canLogin) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }


    @Override
    public BasePresenter createPresenter() {
        // onClick and the dialog callback cast mPresenter to BindMobilePresenter, which depends on
        // this return type.
        return new BindMobilePresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QjpPushManager.getInstance().init();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_sms) {
            // Same 11-character rule as the watcher, checked again because this can run without
            // the watcher having enabled the button.
            String mobile = phoneEdit.getText().toString();
            if (StringUtils.isEmpty(mobile) || mobile.length() < 11) {
                ToastUtils.showCustomToast(this, "请输入正确的手机号");
                return;
            }
            // The request is sent here, not by the presenter; SmsCodeCallback is given the
            // presenter and the number so that it can handle the response.
            BindMobilePresenter presenter = (BindMobilePresenter)mPresenter;
            CQRequestTool.checkcodeSend(presenter.getActivity(), BaseResponse.class,
                    new BindMobilePresenter.SmsCodeCallback(presenter, mobile));
        } else if (id == R.id.btn_login) {
            // Same path as the Done key on the code field.
            attemptLogin();
        }
    }

    @Override
    public void onBindSuccess() {
        // Tells the caller the bind succeeded before closing.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onAccountStatus(String status) {
        // The status string is shown as it arrives, as the dialog message.
        PublicDialogUtils.getInstance()
                .showOneButtonAlertDialog("提示", status, this, "我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublicDialogUtils.getInstance().dismissDialog();

                        // Clearing both fields fires the watchers, which disables both buttons.
                        if (phoneEdit != null && smsEdit != null) {
                            phoneEdit.setText("");
                            smsEdit.setText("");
                        }
                    }
                });
    }

    @Override
    public void onAccountError(boolean isShow) {
        if (isShow) {
            LoginVerifyDialog dialog = new LoginVerifyDialog(this);
            dialog.listener = new LoginVerifyDialog.OnBtnListener() {
                @Override
                public void onResult(boolean isLogin) {
                    // Only a false result submits the login; true just closes the dialog.
                    if (!isLogin) {
                        // Fields are read when the callback runs, so edits made after the status
                        // query are what get submitted.
                        String mobile = phoneEdit.getText().toString();
                        String code = smsEdit.getText().toString();
                        ((BindMobilePresenter)mPresenter).login(loginType, mobile, code, "0", "6002", loginData);

                    }
                    // Dismissed in both outcomes, after any login call has been started.
                    dialog.dismiss();
                }
            };
            dialog.show();
        } else {
            // With no verify dialog, the login runs at once with the same fixed arguments as the
            // dialog path.
            String mobile = phoneEdit.getText().toString();
            String code = smsEdit.getText().toString();
            ((BindMobilePresenter)mPresenter).login(loginType, mobile, code, "0", "6002", loginData);
        }
    }

    @Override
    public void onCodeSent() {
        // 启动发送短信验证码按钮计时
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, e.g. 59,980 ms left shows "59s", so the label
                // rarely shows 60.
                int sec = (int)(millisUntilFinished / 1000);
                // Disabled on every tick because the phone watcher can re-enable it while the
                // countdown runs.
                smsButton.setEnabled(false);
                smsButton.setText(String.format(Locale.getDefault(), "重新发送(%ds)", sec));
            }

            @Override
            public void onFinish() {
                // Enables the button whatever the phone field holds at that point; the length
                // check in onClick still rejects a short number.
                smsButton.setEnabled(true);
                smsButton.setText("获取验证码");
            }
        };
        timer.start();
    }

    @Override
    public void titleBarLeftClick() {
        // Hide the keyboard for both fields before the window goes away.
        KeyBoardUtils.closeKeybord(phoneEdit, this);
        KeyBoardUtils.closeKeybord(smsEdit, this);
        // The click is counted before the screen closes.
        CountUtil.doClick(28, 2301);
        finish();
    }

    @Override
    public void titleBarRightClick() {
    }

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
        return false;
    }

    /**
     * 尝试登录
     */
    private void attemptLogin() {
        String mobile = phoneEdit.getText().toString();
        // Same 11-character rule as the SMS button, so invalid numbers stop here before any
        // request is made.
        if (StringUtils.isEmpty(mobile) || mobile.length() < 11) {
            ToastUtils.showCustomToast(this, "请输入正确的手机号");
            return;
        }
        String code = smsEdit.getText().toString();
        // Only an empty code is rejected here, unlike isInputValid, which needs at least 4
        // characters before it enables the button.
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showCustomToast(this, "请输入短信验证码");
            return;
        }
        ((BindMobilePresenter)mPresenter).queryAccountStatus(mobile);
        // Counted once the status query has been sent; the actual login happens later, in
        // onAccountError.
        CountUtil.doClick(28, 2300);
    }

    /**
     * 获取短信验证码
     */
    private void sendSmsCode() {
        // Same checks and request as the btn_sms branch of onClick.
        String mobile = phoneEdit.getText().toString();
        if (StringUtils.isEmpty(mobile) || mobile.length() < 11) {
            ToastUtils.showCustomToast(this, "请输入正确的手机号");
            return;
        }
        BindMobilePresenter presenter = (BindMobilePresenter)mPresenter;
        CQRequestTool.checkcodeSend(presenter.getActivity(), BaseResponse.class,
                new BindMobilePresenter.SmsCodeCallback(presenter, mobile));
    }

    /**
     * 开始倒计时（重新发送）
     */
    private void startCountDown() {
        // Builds the same 60-second countdown as onCodeSent and puts it in the timer field in
        // place of any earlier one.
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int sec = (int)(millisUntilFinished / 1000);
                smsButton.setEnabled(false);
                smsButton.setText(String.format(Locale.getDefault(), "重新发送(%ds)", sec));
            }

            @Override
            public void onFinish() {
                smsButton.setEnabled(true);
                smsButton.setText("获取验证码");
            }
        };
        timer.start();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 关闭计时器
        if (timer != null) {
            // Stops pending ticks so they do not update smsButton after the activity is destroyed.
            timer.cancel();
        }
    }

    private void cancelCountDown() {
        // The null check covers the case where no code was ever sent, so timer was never assigned.
        if (timer != null) {
            timer.cancel();
        }
    }


}
