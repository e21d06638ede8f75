package com.brinotia.innotechpush.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinotia.innotechpush.utils.AlarmManagerUtils;

/**
 * 推送进程的长连接服务：启动时建立长连接（已连接时不重连），并设置心跳闹钟；停止时断开
 */
public class SocketClientService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SocketManager.getInstance(this).reConnect();
        AlarmManagerUtils.setHeartAlarm(this);
        return START_STICKY;
    }

    /**
     * 推送关闭时停止：断开长连接并取消心跳闹钟
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SocketManager.getInstance(this).close();
        AlarmManagerUtils.cancelHeartAlarm(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
