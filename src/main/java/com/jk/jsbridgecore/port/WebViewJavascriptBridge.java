/*
 * Bridge contract: plain sends, sends awaiting a reply, calls to named page handlers, and
 * registration or removal of named handlers.
 */
package com.jk.jsbridgecore.port;

public interface WebViewJavascriptBridge {

    void send(String data);

    void send(String data, CallBackFunction responseCallback);

    void callHandler(String handlerName, String data, CallBackFunction callBack);

    void registerHandler(String handlerName, BridgeHandler handler);

    void unregisterHandler(String handlerName);
}
