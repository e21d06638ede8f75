/*
 * Client side of a connection to a RemoteService. It holds the bound service, app credentials, a
 * lock object and a ServiceConnection whose connect and disconnect callbacks are native. The
 * single instance comes from InstanceHolder because the constructor is private. Availability
 * checks, token fetching and invocation are native; fetchToken is also synchronized on the
 * instance.
 */
package com.account.remoteservice.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.account.remoteservice.RemoteService;

public class ServiceClient {
    //远程进程处理对象
    public RemoteService service = null;

    public String appId = null;
    public String appSecret = null;
    public final Object lock = new Object();

    private ServiceClient() {
    }

    public native boolean isAvailable(Context context);

    public synchronized native String fetchToken(Context context, String appId);

    public final native String invoke(Context context, String business);

    //远程进程连接回调
    public ServiceConnection connection = new ServiceConnection() {
        //远程进程建立后回调
        @Override
        public native void onServiceConnected(ComponentName name, IBinder binder);

        //远程进程断开后回调
        @Override
        public native void onServiceDisconnected(ComponentName name);
    };

    /**
     * 单例模式，类被加载时并不会立即初始化对象,懒加载
     */
    static class InstanceHolder {
        /**
         * JVM class initialisation creates this exactly once, on first access to InstanceHolder,
         * without extra locking.
         */
        public static final ServiceClient instance = new ServiceClient();
    }
}
