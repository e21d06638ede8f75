/*
 * A handler takes the page's string data and replies through the supplied CallBackFunction.
 */
package com.jk.jsbridgecore.port;

public interface BridgeHandler {
    public void handler(String data, CallBackFunction function);
}
