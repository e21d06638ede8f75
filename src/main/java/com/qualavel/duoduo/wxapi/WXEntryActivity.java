/*
 * Receives WeChat's callbacks and, for a login, completes the OAuth exchange. Each incoming intent
 * goes both to the WeChat SDK, which calls back onReq or onResp, and to the LoginXShare WeChat
 * handler. For an auth response with a code, onResp requests a token. The reply reaches MyHandler
 * as message 1, which stores the tokens and requests the profile. That reply returns as message 4
 * and is posted as a BindEvent on the default EventBus, while the activity finishes in each
 * callback without waiting.
 */
package com.qualavel.duoduo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jk.lgxs.LoginXShare;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.weixin.WXHandler;
import com.qualavel.duoduo.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import common.support.ProxyTransit;
import common.support.share.BindEvent;
import common.support.share.NetworkUtil;
import common.support.utils.AppUtils;
import common.support.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Receives the network replies and keeps the token fields between the two requests; it is held
     * only weakly to the activity, which may finish before the replies arrive.
     */
    private MyHandler handler;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        handler = new MyHandler(this);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        try {
            Intent intent = getIntent();
            // Both receivers get the same intent, and an exception from either is caught and
            // logged instead of ending onCreate abruptly.
            api.handleIntent(intent, this);
            ((WXHandler) LoginXShare.getInstance(this).getSSOHandler(PlatformType.WEIXIN)).handleIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one; unlike onCreate,
        // failures from the two handlers are not caught here.
        setIntent(intent);
        api.handleIntent(intent, this);
        ((WXHandler) LoginXShare.getInstance(this).getSSOHandler(PlatformType.WEIXIN)).handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WeChat package is checked on every resume, and a toast is shown if it is absent.
        if (!AppUtils.isInstalledApk(this, "com.tencent.mm")) {
            ToastUtils.showCustomToast(this, "微信未安装");
        }
        // When the transit flag marks a share round trip, the activity closes as soon as it is
        // shown again.
        if (ProxyTransit.isFromWXShare()) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String result;
        // Maps the result code to a string resource, and every outcome except success is also
        // shown as a toast.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = getResources().getString(R.string.errcode_success);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = getResources().getString(R.string.errcode_cancel);
                ToastUtils.showCustomToast(this, result);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = getResources().getString(R.string.errcode_deny);
                ToastUtils.showCustomToast(this, result);
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = getResources().getString(R.string.errcode_unsupported);
                ToastUtils.showCustomToast(this, result);
                break;
            default:
                result = getResources().getString(R.string.errcode_unknown);
                ToastUtils.showCustomToast(this, result);
                break;
        }
        // Only auth responses get the token step; the type check guards the SendAuth.Resp cast,
        // and an empty code skips the request.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            if (!TextUtils.isEmpty(((SendAuth.Resp) resp).code)) {
                String code = ((SendAuth.Resp) resp).code;
                String accessCodeUrl = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                        "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", code);
                // The number 1 selects the token branch of MyHandler, which reads the reply body
                // from the message data under the key result.
                NetworkUtil.sendWxAPI(handler, accessCodeUrl, 1);
            }
        }
        // Runs for every response type and result code, so the activity closes while the token
        // request may still be pending.
        finish();
    }


    /**
     * Returns the first charset in the list under which data survives an encode-decode round trip
     * unchanged, or an empty string if none does; a pure ASCII name such as abc already passes
     * with GB2312, the first entry.
     */
    private static String getcode(String data) {
        String code = "";
        String[] encodes = {"GB2312", "ISO-8859-1", "UTF-8", "GBK", "Big5", "UTF-16LE", "Shift_JIS", "EUC-JP"};
        for (String anEncode : encodes) {
            try {
                if (data.equals(new String(data.getBytes(anEncode), anEncode))) {
                    code = anEncode;
                    break;
                }
            } catch (Exception ignored) {
            }
        }
        return code;
    }

    static class MyHandler extends Handler {
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        private String accessToken;
        private String refreshToken;
        private long expireTime;

        public MyHandler(WXEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            JSONObject json;
            Bundle data;
            switch (msg.what) {
                case 1:
                    /**
                     * 登录微信
                     */
                    data = msg.getData();
                    try {
                        json = new JSONObject(data.getString("result"));
                        String openId = json.getString("openid");
                        accessToken = json.getString("access_token");
                        refreshToken = json.getString("refresh_token");
                        long expire = json.getLong("expires_in");
                        // Turns the relative lifetime into an absolute epoch time in milliseconds:
                        // expires_in 7200 at a clock of 1000000 gives 1000000 + 7200 * 1000 =
                        // 8200000.
                        expireTime = System.currentTimeMillis() + expire * 1000;
                        String scope = json.getString("scope");
                        String userAPI = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", accessToken, openId);
                        // Chains the profile request; the tokens saved above are read again in
                        // case 4, so case 1 must arrive first or the event carries null tokens.
                        NetworkUtil.sendWxAPI(this, userAPI, 4);
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                    break;
                case 4:
                    /**
                     * 获取微信用户信息
                     */
                    data = msg.getData();
                    try {
                        json = new JSONObject(data.getString("result"));
                        String openid = json.getString("openid");
                        String headImgUrl = json.getString("headimgurl");
                        String unionid = json.getString("unionid");
                        int sex = json.getInt("sex");
                        // Takes the charset the nickname round-trips under, then decodes its bytes
                        // in that charset as UTF-8; any JSON or charset failure drops the message
                        // with no event posted.
                        String nicknameCode = getcode(json.getString("nickname"));
                        String nickname = new String(json.getString("nickname").getBytes(nicknameCode), "utf-8");
                        BindEvent loginEvent = new BindEvent();
                        loginEvent.openId = openid;
                        loginEvent.headimgurl = headImgUrl;
                        loginEvent.nickname = nickname;
                        loginEvent.accessToken = accessToken;
                        loginEvent.refreshToken = refreshToken;
                        loginEvent.unionId = unionid;
                        loginEvent.sex = sex;
                        loginEvent.expireTime = expireTime;
                        // ShareRunner.handleBindEvent is one subscriber to this event.
                        EventBus.getDefault().post(loginEvent);
                    } catch (JSONException | UnsupportedEncodingException e) {
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
