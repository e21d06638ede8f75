/*
 * Tracks the lovers-keyboard pairing in SharedPreferences flags, keeps it in step with the server,
 * and applies the skin the server names. Binding runs in stages: useLoversKeyboard sets a wait
 * state, a status query that reports success promotes it to bound through saveLoversStatus, and
 * cancelLoversStatus clears both flags. checkLoversKeyboardStatus reads those flags, asks the
 * server, and shows unbind popups. When the server's skin key differs from the current one, it
 * chains querySkinDetail, downloadMySkin and settingKeyboard, which loads the skin, adjusts the
 * skin phrase feature and reports the skin back to the server. Network replies that arrive after
 * the keyboard view closes are dropped, and the single overlay view is held in the singleton.
 */
package com.qualavel.client.pinyin.lovers.util;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.fun.InputFunManager;
import com.qualavel.client.pinyin.lovers.popup.UnBindPopupWindow;
import com.qualavel.client.pinyin.lovers.resp.LoversStatusResponse;
import com.qualavel.client.pinyin.lovers.resp.SkinDetailResponse;
import com.qualavel.client.pinyin.lovers.resp.UseLoversStatusResponse;
import com.qualavel.client.pinyin.lovers.resp.bean.LoversStatusBean;
import com.qualavel.client.pinyin.lovers.view.LoversSkinAnimView;
import com.qualavel.client.support.InputMethodProxy;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.skin.util.SkinDownLoader;
import common.support.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.SkinCompatManager;
import skin.support.task.SkinHelper;
import skin.support.utils.SkinFileUtils;
import skin.support.utils.SkinPreference;

/**
 * Process-wide singleton whose only instance state is the overlay view; every other piece of state
 * lives in preferences.
 */
public class LoversKeyboardUpdateManager {

    /**
     * The field is volatile so that the double-checked locking in getInstance hands other threads
     * a fully built object.
     */
    private static volatile LoversKeyboardUpdateManager instance;
    private LoversSkinAnimView loversSkinAnimView;

    private LoversKeyboardUpdateManager() {
    }

    public static LoversKeyboardUpdateManager getInstance() {
        if (instance == null) {
            synchronized (LoversKeyboardUpdateManager.class) {
                // This is checked again inside the lock because another thread may have created
                // the instance while this one waited.
                if (instance == null) {
                    instance = new LoversKeyboardUpdateManager();
                }
            }
        }
        return instance;
    }


    /**
     * Records that the lovers keyboard was displayed once; hasShown reads the same key and
     * defaults to false.
     */
    public void setShown() {
        SPUtils.putBoolean(BaseApp.getContext(), "key_lovers_keboard_has_showm", true);
    }

    public boolean hasShown() {
        return SPUtils.getBoolean(BaseApp.getContext(), "key_lovers_keboard_has_showm", false);
    }

    /**
     * Set after the use request succeeds, and cleared again by saveLoversStatus or
     * cancelLoversStatus.
     */
    public void saveLoversWaitStatus() {
        SPUtils.putBoolean(BaseApp.getContext(), "key_lovers_is_wait_status", true);
    }

    public boolean isLoversWaitStatus() {
        return SPUtils.getBoolean(BaseApp.getContext(), "key_lovers_is_wait_status", false);
    }

    /**
     * Promotes waiting to bound by writing both flags together, so the state is never both waiting
     * and bound.
     */
    public void saveLoversStatus() {
        SPUtils.putBoolean(BaseApp.getContext(), "key_lovers_keboard_stasus", true);
        SPUtils.putBoolean(BaseApp.getContext(), "key_lovers_is_wait_status", false);
    }

    /**
     * Clears both flags, which returns to the unbound state whether the pair was waiting or bound.
     */
    public void cancelLoversStatus() {
        SPUtils.putBoolean(BaseApp.getContext(), "key_lovers_keboard_stasus", false);
        SPUtils.putBoolean(BaseApp.getContext(), "key_lovers_is_wait_status", false);
    }

