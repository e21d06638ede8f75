/*
 * Lets other processes load skins through SkinCompatManager and, where they pass an
 * ILoadSkinListener, relays start, success and failure back to them. On success the callbacks
 * store the last skin name in SkinPreference, and the keyed variants also record uniqKey through
 * SkinHelper. In most variants these writes happen only when a listener was given. The idol
 * variant also changes InputFunManager state around the load and undoes its own skin-phrase change
 * on failure. The read methods return stored names; options and callback registration do nothing.
 */
package com.qualavel.client.support.skin;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.brinotia.inputmethod.ILoadSkinListener;
import com.brinotia.inputmethod.IPinyin;
import com.brinotia.inputmethod.IPinyinListener;
import com.qualavel.client.pinyin.fun.InputFunManager;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

import skin.support.SkinCompatManager;
import skin.support.task.SkinHelper;
import skin.support.utils.SkinPreference;

/**
 * Bound service exposing IPinyin so other processes can switch skins. Remote calls arrive on
 * binder threads.
 */
public class IPinyinAIDLService extends Service {

    static final String TAG = "IPinyinAIDLService";

    /**
     * One stub per service instance, but each method works on shared singletons, so concurrent
     * remote calls all read and write the same SkinCompatManager, SkinPreference and
     * InputFunManager state.
     */
    private IPinyin.Stub stub = new IPinyin.Stub() {
        @Override
        public void applySkin(String skinName, int skinPackType, int strategy) throws RemoteException {
            // Loads with no listener, so the caller learns nothing about the result and no last
            // skin name or checked id is stored by this path.
            SkinCompatManager.getInstance().
                    loadSkin(skinName, skinPackType, strategy);
        }

        @Override
        public void applySkinWithCallback(final String skinName,
                                          final ILoadSkinListener loadSkinListener,
                                          int skinPackType, int strategy) throws RemoteException {
            // Starts the same load as applySkin, with a local listener that forwards each stage to
            // the remote one.
            SkinCompatManager.getInstance().loadSkin(skinName, new SkinCompatManager.SkinLoaderListener() {
                @Override
                public void onStart() {
                    // The remote listener may be null. A RemoteException from a departed caller is
                    // caught, so the local load still completes.
                    if (loadSkinListener != null) {
                        try {
                            loadSkinListener.onStart();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onSuccess() {
                    if (loadSkinListener != null) {
                        try {
                            // The last skin name is saved only when a listener was passed.
                            SkinPreference.getInstance().setLastSkinName(skinName).commitEditor();

                            // The preference is committed before the remote call, so the name
                            // stays saved even if onSuccess throws RemoteException.
                            loadSkinListener.onSuccess();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailed(String errMsg) {
                    if (loadSkinListener != null) {
                        try {
                            // Failure changes no preference, so the previously stored last skin
                            // name remains.
                            loadSkinListener.onFailed(errMsg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, skinPackType, strategy);
        }

        @Override
        public void applySkinMore(final String skinName, final String uniqKey, final ILoadSkinListener listener, int skinPackType, int strategy) throws RemoteException {
            // Works like applySkinWithCallback, except that a successful load with a listener also
            // records uniqKey as the checked skin id.
            SkinCompatManager.getInstance().loadSkin(skinName,
                    new SkinCompatManager.SkinLoaderListener() {
                        @Override
                        public void onStart() {
                            if (listener != null) {
                                try {
                                    listener.onStart();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onSuccess() {
                            if (listener != null) {
                                try {
                                    SkinPreference.getInstance().setLastSkinName(skinName).commitEditor();
                                    // Both writes come before listener.onSuccess, so they persist
                                    // even when that remote call fails.
                                    SkinHelper.setKeyCheckedSkinId(uniqKey);

                                    listener.onSuccess();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailed(String errMsg) {
                            if (listener != null) {
                                try {
                                    listener.onFailed(errMsg);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, skinPackType, strategy);
        }

        @Override
        public void applyDefaultSkin(String skinName, String uniqKey, boolean isNeedShowGuide, int skinPackType, int strategy) {
            // Both values are reset to empty before the load starts, and no listener waits on the
            // load, so the reset stays even if the load fails.
            SkinPreference.getInstance().setLastSkinName("").commitEditor();
            SkinHelper.setKeyCheckedSkinId("");
            SkinCompatManager.getInstance().loadSkin(skinName, skinPackType, strategy);
            // Only ever sets the guide flag; it is never cleared here.
            if (isNeedShowGuide) {
                SPUtils.putBoolean(BaseApp.getContext(), "KEY_CUS_SKIN_UPGRADE", true);
            }
        }

        @Override
        public void applyIDoSkinWithCallback(final String skinName, final String uniqKey, final boolean isIdo, final long idolId, final long phraseId, final String keyWord, final ILoadSkinListener loadSkinListener) throws RemoteException {

            // If skin phrases are already on and an idol skin is chosen, the phrase monitor is
            // switched off.
            if (InputFunManager.ins().isOpenSkinPhrase() && isIdo) {//主动切换皮肤则关闭
                InputFunManager.ins().setSkinPhraseMonitor(false);
            }

            // An empty skin name uses scope -1; any other name uses Integer.MAX_VALUE. The
            // strategy is fixed at 10 and is not taken from the caller.
            int scopeInt = TextUtils.isEmpty(skinName) ? -1 : Integer.MAX_VALUE;
            SkinCompatManager.getInstance().loadSkin(skinName, new SkinCompatManager.SkinLoaderListener() {
                // Per-load flag, set only when onStart itself opened skin phrases. This lets
                // onFailed tell its own change apart from a phrase that was already open.
                private boolean openedSkinPhrase;

                @Override
                public void onStart() {
                    // 切换到另外一个非IDO主题
                    if (InputFunManager.ins().isIdolStart()) {
                        // Drops the previous idol's data before the new skin takes over.
                        InputFunManager.ins().clearIdoeData();
                    }
                    // 将IDO信息提前写入
                    if (!InputFunManager.ins().isOpenSkinPhrase() && isIdo) {
                        // Worked case: if phrases are already open and isIdo is true, the monitor
                        // is switched off above and this branch is skipped, so openedSkinPhrase
                        // stays false and a later failure leaves the phrases open.
                        InputFunManager.ins().openSkinPhrase();
                        InputFunManager.ins().setNeedShowGuide(true);
                        openedSkinPhrase = true;
                    }
                }

                @Override
                public void onSuccess() {
                    // skinName 主题皮肤别名
                    SkinPreference.getInstance().setLastSkinName(skinName).commitEditor();

                    // The last skin name is saved here whether or not a listener was given, unlike
                    // the other callback paths; the listener branch below adds the checked id.
                    if (isIdo) {
                        // Only idol skins record idolId, phraseId and keyWord.
                        InputFunManager.ins().setSkinName(skinName, idolId, phraseId, keyWord, true);
                    }

                    if (loadSkinListener != null) {
                        try {
                            SkinPreference.getInstance().setLastSkinName(skinName).commitEditor();
                            SkinHelper.setKeyCheckedSkinId(uniqKey);
                            loadSkinListener.onSuccess();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailed(String errMsg) {
                    // Undoes only what this load's onStart turned on, closing skin phrases and the
                    // guide request. Clearing the flag keeps the undo from running a second time.
                    if (openedSkinPhrase) {
                        openedSkinPhrase = false;
                        InputFunManager.ins().closeSkinPhrase();
                        InputFunManager.ins().setNeedShowGuide(false);
                    }

                    if (loadSkinListener != null) {
                        try {
                            loadSkinListener.onFailed(errMsg);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, scopeInt, 10);
        }

        // Both options are accepted and ignored.
        @Override
        public void setOptions(boolean useAnimation, int quitAnimation) throws RemoteException {

        }

        @Override
        public String getSkinName() throws RemoteException {
            // Current skin name, as opposed to the last name stored by the load callbacks.
            return SkinPreference.getInstance().getSkinName();
        }

        @Override
        public String getLastSkinName() throws RemoteException {
            // Returns the name stored by the success callbacks, or the empty value left by
            // applyDefaultSkin.
            return SkinPreference.getInstance().getLastSkinName();
        }

        // Registration stores nothing, so a listener passed here never receives callbacks; only
        // the ILoadSkinListener given to a load call hears results.
        @Override
        public void registerCallback(IPinyinListener inputMethodListener) throws RemoteException {

        }

        // Does nothing, to match registerCallback.
        @Override
        public void unregisterCallback(IPinyinListener inputMethodListener) throws RemoteException {

        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same stub instance.
        return stub;
    }


}
