/*
 * Shows one keyboard skin from search results as a card and lets the user unlock it and apply it
 * through a remote input-method service. setLayoutView must run first, so that either
 * setSkinDetail overload can find the preview, title, lock and open views. For skins that need an
 * ad or beans, each overload asks the server whether the skin is owned, then shows either the lock
 * button or the open button. Tapping lock plays an ad; when its dialog closes, the card unlocks
 * and the skin is saved on the server. Tapping open checks storage permission and the current
 * skin, downloads the skin file if needed, asks the service to apply it and then opens the result
 * screen. The service connection sets and clears the shared pinyin handle, and destroyAIDL unbinds
 * it.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.ILoadSkinListener;
import com.brinotia.inputmethod.IPinyin;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.ui.dialog.SearchSkinDialog;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.qualavel.jm.ad.businiess.callback.IAdvModelCallback;
import com.qualavel.jm.ad.businiess.presenter.AdvModelImpl;
import com.qualavel.jm.ad.businiess.presenter.IAdvModel;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.CheckSkinResp;
import common.support.model.response.IDolDetailMode;
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.skin.util.SkinDownLoader;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.dialog.PermissionTipHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import skin.support.utils.SkinFileUtils;

public class SearchSkinView extends LinearLayout {
    private PowerfulImageView mSkinBgPiv;
    private TextView mTitleTv;
    private TextView mLockTv;

    private TextView mStartTv;
    /**
     * Remote service handle. It is null until onServiceConnected runs, and null again after a
     * disconnect or destroyAIDL, so every caller checks it again before use.
     */
    private IPinyin pinyin;
    /**
     * Set to true in init and never changed here. When false, settingKeyboard only dismisses the
     * dialog and destroyAIDL does nothing.
     */
    private boolean _isAIDL;
    private Context mContext;
    /**
     * Holds the skin most recently passed to setSkinDetail. requestAdv and resetSkinStatus read
     * it, so they do nothing before a detail has been set.
     */
    private CusSkinModule mSkinBean;
    private IAdvModel mAdvModel;

    public SearchSkinView(Context context) {
        this(context, null);
    }

    public SearchSkinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchSkinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        _isAIDL = true;
        mAdvModel = new AdvModelImpl(context);
        // Binding starts here but completes asynchronously, so pinyin is normally still null right
        // after construction.
        initAIDL();
    }

    /**
     * Must be called before setSkinDetail, because it attaches the children that the findViewById
     * calls there look up.
     */
    public void setLayoutView(boolean isIdo){
        if(isIdo){
            LayoutInflater.from(getContext()).inflate(R.layout.view_search_ido_skin, this, true);
        }else{
            LayoutInflater.from(getContext()).inflate(R.layout.view_search_skin, this, true);
        }

    }

    public void setSkinDetail(IDolDetailMode ido){
        if (ido == null) {
            return;
        }
        mSkinBgPiv = (PowerfulImageView) findViewById(R.id.id_skin_piv);
        mTitleTv = (TextView) findViewById(R.id.id_title_tv);
        mStartTv = findViewById(R.id.id_open_skin_tv);
        mLockTv = findViewById(R.id.id_lock_tv);
        // Only the first entry of skinLangBombList is used. An empty list throws
        // IndexOutOfBoundsException.
        final CusSkinModule skin = ido.skinLangBombList.get(0).skinInfoVO;
        this.mSkinBean = skin;
        //看广告或者是有佳币可以解锁得皮肤
        if(skin.bindAdv == 1 || skin.bindBean>0){
            // Ownership is looked up by uniqKey. A response whose data equals 1 shows the open
            // button; any other value, an unexpected response type or a failure leaves the lock
            // button showing.
            CQRequestTool.checkMySkin(getContext(), CheckSkinResp.class, new NetUtils.OnGetNetDataListener() {
                @Override
                public HttpParams onParams(HttpParams params) {
                    params.put("uniqKey", skin.uniqKey, new boolean[0]);
                    return params;
                }

                @Override
                public void onSuccess(Object data) {
                    // The reply arrives later, so the update is dropped if the hosting Activity
                    // has been destroyed. With a non-Activity context this callback changes
                    // nothing.
                    if (getContext() instanceof Activity) {
                        Activity activity = (Activity) getContext();
                        if (activity.isDestroyed()) {
                            return;
                        }
                        if(data instanceof CheckSkinResp){
                            if(((CheckSkinResp) data).data == 1){
                                mLockTv.setVisibility(GONE);
                                mStartTv.setVisibility(VISIBLE);
                            }else{
                                mLockTv.setVisibility(VISIBLE);
                                mStartTv.setVisibility(GONE);
                            }
                        }else{
                            mLockTv.setVisibility(VISIBLE);
                            mStartTv.setVisibility(GONE);
                        }

                    }
                }

                @Override
                public void onFail(int code, String msg, Object data) {
                    if (!(getContext() instanceof Activity)) {
                        return;
                    }
                    Activity activity = (Activity) getContext();
                    if (activity.isDestroyed()) {
                        return;
                    }
                    mLockTv.setVisibility(VISIBLE);
                    mStartTv.setVisibility(GONE);
                }
            });
        }else{
            // Skins with no ad requirement and a zero or negative bean price go straight to the
            // open button, with no server check.
            mLockTv.setVisibility(GONE);
            mStartTv.setVisibility(VISIBLE);
        }

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("content", skin.id);
        // Reports a display event keyed by the skin id under "content"; the other overload sends
        // the same codes.
        CountUtil.doShow(8, 3132, hashMap);
        mSkinBgPiv.display(skin.detailPreviewUrl);
        // This overload titles the card with ido.corpus, while the CusSkinModule overload uses the
        // skin name.
        mTitleTv.setText(ido.corpus);
        mLockTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAdv();
            }
        });
        mStartTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCustom(skin);
            }
        });
    }

    /**
     * Does nothing unless the view was built with an Activity context and a skin has been set. The
     * skin's advType selects the ad, and the dismiss callback unlocks the card.
     */
    private void requestAdv() {
        if (mAdvModel != null && mContext instanceof Activity&&mSkinBean!=null) {
            mAdvModel.loadSkinAdv((Activity) mContext, mSkinBean.advType, new IAdvModelCallback() {
                @Override
                public void onAdvDialogDismiss() {
                    resetSkinStatus();
                }
            });
        }
    }
    //重置解锁按钮为可用
    public void resetSkinStatus(){
        // Returns early when called before setSkinDetail has looked up the views and stored a
        // skin.
        if(mLockTv==null||mSkinBean==null){
            return;
        }
        // The card switches to the open button locally first, without waiting for the server to
        // confirm the save.
        mLockTv.setVisibility(GONE);
        mStartTv.setVisibility(VISIBLE);
        //同步服务器该皮肤解锁状态
        List<Integer> idList = new ArrayList<>();
        idList.add(mSkinBean.id);
        // Sends the skin id in a one-element idList. Both result callbacks are empty.
        CQRequestTool.saveSkin(BaseApp.getContext(), BaseResponse.class,
                new NetUtils.OnPostNetDataListener<Object>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                        params.put("idList", idList);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {

                    }
                }
        );
    }
    /**
     * Follows the same flow as the IDolDetailMode overload, but for a skin passed in directly.
     * Here a failed ownership check leaves both buttons' visibility unchanged.
     */
    public void setSkinDetail(CusSkinModule skinBean) {
        if (skinBean == null) {
            return;
        }
        this.mSkinBean = skinBean;
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("content", skinBean.id);
        CountUtil.doShow(8, 3132, hashMap);
        mSkinBgPiv = (PowerfulImageView) findViewById(R.id.id_skin_piv);
        mTitleTv = (TextView) findViewById(R.id.id_title_tv);
        mSkinBgPiv.display(skinBean.detailPreviewUrl);
        mTitleTv.setText(skinBean.name);
        mStartTv = findViewById(R.id.id_open_skin_tv);
        mLockTv = findViewById(R.id.id_lock_tv);
        //看广告或者是有佳币可以解锁得皮肤
        if(skinBean.bindAdv == 1 || skinBean.bindBean>0){
            CQRequestTool.checkMySkin(getContext(), CheckSkinResp.class, new NetUtils.OnGetNetDataListener() {
                @Override
                public HttpParams onParams(HttpParams params) {
                    params.put("uniqKey", skinBean.uniqKey, new boolean[0]);
                    return params;
                }

                @Override
                public void onSuccess(Object data) {
                    if (getContext() instanceof Activity) {
                        Activity activity = (Activity) getContext();
                        if (activity.isDestroyed()) {
                            return;
                        }
                        if(data instanceof CheckSkinResp){
                            if(((CheckSkinResp) data).data == 1){
                                mLockTv.setVisibility(GONE);
                                mStartTv.setVisibility(VISIBLE);
                            }else{
                                mLockTv.setVisibility(VISIBLE);
                                mStartTv.setVisibility(GONE);
                            }
                        }else{
                            mLockTv.setVisibility(VISIBLE);
                            mStartTv.setVisibility(GONE);
                        }

                    }
                }

                @Override
                public void onFail(int code, String msg, Object data) {
                }
            });
        }else{
            mLockTv.setVisibility(GONE);
            mStartTv.setVisibility(VISIBLE);
        }

        mLockTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAdv();
            }
        });
        mStartTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCustom(skinBean);
            }
        });
    }

    /**
     * Runs the checks before applying a skin. It stops on a null skin, on a null context, when the
     * permission helper returns true, or when the service is still unbound after a fresh bind
     * attempt. Because binding is asynchronous, a first tap may only start the bind.
     */
    private void loadCustom(CusSkinModule skinBean) {
        if (skinBean == null) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (PermissionTipHelper.handleStoragePermission(getContext(), this)) {
            return;
        }
        if (pinyin == null) {
            initAIDL();
        }
        if (pinyin == null) {
            return;
        }
        // Skin files are named uniqKey_skinVersion.skin; for example, uniqKey "abc" with version 3
        // gives "abc_3.skin". If this matches the service's current skin name, a toast is shown
        // and nothing is reapplied.
        String _name = skinBean.uniqKey + "_" + skinBean.skinVersion + ".skin";
        String skinName = null;
        // If the remote call fails, skinName stays null, the comparison fails and the apply
        // continues.
        try {
            skinName = pinyin.getSkinName();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (_name.equals(skinName)) {
            ToastUtils.showCustomToast(getContext(), "已经在使用了");
            return;
        }
        // The progress dialog stays up until settingKeyboard or a download error dismisses it.
        SearchSkinDialog dlg = new SearchSkinDialog(context);
        dlg.show();
        handleRecomSkin(skinBean, dlg);
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("content", skinBean.id);
        // Reports an apply event for the skin id, after the apply has been started.
        CountUtil.doShow(8, 3133, hashMap);
    }

    /**
     * Skins with an empty materialDownloadUrl are applied directly without any file check;
     * otherwise the local file is checked and fetched first. Exceptions thrown while starting the
     * download are swallowed.
     */
    private void handleRecomSkin(final CusSkinModule skinBean, final SearchSkinDialog dlg) {
        if (TextUtils.isEmpty(skinBean.materialDownloadUrl)) {
            settingKeyboard(skinBean, dlg);
        } else {
            try {
                downloadMySkin(getContext(), skinBean, dlg);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reuses a file already at the expected path. Otherwise it downloads into the same skin
     * directory that isMySkinExist checks, passing the skin to the downloader as a SkinBean.
     */
    private void downloadMySkin(Context context, final CusSkinModule skinBean, final Dialog dlg) {
        if (isMySkinExist(context, skinBean)) {
            settingKeyboard(skinBean, dlg);
            return;
        }
        final String dirPath = SkinFileUtils.getSkinDir(context);
        SkinDownLoader.getInstance().downloadSkin(context, dirPath, (SkinBean) skinBean, new SkinDownLoader.SKinDownLoadListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                settingKeyboard(skinBean, dlg);
            }

            @Override
            public void onProgress(Progress progress) {
                StringBuilder temp = new StringBuilder();
                temp.append("download progress...");
                temp.append(progress.currentSize);
            }

            @Override
            public void onError() {
                // Dismissing is skipped when the dialog is no longer showing; a toast then reports
                // that the download failed.
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                ToastUtils.showSafeToast(getContext(), "下载失败，设置不成功");
            }

            @Override
            public void remove() {

            }
        });
    }

    /**
     * Dismisses the dialog before the remote call, then passes the service the file name and the
     * skin's idol fields. Only the listener's onSuccess continues to settingSuccess, so onStart
     * and onFailed do nothing.
     */
    protected void settingKeyboard(CusSkinModule skinBean, Dialog dlg) {
        String _name = skinBean.uniqKey + "_" + skinBean.skinVersion + ".skin";
        if (_isAIDL) {
            if (pinyin == null) {
                initAIDL();
            }
            if (pinyin == null) {
                return;
            }
            try {
                if (dlg != null && dlg.isShowing()) {
                    dlg.dismiss();
                }
                // The service receives the same uniqKey_skinVersion.skin name that loadCustom
                // compares against.
                pinyin.applyIDoSkinWithCallback(_name, skinBean.uniqKey, skinBean.isIdolMode(), skinBean.idolId, skinBean.corpusId, skinBean.predictWord, new ILoadSkinListener.Stub() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        settingSuccess(skinBean);
                    }

                    @Override
                    public void onFailed(String error) {

                    }
                });

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            if (dlg != null && dlg.isShowing()) {
                dlg.dismiss();
            }
        }
    }

    /**
     * First saves the skin on the server, then opens the result activity by class name with the
     * skin and fixed extras. FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity
     * context. If the class cannot be loaded, the exception is printed and no screen opens, but
     * the save request has already been sent.
     */
    private void settingSuccess(CusSkinModule skinBean) {
        try {
            setOnlineSuccess(skinBean);
            Class activityClass = Class.forName("com.brinotia.jp.expression_skin.nui.activity.SkinOpenActivity");
            Intent intent = new Intent(getContext(), activityClass);
            intent.putExtra("skin_from", -1);
            intent.putExtra("skin_type", skinBean.type);
            intent.putExtra("skinId", skinBean.id);
            intent.putExtra("dynamic", skinBean.dynamic);
            intent.putExtra("method", 2);
            intent.putExtra("key_skin_detail", skinBean);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the skin id in a one-element idList, the same request resetSkinStatus sends; both
     * result callbacks are empty.
     */
    private void setOnlineSuccess(CusSkinModule skinBean) {

        final List<Integer> idList = new ArrayList<>();
        idList.add(skinBean.id);
        CQRequestTool.saveSkin(BaseApp.getContext(), BaseResponse.class,
                new NetUtils.OnPostNetDataListener<Object>() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                        params.put("idList", idList);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {

                    }
                }
        );
    }

    /**
     * Binds by explicit package and action with BIND_AUTO_CREATE. pinyin is set only when
     * onServiceConnected arrives later on the main thread. Each call creates a new connection and
     * stores it in serviceConnection.
     */
    private void initAIDL() {
        Intent intent = new Intent();
        intent.setPackage("com.qualavel.duoduo");
        intent.setAction("com.brinotia.inputmethod.action");
        BaseApp.getContext().bindService(intent, serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                pinyin = IPinyin.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                pinyin = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * The connection most recently passed to bindService; destroyAIDL unbinds this one.
     */
    private ServiceConnection serviceConnection = null;

    /**
     * Exceptions from unbindService, such as IllegalArgumentException for a connection that is not
     * registered, are swallowed. The fields are cleared only when the unbind succeeds.
     */
    public void destroyAIDL() {
        if (_isAIDL) {
            try {
                BaseApp.getContext().unbindService(this.serviceConnection);
                serviceConnection = null;
                pinyin = null;
            } catch (Exception e) {
            }
        }

    }

    /**
     * Returns true when the expected .skin file exists. A null skin or an empty skin directory
     * path gives an empty path and so returns false.
     */
    public boolean isMySkinExist(Context context, SkinBean skinBean) {
        String path = getSkinDestFileDir(context, skinBean);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new File(path).exists();
    }

    private String getSkinDestFileDir(Context context, SkinBean skinBean) {
        if (skinBean == null) {
            return "";
        }
        String dirPath = SkinFileUtils.getSkinDir(context);
        if (TextUtils.isEmpty(dirPath)) {
            return "";
        }
        // For example, skin directory D, uniqKey "abc" and version 3 give D/abc_3.skin.
        return dirPath + File.separator + skinBean.uniqKey + "_" + skinBean.skinVersion + ".skin";
    }
}
