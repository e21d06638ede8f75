/*
 * Runs the phone-number and SMS-code login screen, which LoginV2Activity opens for a result; it
 * reuses that parent's failCount and onLoginFailed. A get-code tap checks the number, resets
 * failCount and sends the SMS request, and onCodeSent then locks the button behind a 60-second
 * countdown. Text watchers keep the get-code and login buttons enabled only for input of plausible
 * length. A submit checks number, code and agreement before asking the presenter for the account
 * status. onAccountStatus either logs in directly or first shows a verification dialog, and
 * success returns RESULT_OK so the parent screen does the post-login routing.
 */
package com.account.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.account.R;
import com.account.dialog.LoginVerifyDialog;
import com.account.dialog.VerCodeDialog;
import com.account.presenter.ILoginView;
import com.account.presenter.LoginPresenter;

import common.support.base.BasePresenter;
import common.support.helper.OnOtherLoginListener;
import common.support.model.BaseResponse;
import common.support.model.LoginExtInfo;
import common.support.net.CQRequestTool;
import common.support.route.ARouterManager;
import common.support.tools.BindUtil;
import common.support.utils.CountUtil;
import common.support.utils.KeyBoardUtils;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;
import common.support.widget.loading.LoadingDialog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LoginActivity
        extends LoginV2Activity
        implements View.OnClickListener, ILoginView
{
    /**
     * Length of the resend lockout in seconds; it is multiplied by 1000 for the CountDownTimer,
     * giving 60000 ms.
     */
    private static final int   COUNTDOWN_SECONDS2 = 60;
    private static final int   REQUEST_BIND_MOBILE2   = 1000;
    /**
     * Value of the inherited failCount at which a submit first shows the graphic code dialog.
     */
    private static final int     VER_CODE_THRESHOLD2  = 5;
    LoadingDialog loadingDialog2;
    private              EditText   phoneEdit;
    private              EditText     codeEdit;
    TextView    getCodeView;
    private              Button     loginButton;
    private              CheckBox   agreeCheckBox2;
    private              CountDownTimer   countDownTimer;
    /**
     * Counts submits that passed every local check and is sent as confirmtimes in the click
     * statistic, so the third such submit reports "3".
     */
    private              int        submitCount = 0;
    /**
     * Third-party login result kept from the otherLogin callback and passed to loginWithThirdParty
     * once the account status is known.
     */
    private              LoginExtInfo wechatLoginInfo2;
    private String fromSource2;
    private boolean fullScreen2;
    private String h5Url2;
    private int    materialId2;
    private int taskFrom2;

    /**
     * Gives the same presenter type as the parent's default hook; createPresenter below also
     * returns its own new instance.
     */
    @Override
    protected final LoginPresenter createLoginPresenter()
    {
        return new LoginPresenter();
    }

    /**
     * On success this screen does not route by itself: it returns RESULT_OK, so LoginV2Activity
     * handles REQUEST_PHONE_LOGIN and runs its own destination logic.
     */
    @Override
    public final void onThirdPartyProfileDone()
    {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public int getContentView()
    {
        return R.layout.activity_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(true);
    }

    @Override
    public final void onCodeSent()
    {
        // Starts the resend lockout. The button stays disabled and shows the remaining seconds,
        // then goes back to its first label when the time runs out.
        countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS2 * 1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                // Integer division truncates, so 42500 ms left shows as 42s.
                int secondsRemaining = (int) (millisUntilFinished / 1000);
                // Disabled again on every tick, so if the phone watcher re-enables it for an
                // 11-character number, that is overridden within a second.
                getCodeView.setEnabled(false);
                getCodeView.setText(String.format(Locale.getDefault(), "重新发送(%ds)", secondsRemaining));
            }

            @Override
            public void onFinish()
            {
                getCodeView.setEnabled(true);
                getCodeView.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    @Override
    public BasePresenter createPresenter()
    {
        return new LoginPresenter();
    }

    @Override
    public void titleBarRightClick()
    {

    }

    @Override
    public void titleBarLeftClick()
    {

    }

    @Override
    public boolean hasTitleBar()
    {
        return true;
    }

    @Override
    public boolean needFullScreen()
    {
        return true;
    }


    @Override
    public boolean hasTitleBarLeftBtn()
    {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn()
    {
        return false;
    }

    /**
     * Binds the views. The login and third-party buttons use ViewOnClickListener, while get-code
     * and the two agreement links go through onClick.
     */
    @Override
    public void initViews()
    {
        phoneEdit = findViewById(R.id.id_phone_et);
        codeEdit = findViewById(R.id.id_code_et);
        getCodeView = findViewById(R.id.id_get_code_tv);
        loginButton = findViewById(R.id.id_login_btn);
        agreeCheckBox2 = findViewById(R.id.id_check_cb);
        loginButton.setOnClickListener(new ViewOnClickListener()
        {
            @Override
            public void onClick()
            {
                submitPhoneLogin();
            }
        });
        getCodeView.setOnClickListener(this);
        findViewById(R.id.id_user_agree_tv).setOnClickListener(this);
        findViewById(R.id.id_privacy_policy_tv).setOnClickListener(this);
        findViewById(R.id.btn_weixin_login).setOnClickListener(new ViewOnClickListener()
        {
            @Override
            public void onClick()
            {
                startWeChatLogin();
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }


            @Override
            public void afterTextChanged(Editable editable)
            {
                // Get-code is enabled once the number reaches 11 characters; for example, 10
                // characters keep it disabled.
                boolean textValid = editable.length() >= 11;

                if (textValid)
                {
                    getCodeView.setEnabled(true);
                }
                else
                {
                    getCodeView.setEnabled(false);
                }
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }


            @Override
            public void afterTextChanged(Editable editable)
            {
                // The login button follows isInputValid, so it needs an 11-character number and at
                // least 4 code characters; edits to the phone field alone do not re-evaluate it.
                loginButton.setEnabled(isInputValid());
            }
        });
        // Toggling agreement re-evaluates the same length rule; agreement itself is enforced only
        // at submit and at third-party login.
        agreeCheckBox2.setOnCheckedChangeListener((buttonView, isChecked)-> onAgreeToggled(buttonView, isChecked));
        // A translucent status bar is requested only on API 21 and above, where the flag applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void onAgreeToggled(CompoundButton buttonView, boolean isChecked)
    {

        loginButton.setEnabled(isInputValid());
    }

    @Override
    public void initData()
    {
        // Reads the launch extras; with no intent the fields keep their defaults of null, false
        // and 0. Only taskFrom2 feeds the show statistic, as text such as "0" when the extra is
        // absent.
        Intent intent = this.getIntent();
        if (intent != null)
        {
            fromSource2 = intent.getStringExtra("from");
            fullScreen2 = intent.getBooleanExtra("key_h5_is_fullscreen", false);
            h5Url2 = intent.getStringExtra("key_h5_url");
            materialId2 = intent.getIntExtra("materialId", -1);
            taskFrom2 = intent.getIntExtra("intent_task_from", 0);
        }
        Map<String, String> param = new HashMap<>();
        param.put("from",taskFrom2+"");
        CountUtil.doShow(5, 3557,param);
    }

    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();
        // Get-code rejects empty or shorter-than-11 input with a toast. Otherwise it clears
        // failCount, so the graphic-code threshold counts only failures since the latest code
        // request, then sends the SMS request with a callback bound to the presenter and the
        // number.
        if (viewId == R.id.id_get_code_tv)
        {
            String phone    = phoneEdit.getText().toString();
            if (StringUtils.isEmpty(phone) || phone.length() < 11)
            {
                ToastUtils.showCustomToast(this, "请输入正确的手机号码");
                return;
            }
            failCount = 0;
            LoginPresenter presenter = (LoginPresenter) mPresenter;
            CQRequestTool.checkcodeSend(presenter.getActivity(), BaseResponse.class,
                    new LoginPresenter.SmsCodeCallback(presenter, phone));
            return;
        }
        if (viewId == R.id.id_login_btn)
        {
            submitPhoneLogin();
            return;
        }
        if (viewId == R.id.id_user_agree_tv)
        {
            CountUtil.doClick(5, 2057);
            ARouterManager.gotoWebviewActivity(this, "https://h5.app.example/license/app-license.html", "用户协议");
            KeyBoardUtils.closeKeybord(phoneEdit, this);
            return;
        }
        if (viewId == R.id.id_privacy_policy_tv)
        {
            CountUtil.doClick(5, 2058);
            ARouterManager.gotoWebviewActivity(this, "https://h5.app.example/license/app-privacy.html", "隐私协议");
            KeyBoardUtils.closeKeybord(phoneEdit, this);
            return;
        }
        // Counts the back click, then closes without a result, so the parent's onActivityResult
        // does nothing.
        if (viewId == R.id.leftIcon)
        {
            CountUtil.doClick(5, 2055);
            finish();

            return;
        }
        if (viewId == R.id.btn_weixin_login)
        {
            startWeChatLogin();
            return;
        }
    }

    /**
     * Third-party login needs the agreement box checked; otherwise it toasts and returns before
     * the statistic is counted. On completion the result is stored, the loading dialog is shown,
     * and the account status is queried by openId with an empty phone.
     */
    private void startWeChatLogin()
    {
        if (!agreeCheckBox2.isChecked())
        {
            ToastUtils.showCustomToast(this, "请先勾选《用户服务协议》和《隐私政策》");
            return;
        }

        BindUtil.otherLogin(2, this, new OnOtherLoginListener()
        {
            @Override
            public void onComplete(LoginExtInfo loginExtInfo)
            {
                wechatLoginInfo2 = loginExtInfo;
                showLoadingDialog2();
                ((LoginPresenter) mPresenter).queryAccountStatus("", wechatLoginInfo2.openId);

            }

            @Override
            public void onError()
            {

            }
        });

        Map<String, String> param = new HashMap<>();
        param.put("from",taskFrom2+"");
        CountUtil.doClick(5, 2299,param);
    }

    private void openBindMobile(int loginType)
    {
        Intent intent = new Intent(this, BindMobileActivity.class);
        intent.putExtra("weChatLoginData", wechatLoginInfo2);
        intent.putExtra("loginType", loginType);

        startActivityForResult(intent, REQUEST_BIND_MOBILE2);
    }

    /**
     * Checks run in order: number, then code, then agreement. The first failure toasts and stops,
     * so submitCount and the statistic count only submits that pass all three.
     */
    private void submitPhoneLogin()
    {
        // 1 触发图形验证码的情况是5次错误输入
        if (failCount >= VER_CODE_THRESHOLD2)
        {
            new VerCodeDialog(this).show();
        }
        String phone   =  phoneEdit.getText().toString();
        String verCode =   codeEdit.getText().toString();
        if (StringUtils.isEmpty(phone) || phone.length() < 11)
        {
            ToastUtils.showCustomToast(this, "请输入正确的手机号");
            return;
        }
        if (StringUtils.isEmpty(verCode))
        {
            ToastUtils.showCustomToast(this, "请输入短信验证码");
            return;
        }
        // 3 同意协议
        if (!agreeCheckBox2.isChecked())
        {
            ToastUtils.showCustomToast(this, "请先勾选《用户服务协议》和《隐私政策》");
            return;
        }
        // Incremented only after the checks pass; for example, two rejected taps followed by a
        // valid one report confirmtimes 1.
        submitCount++;
        Map<String, String> param = new HashMap<>();
        param.put("content", phone);
        param.put("confirmtimes", String.valueOf(submitCount));
        param.put("from", taskFrom2 + "");
        CountUtil.doClick(5, 2056, param);
        // 5 先提交验证状态，再去走登陆
        showLoadingDialog2();
        ((LoginPresenter) mPresenter).queryAccountStatus(phone, "");
    }

    /**
     * Creates one LoadingDialog lazily and reuses it. A call while it is already showing does
     * nothing, so repeated requests don't stack dialogs.
     */
    private void showLoadingDialog2()
    {
        if (loadingDialog2 == null)
        {
            loadingDialog2 = new LoadingDialog(this);
        }

        if (!loadingDialog2.isShowing())
        {
            loadingDialog2.show();
        }
    }

    /**
     * Does nothing if no request has ever created the dialog, since it is still null.
     */
    private void hideLoadingDialog()
    {
        if (loadingDialog2 != null && loadingDialog2.isShowing())
        {
            loadingDialog2.dismiss();
        }
    }

    /**
     * 需要验证时先弹出确认框，否则直接继续登录（手机号或第三方）
     *
     * @param needVerifyCode 是否需要先弹出验证确认框
     * @param isPhoneLogin   是否为手机号登录
     */
    @Override
    public final void onAccountStatus(boolean needVerifyCode, boolean isPhoneLogin)
    {
        // The status reply has arrived, so the spinner shown at submit or at third-party
        // completion is removed first.
        hideLoadingDialog();

        if (!needVerifyCode)
        {
            // The phone fields are read again here, so the number and code sent are what the
            // fields hold now, not necessarily what was checked at submit.
            if (isPhoneLogin)
            {
                String phone   = phoneEdit.getText().toString();
                String verCode = codeEdit.getText().toString();
                ((LoginPresenter) mPresenter).loginWithMobile(phone, verCode, "0");
            }
            else
            {
                ((LoginPresenter) mPresenter).loginWithThirdParty("", "", "", "", wechatLoginInfo2);
            }
            return;
        }

        // When verification is needed, the dialog decides. True finishes this screen without
        // logging in and without RESULT_OK, so the parent does no routing. False continues with
        // the same login as the direct path, and the dialog is dismissed either way.
        LoginVerifyDialog dialog = new LoginVerifyDialog(LoginActivity.this);
        dialog.listener = result ->
        {
            if (result)
            {
                finish();
            }
            else
            {
                if (isPhoneLogin)
                {
                    String phone   =  phoneEdit.getText().toString();
                    String verCode =  codeEdit.getText().toString();
                    ((LoginPresenter) mPresenter).loginWithMobile(phone, verCode, "0");
                }
                else
                {
                    ((LoginPresenter) mPresenter).loginWithThirdParty("", "", "", "", wechatLoginInfo2);
                }
            }
            dialog.dismiss();
        };
        dialog.show();
    }

    private void sendVerifyCode()
    {
        String phone    =  phoneEdit.getText().toString();
        // 判断手机号状态
        if (StringUtils.isEmpty(phone) || phone.length() < 11)
        {
            ToastUtils.showCustomToast(this, "请输入正确的手机号码");
            return;
        }
        failCount = 0;
        LoginPresenter presenter = (LoginPresenter) mPresenter;
        CQRequestTool.checkcodeSend(presenter.getActivity(), BaseResponse.class,
                new LoginPresenter.SmsCodeCallback(presenter, phone));
    }

    private void startCountDown()
    {
        countDownTimer = new CountDownTimer(COUNTDOWN_SECONDS2 * 1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                int secondsRemaining = (int) (millisUntilFinished / 1000);
                getCodeView.setEnabled(false);
                getCodeView.setText(String.format(Locale.getDefault(), "重新发送(%ds)", secondsRemaining));
            }

            @Override
            public void onFinish()
            {
                getCodeView.setEnabled(true);
                getCodeView.setText("获取验证码");
            }
        };
        countDownTimer.start();
    }

    /**
     * Only lengths are checked. An 11-digit number with code "123" fails the 4-character minimum;
     * with "1234" it passes.
     */
    private boolean isInputValid()
    {
        String phone    = phoneEdit.getText().toString();
        String password = codeEdit.getText().toString();

        if (StringUtils.isEmpty(phone) || phone.length() < 11)
        {
            return false;
        }

        if (StringUtils.isEmpty(password) || password.length() < 4)
        {
            return false;
        }

        return true;
    }

    /**
     * Only a successful bind-mobile round trip counts as login here; other request codes and
     * cancellations leave the screen open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_BIND_MOBILE2)
        {
            onThirdPartyProfileDone();
        }
    }

}
