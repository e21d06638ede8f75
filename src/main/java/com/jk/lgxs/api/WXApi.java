package com.jk.lgxs.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jk.lgxs.utils.Util;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 微信开放平台的网页接口：用授权 code 换 access_token，再取用户资料。请求在后台线程，回调在主线程。
 */
public class WXApi {
    private static final String BASE_URL = "https://api.weixin.qq.com/sns/";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onComplete(Map<String, String> map);

        void onError(String errorMessage);
    }

    public static void getAccessToken(String appId, String secret, String code, Callback callback) {
        String url = Uri.parse(BASE_URL + "oauth2/access_token").buildUpon()
                .appendQueryParameter("appid", appId)
                .appendQueryParameter("secret", secret)
                .appendQueryParameter("code", code)
                .appendQueryParameter("grant_type", "authorization_code")
                .build().toString();
        get(url, callback);
    }

    public static void getUserInfo(String openid, String accessToken, Callback callback) {
        String url = Uri.parse(BASE_URL + "userinfo").buildUpon()
                .appendQueryParameter("access_token", accessToken)
                .appendQueryParameter("openid", openid)
                .build().toString();
        get(url, callback);
    }

    private static void get(final String url, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = null;
                String error;
                try {
                    JSONObject json = new JSONObject(request(url));
                    // 出错时返回 {"errcode":40029,"errmsg":"invalid code"}
                    if (json.optInt("errcode", 0) != 0) {
                        error = "errcode=" + json.optInt("errcode") + " errmsg=" + json.optString("errmsg");
                    } else {
                        map = Util.jsonToMap(json);
                        error = null;
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final Map<String, String> result = map;
                final String errorMessage = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result != null) {
                            callback.onComplete(result);
                        } else {
                            callback.onError(errorMessage);
                        }
                    }
                });
            }
        }, "WXApi").start();
    }

    /** Through the app's HTTP client (OkGo's), as its other requests go. */
    private static String request(String url) throws Exception {
        try (Response response = OkGo.getInstance().getOkHttpClient()
                .newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }
}
