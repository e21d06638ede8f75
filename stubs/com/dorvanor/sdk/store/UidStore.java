/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.store;

import android.content.Context;

/** The SDK's uid kept in the app's own storage. */
public class UidStore {
    private static final String FILE = "dorvanor_sdk";
    private static final String KEY_UID = "uid";

    public static String getUid(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY_UID, "");
    }

    public static void putUid(Context context, String uid) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY_UID, uid).apply();
    }
}
