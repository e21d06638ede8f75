/*
 * Upgrades the user's last-used skin as a queued background task. The current skin name comes
 * either from a bound remote input-method service (IPinyin) or from local SkinPreference, as
 * mIsNeedAidl chooses, and applySkin follows the same split. The name is parsed into a key and a
 * version, special and old custom skins are reset to default, and the server is asked
 * synchronously for the skin's details. When a newer file is needed, downSkin fetches it with
 * OkDownload, copies it into the skin directory and applies it; most exits unbind the service
 * through destroyAIDL.
 */
package skin.support.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.brinotia.inputmethod.IPinyin;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import common.support.base.BaseApp;
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinModuleResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.queue.BaseTask;
import common.support.utils.FileUtils;
import common.support.utils.SPUtils;

import java.io.File;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinFileUtils;
import skin.support.utils.SkinPreference;

/**
 * 旧皮肤升级
 */
public class SkinUpgradeTask extends BaseTask {

    /**
     * Stored as uploadId by both constructors.
     */
    public static final int TASK_ID = 0x00008888;
    public static final String KEY_CUS_SKIN_UPGRADE = "KEY_CUS_SKIN_UPGRADE";
    private IPinyin pinyin;
    /**
     * Preference flag set once a real (non-empty, non-night, non-game) skin name is seen; after
     * that, handleResetRecOrCusToDefault no longer resets night or game.
     */
    private static final String KEY_SKIN_NEW_VERSION_OFF = "skin_version_off";
    /**
     * Set only inside the detail callback; execute downloads only when it is true and temp is
     * non-null.
     */
    private boolean mIsNeedDown = false;
    private String tempSkinName;
    static final String TAG = "SkinUpgradeTask";
    /**
     * Empty for names without an underscore; for "abc_3.skin" it becomes "3".
     */
    String version = "";
    /**
     * Server detail set by the callback and read by execute after the request call returns.
     */
    CusSkinModule temp = null;
    private boolean mIsConnected = false;
    private boolean mIsSkinVersion1;
    private boolean mIsSkinOffLine = false;
    /**
     * Chooses the remote service over local SkinPreference and SkinCompatManager for reading and
     * applying skins; the no-argument constructor uses the service.
     */
    private boolean mIsNeedAidl = true;
    /**
     * Type-1 skins whose server version parses below this float are reset to default.
     */
    static final float CUS_SKIN_VERSION = 2.0f;  // 自定义皮肤的版本号
    /**
     * Same key as SkinHelper.KEY_CHECKED_SKIN_ID, so setKeyCheckedSkinId writes the legacy id that
     * SkinHelper.getOldKeyCheckedSkinId reads.
     */
    public final String KEY_CHECKED_SKIN_ID = "key_checked_skin_id";

    public SkinUpgradeTask(boolean isNeedAidl) {
        super();
        this.mIsNeedAidl = isNeedAidl;
        uploadId = SkinUpgradeTask.TASK_ID;
    }

    public SkinUpgradeTask() {
        super();
        mIsNeedAidl = true;
        uploadId = SkinUpgradeTask.TASK_ID;
    }

    @Override
    public void preExecute() {
    }

