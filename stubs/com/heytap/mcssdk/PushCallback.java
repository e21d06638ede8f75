// Stand-in for the OPPO push SDK's registration callback: the stand-in PushManager never calls it.
package com.heytap.mcssdk;

public interface PushCallback {
    void onRegister(int responseCode, String registerId);
}
