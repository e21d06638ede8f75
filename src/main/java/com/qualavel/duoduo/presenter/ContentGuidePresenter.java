/*
 * Builds network callbacks for a content-guide view and drives skin application. Each
 * new...Callback method returns a listener that supplies request parameters and forwards the
 * result to the attached view, checking getView() for null first. For skins, a file already on
 * disk goes straight to showSkinDialogAndSave; otherwise the skin is downloaded first and then
 * follows the same path. showSkinDialogAndSave starts loading the skin, shows a UserSkinDialog
 * kept in skinDialog, and posts the skin id to the user's skin list. When loading succeeds,
 * applySkinSelection closes that dialog, stores the choice, saves the skin and opens
 * SkinOpenActivity.
 */
package com.qualavel.duoduo.presenter;

import android.content.Context;
import android.content.Intent;

import com.brinotia.jp.expression_skin.event.RefreshMySkinEvent;
import com.brinotia.jp.expression_skin.modle.ISkinMoudle;
import com.brinotia.jp.expression_skin.modle.SkinModleImp;
import com.brinotia.jp.expression_skin.nui.activity.SkinOpenActivity;
import com.brinotia.jp.expression_skin.nui.dialog.UserSkinDialog;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.qualavel.client.pinyin.fun.InputFunManager;
import com.qualavel.client.pinyin.lovers.util.LoversKeyboardUpdateManager;
import com.qualavel.duoduo.bean.response.ContentGuideBeanResp;
import com.qualavel.duoduo.presenter.view.IContentGuideView;

import common.support.base.BaseApp;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.model.skin.CusSkinModule;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.skin.util.SkinDownLoader;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.SkinCompatManager;
import skin.support.task.SkinHelper;
import skin.support.utils.SkinFileUtils;
import skin.support.utils.SkinPreference;

public class ContentGuidePresenter extends BasePresenter<IContentGuideView> {

