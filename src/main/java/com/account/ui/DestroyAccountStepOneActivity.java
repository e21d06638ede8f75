/*
 * First step of an account-deletion flow: an agreement radio button, two labels that open the user
 * agreement and privacy policy pages, and cancel and next buttons. initViews binds the views and
 * sets the label texts; the listeners that initData attaches read those fields, so initData
 * depends on initViews having run first. Moving on is gated only by the radio button's checked
 * state.
 */
package com.account.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.account.R;
import com.alibaba.android.arouter.launcher.ARouter;

import common.support.base.BaseActivity;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;

public class DestroyAccountStepOneActivity extends BaseActivity {

    /**
     * Its state is read only when next is clicked. It is not tracked by a listener.
     */
    private RadioButton agreeRadio;
    private View cancelButton;
    private View nextButton;
    private TextView protocolText;
    private TextView privacyText;


    @Override
    public int getContentView() {
        return R.layout.activity_destroy_account_step_one;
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
        agreeRadio=findViewById(R.id.destroy_step_one_radio);
        cancelButton=findViewById(R.id.destroy_step_one_cancel);
        nextButton=findViewById(R.id.destroy_step_one_next);
        protocolText=findViewById(R.id.destroy_step_one_protocol);
        protocolText.setText("《用户协议》");

        privacyText=findViewById(R.id.destroy_step_one_privacy);
        privacyText.setText("《隐私政策》");

        // Records a display event with CountUtil. The click handlers below pass the same first
        // argument with different second values.
        CountUtil.doShow(44,2685);

    }

    @Override
    public void initData() {

        cancelButton.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                CountUtil.doClick(44,2687);
                finish();
            }
        });
        nextButton.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // Navigation happens only when the radio button is checked. Otherwise a toast asks
                // the user to tick it, and no click event is recorded.
                if (agreeRadio.isChecked()) {
                    ARouter.getInstance().build("/account/setting/destroy/two").navigation();
                    // The click event is recorded after navigation is requested, and only on this
                    // path.
                    CountUtil.doClick(44,2686);
                } else {
                    ToastUtils.showCustomToast(DestroyAccountStepOneActivity.this, "请先勾选上方的《用户协议》和《隐私政策》");
                }
            }
        });
        protocolText.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // Each label opens the shared web view through ARouterManager with a fixed page
                // address and a title string.
                ARouterManager.gotoWebviewActivity(DestroyAccountStepOneActivity.this,"https://h5.app.example/license/user-agreement.html", "用户协议");
            }
        });
        privacyText.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                ARouterManager.gotoWebviewActivity(DestroyAccountStepOneActivity.this,"https://h5.app.example/license/privacy-policy.html", "隐私协议");

            }
        });
    }


    /**
     * The title bar shows only the left button, which finishes the activity. The right button is
     * hidden, so titleBarRightClick is left empty.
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