    @Override
    public void execute() {
        try {
            String skinName;
            if (mIsNeedAidl) {
                initAIDL();
                int loopCount = 0;
                // Polls the flag set by onServiceConnected. There are four 500 ms sleeps
                // (loopCount 0 to 3), then the fifth check returns, so the wait lasts about 2 s.
                while (!mIsConnected) {
                    if (loopCount++ >= 4) {
                        // 等待连接超时，退出
                        return;
                    }
                    Thread.sleep(500);
                }

                skinName = pinyin.getSkinName();
            } else {
                skinName = SkinPreference.getInstance().getSkinName(); // 上一次使用皮肤的名字
            }

            // 空皮肤或 night / game 皮肤不做升级，只按需重置
            boolean isReset = skinName.equals("") || skinName.equals("night") || skinName.equals("game");
            if (isReset) {
                handleResetRecOrCusToDefault(skinName);

                // 销毁
                destroyAIDL();
                return;
            } else {
                // 标记已有皮肤（新皮肤）
                SPUtils.putBoolean(BaseApp.getContext(), SkinUpgradeTask.KEY_SKIN_NEW_VERSION_OFF, true);
            }

            // Strips the extension: "abc.skin" gives "abc". New-style names are split again below.
            tempSkinName = skinName.split("\\.")[0];

            // A name without an underscore, such as "abc.skin", is treated as version 1: the
            // default skin is applied and the legacy id is reset to -1.
            if (!skinName.contains("_")) {
                // 名字中不带版本的旧皮肤，先重置为默认皮肤
                applySkin("", -1);

                mIsSkinVersion1 = true; // 标记旧版

                deleteOldSkin(tempSkinName, "");

                setKeyCheckedSkinId(-1);
            }

            if (!mIsSkinVersion1) {
                // Example "abc_3.skin": sName is ["abc", "3.skin"] and the dot is at index 1, so
                // version is "3" and tempSkinName is "abc". The second part must contain a dot, or
                // substring throws and the outer catch ends the task.
                String[] sName = skinName.split("_");
                int versionDotIndex = sName[1].lastIndexOf(".");

                version = sName[1].substring(0, versionDotIndex);
                tempSkinName = sName[0];
            }



            // 旧版皮肤是1.0 (自定义系统皮肤)，直接更换到系统
            boolean ret = isNeedHandleCusSkin(tempSkinName, version);
            if (ret) {
                destroyAIDL();
                return;
            }


            // The outcome is read from fields right after this call, so it relies on the callbacks
            // having run before getSyncSkinDetail returns.
            CQRequestTool.getSyncSkinDetail(BaseApp.getContext(), SkinModuleResponse.class,
                    new NetUtils.OnGetNetDataListener() {
                        @Override
                        public HttpParams onParams(HttpParams params) {
                            params.put("uniqKey", tempSkinName, new boolean[0]);
                            return params;
                        }

                        @Override
                        public void onSuccess(Object result) {
                            SkinModuleResponse response = (SkinModuleResponse) result;
                            // Leaves temp null, so execute then unbinds without downloading.
                            if (response == null || response.data == null) {
                                return;
                            }

                            CusSkinModule tData = response.data;
                            temp = tData;

                            if (null == temp) {
                                // 皮肤下架了，对于下架的皮肤不做更新
                                mIsSkinOffLine = true;
                                return;
                            }

                            new StringBuilder("upgrade name: ").append(temp.name).append(" version: ").append(temp.skinVersion);

                            // Version-1 skins are downloaded again whatever the server version,
                            // and the server id becomes the legacy checked id.
                            if (mIsSkinVersion1) {
                                // 旧版本重新下载皮肤覆盖
                                mIsNeedDown = true;
                                setKeyCheckedSkinId(tData.id);
                                return;
                            }

                            if (tData.type == 1) {
                                // Example: server version "1.5" parses to 1.5 < 2.0, so the last
                                // skin name and the selected key are cleared, the default skin is
                                // applied and the upgrade flag is set.
                                if (Float.valueOf(tData.skinVersion) < CUS_SKIN_VERSION) {
                                    // 自定义皮肤低于 2.0 版本，重置到默认皮肤
                                    SkinPreference.getInstance().setLastSkinName("").commitEditor();
                                    SkinHelper.setKeyCheckedSkinId("");
                                    applySkin("", -1);
                                    SPUtils.putBoolean(BaseApp.getContext(), KEY_CUS_SKIN_UPGRADE, true);


                                    new StringBuilder("cus skin need upgrade.....").append(tData.uniqKey).append(" ").append(tData.skinVersion);
                                }

                            } else if (!tData.skinVersion.equals(version)) {

                                // 旧版本删除之前的皮肤
                                deleteOldSkin(tempSkinName, version);
                                // Versions are compared as strings, so "2" and "2.0" count as
                                // different and trigger a download.
                                mIsNeedDown = true;
                                setKeyCheckedSkinId(tData.id);
                            } else {
                                //存放预测词汇
                                if (tData.isIdolMode()) {
                                    // Reached when the versions match: idol-mode skins store their
                                    // predicted words.
                                    SPUtils.putString(BaseApp.getContext(), "idol_key_word", tData.predictWord);
                                }
                            }
                        }

                        @Override
                        public void onFail(int status, String msg, Object result) {
                            // A failed request unbinds the service here.
                            destroyAIDL();
                        }
                    });


            if (null != temp && mIsNeedDown) {
                downSkin(temp, version, tempSkinName);
            } else {
                // An offline skin skips unbinding here; otherwise the service is released when no
                // download follows.
                if (!mIsSkinOffLine) {
                    destroyAIDL();
                }
            }
        } catch (Exception e) {
            // Any exception, including the parsing ones above, ends the task and its message is
            // discarded.
            new StringBuilder().append(e.getMessage());
        }

    }

