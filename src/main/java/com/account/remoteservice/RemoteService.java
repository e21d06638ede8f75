/*
 * A Binder interface for a remote service. It has a stub whose asInterface and a proxy whose
 * request and asBinder are native methods, so none of their behaviour is in the Java code.
 */
package com.account.remoteservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface RemoteService extends IInterface {

    public static abstract class RemoteServiceStub extends Binder implements RemoteService {

        public static native RemoteService asInterface(IBinder obj);

        /**
         * 远程服务的代理类
         */
        static class RemoteServiceProxy implements RemoteService {
            /**
             * The binder that the proxy's calls go through.
             */
            public IBinder remote;

            public RemoteServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            public native String request(String cmd, String uri, String data);

            @Override
            public native IBinder asBinder();
        }
    }
}
