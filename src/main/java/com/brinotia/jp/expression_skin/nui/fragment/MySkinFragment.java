/*
 * Shows the user's own keyboard skins in a two-column grid and lets the user apply, upload, or
 * delete them. The list is rebuilt on every resume, swipe refresh, or refresh event: two fixed
 * entries (a "make skin" tile and the default skin) come first, then the skins fetched through the
 * skin model. Tapping a skin goes through loadCustom, which picks upload, local re-make, download,
 * or direct apply; each path ends in settingKeyboard, which loads the skin file, then
 * settingSuccess, which saves state and opens the result screen. A long press switches the adapter
 * into delete mode, driven by the edit bar. The isDestroy flag, set in onDestroy, makes late
 * network callbacks return early.
 */
package com.brinotia.jp.expression_skin.nui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fennetec.ui.SureDialog;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.adapter.MySkinAdapter;
import com.brinotia.jp.expression_skin.db.cus.CusSkinEntity;
import com.brinotia.jp.expression_skin.event.RefreshMySkinEvent;
import com.brinotia.jp.expression_skin.help.SkinMakeHelper;
import com.brinotia.jp.expression_skin.help.SkinMonitorHelper;
import com.brinotia.jp.expression_skin.modle.CusSkinListResponse;
import com.brinotia.jp.expression_skin.modle.ISkinMoudle;
import com.brinotia.jp.expression_skin.modle.SkinModleImp;
import com.brinotia.jp.expression_skin.modle.UploadSkinResponse;
import com.brinotia.jp.expression_skin.modle.cus.CuSkinDbPresenter;
import com.brinotia.jp.expression_skin.modle.cus.ICusKinDb;
import com.brinotia.jp.expression_skin.nui.activity.SkinOpenActivity;
import com.brinotia.jp.expression_skin.nui.dialog.UserSkinDialog;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.qualavel.client.pinyin.fun.InputFunManager;
import com.qualavel.client.pinyin.fun.SkinPhraseConfigUtils;
import com.qualavel.client.pinyin.lovers.util.LoversKeyboardUpdateManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.event.UploadCusSkinEvent;
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.skin.util.SkinDownLoader;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.EditUserAlbumView;
import common.support.widget.QJPSwipeRefreshLayout;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.dialog.PublicDialogUtils;
import common.support.widget.loading.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.SkinCompatManager;
import skin.support.task.SkinHelper;
import skin.support.utils.SkinFileUtils;
import skin.support.utils.SkinPreference;

public class MySkinFragment extends BaseFragment {

