/*
 * A background task that checks whether the current keyboard skin needs upgrading and downloads a
 * newer skin package when the server's version differs. It reads the current skin name either from
 * a remote IPinyin service bound by intent or from the local SkinPreference. It then parses the
 * name as uniqKey_version.skin, or as a legacy name with no underscore, which it resets to the
 * default skin. A synchronous server request fills matchedSkin, mIsNeedDown and mIsSkinOffLine.
 * execute then downloads the package with OkDownload, applies it once the file is in place, and
 * deletes the old file, releasing the service binding along these paths.
 */
package com.fennetec.task;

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
import common.support.model.GetSkinListResponse;
import common.support.model.skin.SkinBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.queue.BaseTask;
import common.support.utils.FileUtils;
import common.support.utils.SPUtils;

import java.io.File;
import java.util.List;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinFileUtils;
import skin.support.utils.SkinPreference;

/**
 * 皮肤更新异步任务
 */

public class SkinUpgradeTask extends BaseTask {

    static final String TAG = "SkinUpgradeTask";
    /**
     * Set in onSuccess when a skin matches and either the name is legacy or its version differs
     * from the server's.
     */
    private boolean mIsNeedDown = false;
    /**
     * Version parsed from the current skin name. It stays "" for legacy names.
     */
    String version = "";
    SkinBean matchedSkin = null;
    private String tempSkinName;
    private boolean mIsSkinVersion1;//皮肤是否是1.0版本
    /**
     * Set by onServiceConnected and polled by execute while it waits for the binding.
     */
    private boolean mIsConnected = false;

    /**
     * 离线皮肤包
     */
    private boolean mIsSkinOffLine = false;

    /**
     * When false, the skin is read and applied through the local SkinPreference and
     * SkinCompatManager, and destroyAIDL does nothing.
     */
    private boolean mIsNeedAidl = true; // 是否需要 aidl
    /**
     * setKeyCheckedSkinId writes under the same literal string instead of reading this field.
     */
    public final String KEY_CHECKED_SKIN_ID = "key_checked_skin_id";

    public SkinUpgradeTask() {
        mIsNeedAidl = true;
    }

    public SkinUpgradeTask(boolean needAidl) {
        mIsNeedAidl = needAidl;
    }

    @Override
    public void preExecute() {

    }

