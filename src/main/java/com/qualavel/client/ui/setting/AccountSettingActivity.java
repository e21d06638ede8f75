/*
 * Account settings screen showing the mobile number, the binding for open type 2, and an entry to
 * destroy the account. initData shows the stored mobile and calls requestBindList, which fills
 * wxInfo and the bind row from the server's bind list and then calls checkUsername. Tapping the
 * bind row while wxInfo is null runs commitBind: a third-party login through BindUtil, then a bind
 * request, then requestBindList again to refresh the row. wxInfo is the state shared by the click
 * handler and the network callbacks.
 */
package com.qualavel.client.ui.setting;

import android.graphics.Color;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.inputmethod.R;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.ui.widget.SettingDescView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.helper.OnOtherLoginListener;
import common.support.model.BaseResponse;
import common.support.model.BindListResponse;
import common.support.model.LoginBindInfo;
import common.support.model.LoginExtInfo;
import common.support.model.response.BindAccountResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.tools.BindUtil;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.HashMap;
import java.util.Iterator;

public class AccountSettingActivity extends BaseActivity {

    private SettingDescView phoneNoView;
    private SettingDescView wxBindView;
    private SettingDescView clearAccountView;

    @Override
    public int getContentView() {
        return R.layout.activity_account_setting;
    }

    @Override
    public void initViews() {
        setTitleText("账号设置");
        setTitleTextColor(Color.BLACK);
        phoneNoView = findViewById(R.id.phone_no_setting);
        wxBindView = findViewById(R.id.wx_bind_setting);
        clearAccountView = findViewById(R.id.clear_account_setting);

        // Only an unbound row starts binding with open type 2; once requestBindList has set
        // wxInfo, taps do nothing.
        wxBindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxInfo == null) {
                    commitBind(2);
                    CountUtil.doClick(9, 2302);
                }

            }
        });

        clearAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this screen for the route "/account/setting/destroy" and records the
                // click.
                ARouter.getInstance().build("/account/setting/destroy").navigation();
                CountUtil.doClick(BaseApp.getContext(),44, 2684);
            }
        });
    }

    @Override
    public void titleBarLeftClick() {
        finish();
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
    public void titleBarRightClick() {

    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void initData() {
        requestBindList();
        // The mobile number comes from UserUtils, not from the network.
        phoneNoView.setStatusText(UserUtils.getMobile());
    }

    private void requestBindList() {
        CQRequestTool.getBindList(BaseApp.getContext(), BindListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public void onSuccess(Object data) {
                // Takes the first bind entry with openType 2. A null response or list leaves the
                // row unchanged, and a list without that type leaves wxInfo null so the row stays
                // tappable.
                BindListResponse resp = (BindListResponse) data;
                if (resp == null || resp.data == null) {
                    return;
                }
                Iterator<LoginBindInfo> itor = resp.data.iterator();
                while (itor.hasNext()) {
                    LoginBindInfo info = itor.next();
                    if (info.openType == 2) {
                        // Setting wxInfo disables further bind clicks; the row then hides its next
                        // arrow, shows the nickname, and the bound state is saved through
                        // UserUtils.
                        wxInfo = info;
                        checkUsername();
                        wxBindView.setShowNextIcon(false);
                        wxBindView.setStatusText(info.nickName);
                        UserUtils.setWeiXinBinds(true);
                        break;
                    }
                }
            }

            // Failures are ignored, and wxInfo stays as it was.
            @Override
            public void onFail(int code, String msg, Object data) {

            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    /**
     * Asks the server about the third-party profile for login type 2. Only code 3018 has an
     * effect, setting the stored flag "key_same_nickname" to true; nothing here sets it back.
     */
    private void checkUsername() {
        CQRequestTool.thirdPartyProfile(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                params.put("loginType", 2);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                if (data instanceof BaseResponse) {
                    BaseResponse baseResp = (BaseResponse) data;
                    // 用户名重复
                    if (baseResp.getCode() == 3018) {
                        SPUtils.putBoolean(BaseApp.getContext(), "key_same_nickname", true);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {

            }
        });
    }


    /**
     * Bind entry with openType 2 from the last bind list, or null when none was found; null means
     * the row still offers binding.
     */
    private LoginBindInfo wxInfo;

    /**
     * Runs in two steps: BindUtil.otherLogin yields a LoginExtInfo, then bindOtherLogin posts it
     * with the same type. type has to match the openType that requestBindList looks for, or a
     * successful bind would not show in the row.
     */
    private void commitBind(final int type) {
        BindUtil.otherLogin(type, this, new OnOtherLoginListener() {
            @Override
            public void onComplete(final LoginExtInfo loginExtInfo) {
                CQRequestTool.bindOtherLogin(BaseApp.getContext(), BindAccountResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                        params.put("openType", type);
                        params.put("extInfo", loginExtInfo);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object data) {
                        // Refreshing the bind list fills wxInfo, which turns the row into its
                        // bound state.
                        requestBindList();
                        ToastUtils.showToast(BaseApp.getContext(), "微信绑定成功");
                    }

                    @Override
                    public void onFail(int code, final String msg, Object data) {
                        // Code 1003 shows the server message in a dialog the user must dismiss;
                        // any other failure shows it as a toast.
                        if (code == 1003) {
                            PublicDialogUtils.getInstance().showOneButtonAlertDialog("提示", msg, AccountSettingActivity.this, "我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PublicDialogUtils.getInstance().dismissDialog();
                                }
                            });
                        } else {
                            ToastUtils.showToast(BaseApp.getContext(), msg);
                        }
                    }
                });
            }

            // An error from the third-party login is ignored, and no bind request is sent.
            @Override
            public void onError() {

            }
        });
    }


}