    public boolean isLoversKeyboard() {
        return false;
    }

    /**
     * Whether the server has confirmed the binding (the flag saveLoversStatus sets).
     */
    public boolean isBinding() {
        return SPUtils.getBoolean(BaseApp.getContext(), "key_lovers_keboard_stasus", false);
    }

    /**
     * Remembers which skin of the lovers group is the current keyboard background.
     */
    public void setCurrentBg(int skinId) {
        SPUtils.putInt(BaseApp.getContext(), "key_lovers_current_bg", skinId);
    }

    /**
     * Returns 0 when no group id has been stored.
     */
    public int getGroupId() {
        return SPUtils.getInt(BaseApp.getContext(), "key_lovers_group_id", 0);
    }

    /**
     * Refreshes the pairing for the shown keyboard; position is sent to the server unchanged.
     */
    private void checkLoversKeyboardStatus(PinyinIME pinyinIME, int position) {

        // The flag is reset before acting so a pending unbind runs only once: it restores the
        // default skin, clears the flags and removes the overlay.
        boolean unbind = SPUtils.getBoolean(BaseApp.getContext(), "key_lovers_keboard_need_unbind", false);
        if (unbind) {
            SPUtils.putBoolean(BaseApp.getContext(), "key_lovers_keboard_need_unbind", false);
            checkDefaultSkin();
            cancelLoversStatus();
            hideLoversKeyboardAnim(pinyinIME);
        }
        // Without a lovers keyboard or a pending wait state there is nothing to ask the server, so
        // only the overlay is removed.
        if (!isLoversKeyboard() && !isLoversWaitStatus()) {
            hideLoversKeyboardAnim(pinyinIME);
            return;
        }
        CQRequestTool.queryLoversKeyboardStatus(BaseApp.getContext(), LoversStatusResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("position", position);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                // The reply may arrive after the keyboard has closed; popups and overlays need a
                // shown input view, so late replies are ignored.
                if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
                    return;
                }
                if (response instanceof LoversStatusResponse) {
                    final LoversStatusBean loversStatusBean = ((LoversStatusResponse) response).data;
                    // A success report promotes the wait state to bound, and the unbind branches
                    // below may still clear it in the same reply.
                    if (loversStatusBean.isBindSuccess()) {
                        saveLoversStatus();
                    }
                    // When the partner unbinds, the local flags stay until the popup's callback
                    // runs, and the popup offers a cancel button; an empty server message is
                    // replaced by a built-in text.
                    if (loversStatusBean.unBundlingByOther()) {
                        //被动解绑
                        if (TextUtils.isEmpty(loversStatusBean.unbindNotificationMessage)) {
                            loversStatusBean.unbindNotificationMessage = "您的另一半已结束与您一起使用情侣键盘？";
                        }
                        UnBindPopupWindow popupWindow = (UnBindPopupWindow) UnBindPopupWindow.showUnBindPopupWindow(pinyinIME, () -> {
                            cancelLoversStatus();
                        });
                        popupWindow.setTitleText(loversStatusBean.unbindNotificationMessage);
                        popupWindow.showCancel(true);
                    } else if (loversStatusBean.unBundlingByOfficial()) {
                        //被动解绑
                        checkDefaultSkin();
                        // When the unbinding is official, the skin is reset and the flags are
                        // cleared at once; the popup only informs, so its callback is empty and it
                        // shows no cancel button.
                        cancelLoversStatus();
                        if (TextUtils.isEmpty(loversStatusBean.unbindNotificationMessage)) {
                            loversStatusBean.unbindNotificationMessage = "启用的情侣键盘已下线，请重新进行绑定";
                        }
                        UnBindPopupWindow popupWindow = (UnBindPopupWindow) UnBindPopupWindow.showUnBindPopupWindow(pinyinIME, () -> {
                        });
                        popupWindow.setTitleText(loversStatusBean.unbindNotificationMessage);
                        popupWindow.showCancel(false);
                    } else if (isLoversKeyboard()
                            && !TextUtils.isEmpty(loversStatusBean.skinUniqKey)
                            && !TextUtils.equals(SkinHelper.getKeyCheckedSkinId(), loversStatusBean.skinUniqKey)) {
                        // Reached only when neither unbind case applies and the server's skin key
                        // is non-empty and differs from the checked skin; the skin is then fetched
                        // and applied.
                        querySkinDetail(pinyinIME, loversStatusBean.skinUniqKey);
                    }
                    // Hiding before showing keeps the single overlay view from being added twice.
                    if (isLoversKeyboard()) {
                        hideLoversKeyboardAnim(pinyinIME);
                        showLoversKeyboardAnim(pinyinIME);
                    } else {
                        hideLoversKeyboardAnim(pinyinIME);
                    }
                }
            }

