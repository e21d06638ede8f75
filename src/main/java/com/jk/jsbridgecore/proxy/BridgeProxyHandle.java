package com.jk.jsbridgecore.proxy;

public interface BridgeProxyHandle {
    /**
     * js调用java
     *
     * @param data     参数
     * @param callBack 返回值的回调
     */
    public void handler(String data, CallBackProxy callBack);
}
