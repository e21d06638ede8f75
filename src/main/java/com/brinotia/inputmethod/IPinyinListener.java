package com.brinotia.inputmethod;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * 输入法事件监听者（跨进程）。The Java form of the AIDL interface; it declares no calls of its own.
 */
public interface IPinyinListener extends IInterface {

    abstract class Stub extends Binder implements IPinyinListener {
        private static final String DESCRIPTOR = "com.brinotia.inputmethod.IPinyinListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPinyinListener asInterface(final IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPinyinListener) {
                return (IPinyinListener) local;
            }
            return new IPinyinListener() {
                @Override
                public IBinder asBinder() {
                    return obj;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