    @Override
    public void execute() {
        try {
            String currentSkinName;
            if (mIsNeedAidl) {
                initAIDL();

                int index = 0;
                // Checks the connection before each of at most four 500 ms sleeps. If the service
                // is still not connected after about 2 seconds, the task returns.
                while (!mIsConnected) {
                    if (index >= 4) return;
                    Thread.sleep(500);
                    index++;
                }
                currentSkinName = pinyin.getSkinName();
            } else {
                currentSkinName = SkinPreference.getInstance().getSkinName();
            }
            // An empty name or "night" means there is nothing to upgrade, so the task ends.
            boolean isEquals = currentSkinName.equals("")
                    || currentSkinName.equals("night");
            if (isEquals) {
                return;
            }

            // Keeps the text before the first dot: "abc.skin" gives "abc", and "abc_1.2.skin"
            // gives "abc_1", which the versioned branch below replaces.
            tempSkinName = currentSkinName.split("\\.")[0];

            // A name without an underscore is a legacy skin. The task switches to the default
            // skin, deletes the old files and resets the stored checked id to -1.
            if (!currentSkinName.contains("_")) {
                applySkin("", SkinCompatManager.SKIN_LOADER_STRATEGY_NONE);
                mIsSkinVersion1 = true;

                deleteOldSkin(tempSkinName, "");
                setKeyCheckedSkinId(-1);
            }
            if (!mIsSkinVersion1) {
                // Example: "abc_1.2.skin" splits into ["abc", "1.2.skin"]. lastIndexOf(".") is 3,
                // so version becomes "1.2" and tempSkinName becomes "abc". Any pieces after a
                // second underscore are ignored.
                String[] splitName = currentSkinName.split("_");
                int keyPointIndex = splitName[1].lastIndexOf(".");
                version = splitName[1].substring(0, keyPointIndex);
                tempSkinName = splitName[0];
            }
            // The code after this call reads matchedSkin, mIsNeedDown and mIsSkinOffLine, which are
            // set in onSuccess, so it relies on the request finishing before the call returns.
            CQRequestTool.getSyncUserSkin(BaseApp.getContext(), GetSkinListResponse.class, new NetUtils.OnGetNetDataListener() {
                @Override
                public HttpParams onParams(HttpParams params) {
                    params.put("page", 1);
                    return params;
                }

                @Override
                public void onSuccess(Object result) {
                    GetSkinListResponse response = (GetSkinListResponse) result;
                    List<? extends SkinBean> beans = response.data.list;
                    for (SkinBean data : beans) {
                        // Only the first entry with a matching uniqKey counts, because of the
                        // break.
                        if (data.uniqKey.equals(tempSkinName)) {
                            matchedSkin = data;
                            if (mIsSkinVersion1) {
                                mIsNeedDown = true;
                                setKeyCheckedSkinId(data.id);
                            } else {
                                // This is a string inequality, not an ordering check, so any
                                // difference from the server's version triggers a download.
                                if (!data.skinVersion.equals(version)) {
                                    mIsNeedDown = true;
                                    setKeyCheckedSkinId(data.id);
                                }
                            }
                            break;
                        }
                    }
                    if (matchedSkin == null) {
                        mIsSkinOffLine = true;
                    }
                }

                @Override
                public void onFail(int code, String msg, Object result) {
                    // matchedSkin stays null and mIsSkinOffLine false, so the else branch below unbinds
                    // again; that second call ends in destroyAIDL's catch.
                    destroyAIDL();
                }
            });

            if (matchedSkin != null && mIsNeedDown) {
                // 后台下载
                downSkin(matchedSkin, version, tempSkinName);
            } else {
                // The skin is no longer offered by the server. The task reverts to the default
                // skin and deletes "abc_1.2.skin" for the example name. Because the version
                // argument is empty, this also sweeps out the legacy files.
                if (mIsSkinOffLine) {
                    applySkin("", SkinCompatManager.SKIN_LOADER_STRATEGY_NONE);
                    deleteOldSkin(tempSkinName + "_" + version, "");
                    destroyAIDL();
                } else {
                    destroyAIDL();
                }
            }
        } catch (Exception e) {
            // Any exception thrown in the steps above, including an interrupt during the sleep,
            // ends the task here.
            e.getMessage();
        }
    }

