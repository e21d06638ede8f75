/*
 * Single-method callback that receives a string reply; the bridge interfaces in this package pass
 * it along.
 */
package com.jk.jsbridgecore.port;

public interface CallBackFunction {
    public void onCallBack(String data);
}
