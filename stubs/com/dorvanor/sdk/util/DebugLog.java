/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.util;

import android.util.Log;

public class DebugLog {
    public static void print(String msg) {
        Log.d("DorvanorSdk", String.valueOf(msg));
    }

    public static void printError(Throwable e) {
        Log.e("DorvanorSdk", String.valueOf(e), e);
    }
}
