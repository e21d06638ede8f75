package com.jk.jsbridgecore;

import android.content.Context;
import android.util.AttributeSet;

import com.jk.jsbridgecore.port.BridgeHandler;
import com.jk.jsbridgecore.port.CallBackFunction;
import com.jk.jsbridgecore.port.WebViewJavascriptBridge;

/**
 * 带 JS 桥的 WebView（X5WebView）：H5 与 native 互相按名调用 handler 并回结果，见 BridgeDispatcher。
 * BridgeX5WebViewClient injects the bridge script when a page has loaded.
 */
public class BridgeX5WebView extends com.belvitec.jsnative.widget.X5WebView implements WebViewJavascriptBridge {

    private final BridgeDispatcher dispatcher = new BridgeDispatcher(this::evaluateScript);

    public BridgeX5WebView(Context context) {
        super(context);
        init();
    }

    public BridgeX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addJavascriptInterface(dispatcher, BridgeDispatcher.NATIVE_NAME);
    }

    public void setDefaultHandler(BridgeHandler handler) {
        dispatcher.setDefaultHandler(handler);
    }

    void onPageLoaded() {
        dispatcher.onPageLoaded(BridgeDispatcher.loadScript(getContext()));
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        dispatcher.callHandler(null, data, responseCallback);
    }

    @Override
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        dispatcher.callHandler(handlerName, data, callBack);
    }

    @Override
    public void registerHandler(String handlerName, BridgeHandler handler) {
        dispatcher.registerHandler(handlerName, handler);
    }

    @Override
    public void unregisterHandler(String handlerName) {
        dispatcher.unregisterHandler(handlerName);
    }
}