    private void initAIDL() {
        Intent intent = new Intent();
        intent.setPackage("com.qualavel.duoduo");
        intent.setAction("com.brinotia.inputmethod.action");
        // BIND_AUTO_CREATE starts the service if needed. The connection arrives later through
        // serviceConnection, which is why execute polls mIsConnected.
        BaseApp.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Clears pinyin as well as unbinding, so any later applySkin call skips the remote call.
     */
    private void destroyAIDL() {
        if (mIsNeedAidl) {
            try {
                BaseApp.getContext().unbindService(serviceConnection);
                mIsConnected = false;
                serviceConnection = null;
                pinyin = null;
            } catch (Exception e) {
                new StringBuilder("destroyAIDL exception...").append(e.getMessage());
            }
        }
    }

    /**
     * The same connection object is used for binding and unbinding.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            pinyin = IPinyin.Stub.asInterface(service);
            mIsConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mIsConnected = false;
            pinyin = null;
        }
    };
    private IPinyin pinyin;

    /**
     * In AIDL mode, nothing happens while pinyin is null, meaning not yet connected or already
     * destroyed. The last argument is 0 on both paths.
     */
    private void applySkin(String skinName, int strategy) {
        if (mIsNeedAidl) {
            try {
                if (pinyin != null) {
                    pinyin.applySkin(skinName, strategy, 0);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            SkinCompatManager.getInstance().loadSkin(skinName, strategy, 0);
        }
    }

    /**
     * An empty version gives "name.skin", otherwise "name_version.skin". With an empty version,
     * the method also deletes every regular file in the skin directory whose name has no
     * underscore, which is the legacy naming.
     */
    private void deleteOldSkin(String skinName, String version) {
        String name;
        if (TextUtils.isEmpty(version)) {
            name = skinName + ".skin";
        } else {
            name = skinName + "_" + version + ".skin";
        }

        File file = new File(SkinFileUtils.getSkinDir(BaseApp.getContext()), name);
        if (file.exists()) {
            file.delete();
        }
        if (TextUtils.isEmpty(version)) {
            File dir = file.getParentFile();
            dir.listFiles();
            File[] files = dir.listFiles();
            for (File f0 : files) {
                if (f0.isFile()) {
                    if (!f0.getName().contains("_")) {
                        f0.delete();
                    }
                }
            }
        }
    }

    /**
     * 下载皮肤包
     *
     * @param bean      皮肤对象
     * @param version   皮肤版本号
     * @param skinName  皮肤名
     */
    private void downSkin(SkinBean bean, final String version, final String skinName) {
        try {
            String mUrl = bean.materialDownloadUrl;
            // Example: uniqKey "abc" and skinVersion "1.3" give "abc_1.3.skin", the format that
            // execute parses.
            final String mDestFileName = bean.uniqKey + "_" + bean.skinVersion + ".skin";

            final String destFileDir = SkinFileUtils.getSkinDir(BaseApp.getContext());
            File file = new File(destFileDir + mDestFileName);
            // If the file already exists, or a task with the same tag is already queued, nothing
            // is downloaded and only the binding is released.
            if (file.exists() || OkDownload.getInstance().hasTask(mDestFileName)) {
                destroyAIDL();
                return;
            }

            // The task tag is the destination file name, which is what hasTask checks above.
            final DownloadTask mDownloadTask = OkDownload.request(mDestFileName, OkGo.get(mUrl));
            mDownloadTask.fileName(mDestFileName);
            // Appending the current time makes the listener tag distinct for each call.
            final String mDownloadTag = mDestFileName + System.currentTimeMillis();
            mDownloadTask.register(new DownloadListener(mDownloadTag) {

                boolean isStarted;

                @Override
                public void onError(Progress progress) {
                    isStarted = false;
                    File file = new File(destFileDir + mDestFileName);
                    if (file.exists()) {
                        file.delete();
                    }
                    if (mDownloadTask != null) {
                        mDownloadTask.unRegister(mDownloadTag);
                        mDownloadTask.remove();
                    }

                    destroyAIDL();
                }

                @Override
                public void onFinish(File file, Progress progress) {
                    isStarted = false;
                    if (mDownloadTask != null) {
                        mDownloadTask.unRegister(mDownloadTag);
                        mDownloadTask.remove();
                    }

                    String filePath = "";
                    if (file != null) {
                        filePath = file.getAbsolutePath();
                    }
                    // Copies the downloaded file into the skin directory under the destination
                    // name. If the copy fails, the onError cleanup runs.
                    boolean success = FileUtils.copyFile(filePath, destFileDir + File.separator + mDestFileName, true);
                    if (success) {
                        // Runs before destroyAIDL, because destroyAIDL clears pinyin and applySkin
                        // would then do nothing.
                        applySkin(mDestFileName, Integer.MAX_VALUE);
                        destroyAIDL();
                        String s;
                        // The old name is "abc" for a legacy skin or "abc_1.2" otherwise. The new
                        // "abc_1.3.skin" survives the sweep because its name differs and contains
                        // an underscore.
                        if (TextUtils.isEmpty(version)) {
                            s = skinName;
                        } else {
                            s = skinName + "_" + version;
                        }
                        deleteOldSkin(s, "");
                    } else {
                        onError(progress);
                    }
                }

                @Override
                public void onProgress(Progress progress) {
                }

                @Override
                public void onRemove(Progress progress) {
                    if (mDownloadTask != null) {
                        mDownloadTask.unRegister(mDownloadTag);
                    }

                }

                @Override
                public void onStart(Progress progress) {
                    isStarted = true;
                }
            }).restart();
        } catch (Exception ex) {
        }

    }

    /**
     * Stores -1 on a legacy reset, and the server skin id when a download is needed.
     */
    public void setKeyCheckedSkinId(int id) {
        SPUtils.putInt(BaseApp.getContext(),"key_checked_skin_id",id);
    }
}
