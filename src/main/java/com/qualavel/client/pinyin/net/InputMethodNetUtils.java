/*
 * Sends a text body to a server URL and turns the reply into an object of a given class, reporting
 * the outcome to an OnGetNetDataListener. The public entry points check connectivity first, then
 * make sure a token exists, calling doVisiter when it is missing and sending only after its login
 * succeeds. The private sender runs the blocking OkGo post inside RxTools.newThread. It
 * Base64-encodes the bytes from IMCoreService.c as the body, can Base64-decode the reply through
 * IMCoreService.a, and parses the result with JsonUtil. Each request is tagged with its URL, which
 * lets a new call cancel the previous one to the same URL.
 */
package com.qualavel.client.pinyin.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.lib.pinyincore.IMCoreService;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import common.support.R;
import common.support.base.BaseApp;
import common.support.helper.LoginListener;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.utils.RxTools;
import common.support.utils.UserUtils;

import okhttp3.Response;

public class InputMethodNetUtils extends NetUtils {

    /**
     * Cancels any request still tagged with this URL before sending, so only the latest call per
     * URL stays active, and always asks for the reply to be decoded.
     */
    public static <T> void cloudCoreRequestStringCallBack(final Context context, final String url,
                                                          final String content, final Class<T> cls,
                                                          final OnGetNetDataListener listener) {
        OkGo.getInstance().cancelTag(url);
        cloudCoreRequestStringCallBack(context, url, content, cls, listener, true);
    }

    public static <T> void cloudCoreRequestStringCallBack(final Context context, final String url,
                                                          final String content, final Class<T> cls,
                                                          final OnGetNetDataListener listener, final boolean isNeedEncry) {
        // Without a usable network the listener gets code 0 and a fixed message, and nothing is
        // sent.
        if (!isInternetUseable(context)) {
            if (listener != null)
                listener.onFail(0, "网络异常，请加载重试", null);
            return;
        }
        // A null or empty token goes through doVisiter first; a failed login reports its message
        // with code 0 instead of sending.
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    requestParamsStringCallBack(context, url, content, cls,
                            listener, isNeedEncry);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null)
                        listener.onFail(0, msg, null);
                }

            });
        } else {
            requestParamsStringCallBack(context, url, content, cls,
                    listener, isNeedEncry);
        }
    }

    private static <T> void requestParamsStringCallBack(final Context context,
                                                        final String url,
                                                        final String content, final Class<T> cls,
                                                        final OnGetNetDataListener listener,
                                                        final boolean isNeedEncry
    ) {
        RxTools.newThread(new RxTools.IRxNewThread<T>() {
            @Override
            public T onExecute(Object param) {
                T t = null;
                try {
                    byte[] data = IMCoreService.c(content);
                    String cryptData = new String(Base64.encode(data, Base64.NO_WRAP));
                    // The tag has to be the URL, because the public overload cancels by that URL.
                    PostRequest<String> request = OkGo.<String>post(url).tag(url);
                    request.upString(cryptData);
                    Response response = request.execute();
                    if (response != null && response.body() != null) {
                        String str = response.body().string();
                        // When the flag is false, the reply text is parsed as it arrives.
                        if (isNeedEncry) {
                            str = IMCoreService.a(Base64.decode(str.getBytes(), Base64.NO_WRAP));
                        }
                        t = JsonUtil.objectFromJson(str, cls);
                    }
                } catch (Exception ex) {
                }
                // Any exception, or a missing response or body, leaves t null, and onDone turns
                // that into the getdata_fail message with code 0.
                return t;
            }

            @Override
            public void onDone(T t) {
                if (listener != null) {
                    if (t != null)
                        listener.onSuccess(t);
                    else
                        listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                }
            }
        });
    }
}
