package com.brinotia.inputmethod;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 输入法换肤服务（跨进程，action "com.brinotia.inputmethod.action"）。The Java form of the AIDL
 * interface: the keyboard implements Stub, the app binds and calls it through asInterface.
 */
public interface IPinyin extends IInterface {

    void applySkin(String skinName, int skinPackType, int strategy) throws RemoteException;

    void applySkinWithCallback(String skinName, ILoadSkinListener loadSkinListener, int skinPackType, int strategy) throws RemoteException;

    void applySkinMore(String skinName, String uniqKey, ILoadSkinListener listener, int skinPackType, int strategy) throws RemoteException;

    void applyIDoSkinWithCallback(String skinName, String uniqKey, boolean isIdo, long idolId, long phraseId, String keyWord,
                                  ILoadSkinListener loadSkinListener) throws RemoteException;

    void applyDefaultSkin(String skinName, String startQueryTime, boolean eventSelf, int type, int strategy) throws RemoteException;

    void setOptions(boolean useAnimation, int quitAnimation) throws RemoteException;

    String getSkinName() throws RemoteException;

    String getLastSkinName() throws RemoteException;

    void registerCallback(IPinyinListener inputMethodListener) throws RemoteException;

    void unregisterCallback(IPinyinListener inputMethodListener) throws RemoteException;

    abstract class Stub extends Binder implements IPinyin {
        private static final String DESCRIPTOR = "com.brinotia.inputmethod.IPinyin";
        static final int APPLY_SKIN = IBinder.FIRST_CALL_TRANSACTION;
        static final int APPLY_SKIN_WITH_CALLBACK = APPLY_SKIN + 1;
        static final int APPLY_SKIN_MORE = APPLY_SKIN + 2;
        static final int APPLY_IDO_SKIN_WITH_CALLBACK = APPLY_SKIN + 3;
        static final int APPLY_DEFAULT_SKIN = APPLY_SKIN + 4;
        static final int SET_OPTIONS = APPLY_SKIN + 5;
        static final int GET_SKIN_NAME = APPLY_SKIN + 6;
        static final int GET_LAST_SKIN_NAME = APPLY_SKIN + 7;
        static final int REGISTER_CALLBACK = APPLY_SKIN + 8;
        static final int UNREGISTER_CALLBACK = APPLY_SKIN + 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPinyin asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPinyin) {
                return (IPinyin) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static ILoadSkinListener listener(Parcel data) {
            return ILoadSkinListener.Stub.asInterface(data.readStrongBinder());
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < APPLY_SKIN || code > UNREGISTER_CALLBACK) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String result = null;
            switch (code) {
                case APPLY_SKIN:
                    applySkin(data.readString(), data.readInt(), data.readInt());
                    break;
                case APPLY_SKIN_WITH_CALLBACK:
                    applySkinWithCallback(data.readString(), listener(data), data.readInt(), data.readInt());
                    break;
                case APPLY_SKIN_MORE:
                    applySkinMore(data.readString(), data.readString(), listener(data), data.readInt(), data.readInt());
                    break;
                case APPLY_IDO_SKIN_WITH_CALLBACK:
                    applyIDoSkinWithCallback(data.readString(), data.readString(), data.readInt() != 0, data.readLong(),
                            data.readLong(), data.readString(), listener(data));
                    break;
                case APPLY_DEFAULT_SKIN:
                    applyDefaultSkin(data.readString(), data.readString(), data.readInt() != 0, data.readInt(), data.readInt());
                    break;
                case SET_OPTIONS:
                    setOptions(data.readInt() != 0, data.readInt());
                    break;
                case GET_SKIN_NAME:
                    result = getSkinName();
                    break;
                case GET_LAST_SKIN_NAME:
                    result = getLastSkinName();
                    break;
                case REGISTER_CALLBACK:
                    registerCallback(IPinyinListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    unregisterCallback(IPinyinListener.Stub.asInterface(data.readStrongBinder()));
                    break;
            }
            reply.writeNoException();
            if (code == GET_SKIN_NAME || code == GET_LAST_SKIN_NAME) {
                reply.writeString(result);
            }
            return true;
        }

        private static class Proxy implements IPinyin {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /** Sends the call and returns the reply's string, or null. */
            private String call(int code, Parcel data, boolean readResult) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return readResult ? reply.readString() : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static IBinder binder(IInterface listener) {
                return listener == null ? null : listener.asBinder();
            }

            @Override
            public void applySkin(String skinName, int skinPackType, int strategy) throws RemoteException {
                Parcel data = begin();
                data.writeString(skinName);
                data.writeInt(skinPackType);
                data.writeInt(strategy);
                call(APPLY_SKIN, data, false);
            }

            @Override
            public void applySkinWithCallback(String skinName, ILoadSkinListener loadSkinListener, int skinPackType, int strategy) throws RemoteException {
                Parcel data = begin();
                data.writeString(skinName);
                data.writeStrongBinder(binder(loadSkinListener));
                data.writeInt(skinPackType);
                data.writeInt(strategy);
                call(APPLY_SKIN_WITH_CALLBACK, data, false);
            }

            @Override
            public void applySkinMore(String skinName, String uniqKey, ILoadSkinListener listener, int skinPackType, int strategy) throws RemoteException {
                Parcel data = begin();
                data.writeString(skinName);
                data.writeString(uniqKey);
                data.writeStrongBinder(binder(listener));
                data.writeInt(skinPackType);
                data.writeInt(strategy);
                call(APPLY_SKIN_MORE, data, false);
            }

            @Override
            public void applyIDoSkinWithCallback(String skinName, String uniqKey, boolean isIdo, long idolId, long phraseId, String keyWord,
                                                 ILoadSkinListener loadSkinListener) throws RemoteException {
                Parcel data = begin();
                data.writeString(skinName);
                data.writeString(uniqKey);
                data.writeInt(isIdo ? 1 : 0);
                data.writeLong(idolId);
                data.writeLong(phraseId);
                data.writeString(keyWord);
                data.writeStrongBinder(binder(loadSkinListener));
                call(APPLY_IDO_SKIN_WITH_CALLBACK, data, false);
            }

            @Override
            public void applyDefaultSkin(String skinName, String startQueryTime, boolean eventSelf, int type, int strategy) throws RemoteException {
                Parcel data = begin();
                data.writeString(skinName);
                data.writeString(startQueryTime);
                data.writeInt(eventSelf ? 1 : 0);
                data.writeInt(type);
                data.writeInt(strategy);
                call(APPLY_DEFAULT_SKIN, data, false);
            }

            @Override
            public void setOptions(boolean useAnimation, int quitAnimation) throws RemoteException {
                Parcel data = begin();
                data.writeInt(useAnimation ? 1 : 0);
                data.writeInt(quitAnimation);
                call(SET_OPTIONS, data, false);
            }

            @Override
            public String getSkinName() throws RemoteException {
                return call(GET_SKIN_NAME, begin(), true);
            }

            @Override
            public String getLastSkinName() throws RemoteException {
                return call(GET_LAST_SKIN_NAME, begin(), true);
            }

            @Override
            public void registerCallback(IPinyinListener inputMethodListener) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(binder(inputMethodListener));
                call(REGISTER_CALLBACK, data, false);
            }

            @Override
            public void unregisterCallback(IPinyinListener inputMethodListener) throws RemoteException {
                Parcel data = begin();
                data.writeStrongBinder(binder(inputMethodListener));
                call(UNREGISTER_CALLBACK, data, false);
            }
        }
    }
}
