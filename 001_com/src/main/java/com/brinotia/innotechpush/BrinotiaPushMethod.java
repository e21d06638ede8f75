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
     * 在首个页面启动推送。推送服务端与各厂商通道在此不可得，启动只记录进程上下文，不会收到消息。
     */
    public static void launcher(Activity activity) {
        if (activity != null) {
            BrinotiaPushManager.getInstance().init(activity);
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
     * 即时上报消息回执。推送网关在此不可得，回执只进日志，留存的一份由 clientMsgNotifyCS 保存。
     */
    public static void clientMsgNotify(Context context, JSONArray receipts) {
        LogUtils.e(context, "clientMsgNotify: " + receipts);
    }

    private static final String SP_NAME = "brinotia_push";
    private static final String KEY_PENDING_RECEIPTS = "pending_receipts";
}
