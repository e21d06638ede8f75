/*
 * Receives the two X5 start-up notifications that TBX5Setting forwards, the second with a boolean
 * result.
 */
package com.jk.jsbridgecore.port;

public interface TbsPreInitCallback {

    public void onCoreInitFinished();

    public void onViewInitFinished(boolean isX5);
}