    /**
     * Binding is asynchronous: serviceConnection sets pinyin and mIsConnected later, and the wait
     * loop in execute polls for that.
     */
    private void initAIDL() {
        Intent intent = new Intent();
        intent.setPackage("com.qualavel.duoduo");
        intent.setAction("com.brinotia.inputmethod.action");
        BaseApp.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * No-op in local mode. After unbinding it clears serviceConnection and pinyin, and exceptions
     * from unbindService are swallowed.
     */
    private void destroyAIDL() {
        if (!mIsNeedAidl) {
            return;
        }

        try {
            BaseApp.getContext().unbindService(serviceConnection);
            mIsConnected = false;
            serviceConnection = null;
            pinyin = null;
        } catch (Exception e) {
            new StringBuilder("destroyAIDL exception...").append(e.getMessage());
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            pinyin = IPinyin.Stub.asInterface(iBinder);
            mIsConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mIsConnected = false;
            pinyin = null;
        }
    };

    /**
     * In service mode the call is skipped when pinyin is null, and a RemoteException is only
     * printed.
     */
    private void applySkin(String skinName, int type) {
        if (mIsNeedAidl) {
            try {
                if (pinyin != null) {
                    pinyin.applySkin(skinName, type, 0);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            SkinCompatManager.getInstance().loadSkin(skinName, type, 0);
        }
    }

    /**
     * Local mode also clears the last skin name and the selected key before loading, and eventSelf
     * sets KEY_CUS_SKIN_UPGRADE; service mode passes all values to applyDefaultSkin.
     */
    private void applySkin(String skinName, String startQueryTime, int type, boolean eventSelf) {
        if (mIsNeedAidl) {
            try {
                if (pinyin != null) {
                    pinyin.applyDefaultSkin(skinName, startQueryTime, eventSelf, type, 0);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            SkinPreference.getInstance().setLastSkinName("").commitEditor();
            SkinHelper.setKeyCheckedSkinId("");
            SkinCompatManager.getInstance().loadSkin(skinName, type, 0);
            if (eventSelf) {
                SPUtils.putBoolean(BaseApp.getContext(), KEY_CUS_SKIN_UPGRADE, true);
            }
        }
    }

    /**
     * The target name is uniqKey_skinVersion.skin, e.g. "abc_4.skin". The method unbinds and
     * returns when the skin directory is empty, the file already exists, or OkDownload already has
     * a task under that name.
     */
    private void downSkin(CusSkinModule skin, String vserion, String skinName) {

        try {
            String destUrl = skin.materialDownloadUrl;
            String mDestFileName = skin.uniqKey + "_" + skin.skinVersion + ".skin";
            String destFileDir = SkinFileUtils.getSkinDir(BaseApp.getContext());
            if (TextUtils.isEmpty(destFileDir)) {
                destroyAIDL();
                return;
            }

            File file = new File(destFileDir + File.separator + mDestFileName);
            if (file.exists()) {
                destroyAIDL();
                return;
            }
            if (OkDownload.getInstance().hasTask(mDestFileName)) {
                destroyAIDL();
                return;
            }


            DownloadTask mDownloadTask = OkDownload.request(mDestFileName, OkGo.<File>get(destUrl));
            mDownloadTask.fileName(mDestFileName);

            // The timestamp makes each listener tag distinct, so unRegister removes only this
            // listener.
            String mDownloadTag = mDestFileName + System.currentTimeMillis();
            DownloadListener listener = new DownloadListener(mDownloadTag) {
                boolean isStarted;

                @Override
                public void onStart(Progress progress) {
                    isStarted = true;
                }

                @Override
                public void onProgress(Progress progress) {
                }

                @Override
                public void onError(Progress progress) {
                    isStarted = false;
                    // Deletes any partial file in OkDownload's folder and removes the task, so a
                    // later run can request it again.
                    File file = new File(OkDownload.getInstance().getFolder() + File.separator + mDestFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    if (mDownloadTask != null) {
                        mDownloadTask.unRegister(mDownloadTag);
                        mDownloadTask.remove();
                    }

                    SkinUpgradeTask.this.destroyAIDL();
                }

                @Override
                public void onFinish(File file, Progress progress) {
                    isStarted = false;

                    if (mDownloadTask != null) {
                        mDownloadTask.unRegister(mDownloadTag);
                        mDownloadTask.remove();
                    }

                    // Copies into the skin directory. A null file yields an empty source path, and
                    // any failed copy is handled as an error.
                    boolean isSuc = FileUtils.copyFile(file != null ? file.getAbsolutePath() : "", destFileDir + File.separator + mDestFileName, true);
                    if (isSuc) {

                        // Integer.MAX_VALUE is CustomSDCardLoader's type, which looks up the file
                        // by name in the skin directory.
                        applySkin(mDestFileName, Integer.MAX_VALUE);

                        destroyAIDL();

                        // 删除旧皮肤（旧版皮肤名字要加上版本）
                        String oldSkinName = TextUtils.isEmpty(vserion) ? skinName : skinName + "_" + vserion;
                        // The old name is rebuilt from the parsed parts: skinName "abc" and
                        // version "3" give "abc_3"; an empty version leaves "abc".
                        deleteOldSkin(oldSkinName, "");
                    } else {
                        onError(progress);
                    }
                }

                @Override
                public void onRemove(Progress progress) {
                    if (mDownloadTask != null) {
                        mDownloadTask.unRegister(mDownloadTag);
                    }
                }
            };
            // The listener is registered before restart starts the download.
            mDownloadTask.register(listener).restart();
        } catch (Exception e) {
        }
    }

    /**
     * Writes the legacy integer id that SkinHelper.isChecked compares against.
     */
    public void setKeyCheckedSkinId(int id) {
        SPUtils.putInt(BaseApp.getContext(), KEY_CHECKED_SKIN_ID, id);
    }

    private boolean isCusSkin(String skinName, String skinVersion) {
        // True only for names with the fixed custom-skin prefix and the exact version string
        // "1.0".
        return skinName.startsWith("自定义皮肤-") && !TextUtils.isEmpty(skinVersion) && skinVersion.equals("1.0");
    }

    /**
     * 1.0 版自定义皮肤重置为默认皮肤
     *
     * @return 是否已处理
     */
    private boolean isNeedHandleCusSkin(String skinName, String skinVersion) {
        if (isCusSkin(skinName, skinVersion)) {
            applySkin("", skinVersion, -1, true);


            return true;
        }
        return false;
    }

    /**
     * 未标记新版皮肤时，将 night / game 皮肤重置为默认
     */
    private void handleResetRecOrCusToDefault(String skinName) {
        // Resets only while the new-version flag is unset and the skin is night or game; an empty
        // name just ends the task.
        boolean isHandleReset = !SPUtils.getBoolean(BaseApp.getContext(), KEY_SKIN_NEW_VERSION_OFF, false)
                && (skinName.equals("night") || skinName.equals("game"));

        if (isHandleReset) {
            SkinPreference.getInstance().setLastSkinName("").commitEditor();
            SkinHelper.setKeyCheckedSkinId("");
        }
    }

    private void deleteOldSkin(String skinName, String version) {}
}
