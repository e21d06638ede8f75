/*
 * Redeclares onCallBack, so any CallBackProxy can be passed wherever a CallBackFunction is
 * expected.
 */
package com.jk.jsbridgecore.proxy;

import com.jk.jsbridgecore.port.CallBackFunction;

public interface CallBackProxy extends CallBackFunction {

    /**
     * 交互的返回值回调
     *
     * @param data 返回的值
     */
    public void onCallBack(String data);
}
