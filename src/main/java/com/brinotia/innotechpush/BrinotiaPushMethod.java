package com.brinotia.innotechpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.brinotia.innotechpush.utils.LogUtils;
import com.sylelix.innosdk.pb.InnoMain;

import org.json.JSONArray;

/**
 * 推送对外方法
 */
public class BrinotiaPushMethod {

    /**
     * 在首个页面启动推送：记录进程上下文，启动长连接服务（地址见 SocketCons）。各厂商通道在此不可得，不会经它们收到消息。
     */
    public static void launcher(Activity activity) {
        if (activity != null) {
            BrinotiaPushManager.getInstance().init(activity);
            BrinotiaPushManager.getInstance().initSocketPush(activity);
        }
    }

    /**
     * 风控设备令牌
     */
    public static String getTK(Context context) {
        return InnoMain.loadInfo(context);
    }

    /**
     * 记下消息回执（如 [{"msg_ids":["42"],"type":7003}]），等下次上报时发出
     */
    public static void clientMsgNotifyCS(Context context, JSONArray receipts) {
        if (context == null || receipts == null || receipts.length() == 0) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        try {
            JSONArray pending = new JSONArray(sp.getString(KEY_PENDING_RECEIPTS, "[]"));
            for (int i = 0; i < receipts.length(); i++) {
                pending.put(receipts.get(i));
            }
            sp.edit().putString(KEY_PENDING_RECEIPTS, pending.toString()).apply();
        } catch (Exception e) {
            LogUtils.e(context, "clientMsgNotifyCS: " + e.getMessage());
        }
    }

    /**
     * 即时上报消息回执，返回是否送达。推送网关在此不可得，回执只进日志、返回 false，留存的一份由 clientMsgNotifyCS 保存。
     */
    public static boolean clientMsgNotify(Context context, JSONArray receipts) {
        LogUtils.e(context, "clientMsgNotify: " + receipts);
        return false;
    }

    /**
     * 上报 SDK 日志（随心跳）。推送网关在此不可得，只进日志
     */
    public static void log(Context context) {
        LogUtils.e(context, "log: heartbeat " + System.currentTimeMillis());
    }

    /**
     * 发出 clientMsgNotifyCS 留存的回执，送达后才清空；未送达的留待下次
     */
    public static void uploadClientMsgNotifyCS(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        try {
            JSONArray pending = new JSONArray(sp.getString(KEY_PENDING_RECEIPTS, "[]"));
            if (pending.length() > 0 && clientMsgNotify(context, pending)) {
                sp.edit().remove(KEY_PENDING_RECEIPTS).apply();
            }
        } catch (Exception e) {
            LogUtils.e(context, "uploadClientMsgNotifyCS: " + e.getMessage());
        }
    }

    private static final String SP_NAME = "brinotia_push";
    private static final String KEY_PENDING_RECEIPTS = "pending_receipts";
}
