package com.jk.jsbridgecore.proxy;

// 用于JS调用JAVA，JAVA调用JS等接口

public interface IWebBridgeProxy {

    /**
     * java端向js端注册一个事件
     *
     * @param handlerName 交互名称
     * @param handle      交互处理
     */
    void registerHandle(String handlerName, BridgeProxyHandle handle);

    /**
     * java端卸载交互事件
     *
     * @param handlerName 交互名称
     */
    void unregisterHandle(String handlerName);

    /**
     * 对js发送消息，不关心js端的返回值
     *
     * @param data
     */
    void send(String data);

    /**
     * 调用js端的相应事件，通过 handlerName 指定接口名称
     *
     * @param handlerName
     * @param data
     * @param responseCallback
     */
    void callHandle(String handlerName, String data, CallBackProxy responseCallback);
}
