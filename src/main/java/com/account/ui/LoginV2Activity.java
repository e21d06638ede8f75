/*
 * Runs the entry login screen, which offers third-party login directly and opens LoginActivity for
 * phone-code login. Third-party login passes from BindUtil.otherLogin through queryAccountStatus
 * and onAccountStatus to loginWithThirdParty. Failures arrive in onLoginFailed, which counts
 * failCount for the phone screen or offers mobile binding. Success, reported directly or as an OK
 * result from the phone or bind-mobile screen, reaches onThirdPartyProfileDone, which routes by
 * the launch extra "from" and then finishes. Each destroy posts a LoginEvent and resets the login
 * guide listener.
 */
package com.account.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.account.R;
import com.account.dialog.LoginVerifyDialog;
import com.account.presenter.ILoginView;
import com.account.presenter.LoginPresenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.jb.makeexpression.ui.CapturePortraitActivity;
import com.brinotia.jb.makeexpression.video.ui.LocalVideoListActivity;

import common.support.base.BaseMvpActivity;
import common.support.base.BasePresenter;
import common.support.event.LoginEvent;
import common.support.helper.OnOtherLoginListener;
import common.support.model.LoginExtInfo;
import common.support.route.ARouterManager;
import common.support.tools.BindUtil;
import common.support.utils.CountUtil;
import common.support.utils.JumpUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.PublicDialogUtils;
import common.support.widget.loading.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginV2Activity
        extends BaseMvpActivity
        implements View.OnClickListener, ILoginView
{
    private static final int   COUNTDOWN_SECONDS   = 60;
    private static final int   REQUEST_BIND_MOBILE = 1000;
    /**
     * Request code for LoginActivity; its RESULT_OK triggers the same routing as a direct success.
     */
    private static final int   REQUEST_PHONE_LOGIN = 2000;
    private static final int   VER_CODE_THRESHOLD  = 5;
    private              CheckBox   agreeCheckBox;
    private              int        submitCount    = 0;
    private              LoginExtInfo wechatLoginInfo;
    /**
     * Launch extra "from" that chooses where onThirdPartyProfileDone goes after login; null
     * matches no branch and the screen just finishes.
     */
    private String fromSource;
    private boolean fullScreen;
    private String h5Url;
    private int    materialId;
    /**
     * Passed on to the create_phrase and cash destinations.
     */
    private int dataFrom;
    private int taskFrom;
    /**
     * SINGLE_TOP makes a launch reuse this screen if it is already on top, instead of stacking
     * another copy.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent(context, LoginV2Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Sets the two extras that initData reads into fromSource and dataFrom.
     */
    public static void startWithFrom(Context context, String from, int dataFrom)
    {
        Intent intent = new Intent(context, LoginV2Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("from", from);
        intent.putExtra("dataFrom", dataFrom);
        context.startActivity(intent);
    }

    /**
     * Delegates to createLoginPresenter, so a subclass can supply its presenter through that one
     * hook.
     */
    @Override
    public BasePresenter createPresenter()
    {
        return createLoginPresenter();
    }

    protected LoginPresenter createLoginPresenter()
    {
        return new LoginPresenter();
    }

    /**
     * Marks the login in UserUtils and notifies the login guide, then compares fromSource with
     * each known value. The values are distinct, so at most one branch runs, and finish always
     * follows. Example: "task_web_view" returns RESULT_OK with LOGIN_STATUS 0 plus the clientId
     * and cmd of the launch intent.
     */
    @Override
    public void onThirdPartyProfileDone()
    {
        UserUtils.setPhoneLogin(true);
        LoginGuideDialog.triggerLoginSuccess();

        // The URL is opened only when one was given; "2" without key_h5_url just finishes.
        if ("2".equals(fromSource) && !TextUtils.isEmpty(h5Url))
        {
            JumpUtils.openUrl(this, h5Url, fullScreen);
        }
        if ("3".equals(fromSource))
        {
            Intent intent = new Intent();
            intent.putExtra("LOGIN_STATUS", 0);
            setResult(RESULT_OK, intent);
        }

        if ("4".equals(fromSource))
        {
            ARouter.getInstance()
                   .build("/makeexpression/portrait")
                   .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                   .navigation(this);
        }


        // materialId is -1 when the launcher gave none.
        if ("5".equals(fromSource))
        {
            Intent intent = new Intent(this, CapturePortraitActivity.class);
            intent.putExtra("materialId", materialId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        if ("create_phrase".equals(fromSource))
        {

            ARouter.getInstance()
                   .build("/custom/create")
                   .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                   .withInt("from", dataFrom)
                   .navigation();
        }

        if ("sync_dict".equals(fromSource))
        {

            ARouter.getInstance()
                   .build("/setting/sync_dict")
                   .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                   .withString("from", "login")
                   .navigation();
        }
        // The three md_ sources open the same page and are told apart by APP_MD_FROM values 2, 3
        // and 4.
        if ("md_home".equals(fromSource))
        {
            openMdPage(2);
        }

        if ("md_keyboard".equals(fromSource))
        {
            openMdPage(3);
        }

        if ("md_keyboard_link".equals(fromSource))
        {
            openMdPage(4);
        }

        if ("skin_detail_from".equals(fromSource))
        {
            setResult(RESULT_OK);
        }

        if ("md_home_sign".equals(fromSource))
        {
            setResult(RESULT_OK);
        }
        if ("task_web_view".equals(fromSource))
        {
            Intent intent = new Intent();
            intent.putExtra("LOGIN_STATUS", 0);
            intent.putExtra("clientId", getIntent().getStringExtra("clientId"));
            intent.putExtra("cmd", getIntent().getStringExtra("cmd"));
            setResult(RESULT_OK, intent);
        }

        if (TextUtils.equals("from_local_video", fromSource))
        {
            Intent intent = new Intent(this, LocalVideoListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("intent_local_video_from", getIntent().getIntExtra("intent_local_video_from", 0));
            startActivity(intent);
        }

        if ("cash".equals(fromSource))
        {
            ARouter.getInstance()
                   .build("/business/cash")
                   .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                   .withInt("key_cash_from", dataFrom)
                   .navigation();
        }

        // Runs after any branch, so every result a branch sets is already in place when the screen
        // closes.
        finish();
    }

    /**
     * Type 1 failures only raise failCount, which LoginActivity compares with its threshold of 5
     * on submit. Other types show the message in a two-button dialog. Both buttons dismiss it, and
     * the second opens mobile binding with the failed type only when errorCode is 6002.
     */
    @Override
    final public void onLoginFailed(int type ,int errorCode, String errorMessage)
    {
        if(type==1){

            failCount++;
        }else {
            PublicDialogUtils.getInstance().showTwoButtonAlertDialog(errorMessage,"",this,"确定","继续绑定", new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    PublicDialogUtils.getInstance().dismissDialog();
                }
            }, new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    PublicDialogUtils.getInstance().dismissDialog();
                    if(errorCode == 6002)
                    {
                        openBindMobile(type);
                    }
                }
            });
        }
    }

    @Override
    public int getContentView()
    {
        return R.layout.activity_login_v2;
    }

    @Override
    public void titleBarRightClick()
    {

    }

    /**
     * Title-bar back closes the screen without a result.
     */
    @Override
    public void titleBarLeftClick()
    {
        finish();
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
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(true);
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

    @Override
    public void initViews()
    {
        agreeCheckBox = findViewById(R.id.id_check_cb);

        findViewById(R.id.id_user_agree_tv).setOnClickListener(this);
        findViewById(R.id.id_privacy_policy_tv).setOnClickListener(this);
        findViewById(R.id.wx_login_layout).setOnClickListener(new ViewOnClickListener()
        {
            @Override
            public void onClick()
            {
                startWeChatLogin();
            }
        });
        findViewById(R.id.phone_login_layout).setOnClickListener(new ViewOnClickListener()
        {
            @Override
            public void onClick()
            {
                openPhoneLogin();
            }
        });

        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked)-> onAgreeToggled(buttonView, isChecked));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Agreement toggles need no reaction here; the box is read only when third-party login starts.
     */
    private static void onAgreeToggled(CompoundButton buttonView, boolean isChecked)
    {

    }

    /**
     * Clears the title and reads the launch extras; materialId falls back to -1, and dataFrom and
     * taskFrom to 0. The show statistic carries taskFrom as text.
     */
    @Override
    public void initData()
    {
        setTitleText("");
        Intent intent = this.getIntent();
        if (intent != null)
        {
            fromSource = intent.getStringExtra("from");
            fullScreen = intent.getBooleanExtra("key_h5_is_fullscreen", false);
            h5Url = intent.getStringExtra("key_h5_url");
            materialId = intent.getIntExtra("materialId", -1);
            dataFrom = intent.getIntExtra("dataFrom", 0);
            taskFrom = intent.getIntExtra("intent_task_from", 0);

        }

        Map<String, String> param = new HashMap<>();
        param.put("from",taskFrom+"");
        CountUtil.doShow(1, 3556,param);

    }

    /**
     * Handles back and the two agreement links, counting each link click before its web page
     * opens; it returns after the first matching id.
     */
    @Override
    public void onClick(View v)
    {
        int viewId = v.getId();

        if (viewId == R.id.leftIcon)
        {
            finish();

            return;
        }


        if (viewId == R.id.id_user_agree_tv)
        {
            CountUtil.doClick(5, 2057);
            ARouterManager.gotoWebviewActivity(this, "https://h5.app.example/license/app-license.html", "用户协议");

            return;
        }
        if (viewId == R.id.id_privacy_policy_tv)
        {
            CountUtil.doClick(5, 2058);
            ARouterManager.gotoWebviewActivity(this, "https://h5.app.example/license/app-privacy.html", "隐私协议");

            return ;
        }

        if (viewId == R.id.btn_weixin_login)
        {
            startWeChatLogin();

            return ;
        }
    }


    /**
     * Same gate as the phone screen: without agreement it toasts and returns before the statistic.
     * On completion the result is stored and the account status is queried by openId with an empty
     * phone.
     */
    private void startWeChatLogin()
    {
        if (!agreeCheckBox.isChecked())
        {
            ToastUtils.showCustomToast(this, "请先勾选《用户服务协议》和《隐私政策》");
            return ;
        }

        BindUtil.otherLogin(2, this, new OnOtherLoginListener()
        {
            @Override
            public void onComplete(LoginExtInfo loginExtInfo)
            {
                wechatLoginInfo = loginExtInfo;
                showLoadingDialog2();
                ((LoginPresenter) mPresenter).queryAccountStatus("", wechatLoginInfo.openId);

            }

            @Override
            public void onError()
            {

            }
        });
        Map<String, String> param = new HashMap<>();
        param.put("from",taskFrom+"");
        CountUtil.doClick(5, 2299,param);
    }

    /**
     * Passes the stored third-party result and the login type; an OK result comes back in
     * onActivityResult and runs onThirdPartyProfileDone.
     */
    private void openBindMobile(int loginType)
    {
        Intent intent = new Intent(this, BindMobileActivity.class);
        intent.putExtra("weChatLoginData", wechatLoginInfo);
        intent.putExtra("loginType", loginType);

        startActivityForResult(intent, REQUEST_BIND_MOBILE);
    }

    /**
     * Forwards taskFrom so the phone screen's statistics carry the same source; its OK result
     * comes back here as a successful login.
     */
    private void openPhoneLogin()
    {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("intent_task_from",taskFrom);
        startActivityForResult(intent, REQUEST_PHONE_LOGIN);
    }

    /**
     * Shared by the three md_ branches; the argument becomes APP_MD_FROM.
     */
    private void openMdPage(int from)
    {
        ARouter.getInstance().build("/md/center").withInt("APP_MD_FROM", from).withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation(this);
    }

    /**
     * Created on first use by showLoadingDialog2 and reused after that.
     */
    LoadingDialog loadingDialog;
    private void showLoadingDialog2()
    {
        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(this);
        }

        if (!loadingDialog.isShowing())
        {
            loadingDialog.show();
        }
    }

    /**
     * Package-visible failure counter: onLoginFailed raises it for type 1, and LoginActivity reads
     * it and resets it to 0 on each code request.
     */
    int failCount;

    private void hideLoadingDialog()
    {
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    /**
     * This screen has no code entry, so nothing reacts to a sent code.
     */
    @Override
    public void onCodeSent() {

    }
    /**
     * 需要验证时先弹出确认框，否则直接继续第三方登录
     *
     * @param needVerifyCode 是否需要先弹出验证确认框
     */
    @Override
    public void onAccountStatus(boolean needVerifyCode, boolean isPhoneLogin)
    {
        // isPhoneLogin is not read here; this screen continues only with loginWithThirdParty,
        // using the stored wechatLoginInfo.
        hideLoadingDialog();

        if (!needVerifyCode)
        {
            ((LoginPresenter) mPresenter).loginWithThirdParty("", "", "", "", wechatLoginInfo);
            return;
        }

        // True closes the screen without logging in, false continues the third-party login; the
        // dialog is dismissed either way.
        LoginVerifyDialog dialog = new LoginVerifyDialog(LoginV2Activity.this);
        dialog.listener = new LoginVerifyDialog.OnBtnListener()
        {
            @Override
            public final void onResult(boolean result)
            {
                if (result)
                {
                    finish();
                }
                else
                {
                    ((LoginPresenter) mPresenter).loginWithThirdParty("", "", "", "", wechatLoginInfo);
                }
                dialog.dismiss();
            }
        };
        dialog.show();
    }

    /**
     * Bind-mobile and phone-login requests both count as login success on RESULT_OK; cancellations
     * and other codes leave the screen open for another try.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_BIND_MOBILE)
        {
            onThirdPartyProfileDone();
            return;
        }

        if (resultCode == RESULT_OK && requestCode == REQUEST_PHONE_LOGIN)
        {
            onThirdPartyProfileDone();
            return;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Posted on every destroy, so a LoginEvent also follows a cancelled login.
        EventBus.getDefault().post(new LoginEvent());
        LoginGuideDialog.resetLoginResultListener();
    }
}