    private SwipeRecyclerView collectRecycleView;
    private MySkinAdapter skinListAdapter;
    private QJPSwipeRefreshLayout collectRefreshView;
    /**
     * Set in onDestroy and checked at the top of most async callbacks, so results that arrive
     * after the fragment is gone do not touch its views.
     */
    private boolean isDestroy;
    private LoadingView loadingView;
    ISkinMoudle skinModle;
    /**
     * Local database of custom skins, looked up by uniqKey to find the files of skins that have no
     * download URL yet.
     */
    private ICusKinDb mCuskinDbPresenter;
    private EditUserAlbumView mEditUserAlbumView;
    private View mOptionView;
    /**
     * Source tag given by the host through setFrom; it is sent as "from" in click and show
     * reports, and as "skin_from" to the make-skin route and the result screen.
     */
    int mFrom;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            SkinMonitorHelper.showMySkin();
        }
    }

    public void setFrom(int from) {
        this.mFrom = from;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        // The guard avoids registering twice if afterCreate runs again; the subscription is undone
        // in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mCuskinDbPresenter = new CuSkinDbPresenter();
        loadingView = new LoadingView(getContext(), (ViewGroup) mRootView.findViewById(R.id.search_result_root));
        collectRecycleView = (SwipeRecyclerView) mRootView.findViewById(R.id.collectRecycleView);
        collectRefreshView = (QJPSwipeRefreshLayout) mRootView.findViewById(R.id.collectRefreshView);
        mOptionView = mRootView.findViewById(R.id.id_options_parent_ll);
        mEditUserAlbumView = (EditUserAlbumView) mRootView.findViewById(R.id.id_edit_view);
        // The edit bar is set up without the move action and with a complete button, and the
        // option bar stays hidden until a long press turns on delete mode.
        mEditUserAlbumView.hideMove();
        mEditUserAlbumView.showCompleteView();
        mOptionView.setVisibility(View.GONE);
        collectRefreshView.setOnRefreshListener(() -> onSwipeRefresh());
        collectRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Item spacing: 7 dp on the left, right and top of every cell, and 13 dp below it,
        // converted to pixels once here.
        final int margin = DisplayUtil.dp2px(7.0f);
        final int marginBottom = DisplayUtil.dp2px(13.0f);
        collectRecycleView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = margin;
                outRect.right = margin;
                outRect.top = margin;
                outRect.bottom = marginBottom;
            }
        });
        // The loading view stays up until the first getData callback dismisses it.
        loadingView.displayLoadView();
        skinModle = new SkinModleImp();
        skinListAdapter = new MySkinAdapter(getContext(), R.layout.item_skin_my);
        // Item taps are ignored while in delete mode. The id -2 entry is the make-skin tile from
        // addMakeSkin, and tapping it routes to the make screen instead of applying a skin.
        skinListAdapter.setOnItemClickListener((v, pos, o) -> {
            if (skinListAdapter.isDel()) return;
            final CusSkinModule data = (CusSkinModule) o;
            if (data.id == -2) {
                ARouter.getInstance().build("/skin/cus").withInt("local_make_from", 3).withInt("skin_from", mFrom).navigation();
                Map<String, String> map = new HashMap<>();
                map.put("from", mFrom + "");
                CountUtil.doClick(21, 2626, map);
                return;
            }
            // Tapping the skin that is already in use does not re-apply it. If it has neither
            // download URL but its files are in the local DB, it is uploaded and then applied. If
            // it has a URL, a toast is shown.
            if (!skinListAdapter.isDel() && data.isChecked()) {
                if (TextUtils.isEmpty(data.materialDownloadUrlV2) && TextUtils.isEmpty(data.materialDownloadUrl)) {
                    CusSkinEntity skinEntity = mCuskinDbPresenter.getCusSkinByUniKey(data.uniqKey);
                    if (getActivity() != null && skinEntity != null) {
                        UserSkinDialog dialog = new UserSkinDialog(getActivity(), data, 0);
                        dialog.show();
                        uploadSkin(data, skinEntity, dialog, true);
                    }
                    return;
                } else {
                    ToastUtils.showSafeToast(getContext(), "启用中的皮肤不支持长按删除哦");
                }
                return;
            }

            // A lovers-keyboard skin first needs a login; showLoginDialog returning true means the
            // guide dialog was shown, so the tap stops here.
            if (data.isLoversKeyboard()) {
                if (LoginGuideDialog.showLoginDialog(getContext())) {
                    return;
                }
            }

            // While a lovers keyboard is active, switching to any other skin needs confirmation in
            // a two-button dialog before loadCustom runs. Lovers-to-lovers switches and taps
            // without an active lovers keyboard apply right away.
            if (LoversKeyboardUpdateManager.getInstance().isLoversKeyboard()) {
                if (!data.isLoversKeyboard()) {
                    PublicDialogUtils.getInstance().showTwoButtonAlertDialog(
                            "提示", "切换此皮肤将断开情侣键盘皮肤的功能，是否确认切换至此皮肤？",
                            getContext(), "确认",
                            "取消", v2 -> {
                                loadCustom(data, pos);
                                PublicDialogUtils.getInstance().dismissDialog();
                            }, v3 -> {
                                PublicDialogUtils.getInstance().dismissDialog();
                            });
                } else {
                    loadCustom(data, pos);
                }
            } else {
                loadCustom(data, pos);
            }
        });
        collectRecycleView.setAdapter(skinListAdapter);
        // Fills the grid with the two fixed entries so they show before the first fetch returns.
        initDataRv();
        // Complete leaves delete mode and hides the edit bar.
        mEditUserAlbumView.setOnCompleteListener(() -> {
            skinListAdapter.setDel(false);
            mEditUserAlbumView.setVisibility(View.GONE);
        });
        mEditUserAlbumView.setOnFunctionListener(new EditUserAlbumView.OnFunctionListener() {
            @Override
            public void onSelectAll(boolean isSelectAll) {
                skinListAdapter.setAllSelected(isSelectAll);
            }

            @Override
            public void onDelClick() {
                // Delete is refused with a toast when nothing is selected; otherwise a
                // confirmation dialog is shown for the selected skins.
                if (skinListAdapter.getSelectedList().size() <= 0) {
                    ToastUtils.showToast(getActivity(), "尚未选择要删除的皮肤");
                    return;
                }
                showDelDialog(skinListAdapter.getSelectedList());
            }

            @Override
            public void onMoveClick() {

            }
        });
        // Keeps the select-all box in step with the selection count. Two is subtracted for the
        // fixed make and default entries, plus one more unless isCheckDefaultSkin is true. With 7
        // entries and that call false, select-all turns on when pos is 4. Delete is enabled only
        // when pos is not 0.
        skinListAdapter.setSelectListener(pos -> {
            mEditUserAlbumView.setSelectAll(pos == skinListAdapter.getDataSize() - 2 - (skinListAdapter.isCheckDefaultSkin() ? 0 : 1));
            mEditUserAlbumView.setOptionEnable(pos != 0);
        });
        // The upload button syncs a skin that has no download URL from its local files and only
        // closes the dialog afterwards (isStart false). A skin that already has a URL is offered
        // for deletion as an unavailable resource.
        skinListAdapter.setOnUploadListener(new MySkinAdapter.IUploadListener() {
            @Override
            public void upload(CusSkinModule data) {
                if (TextUtils.isEmpty(data.materialDownloadUrlV2) && TextUtils.isEmpty(data.materialDownloadUrl)) {
                    CusSkinEntity skinEntity = mCuskinDbPresenter.getCusSkinByUniKey(data.uniqKey);
                    if (getActivity() != null && skinEntity != null) {
                        UserSkinDialog dialog = new UserSkinDialog(getActivity(), data, 0);
                        dialog.setContentText("上传中...");
                        dialog.show();
                        uploadSkin(data, skinEntity, dialog, false);
                    }
                } else {
                    PublicDialogUtils.getInstance().showOneButtonAlertDialogWithClose(
                            "提示", "该资源不可用，是否确定删除", getActivity(), "删除", v -> {
                                List<SkinBean> list = new ArrayList<>();
                                list.add(data);
                                delSkin(null, list);
                                PublicDialogUtils.getInstance().dismissDialog();
                            });
                }
            }
        });
        // A long press on any item enters delete mode and shows the edit bar; returning false
        // leaves the event unconsumed.
        skinListAdapter.setOnItemLongClickListener((pos, object) -> {
            skinListAdapter.setDel(true);
            mEditUserAlbumView.initData();
            mOptionView.setVisibility(View.VISIBLE);
            mEditUserAlbumView.setVisibility(View.VISIBLE);
            return false;
        });
    }

    /**
     * Resets the adapter to exactly two entries, make-skin then default, and every fetch appends
     * after them. Both are built fresh on each call, so the default entry's checked state is
     * re-read and a show report is sent each time.
     */
    private void initDataRv() {
        skinListAdapter.clearData();
        ArrayList list = new ArrayList<>();
        list.add(addMakeSkin());
        list.add(addDefault());
        skinListAdapter.setData(list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // skinModle is created in afterCreate; until then there is no model to fetch with.
        if (skinModle == null) return;

        // URLs, user data and the skin phrase config are refreshed before the list is fetched
        // again.
        Urls.refresh();
        UserUtils.refresh();
        SkinPhraseConfigUtils.getConfig(true);

        getData();
    }

    /**
     * Leaves delete mode, fetches the list again and hides the edit bars. Any exception is caught
     * and printed, so a refresh started from an event cannot crash the fragment.
     */
    private void onSwipeRefresh() {
        try {
            if (skinListAdapter != null) {
                skinListAdapter.setDel(false);
            }
            getData();
            mOptionView.setVisibility(View.GONE);
            mEditUserAlbumView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getData() {
        // Both outcomes stop the swipe spinner and hide the loading view. Only success replaces
        // the list, so after a failure the previous entries stay on screen.
        skinModle.getMySkin(new NetUtils.OnGetNetDataListener() {
            @Override
            public void onFail(int requstCode, String msg, Object object) {
                if (isDestroy) return;
                collectRefreshView.setRefreshing(false);
                loadingView.dismissLayoutView();
            }

            @Override
            public void onSuccess(Object data) {
                if (isDestroy) return;
                loadingView.dismissLayoutView();
                collectRefreshView.setRefreshing(false);
                // The response is cast straight to CusSkinListResponse, and its data.list is
                // handed to featchData, which also handles a null list.
                List<CusSkinModule> arrayList = ((CusSkinListResponse) data).data.list;
                featchData(arrayList);
            }

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }
        });
    }

    public void featchData(List<CusSkinModule> arrayList) {
        // Rebuilding first drops both the old fetched skins and any in-progress selection. A null
        // or empty list leaves just the two fixed entries, because showNoData does nothing.
        initDataRv();

        if (arrayList != null && arrayList.size() > 0) {
            bindData((ArrayList<CusSkinModule>) arrayList);
            return;
        }
        showNoData();
    }

    public void bindData(ArrayList<CusSkinModule> arrayList) {
        // Marks each fetched skin as in use (status 1) or not (status 0), matching on id and
        // uniqKey through SkinHelper, before it is added after the fixed entries.
        for (int i = 0; i < arrayList.size(); i++) {
            arrayList.get(i).status = SkinHelper.isChecked(arrayList.get(i).id, arrayList.get(i).uniqKey) ? 1 : 0;
        }
        SkinHelper.setOldVersion();
        skinListAdapter.addDatas(arrayList);
    }

    public void showNoData() {
    }

    public void setDelAdapter(boolean isDel) {
        // Only switches delete mode when the adapter is already in it and the fragment is not
        // hidden, so this call can turn delete mode off but never on.
        if (skinListAdapter != null && !isHidden()) {
            if (skinListAdapter.isDel()) {
                skinListAdapter.setDel(isDel);
            }
        }
    }

    private CusSkinModule addDefault() {
        CusSkinModule collectBean = new CusSkinModule();
        collectBean.name = "默认皮肤";
        // Id -1 marks the default skin. settingKeyboard relies on it to load an empty skin name,
        // and it is shown as in use only when SkinHelper reports no checked skin.
        collectBean.id = -1;
        if (!SkinHelper.hasChecked()) {
            collectBean.status = 1;
        }
        return collectBean;
    }


    private CusSkinModule addMakeSkin() {
        CusSkinModule collectBean = new CusSkinModule();
        collectBean.name = "制作皮肤";
        // Id -2 is the marker the item click handler checks to open the make screen; building this
        // entry also sends a show report.
        collectBean.id = -2;
        Map<String, String> map = new HashMap<>();
        map.put("from", mFrom + "");
        CountUtil.doShow(21, 2625, map);
        return collectBean;
    }

    private void loadCustom(CusSkinModule data, int pos) {
        if (getActivity() != null) {
            // When the storage permission helper returns true the load stops before any dialog
            // opens.
            if (PermissionTipHelper.handleStoragePermission(collectRecycleView.getContext(), collectRecycleView)) {
                return;
            }
            // The progress dialog opened here is passed down every branch and is closed by
            // whichever branch finishes, with success or failure.
            UserSkinDialog dialog = new UserSkinDialog(getActivity(), data, 0);
            dialog.show();
            // type 1 goes through handleCusSkin; every other type goes through handleRecomSkin.
            if (data.type == 1) {
                handleCusSkin(data, dialog);
            } else {
                handleRecomSkin(data, dialog);
            }
        }
    }

    private void handleCusSkin(CusSkinModule skinBean, UserSkinDialog dialog) {
        // No download URL at all means the skin exists only locally. With a DB record it is
        // uploaded first and then applied (isStart true); without one the user is only offered
        // deletion, after the progress dialog is closed.
        if (TextUtils.isEmpty(skinBean.materialDownloadUrlV2) && TextUtils.isEmpty(skinBean.materialDownloadUrl)) {
            CusSkinEntity skinEntity = mCuskinDbPresenter.getCusSkinByUniKey(skinBean.uniqKey);
            if (skinEntity != null) {
                uploadSkin(skinBean, skinEntity, dialog, true);
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                PublicDialogUtils.getInstance().showOneButtonAlertDialogWithClose(
                        "提示", "该资源不可用，是否确定删除", getActivity(), "删除", v -> {
                            List<SkinBean> list = new ArrayList<>();
                            list.add(skinBean);
                            delSkin(null, list);
                            PublicDialogUtils.getInstance().dismissDialog();
                        });
            }
        } else {
            // With only the older materialDownloadUrl, the skin is rebuilt locally by
            // SkinMakeHelper. The new skinVersion is copied onto the bean before applying, because
            // settingKeyboard builds the file name from it.
            if (TextUtils.isEmpty(skinBean.materialDownloadUrlV2)) {
                SkinMakeHelper.makeSkin(skinBean, new SkinMakeHelper.MakeSkinListener() {
                    @Override
                    public void onSuccess(CusSkinModule module) {
                        skinBean.skinVersion = module.skinVersion;
                        settingKeyboard(skinBean, dialog);
                    }

                    @Override
                    public void onFailed() {
                        if (collectRefreshView != null) {
                            // On failure, closing the dialog and showing the toast are posted 200
                            // ms later on the refresh view.
                            collectRefreshView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                    ToastUtils.showSafeToast(getContext(), "启用失败，请重新制作");
                                }
                            }, 200);
                        }
                    }
                });
            } else {
                // With materialDownloadUrlV2 set, an existing local copy is applied directly;
                // otherwise it is downloaded first, and only a successful download applies it.
                if (skinModle.isMySkinExist(getActivity(), skinBean)) {
                    settingKeyboard(skinBean, dialog);
                } else {
                    if (getActivity() != null) {
                        try {
                            downloadMySkin(getActivity(), skinBean, dialog);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    private void handleRecomSkin(CusSkinModule skinBean, UserSkinDialog dialog) {
        // Skins with no materialDownloadUrl, or whose files are already present, are applied right
        // away; all others are downloaded first.
        if (TextUtils.isEmpty(skinBean.materialDownloadUrl) || skinModle.isMySkinExist(getActivity(), skinBean)) {
            settingKeyboard(skinBean, dialog);
        } else {
            if (getActivity() != null) {
                try {
                    downloadMySkin(getActivity(), skinBean, dialog);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Uploads a locally made skin's files and fields. isStart true means the skin is applied after
     * the call ends, whether it succeeds or fails; false means the dialog is only closed.
     */
    private void uploadSkin(final CusSkinModule bean, final CusSkinEntity entity, final UserSkinDialog dialog, final boolean isStart) {
        if (entity == null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }
        CountUtil.doClick(1, 3362);
        List<File> fileList = new ArrayList<>();
        // File order is preview image, optional second detail image, then the material file.
        fileList.add(new File(entity.detailPreviewUrl));
        if (!TextUtils.isEmpty(entity.detailNewUrl)) {
            fileList.add(new File(entity.detailNewUrl));
        }
        fileList.add(new File(entity.materialDownloadUrl));
        final Context context = BaseApp.getContext();
        NetUtils.OnPostNetDataListener listener = new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("skinId", entity.skinId);
                params.put("userUniqKey", entity.uniqKey);
                params.put("customSkinName", entity.name);
                params.put("userSkinId", entity.userSkinId);
                params.put("customSkinId", entity.customSkinId);
                return params;
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                if (isDestroy) return;
                // Code 3015 opens a one-button dialog whose button deletes the skin and closes the
                // progress dialog. Any other failure shows a toast, and when not applying it also
                // closes the dialog here.
                if (code == 3015) {
                    PublicDialogUtils.getInstance().showOneButtonAlertDialog("提示", "图片包含敏感信息，审核失败", getActivity(), "删除", v -> {
                        List<SkinBean> beanList = new ArrayList<>();
                        beanList.add(bean);
                        delSkin(null, beanList);
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        PublicDialogUtils.getInstance().dismissDialog();
                    });
                } else {
                    ToastUtils.showToast(BaseApp.getContext(), "皮肤同步失败，请点击重新同步");
                    if (!isStart && dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                // On failure when applying, the skin is still applied from the local bean, so a
                // failed sync does not stop the user from using it.
                if (isStart) {
                    settingKeyboard(bean, dialog);
                }
            }

            @Override
            public void onSuccess(Object object) {
                if (isDestroy) return;
                if (object instanceof UploadSkinResponse) {
                    // The upload event also reaches this fragment's own subscriber, which
                    // refreshes the list. When applying, the module returned by the server is
                    // applied instead of the local bean.
                    EventBus.getDefault().post(new UploadCusSkinEvent());
                    if (isStart) {
                        settingKeyboard(((UploadSkinResponse) object).data, dialog);
                    } else {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }

        };
        CQRequestTool.syncUploadCusSkin(context, "customMaterial", fileList, UploadSkinResponse.class, listener);
    }

    private void settingKeyboard(final CusSkinModule skinBean,
                                 final Dialog dialog) {
        // The default entry (id -1) gets an empty name and skin id -1. Any other skin loads the
        // file uniqKey_skinVersion.skin with skin id Integer.MAX_VALUE. For example, uniqKey "a1"
        // with skinVersion 3 gives "a1_3.skin".
        final String skinName = skinBean.id != -1 ? skinBean.uniqKey + "_" + skinBean.skinVersion + ".skin" : "";
        // Skin phrase monitoring is paused while an idol-mode skin loads; onFailed turns it back
        // on if skin phrases are still open.
        if (InputFunManager.ins().isOpenSkinPhrase() && skinBean.isIdolMode()) {
            InputFunManager.ins().setSkinPhraseMonitor(false);
        }
        int skinId = -1;
        if (!TextUtils.isEmpty(skinName)) {
            skinId = Integer.MAX_VALUE;
        }
        final int finalSkinId = skinId;
        SkinCompatManager.getInstance().loadSkin(skinName, new SkinCompatManager.SkinLoaderListener() {
            // Records whether onStart opened skin phrases itself, so onFailed closes them only in
            // that case and leaves a user's existing setting alone.
            private boolean openedSkinPhrase;

            @Override
            public void onStart() {
                if (InputFunManager.ins().isIdolStart()) {
                    InputFunManager.ins().clearIdoeData();
                }
                if (!InputFunManager.ins().isOpenSkinPhrase() && skinBean.isIdolMode()) {
                    InputFunManager.ins().openSkinPhrase();
                    InputFunManager.ins().setNeedShowGuide(true);
                    openedSkinPhrase = true;
                }
            }

            @Override
            public void onSuccess() {
                // The loaded name is stored as the last skin. Idol-mode skins pass their idol,
                // corpus and predict-word data to InputFunManager; other skins restart its idol
                // timing.
                SkinPreference.getInstance().setLastSkinName(skinName).commitEditor();
                if (skinBean.isIdolMode()) {
                    InputFunManager.ins().setSkinName(skinName, skinBean.idolId, skinBean.corpusId, skinBean.predictWord, true);
                } else {
                    InputFunManager.ins().monitorIdoTime();
                }
                settingSuccess(dialog, skinBean);
            }

            @Override
            public void onFailed(final String errMsg) {
                // A failure shows the loader's message, undoes onStart's skin phrase change,
                // closes the dialog and reports the skin id and reason.
                ToastUtils.showSafeToast(getContext(), errMsg);

                if (openedSkinPhrase) {
                    openedSkinPhrase = false;
                    InputFunManager.ins().closeSkinPhrase();
                    InputFunManager.ins().setNeedShowGuide(false);
                }
                if (InputFunManager.ins().isOpenSkinPhrase()) {
                    InputFunManager.ins().setSkinPhraseMonitor(true);
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Map<String, String> map = new HashMap<>();
                map.put("from", "2");
                map.put("content", skinBean.id + "");
                map.put("reason", TextUtils.isEmpty(errMsg) ? "" : errMsg);
                CountUtil.doClick(21,2825,map);
            }
        }, finalSkinId, 10);
    }

    private void settingSuccess(final Dialog dialog, final SkinBean skinBean) {
        // Everything waits 1500 ms on a Handler bound to the calling thread's looper, then closes
        // the dialog and records the new checked skin.
        new Handler().postDelayed(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            SkinHelper.setKeyCheckedSkinId(skinBean.uniqKey);
            if (skinModle != null) {
                if (getActivity() != null) {
                    // saveSkin returning -1 makes the code update the stored skin's status through
                    // setSkinStatus instead.
                    long result = skinModle.saveSkin(getActivity(), skinBean);
                    if (result == -1) {
                        skinModle.setSkinStatus(getActivity(), skinBean);
                    }
                }
            }

            ArrayList<SkinBean> datas = (ArrayList<SkinBean>) skinListAdapter.getDatas();
            // Exactly the items whose id matches the applied skin are marked in use, and every
            // other item is cleared, including both fixed entries.
            for (SkinBean item : datas) {
                if (skinBean.id == item.id) {
                    item.status = 1;
                } else {
                    item.status = 0;
                }
            }
            skinListAdapter.notifyDataSetChanged();

            // Applying any non-lovers skin cancels the lovers keyboard state.
            if (!skinBean.isLoversKeyboard()) {
                LoversKeyboardUpdateManager.getInstance().cancelLoversKeyboard();
            }

            if (skinBean.isLoversKeyboard()) {
                // Lovers skins notify the server with the group id and skin id and report the
                // binding and use state on success; they do not open the result screen. onParams
                // also sets the lovers current background to this skin's id.
                skinModle.userLoversSKin(new NetUtils.OnGetNetDataListener() {
                    @Override
                    public void onFail(int requstCode, String msg, Object object) {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        Map<String, String> map = new LinkedHashMap<>();
                        map.put("type", "1");
                        map.put("binding_status", LoversKeyboardUpdateManager.getInstance().isBinding() ? "1" : "2");
                        int use_status;
                        if (!LoversKeyboardUpdateManager.getInstance().isLoversKeyboard()) {
                            use_status = 2;
                        } else {
                            use_status = 1;
                        }
                        map.put("use_status", String.valueOf(use_status));
                        map.put("content", skinBean.id + "");
                        map.put("from", "1");
                        CountUtil.doClick(18, 2219, map);
                    }

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        LoversKeyboardUpdateManager.getInstance().setCurrentBg(skinBean.id);
                        params.put("groupId", LoversKeyboardUpdateManager.getInstance().getGroupId());
                        params.put("skinId", skinBean.id);
                        return params;
                    }
                });
            } else {
                if (getActivity() != null) {
                    // Other skins open SkinOpenActivity with the source, type, id, dynamic flag,
                    // method 3 and the skin itself.
                    Intent intent = new Intent(getContext(), SkinOpenActivity.class);
                    intent.putExtra("skin_from", mFrom);
                    intent.putExtra("skin_type", skinBean.type);
                    intent.putExtra("skinId", skinBean.id);
                    intent.putExtra("dynamic", skinBean.dynamic);
                    intent.putExtra("method", 3);
                    intent.putExtra("key_skin_detail", skinBean);
                    getActivity().startActivity(intent);
                }
            }
        }, 1500);
    }

    private void downloadMySkin(Context context, final CusSkinModule skinBean, final Dialog dialog) {
        String saveDir = SkinFileUtils.getSkinDir(context);
        // Only a successful download goes on to apply the skin. An error closes the dialog and
        // shows a message.
        SkinDownLoader.getInstance().downloadSkin(context, saveDir, skinBean, new SkinDownLoader.SKinDownLoadListener() {
            @Override
            public void onError() {
                if (isDestroy) return;
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.showSafeToast(getContext(), "皮肤下载失败，请重试");
            }

            @Override
            public void onSuccess() {
                settingKeyboard(skinBean, dialog);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(Progress progress) {
            }

            @Override
            public void remove() {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refeshData(RefreshMySkinEvent event) {
        onSwipeRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refeshData(UploadCusSkinEvent event) {
        onSwipeRefresh();
    }

    @Override
    public boolean isLazy() {
        // Returning false opts out of BaseFragment's lazy mode.
        return false;
    }

    private void showDelDialog(final List<SkinBean> skinBean) {
        if (getContext() == null) return;
        // A delete click is reported for each selected skin when the dialog opens, before the user
        // confirms.
        for (SkinBean bean : skinBean) {
            SkinMonitorHelper.clickDel(bean);
        }
        final SureDialog dialog = new SureDialog(getContext());
        dialog.setOnSureDialogListener(new SureDialog.SureDialogListener() {
            @Override
            public void onSure() {
                delSkin(dialog, skinBean);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setSureTitle("是否删除选中的皮肤？");
    }

    /**
     * Asks the server to delete the given skins by uniqKey. On success it leaves delete mode,
     * removes each skin locally, refreshes the list and closes the dialog. The dialog is null when
     * called from the unavailable-resource prompts.
     */
    private void delSkin(final Dialog dialog, final List<SkinBean> skinBean) {
        final List<String> keys = new ArrayList<>();
        final Map datas = new HashMap<>();
        for (SkinBean bean : skinBean) {
            keys.add(bean.uniqKey);
            datas.put(bean.type, keys);
        }
        // A failed delete does nothing, so the selection and dialog stay as they were.
        skinModle.delMySkin(new NetUtils.OnPostNetDataListener() {
            @Override
            public void onFail(int code, String msg, Object o) {

            }

            @Override
            public void onSuccess(Object object) {
                if (isDestroy) return;
                skinListAdapter.setDel(false);
                for (SkinBean bean : skinBean) {
                    skinModle.delSkin(getContext(), bean);
                }
                onSwipeRefresh();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("skinNameMap", datas);
                return params;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before unregistering so that callbacks still in flight see it and return.
        isDestroy = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
