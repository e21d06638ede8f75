package com.jk.jsbridgecore;

import com.jk.jsbridgecore.port.BridgeHandler;
import com.jk.jsbridgecore.port.CallBackFunction;

/**
 * H5 发来未指定 handler 的消息时的处理：只回一个空结果，让 H5 的回调得以结束
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