    public NetUtils.OnGetNetDataListener newContentGuideCallback(String claIds) {
        return new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                // claIds is sent as one string value; the empty boolean array only fills the
                // varargs parameter of HttpParams.put.
                httpParams.put("claIdList", claIds, new boolean[0]);
                return httpParams;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                // A response of any other type is dropped without telling the view, whereas a
                // failure calls onAdSkipped.
                if (!(result instanceof ContentGuideBeanResp)) {
                    return;
                }
                getView().showContentGuide(((ContentGuideBeanResp) result).data);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object result) {
                if (getView() == null) {
                    return;
                }
                getView().onAdSkipped();
            }
        };
    }

    public NetUtils.OnPostNetDataListener newAlbumCountdownCallBack(long id, int delay) {
        return new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("albumId", id);
                // albumType is always sent as 1; only the album id varies.
                params.put("albumType", 1);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                // delay is not used in the request; it is passed through unchanged to the view
                // when the call succeeds.
                getView().showCountdown(delay);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object result) {
                // Failures show the server message as a toast through the application context,
                // which does not depend on the view; the view gets no callback.
                ToastUtils.showSafeToast(BaseApp.getContext(), errorMsg);
            }
        };
    }

    public NetUtils.OnPostNetDataListener newPhraseUseCallBack(int id, int delay) {
        return new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("id", id);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
                if (getView() == null) {
                    return;
                }
                // On success this calls updateCountdown, where the album callback calls
                // showCountdown.
                getView().updateCountdown(delay);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object result) {
                ToastUtils.showSafeToast(BaseApp.getContext(), errorMsg);
            }
        };
    }

    /**
     * There are three outcomes. A skin that is both checked and on disk needs nothing. A skin on
     * disk but not checked gets the dialog and is saved. A skin not on disk is downloaded first.
     * For example, a checked skin whose file is missing fails the first test and is downloaded.
     */
    private void checkAndApplySkin(Context context, CusSkinModule module, int delay) {
        // 当前皮肤已选中且已存在时无需处理
        if (SkinHelper.isChecked(module.id, module.uniqKey) && skinModel.isMySkinExist(context, module)) {
            return;
        }
        if (skinModel.isMySkinExist(context, module)) {
            showSkinDialogAndSave(context, module, delay);
            return;
        }
        String skinDir = SkinFileUtils.getSkinDir(context);
        // Only a successful download continues to the dialog; onError is empty, so a failed
        // download shows nothing to the user.
        SkinDownLoader.getInstance().downloadSkin(context, skinDir, module, newSkinDownloadCallback(context, module, delay));
    }

    public SkinDownLoader.SKinDownLoadListener newSkinDownloadCallback(Context context, CusSkinModule module, int delay) {
        return new SkinDownLoader.SKinDownLoadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                // A finished download takes the same path as a skin that already existed on disk.
                showSkinDialogAndSave(context, module, delay);
            }

            @Override
            public void onProgress(Progress progress) {
            }

            @Override
            public void onError() {

            }

            @Override
            public void remove() {

            }
        };
    }

    /**
     * A skin already on disk: shown in the dialog, applied and added to the user's skins.
     */
    public final void applySkin(Context context, CusSkinModule module, int delay) {
        showSkinDialogAndSave(context, module, delay);
    }

    /**
     * The steps run in order: close the dialog, store the checked key and last skin name,
     * broadcast RefreshMySkinEvent, save the skin, cancel lovers-keyboard state, then open
     * SkinOpenActivity.
     */
    private void applySkinSelection(CusSkinModule module, Context context, String skinName) {
        if (module == null) {
            return;
        }

        dismissSkinDialog();

        // 保存皮肤id
        SkinHelper.setKeyCheckedSkinId(module.uniqKey);
        // The preference singleton may be absent; in that case the last skin name is not stored,
        // but the rest still runs.
        if (SkinPreference.getInstance() != null) {
            SkinPreference.getInstance().setLastSkinName(skinName).commitEditor();
        }
        RefreshMySkinEvent.send();

        // 进行皮肤的应用
        if (skinModel != null) {
            long result = skinModel.saveSkin(context, module);
            // When saveSkin returns -1, setSkinStatus is called on the same module instead.
            if (result == -1) {
                skinModel.setSkinStatus(context, module);
            }
        }

        LoversKeyboardUpdateManager.getInstance().cancelLoversKeyboard();
        LoversKeyboardUpdateManager.getInstance().cancelLoversStatus();

        Intent intent = new Intent(context, SkinOpenActivity.class);
        intent.putExtra("skin_type", module.type);
        intent.putExtra("skinId", module.id);
        intent.putExtra("dynamic", module.dynamic);
        intent.putExtra("method", 1);
        intent.putExtra("locktype",module.bindAdv);
        intent.putExtra("onlyFinish", true);
        // The whole module is passed as an extra as well, next to its individual fields.
        intent.putExtra("key_skin_detail", module);
        context.startActivity(intent);

    }

    private void showErrorAndDismiss(Context context, String errMsg) {
        // Used when skin loading fails: the error is shown and the dialog closes, and nothing is
        // saved or applied.
        ToastUtils.showSafeToast(context, errMsg);
        dismissSkinDialog();
    }

    /**
     * One model instance is shared by every skin step in this presenter: existence checks, saving
     * the skin, setting its status and syncing the user's skin list.
     */
    public ISkinMoudle skinModel = new SkinModleImp();
    /**
     * Holds only the most recently shown dialog, because each showSkinDialogAndSave replaces it;
     * dismissSkinDialog acts on this one.
     */
    private UserSkinDialog skinDialog;


    public final void showSkinDialogAndSave(Context context, CusSkinModule module, int delay) {
        // Loading starts before the dialog is built. The dialog is closed later by
        // applySkinSelection on success or by showErrorAndDismiss on failure.
        loadAndApplySkin(context, module, delay);
        skinDialog = new UserSkinDialog(context, module, 1);
        skinDialog.show();
        List<Integer> ids = new ArrayList<>();
        // The list holds just this one skin id; both the success and failure results of the sync
        // are ignored.
        ids.add(module.id);
        // 同步到我的皮肤列表
        skinModel.saveMySkin(new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("idList", ids);
                return params;
            }

            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object result) {

            }
        });
    }


    private void loadAndApplySkin(Context context, CusSkinModule module, int delay) {
        if (module == null) {
            return;
        }
        // The file name joins the key and the version, so uniqKey "abc" with skinVersion 3 gives
        // "abc_3.skin".
        String skinName = module.uniqKey + "_" + module.skinVersion + ".skin";
        // In idol mode the skin-phrase monitor is turned off, but only if it is currently on.
        if (InputFunManager.ins().isOpenSkinPhrase() && module.isIdolMode()) {
            InputFunManager.ins().setSkinPhraseMonitor(false);
        }
        SkinCompatManager.getInstance().loadSkin(skinName, new SkinCompatManager.SkinLoaderListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {//成功后存入皮肤id
                if (module.isIdolMode()) {
                    // Idol skins also register their idol, corpus and predict-word data with the
                    // skin name.
                    InputFunManager.ins().setSkinName(skinName, module.idolId, module.corpusId, module.predictWord, true);
                }
                if (getView() != null) {
                    // The view is told onAdFinished before the selection is stored and
                    // SkinOpenActivity is opened.
                    getView().onAdFinished();
                }
                applySkinSelection(module, context, skinName);
            }

            @Override
            public void onFailed(String errMsg) {
                showErrorAndDismiss(context, errMsg);
            }
        }, Integer.MAX_VALUE, 10);
    }

    final void dismissSkinDialog() {
        // Does nothing when no dialog has been created or the current one is already closed.
        if (skinDialog != null && skinDialog.isShowing()) {
            skinDialog.dismiss();
        }
    }


    /**
     * Makes the same three-way decision as checkAndApplySkin, written as one negated condition
     * with an inline download listener.
     */
    private void applySkinIfNeeded(Context context, CusSkinModule module, int delay) {
        // 当前皮肤已选中且已存在时无需处理
        if (!(SkinHelper.isChecked(module.id, module.uniqKey) && skinModel.isMySkinExist(context, module))) {
            // 检查我的皮肤是否已经下载了
            if (skinModel.isMySkinExist(context, module)) {
                // 已存在，弹框并添加到我的皮肤集合中
                showSkinDialogAndSave(context, module, delay);
            } else {
                // 不存在，下载皮肤
                String skinDir = SkinFileUtils.getSkinDir(context);
                SkinDownLoader.getInstance().downloadSkin(context, skinDir, module, new SkinDownLoader.SKinDownLoadListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        // As in newSkinDownloadCallback, only a successful download leads to the
                        // dialog; the other listener methods are empty.
                        showSkinDialogAndSave(context, module, delay);
                    }

                    @Override
                    public void onProgress(Progress progress) {

                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void remove() {

                    }
                });
            }
        }
    }
}