            @Override
            public void onFail(int action, String desc, Object response) {

            }
        });
    }

    /**
     * Status check with a fixed position of 2 that only records a successful binding; other
     * replies and failures change nothing.
     */
    public void saveLoversKeyboardStatus() {
        CQRequestTool.queryLoversKeyboardStatus(BaseApp.getContext(), LoversStatusResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("position", 2);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (response instanceof LoversStatusResponse) {
                    if (((LoversStatusResponse) response).data.isBindSuccess()) {
                        saveLoversStatus();
                    }
                }
            }

            @Override
            public void onFail(int action, String desc, Object response) {

            }
        });
    }

    /**
     * Asks the server to use skinUniqKey for the pair; any successful reply enters the wait state
     * without reading the response body.
     */
    public void useLoversKeyboard(String skinUniqKey) {
        CQRequestTool.useLoversKeyboard(BaseApp.getContext(), UseLoversStatusResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("skinUniqKey", skinUniqKey);
                return hashMap;
            }

            @Override
            public void onSuccess(Object response) {
                saveLoversWaitStatus();
            }

            @Override
            public void onFail(int action, String desc, Object response) {
            }
        });
    }

    //切换成默认皮肤
    public void checkDefaultSkin() {
        // The last skin name and the checked id are cleared first, so later comparisons such as
        // the skin-key check in checkLoversKeyboardStatus no longer see the old skin.
        SkinPreference.getInstance().setLastSkinName("").commitEditor();
        SkinHelper.setKeyCheckedSkinId("");
        SkinCompatManager.getInstance().loadSkin("默认皮肤", -1, 10);
        InputFunManager.ins().setOpenSkinPhrase(false);
    }

    /**
     * Shows the lovers overlay, sized to cover the candidate bar plus the keyboard area.
     */
    private void showLoversKeyboardAnim(PinyinIME pinyinIME) {
        if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
            return;
        }
        // The view is reused across calls, so it is detached here before showView attaches it
        // again.
        hideLoversKeyboardAnim(pinyinIME);
        if (loversSkinAnimView == null) {
            loversSkinAnimView = new LoversSkinAnimView(pinyinIME);
        }
        // The height adds the candidate bar to the input area of the current keyboard layout, so
        // the overlay spans both.
        int height = Environment.getInstance().getHeightForCandidates() + Environment.getInstance().getInputAreaHeight(InputMethodProxy.ins().getInputMethod().mSkbContainer.getSkbLayout());
        int width = Environment.getInstance().getSkbWidth(InputMethodProxy.ins().getInputMethod().mSkbContainer.getSkbLayout());
        loversSkinAnimView.showView(pinyinIME.keyboardContainer, width, height);
    }

    /**
     * Removes the overlay from the keyboard container, and does nothing when no overlay was ever
     * created or the view is hidden.
     */
    public void hideLoversKeyboardAnim(PinyinIME pinyinIME) {
        if (pinyinIME == null || !pinyinIME.isInputViewShown() || loversSkinAnimView == null) {
            return;
        }
        // ViewGroup.removeView ignores a view that is not currently a child, so repeated hides
        // change nothing.
        pinyinIME.keyboardContainer.removeView(loversSkinAnimView);
    }

    /**
     * Sends the cancel request with no extra parameters; local flags are cleared only after the
     * server confirms, so a failed request leaves the pairing as it was.
     */
    public void cancelLoversKeyboard() {
        CQRequestTool.cancelLoversKeyboard(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public void onSuccess(Object response) {
                LoversKeyboardUpdateManager.getInstance().cancelLoversStatus();
            }

            @Override
            public void onFail(int action, String desc, Object response) {

            }

            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                return hashMap;
            }
        });
    }

    /**
     * Looks up a skin by its unique key and, if the keyboard is still shown and data came back,
     * downloads and applies it with the IME as the Context.
     */
    public void querySkinDetail(PinyinIME pinyinIME, String uniqKey) {
        CQRequestTool.querySkinByUniKey(BaseApp.getContext(), SkinDetailResponse.class, new NetUtils.OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("uniqKey", uniqKey);
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (pinyinIME == null || !pinyinIME.isInputViewShown()) {
                    return;
                }
                if (!(response instanceof SkinDetailResponse)) {
                    return;
                }
                CusSkinModule skinDetailResponse = ((SkinDetailResponse) response).data;
                if (skinDetailResponse == null) {
                    return;
                }
                downloadMySkin(pinyinIME, skinDetailResponse);
            }

            @Override
            public void onFail(int action, String desc, Object response) {
            }
        });
    }

    /**
     * Applies a skin, downloading it first when its file is missing. callback is reached only
     * through settingKeyboard, so with an empty download URL or a failed download it receives
     * neither settingSuccess nor settingFail.
     */
    public void downloadMySkin(Context context, CusSkinModule skinBean, SettingKeyboardCallback callback) {
        // An existing file at the path built by getSkinDestFileDir skips the download.
        if (isMySkinExist(context, skinBean)) {
            settingKeyboard(skinBean, callback);
            return;
        }
        if (TextUtils.isEmpty(skinBean.materialDownloadUrl)) {
            return;
        }
        String skinDir = SkinFileUtils.getSkinDir(context);
        // Downloads into the same skin directory that isMySkinExist checks, so the next call finds
        // the file and loads it directly.
        SkinDownLoader.getInstance().downloadSkin(context,
                skinDir, skinBean, new SkinDownLoader.SKinDownLoadListener() {
                    @Override
                    public void onSuccess() {
                        settingKeyboard(skinBean, callback);
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onProgress(Progress progress) {

                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void remove() {

                    }
                });
    }

    /**
     * Same as the three-argument form, with no callback.
     */
    public void downloadMySkin(Context context, CusSkinModule skinBean) {
        downloadMySkin(context, skinBean, null);
    }

    /**
     * Loads a downloaded skin file and keeps the skin phrase feature in step with idol-mode skins;
     * on success it persists the choice and reports it to the server.
     */
    protected void settingKeyboard(final CusSkinModule skinBean, SettingKeyboardCallback callback) {
        String skinName = "";
        int loadId = -1;
        // The file name matches the path in getSkinDestFileDir: uniqKey "abc" with skinVersion 3
        // gives "abc_3.skin". An id of -1 leaves the name empty.
        if (skinBean.id != -1) {
            skinName = skinBean.uniqKey + "_" + skinBean.skinVersion + ".skin";
        }
        // Pauses the phrase monitor while an idol-mode skin loads over an already open skin
        // phrase; onFailed resumes it.
        if (InputFunManager.ins().isOpenSkinPhrase() && skinBean.isIdolMode()) {
            InputFunManager.ins().setSkinPhraseMonitor(false);
        }
        if (!TextUtils.isEmpty(skinName)) {
            // A named skin is loaded with Integer.MAX_VALUE, while an empty name keeps -1.
            loadId = Integer.MAX_VALUE;
        }
        String skinNameFinal = skinName;
        SkinCompatManager.getInstance().loadSkin(skinName, new SkinCompatManager.SkinLoaderListener() {
            // A per-load flag that is set only when onStart opened the skin phrase itself, so
            // onFailed undoes just what this load did.
            private boolean openedSkinPhrase;

            @Override
            public void onStart() {
                if (InputFunManager.ins().isIdolStart()) {
                    InputFunManager.ins().clearIdoeData();
                }
                // Idol-mode skins need the skin phrase feature, so it is opened here if it is off
                // and its guide is queued.
                if (!InputFunManager.ins().isOpenSkinPhrase() && skinBean.isIdolMode()) {
                    InputFunManager.ins().openSkinPhrase();
                    InputFunManager.ins().setNeedShowGuide(true);
                    openedSkinPhrase = true;
                }
            }

            @Override
            public void onSuccess() {
                // Persists the new skin name so that it is the last skin recorded.
                SkinPreference.getInstance().setLastSkinName(skinNameFinal).commitEditor();
                if (skinBean.isIdolMode()) {
                    // Idol-mode skins pass their idol, corpus and predict-word data along with the
                    // skin name; other skins only restart idol time monitoring.
                    InputFunManager.ins().setSkinName(skinNameFinal, skinBean.idolId, skinBean.corpusId, skinBean.predictWord, true);
                } else {
                    InputFunManager.ins().monitorIdoTime();
                }
                SkinPreference.getInstance().setLastSkinName(skinNameFinal).commitEditor();
                // Marks this skin as checked; this is the value checkLoversKeyboardStatus compares
                // against the server's skin key.
                SkinHelper.setKeyCheckedSkinId(skinBean.uniqKey);
                // Reports the applied skin id to the server, and its result is ignored.
                setOnlineSuccess(skinBean);
                if (callback != null) {
                    callback.settingSuccess();
                }
            }

            @Override
            public void onFailed(String errMsg) {
                // Rolls back the skin phrase only if this load opened it, then resumes the monitor
                // paused before loading if the phrase is still open.
                if (openedSkinPhrase) {
                    openedSkinPhrase = false;
                    InputFunManager.ins().closeSkinPhrase();
                    InputFunManager.ins().setNeedShowGuide(false);
                }
                if (InputFunManager.ins().isOpenSkinPhrase()) {
                    InputFunManager.ins().setSkinPhraseMonitor(true);
                }
                if (callback != null) {
                    callback.settingFail();
                }
            }
        }, loadId, 10);
    }

    /**
     * Posts a one-element idList holding the skin id; both success and failure are ignored.
     */
    private void setOnlineSuccess(CusSkinModule skinBean) {
        List<Integer> idList = new ArrayList<>();
        idList.add(skinBean.id);
        CQRequestTool.saveSkin(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onFail(int action, String desc, Object response) {

            }

            @Override
            public HashMap<String, Object> onParams(HashMap hashMap) {
                hashMap.put("idList", idList);
                return hashMap;
            }
        });
    }

    // 判断我的皮肤是否存在
    public boolean isMySkinExist(Context context, SkinBean mySkinBean) {
        // Returns false for a null bean or an empty skin directory; otherwise it returns whether
        // the skin file exists.
        String dir = getSkinDestFileDir(context, mySkinBean);
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        return new File(dir).exists();
    }

    /**
     * Returns the full path of the skin file, or an empty string for a null bean or an empty base
     * directory.
     */
    private String getSkinDestFileDir(Context context, SkinBean skinBean) {
        if (skinBean == null) {
            return "";
        }
        String baseDir = SkinFileUtils.getSkinDir(context);
        if (TextUtils.isEmpty(baseDir)) {
            return "";
        }
        return baseDir + File.separator + skinBean.uniqKey + "_" + skinBean.skinVersion + ".skin";
    }

}
