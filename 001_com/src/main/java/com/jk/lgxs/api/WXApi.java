package com.jk.lgxs.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jk.lgxs.utils.Util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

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

    private static String request(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
