/*
 * Shows a full-screen page that waits for the partner to bind. initViews posts a
 * RefreshBindStatusEvent, keeps the soft keyboard visible and moves the edit area with it.
 * initData records the wait status, reads the bind code, share URL and skin id from the launching
 * intent, and passes them to the wait-bind view. initData uses mLoversWaitBindView, so it relies
 * on initViews having run first.
 */
package com.brinotia.jp.expression_skin.lovers.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.help.SoftKeyboardStateHelper;
import com.brinotia.jp.expression_skin.lovers.event.RefreshBindStatusEvent;
import com.brinotia.jp.expression_skin.lovers.view.LoversWaitBindView;
import com.qualavel.client.pinyin.lovers.helper.LoversSkinMonitorHelper;
import com.qualavel.client.pinyin.lovers.util.LoversKeyboardUpdateManager;

import common.support.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class LoversSkinSuccessActivity extends BaseActivity {


    public static final String INTENT_BIND_CODE = "intent_bind_code";
    public static final String INTENT_BIND_STATUS = "intent_bind_status";
    public static final String INTENT_SHARE_URL = "intent_share_url";

    /**
     * Set in initViews and used again in initData to receive the bind code, share URL and skin id.
     */
    private LoversWaitBindView mLoversWaitBindView;


    private String bindCode;
    private String bindStatus;
    private String shareUrl;

    /**
     * Its bottom margin is changed by the keyboard listener, so its parent in the layout must be a
     * RelativeLayout for the casts to succeed.
     */
    private View mEditView;

    @Override
    public int getContentView() {
        return R.layout.activity_lovers_skin_success;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStatusBarDarkFont(false);
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void initViews() {
        EventBus.getDefault().post(new RefreshBindStatusEvent());

        mEditView = findViewById(R.id.skin_open_context_view);
        mLoversWaitBindView = (LoversWaitBindView) findViewById(R.id.id_wait_bind_view);
        mLoversWaitBindView.hideInfo();
        // Asks for the keyboard to stay open whenever this window has focus, so the edit area
        // starts out lifted.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        findViewById(R.id.skin_open_close_btn).setOnClickListener(view -> finish());

        // Lift the edit area above the soft keyboard while it is shown
        SoftKeyboardStateHelper helper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        helper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // The margin equals the reported keyboard height, for example 800 px of keyboard
                // gives an 800 px bottom margin, which puts the view's bottom edge at the
                // keyboard's top.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEditView.getLayoutParams();
                layoutParams.bottomMargin = keyboardHeightInPx;
                mEditView.setLayoutParams(layoutParams);

            }

            @Override
            public void onSoftKeyboardClosed() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mEditView.getLayoutParams();
                // Resetting to 0 puts the view back at the bottom of its parent.
                layoutParams.bottomMargin = 0;
                mEditView.setLayoutParams(layoutParams);
            }

        });


    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void initData() {
        LoversKeyboardUpdateManager.getInstance().saveLoversWaitStatus();

        bindCode = getIntent().getStringExtra(INTENT_BIND_CODE);
        bindStatus = getIntent().getStringExtra(INTENT_BIND_STATUS);
        shareUrl = getIntent().getStringExtra(INTENT_SHARE_URL);
        // Both ids default to -1 when the extra is missing, and -1 is then passed on as the skin
        // id.
        int skinId = getIntent().getIntExtra("key_skin_detail_id", -1);
        int skinFrom = getIntent().getIntExtra("key_skin_from", -1);

        mLoversWaitBindView.setStatusCode(bindCode, shareUrl, skinId);

        // A skinFrom of 5 reports 0 to the monitor helper, and every other value, including the -1
        // default, reports 1.
        if (skinFrom == 5) {
            LoversSkinMonitorHelper.showSuccessUnBind(String.valueOf(skinId), 0);
        } else {
            LoversSkinMonitorHelper.showSuccessUnBind(String.valueOf(skinId), 1);
        }

    }


    @Override
    public void titleBarRightClick() {

    }

    @Override
    public boolean needFullScreen() {
        return true;
    }
}
