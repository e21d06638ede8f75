/*
 * Privacy settings screen with three switches whose state is kept both in SPUtils preferences and
 * on the server. On open, initViews reads the intent extras and shows the cached switch values. It
 * then asks CQRequestTool for the server list and overwrites the switches and cache from its first
 * three entries, falling back to the cache otherwise. initData attaches listeners to the views
 * that initViews looks up, so it relies on being called after it. Each user change goes through
 * postPrivacyImage, which stores the new value only after the server accepts it.
 */
package com.brinotia.jb.makeexpression.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.fennetec.GuideWindowManager;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.event.ReloadMyUploadEvent;
import com.brinotia.jb.makeexpression.model.bean.PrivacyBean;
import com.brinotia.jb.makeexpression.model.response.PrivacyResponse;
import com.brinotia.jb.makeexpression.monitor.UploadMonitorHelper;
import com.brinotia.jb.makeexpression.ui.dialog.UploadSecretDialog;
import com.brinotia.jb.makeexpression.util.UploadUtil;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.SPUtils;
import common.support.widget.AppToggleButton;
import common.support.widget.ViewOnClickListener;

import java.util.HashMap;
import java.util.List;

public class MyUploadSecretActivity extends BaseActivity {

    private AppToggleButton mAppToggleButton;
    private AppToggleButton mMakeExpressionToggleButton;
    private AppToggleButton mUploadExpressionToggleButton;

    /**
     * Entry source read from the intent, sent as a string with each main-switch click report.
     */
    private int from;
    /**
     * True when the caller reported existing public uploads; only then does turning the main
     * switch off go through the confirmation dialog.
     */
    private boolean hasData;
    /**
     * Shared by the confirmation dialog's callbacks: only confirm sets it true, so the dismiss
     * listener can tell a confirmed close from a cancel or any other dismissal.
     */
    boolean isSetting;
    /**
     * Passed unchanged to the guide popup call in showCompleteGuide.
     */
    private boolean showGuide;

