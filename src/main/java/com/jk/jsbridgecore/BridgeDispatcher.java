package com.jk.jsbridgecore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.jk.jsbridgecore.port.BridgeHandler;
import com.jk.jsbridgecore.port.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 两种 WebView 共用的桥：H5 经 window.WebViewJavascriptBridgeNative.postMessage(json) 发消息，
 * native 以 WebViewJavascriptBridge._handleMessageFromNative(json) 回给 H5。
 * A message is a JSON object with handlerName, data, callbackId (a reply is wanted) or
 * responseId/responseData (a reply to an earlier call). Messages to H5 wait until the page has
 * loaded the bridge script.
 */
class BridgeDispatcher {

    interface ScriptRunner {
        void runScript(String script);
    }

    static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";
    static final String SCRIPT_ASSET = "WebViewJavascriptBridge.js";

    /** The bridge script from assets, or null when it can't be read. */
    static String loadScript(Context context) {
        try (InputStream in = context.getAssets().open(SCRIPT_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private final ScriptRunner runner;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler;
    private List<String> startupMessages = new ArrayList<>();
    private long uniqueId;

    BridgeDispatcher(ScriptRunner runner) {
        this.runner = runner;
    }

    void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    void unregisterHandler(String handlerName) {
        messageHandlers.remove(handlerName);
    }

    void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
            if (data != null) {
                message.put("data", data);
            }
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException ignored) {
        }
        queue(message.toString());
    }

    /**
     * 页面加载完桥脚本后调用：先注入脚本，再发出等待中的消息
     */
    void onPageLoaded(String bridgeScript) {
        if (!TextUtils.isEmpty(bridgeScript)) {
            runner.runScript(bridgeScript);
        }
        List<String> pending = startupMessages;
        startupMessages = null;
        if (pending != null) {
            for (String message : pending) {
                dispatch(message);
            }
        }
    }

    private void queue(String message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatch(message);
        }
    }

    private void dispatch(String message) {
        runner.runScript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(message) + ");");
    }

    /**
     * H5 的消息：回复交给等待的回调；调用交给注册的 handler（无名则交给默认 handler）
     */
    @JavascriptInterface
    public void postMessage(final String json) {
        mainHandler.post(() -> handleMessage(json));
    }

    void handleMessage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        String responseId = message.optString("responseId", null);
        if (!TextUtils.isEmpty(responseId)) {
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(message.optString("responseData", null));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        CallBackFunction reply = data -> {
            if (TextUtils.isEmpty(callbackId)) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", data);
            } catch (JSONException ignored) {
            }
            // The page that called has its bridge already, whichever client watches its loading
            // (the app sets its own X5 client over the bridge's), so the reply goes out at once.
            dispatch(response.toString());
        };
        String handlerName = message.optString("handlerName", null);
        BridgeHandler handler = TextUtils.isEmpty(handlerName) ? defaultHandler : messageHandlers.get(handlerName);
        if (handler != null) {
            handler.handler(message.optString("data", null), reply);
        }
    }
}
