package com.brinotia.inputmethod;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 换肤结果回调（跨进程）：开始、成功、失败。The Java form of the AIDL interface: Stub on the
 * receiving side, Proxy on the calling side.
 */
public interface ILoadSkinListener extends IInterface {

    void onStart() throws RemoteException;

    void onSuccess() throws RemoteException;

    void onFailed(String errMsg) throws RemoteException;

    abstract class Stub extends Binder implements ILoadSkinListener {
        private static final String DESCRIPTOR = "com.brinotia.inputmethod.ILoadSkinListener";
        static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onFailed = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILoadSkinListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILoadSkinListener) {
                return (ILoadSkinListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onStart || code > TRANSACTION_onFailed) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_onStart) {
                onStart();
            } else if (code == TRANSACTION_onSuccess) {
                onSuccess();
            } else {
                onFailed(data.readString());
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ILoadSkinListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, String arg, boolean withArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (withArg) {
                        data.writeString(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStart() throws RemoteException {
                call(TRANSACTION_onStart, null, false);
            }

            @Override
            public void onSuccess() throws RemoteException {
                call(TRANSACTION_onSuccess, null, false);
            }

            @Override
            public void onFailed(String errMsg) throws RemoteException {
                call(TRANSACTION_onFailed, errMsg, true);
            }
        }
    }
}
