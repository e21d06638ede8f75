/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.device;

import android.util.Log;

public class SdkLog {
    public static void log(String msg) {
        Log.d("DorvanorSdk", String.valueOf(msg));
    }
}
