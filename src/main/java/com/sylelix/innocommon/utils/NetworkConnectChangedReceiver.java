/*
 * Registers one receiver for Wi-Fi on/off, Wi-Fi network state and general connectivity
 * broadcasts. It keeps the context and receiver in static fields so that unregist can remove the
 * receiver later. onReceive examines only connectivity broadcasts.
 */
package com.sylelix.innocommon.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * 网络连接状态改变事件
 * 
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
    private static Context context;
    private static NetworkConnectChangedReceiver receiver;

    public static void regist(Context context) {
        try {
            // Removes any earlier registration first, so at most one receiver tracked here stays
            // registered. The stored context is then replaced by the new one.
            unregist();
            NetworkConnectChangedReceiver.context = context;
            receiver = new NetworkConnectChangedReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION); // wifi打开与否
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION); // wifi网络状态改变
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION); // 网络状态改变
            context.registerReceiver(receiver, intentFilter);
        } catch (Throwable e) {
            Tools.e(e);
        }
    }

    public static void unregist() {
        try {
            // Only the receiver is cleared, not the context, so a repeated call does nothing
            // because receiver is already null.
            if (context != null && receiver != null) {
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Throwable e) {
            Tools.e(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // The extra may be absent, which is why info is checked for null below.
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO); // 获取网络信息
                // Matches a connected, available network whose type is anything other than Wi-Fi.
                if (info != null && NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()
                        && info.getType() != ConnectivityManager.TYPE_WIFI) {
                    info.getType();
                }
            }
        } catch (Exception e) {
            Tools.e(e);
        }
    }
}
