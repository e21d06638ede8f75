/*
 * Extends the detail dialog so that, when built with the AIDL flag, the skin is applied through a
 * bound remote IPinyin service instead of SkinCompatManager. The constructor starts the bind,
 * onServiceConnected stores the proxy, and settingKeyboard calls applySkinWithCallback on it. The
 * remote callbacks run the parent's loadSkinSuccess or loadSkinFailed and then release the
 * binding. Without the flag, every method falls through to the parent's behaviour.
 */
package com.brinotia.jp.expression_skin.nui.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.brinotia.inputmethod.ILoadSkinListener;
import com.brinotia.inputmethod.IPinyin;

import common.support.base.BaseApp;
import common.support.model.skin.SkinBean;

public class SkinDetailKtDialog extends SkinDetailDialog {
    /**
     * True from onServiceConnected until a disconnect or destroyAIDL.
     */
    private boolean mIsConnected = false;
    /**
     * Fixed at construction; it chooses the remote apply path and gates both binding and
     * unbinding.
     */
    private boolean _isAIDL;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stub.asInterface wraps the binder as an IPinyin proxy.
            pinyin = IPinyin.Stub.asInterface(service);
            mIsConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIsConnected = false;
            pinyin = null;
        }
    };
    /**
     * Null until the service connects, and set back to null on disconnect or unbind.
     */
    private IPinyin pinyin;

    public SkinDetailKtDialog(Context context, SkinBean skinBean, int skin_from, boolean _isAIDLDia) {
        super(context, skinBean, skin_from);
        _isAIDL = _isAIDLDia;

        // Binding is asynchronous, so pinyin stays null until onServiceConnected runs. Without
        // _isAIDL nothing uses the service, so it is not bound.
        if (_isAIDL) {
            initAIDL();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The binding is made once, when the dialog is built, so closing the dialog releases it.
        destroyAIDL();
    }

    @Override
    protected void settingKeyboard() {
        // Uses the same name format as the parent, so loadSkinSuccess records the same string
        // either way.
        final String skinName = mSkinBean.uniqKey + "_" + mSkinBean.skinVersion + ".skin";
        if (_isAIDL) {
            // If the service is not yet connected, nothing is applied and
            // neither callback runs.
            if (pinyin != null) {
                try {
                    pinyin.applySkinWithCallback(skinName, new ILoadSkinListener.Stub() {
                        @Override
                        public void onStart() throws RemoteException {
                        }

                        @Override
                        public void onSuccess() throws RemoteException {
                            // The success callback records the skin through the parent's flow and
                            // then releases the binding.
                            loadSkinSuccess(skinName);
                            destroyAIDL();
                        }

                        @Override
                        public void onFailed(String s) throws RemoteException {
                            // On failure, the parent's failure handling runs first, with the
                            // service's message, and the binding is released after it.
                            loadSkinFailed(s);
                            destroyAIDL();
                        }
                    }, Integer.MAX_VALUE, 10);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        } else {
            super.settingKeyboard();
        }
    }

    private void initAIDL() {
        // Implicit intent narrowed to one package and one action; BIND_AUTO_CREATE starts the
        // service if it is not already running.
        Intent intent = new Intent();
        intent.setPackage("com.qualavel.duoduo");
        intent.setAction("com.brinotia.inputmethod.action");
        BaseApp.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void destroyAIDL() {
        if (_isAIDL) {
            try {
                // Any exception from unbinding is caught and ignored, which also covers a repeated
                // call after the connection field has been cleared to null.
                BaseApp.getContext().unbindService(serviceConnection);
                mIsConnected = false;
                serviceConnection = null;
                pinyin = null;
            } catch (Exception e) {

            }
        }
    }
}
