package com.brinotia.innotechpush;

import android.content.Context;

import com.brinotia.innotechpush.receiver.PushReciver;
import com.brinotia.innotechpush.socket.SocketCons;

/**
 * 推送 SDK 的进程内状态：接入方的回调与环境
 */
public class BrinotiaPushManager {
    private static volatile BrinotiaPushManager sInstance;
    private static PushReciver sPushReciver;
    private Context mContext;

    public static BrinotiaPushManager getInstance() {
        if (sInstance == null) {
            synchronized (BrinotiaPushManager.class) {
                if (sInstance == null) {
                    sInstance = new BrinotiaPushManager();
                }
            }
        }
        return sInstance;
    }

    public static PushReciver getPushReciver() {
        return sPushReciver;
    }

    public void setPushRevicer(PushReciver pushReciver) {
        sPushReciver = pushReciver;
    }

    /**
     * true 使用测试环境的推送地址
     */
    public void setDev(boolean dev) {
        SocketCons.sDev = dev;
    }

    void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }
}