    @Override
    public int getContentView() {
        return R.layout.activity_my_upload_secret;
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
    public void titleBarLeftClick() {
        // Reports the back action before closing, the same as a hardware back press in onKeyDown.
        UploadMonitorHelper.back();
        finish();
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void initViews() {
        // Missing extras default to source 0, no guide and no public data.
        from = getIntent().getIntExtra("intent_my_upload_secret_from", 0);
        showGuide = getIntent().getBooleanExtra("intent_my_upload_secret_show_guide", false);
        hasData = getIntent().getBooleanExtra("hasPublicData", false);
        UploadMonitorHelper.showSecret();
        setTitleText("隐私设置");

        mAppToggleButton = (AppToggleButton) findViewById(R.id.toggleVibration);
        mMakeExpressionToggleButton = (AppToggleButton) findViewById(R.id.id_upload_expression_ab);
        mUploadExpressionToggleButton = (AppToggleButton) findViewById(R.id.id_search_topic_expression_ab);

        getPrivacyImage();

        showCompleteGuide();
    }

    private void getPrivacyImage() {
        // Shows the last cached values at once, before the request below returns; only the first
        // button is null-checked, and the other two are assumed to have been found with it.
        if (mAppToggleButton != null) {
            mAppToggleButton.setChecked(SPUtils.getBoolean(BaseApp.getContext(),
                    "key_my_upload_switch", false));
            mMakeExpressionToggleButton.setChecked(SPUtils.getBoolean(BaseApp.getContext(),
                    "key_my_upload_switch_make_expression", false));
            mUploadExpressionToggleButton.setChecked(SPUtils.getBoolean(BaseApp.getContext(),
                    "key_my_upload_switch_upload_expression", false));
        }
        CQRequestTool.getPrivacyImage(this, PrivacyResponse.class, new NetUtils.OnGetNetDataListener<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (data instanceof PrivacyResponse) {
                    List<PrivacyBean> beanList = ((PrivacyResponse) data).data;
                    // The server must return at least three entries, one per switch; a null or
                    // shorter list keeps the cached values.
                    if (beanList == null || beanList.size() < 3) {
                        if (mAppToggleButton != null) {
                            mAppToggleButton.setChecked(SPUtils.getBoolean(BaseApp.getContext(),
                                    "key_my_upload_switch", false));
                            mMakeExpressionToggleButton.setChecked(SPUtils.getBoolean(BaseApp.getContext(),
                                    "key_my_upload_switch_make_expression", false));
                            mUploadExpressionToggleButton.setChecked(SPUtils.getBoolean(BaseApp.getContext(),
                                    "key_my_upload_switch_upload_expression", false));
                        }
                        return;
                    }
                    // Records that the switch states have been loaded from the server at least
                    // once.
                    SPUtils.putBoolean(BaseApp.getContext(), "key_my_upload_switch_status", true);
                    // Entry order is fixed: index 0 is the main switch, 1 the make-expression
                    // switch and 2 the upload-expression switch, the same numbers postPrivacyImage
                    // sends as privacyType.
                    boolean hasPublic = beanList.get(0).isToggleOn();
                    setToggleButtonStatus(mAppToggleButton, "key_my_upload_switch", hasPublic);

                    boolean makeExpressionPublic = beanList.get(1).isToggleOn();
                    setToggleButtonStatus(mMakeExpressionToggleButton, "key_my_upload_switch_make_expression", makeExpressionPublic);

                    boolean uploadExpressionPublic = beanList.get(2).isToggleOn();
                    setToggleButtonStatus(mUploadExpressionToggleButton, "key_my_upload_switch_upload_expression", uploadExpressionPublic);
                    return;
                }

                // A response of any other type also falls back to the cached values.
                if (mAppToggleButton != null) {
                    mAppToggleButton.setChecked(SPUtils.getBoolean(BaseApp.getContext(),
                            "key_my_upload_switch", false));
                    mMakeExpressionToggleButton.setChecked(SPUtils.getBoolean(BaseApp.getContext(),
                            "key_my_upload_switch_make_expression", false));
                    mUploadExpressionToggleButton.setChecked(SPUtils.getBoolean(BaseApp.getContext(),
                            "key_my_upload_switch_upload_expression", false));
                }
            }

            @Override
            public void onFail(int code, String msg, Object extra) {
                // After a failed request the switches show the cached values.
                if (mAppToggleButton != null) {
                    mAppToggleButton.setChecked(SPUtils.getBoolean(BaseApp.getContext(),
                            "key_my_upload_switch", false));
                    mMakeExpressionToggleButton.setChecked(SPUtils.getBoolean(BaseApp.getContext(),
                            "key_my_upload_switch_make_expression", false));
                    mUploadExpressionToggleButton.setChecked(SPUtils.getBoolean(BaseApp.getContext(),
                            "key_my_upload_switch_upload_expression", false));
                }
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }


    @Override
    public void initData() {
        mAppToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // This dialog call runs on every change of the main switch, before either branch.
            UploadUtil.showSearchDialog(MyUploadSecretActivity.this);
            // Turning on, or turning off when there is no public data, posts directly; for example
            // isChecked false with hasData true takes the dialog branch instead.
            if (isChecked || !hasData) {
                postPrivacyImage(0, isChecked ? "1" : "0");
            } else {
                // Closing with public data present: ask for confirmation first
                isSetting = false;
                final UploadSecretDialog secretDialog = new UploadSecretDialog(this);
                secretDialog.setCancelClickListener(new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        isSetting = false;
                        secretDialog.dismiss();
                    }
                });
                secretDialog.setConfirmClickListener(new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        // Set before the dismiss call below, because dismissing runs the dismiss
                        // listener, which must already see the confirmation.
                        isSetting = true;
                        // Sends the reload event one second later; the off request below is
                        // started without waiting for it.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ReloadMyUploadEvent.send();
                            }
                        }, 1000);
                        secretDialog.dismiss();
                        postPrivacyImage(0, "0");
                    }
                });
                // The dismiss listener is attached after show, which still works because it only
                // fires when the dialog closes.
                secretDialog.show();
                secretDialog.setOnDismissListener(dialog -> {
                    // Any close without confirm, such as cancel, puts the switch back on, because
                    // the off change was never sent.
                    if (!isSetting) {
                        if (mAppToggleButton != null) {
                            mAppToggleButton.setChecked(true);
                        }
                    }
                });
            }
        });

        // The other two switches post every change directly, without confirmation.
        mMakeExpressionToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            postPrivacyImage(1, isChecked ? "1" : "0");
        });

        mUploadExpressionToggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            postPrivacyImage(2, isChecked ? "1" : "0");
        });
    }

    /**
     * privacyType is 0, 1 or 2 for the main, make-expression and upload-expression switch, and
     * state is "1" for on and "0" for off. The loading dialog shown here is hidden in both
     * callbacks.
     */
    final void postPrivacyImage(final int privacyType, final String state) {

        if (privacyType == 0) {
            // The monitor receives the inverted value together with the entry source: turning on
            // reports "0" and turning off reports "1".
            UploadMonitorHelper.clickSwitch(TextUtils.equals("1", state) ? "0" : "1", "" + from);
        }
        showLoadingDialog();
        CQRequestTool.postPrivacyImage(this, BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("privacyType", privacyType);
                params.put("privacyStatus", state);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                dismissLoadingDialog();
                // The cached value changes only after the server accepts it; a privacyType outside
                // 0 to 2 updates no switch key.
                if (privacyType == 0) {
                    SPUtils.put(BaseApp.getContext(), "key_my_upload_switch", TextUtils.equals("1", state));
                } else if (privacyType == 1) {
                    SPUtils.put(BaseApp.getContext(), "key_my_upload_switch_make_expression", TextUtils.equals("1", state));
                } else if (privacyType == 2) {
                    SPUtils.put(BaseApp.getContext(), "key_my_upload_switch_upload_expression", TextUtils.equals("1", state));
                }
                // Set on every successful post, whatever the switch or direction.
                SPUtils.put(BaseApp.getContext(), "key_my_upload_close_by_user", true);

            }

            @Override
            public void onFail(int code, String msg, Object extra) {
                // After a failure the cached setting is left as it was.
                dismissLoadingDialog();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the same report as titleBarLeftClick, and the super call still handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            UploadMonitorHelper.back();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showCompleteGuide() {
        // The guide popup is anchored to the content view and shown 200 ms later; it is skipped if
        // that view is absent.
        final View decorView = findViewById(android.R.id.content);
        if (decorView != null) {
            decorView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideWindowManager.get().showExpressionMakeSecretPop(decorView,showGuide);
                }
            }, 200);
        }
    }

    /**
     * Updates the button only if it exists but always writes the cache, so the stored value
     * follows the server even without a view.
     */
    private void setToggleButtonStatus(final AppToggleButton switcher, final String key, final boolean on) {
        if (switcher != null) {
            switcher.setChecked(on, false);
        }
        SPUtils.put(BaseApp.getContext(), key, on);
    }

}
