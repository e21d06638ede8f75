package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告页面向宿主发的应用内广播；actionMap 为宿主登记的动作名
 */
public class LocalBroadCastMgr {
    public static Map<String, String> actionMap = new HashMap<>();

    public static void sendMessage(Context context, String action, Bundle data) {
        Intent intent = new Intent(action);
        if (data != null) {
            intent.putExtras(data);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
