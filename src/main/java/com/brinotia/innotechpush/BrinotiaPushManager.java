package com.brinotia.innotechpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.brinotia.innotechpush.receiver.PushReciver;
import com.brinotia.innotechpush.sdk.SocketClientService;
import com.brinotia.innotechpush.sdk.SocketManager;
import com.brinotia.innotechpush.socket.SocketCons;
import com.brinotia.innotechpush.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送 SDK 的进程内状态：接入方的回调与环境
 */
public class BrinotiaPushManager {
    private static volatile BrinotiaPushManager sInstance;
    private static PushReciver sPushReciver;
    private static final List<SocketManager.StatusReceiver> sStatusReceivers = new ArrayList<>();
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

    /**
     * 启动推送进程的长连接服务
     */
    public void initSocketPush(Context context) {
        try {
            context.startService(new Intent(context, SocketClientService.class));
        } catch (Exception e) {
            LogUtils.e(context, "initSocketPush: " + e.getMessage());
        }
    }

    /**
     * 主线程 Handler，长连接状态回调在其上执行
     */
    public static Handler getpHandler() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * 长连接状态监听，使用时同步于此列表
     */
    public static List<SocketManager.StatusReceiver> getStatusReceivers() {
        return sStatusReceivers;
    }

    public Context getContext() {
        return mContext;
    }
}
