/*
 * Synchronises the input method's local user dictionary with a copy stored in the cloud, driven by
 * a tap on the large circle. startSync fetches the cloud dictionary info, and checkAndDoSync
 * compares it with values persisted in SharedPreferences to choose one of three paths: upload
 * only, download, or nothing to do. An upload zips the dictionary, puts it to OSS, then reports
 * the object URL and timestamp to the server through doUploadSyncDictInfo. A download checks and
 * unzips the cloud zip, reloads the dictionary, and may merge and re-upload. The paths end in
 * onSyncSuccess or onSyncFailed, and mServerInfo, set by checkAndDoSync, is read by every later
 * step.
 */
package com.qualavel.client.ui.setting;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.blankj.utilcode.util.ZipUtils;
import com.brinotia.inputmethod.R;
import com.lib.pinyincore.PinyinCore;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.helper.DictHelper;
import com.qualavel.client.pinyin.personal.dict.SyncDictInfoResponse;
import com.qualavel.client.popwindow.ConfirmOperationPopupWindow;

import common.support.base.BaseActivity;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DownLoadUtils;
import common.support.utils.NetworkUtil;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.TimeUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 同步词库
 */
public class SyncDictActivity extends BaseActivity {
    /**
     * Holds the server's currentTimestamp recorded at the last download or upload; 0 means never
     * synced, which makes checkAndDoSync download when the cloud has a dictionary.
     */
    private static final String KEY_LAST_SYNC_VALUE = "key_last_sync_value";
    private long mLastSyncValue;
    /**
     * Holds the user-dictionary data flag recorded at the last success; when the server timestamp
     * is unchanged, a different current flag triggers an upload.
     */
    private static final String KEY_LAST_SYNC_WORD_COUNT = "key_last_sync_word_count";
    private int mLastSyncedWordCount;
    /**
     * Wall-clock milliseconds of the last success, used only for display; 0 shows "-" in both text
     * views.
     */
    private static final String KEY_LAST_SYNC_TIME = "key_last_sync_time";
    // 用户上次同步的时间--出现在本地
    private long mLastSyncedTime;
    // 用户词库数据
    private int mUserDictDataFlag;

    /**
     * Besides taking the click, this view's post is used to run UI updates on the main thread from
     * network and OSS callbacks.
     */
    private FrameLayout mSyncLayout;
    private ImageView mSyncImage;
    private ImageView mSyncOkImage;
    private ProgressBar mProgressBar;
    private TextView mWordCountTV;
    private TextView mLastSyncTimeTV;

    // 云端词库信息--从接口获取
    private SyncDictInfoResponse.SyncDictInfo mServerInfo;
    // 用户词库文件路径
    private String mUserDictFilePath;
    // 用户词库临时压缩路径
    private String mUserDictTempZipFilePath;

    /**
     * Set in the OSS success callback and read by onParams in doUploadSyncDictInfo, so it is
     * filled before that request is built.
     */
    private String mNewUploadedDictUrl;

    @Override
    public int getContentView() {
        return R.layout.activity_sync_dict;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    /**
     * The right title-bar button asks for confirmation and then clears only the local dictionary;
     * the cloud copy is left as it is.
     */
    @Override
    public void titleBarRightClick() {
        int screenWidth = Environment.getInstance().getScreenWidth();
        int screenHeight = Environment.getInstance().getScreenHeight();
        ConfirmOperationPopupWindow popupWindow = new ConfirmOperationPopupWindow(
                this, screenWidth, screenHeight);
        popupWindow.setData(0, "清空本地用户词库，将恢复默认词序，但不会修改云端用户词库，您确定要清空吗？");
        popupWindow.setConfirmOperationPopupListener(i -> {
            // 如果确认，就清空本地用户词库
            clearUserDict();
        });
        popupWindow.showAtLocation(mSyncLayout.getRootView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void initViews() {
        setTitleText("同步词库");
        setTitleTextColor(Color.BLACK);
        setRightText("清空");

        mSyncLayout = findViewById(R.id.sync_layout);
        mSyncImage = findViewById(R.id.iv_sync);
        mSyncOkImage = findViewById(R.id.iv_sync_ok);
        mProgressBar = findViewById(R.id.progress_bar);
        mWordCountTV = findViewById(R.id.tv_word_count);
        mLastSyncTimeTV = findViewById(R.id.tv_last_sync_time);
        // The circle's visibility acts as a busy flag: startSync hides it and onSyncFailed shows
        // it again, so taps during a sync are ignored. After a success it stays hidden and the OK
        // image is shown instead.
        mSyncLayout.setOnClickListener(v -> {
            if (mSyncImage.getVisibility() == View.VISIBLE) {
                // 如果大圆是可点击的，则响应点击事件
                startSync();
            }
        });
    }

    @Override
    public void initData() {
        // User info is refreshed only when the launching intent carries the extra "from" with the
        // value "from".
        if (TextUtils.equals("from", getIntent().getStringExtra("from")))
            UserUtils.refresh();
        //获取上次同步的版本信息
        mLastSyncValue = SPUtils.getLong(this, KEY_LAST_SYNC_VALUE, 0L);
        // All three values default to 0, and a time of 0 means the text views show "-".
        mLastSyncedWordCount = SPUtils.getInt(this, KEY_LAST_SYNC_WORD_COUNT, 0);
        // 获取上次同步的时间
        mLastSyncedTime = SPUtils.getLong(this, KEY_LAST_SYNC_TIME, 0);
        // 假如是首次同步或者没有上次同步时间，则显示空
        if (mLastSyncedTime == 0) {
            mWordCountTV.setText("用户词数量：-");
            mLastSyncTimeTV.setText("上次同步时间：-");
        } else {
            // 否则设置真实显示的文案
            String wordCountText = "用户词数量：" + mLastSyncedWordCount;
            mWordCountTV.setText(wordCountText);
            String timeText = "上次同步时间：" + TimeUtils.getCurrentTime(mLastSyncedTime);
            mLastSyncTimeTV.setText(timeText);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Caches the path from PinyinCore; it is asked for again only while the cached value is empty.
     */
    private String getUserDictFilePath() {
        if (TextUtils.isEmpty(mUserDictFilePath)) {
            mUserDictFilePath = PinyinCore.CoreGetUserDictFilePath();
        }
        return mUserDictFilePath;
    }

    /**
     * The temporary zip name is appended directly to the folder path returned by PinyinCore, and
     * the result is reused by both upload paths.
     */
    private String getUserDictTempZipFilePath() {
        if (TextUtils.isEmpty(mUserDictTempZipFilePath)) {
            String userDataFolderPath = PinyinCore.CoreGetUserDataFolder();
            mUserDictTempZipFilePath = userDataFolderPath + "usr_tmp.zip";
        }
        return mUserDictTempZipFilePath;
    }

    /**
     * The circle is swapped for the progress bar before anything can fail, and the dictionary data
     * flag is read here so that checkAndDoSync and onSyncSuccess see the current value.
     */
    private void startSync() {
        CountUtil.doClick(1, 3421);
        mSyncImage.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        mUserDictDataFlag = PinyinCore.CoreGetUserDictDataFlag();
        if (!NetworkUtil.isNetworkAvaible(this)) {
            onSyncFailed("");
            return;
        }

        // A null response object or null data is reported as a failure, and so is a false result
        // from checkAndDoSync.
        CQRequestTool.getCloudSyncedDictInfo(this,
                SyncDictInfoResponse.class, new NetUtils.OnGetNetDataListener() {
                    @Override
                    public void onSuccess(Object object) {
                        boolean isSuccess = false;
                        // 成功获取数据
                        if (null != object) {
                            SyncDictInfoResponse response = (SyncDictInfoResponse) object;
                            if (null != response.data) {
                                // 检查数据并开始同步
                                new StringBuilder().append("getCloudSyncedDictInfo, serverTimeStamp = ").append(response.data.currentTimestamp).append(", syncedDictTimeStamp = ").append(response.data.uploadTimestamp).append(", dictUrl = ").append(response.data.cikuUrl).toString();
                                isSuccess = checkAndDoSync(response.data);
                            }
                        }
                        if (!isSuccess) {
                            onSyncFailed("");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, Object response) {
                        // 失败回调
                        onSyncFailed(errorMsg);
                    }

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }
                });
    }

    /**
     * Returns false only for null info or a failed zip; later asynchronous failures are reported
     * by their own callbacks. Example: with cikuUrl set, last sync value 1000, flag 50 and last
     * count 40, an uploadTimestamp of 1000 gives upload only, 900 gives upload only, and 1200
     * gives a download.
     */
    private boolean checkAndDoSync(SyncDictInfoResponse.SyncDictInfo syncDictInfo) {
        boolean ret = true;
        mServerInfo = syncDictInfo;
        if (null == mServerInfo)
            return false;

        boolean needDownload = false;
        boolean isUploadOnly = false;
        // An empty cikuUrl means the cloud holds no dictionary yet, so the local one is uploaded.
        if (TextUtils.isEmpty(mServerInfo.cikuUrl)) {
            isUploadOnly = true;
        } else {
            // A download is forced if this device has never synced or the local dictionary flag is
            // 0.
            if ((mLastSyncValue == 0) || (mUserDictDataFlag == 0)) {
                needDownload = true;
            } else if (mServerInfo.uploadTimestamp == mLastSyncValue) {
                // 服务器时间戳未变，但本地用户词数量变了
                isUploadOnly = mUserDictDataFlag != mLastSyncedWordCount;
            } else if (mServerInfo.uploadTimestamp < mLastSyncValue) {
                // 服务器已有数据，但上次同步的本地时间戳大于服务器云同步的时间戳
                isUploadOnly = true;
            } else {
                // 本次 本地时间戳保存值 < 服务器同步端传来的时间戳
                needDownload = true;
            }
        }

        new StringBuilder().append("checkAndDoSync, isUploadOnly = ").append(isUploadOnly).append(", needDownload = ").append(needDownload).append(", localSavedSyncTime = ").append(mLastSyncValue).append(", serverSyncTime = ").append(mServerInfo.uploadTimestamp).append(", mUserDictDataFlag = ").append(mUserDictDataFlag).append(", mLastSyncedWordCount = ").append(mLastSyncedWordCount);

        if (isUploadOnly) {
            // 只需要上传
            String zipFilePath = getUserDictTempZipFilePath();
            boolean isZipWell = zipUserDict(zipFilePath);
            if (isZipWell) {
                doUploadUserDictZipFile(zipFilePath);
            } else {
                ret = false;
            }
        } else if (needDownload) {
            // 下载服务器的文件并解压
            doDownloadCloudZipFile();
        } else {
            // 不需要更新词库
            onSyncSuccess();
        }
        // True means the sync either finished or was started asynchronously; only false makes
        // startSync show the failure.
        return ret;
    }

    // 压缩用户词库
    private boolean zipUserDict(String userDictTempZipFilePath) {
        String dictFilePath = getUserDictFilePath();
        boolean isZipWell = false;
        if (!StringUtils.isEmpty(dictFilePath) && !StringUtils.isEmpty(userDictTempZipFilePath)) {
            try {
                isZipWell = ZipUtils.zipFile(dictFilePath, userDictTempZipFilePath);
            } catch (IOException e) {
            }
        }
        return isZipWell;
    }

    private void doUploadUserDictZipFile(String zipFilePath) {
        String endPoint = UserUtils.getOssEndpoint();

        String objectKey = "";

        // If the existing cloud URL contains "sync_dict/an_", the key from there to the end is
        // reused so the upload overwrites the same object. Otherwise a new key is built:
        // "sync_dict/an_", a yyyyMMdd_ date, a random UUID and ".zip".
        int startIndex = -1;
        if (null != mServerInfo && !TextUtils.isEmpty(mServerInfo.cikuUrl)) {
            startIndex = mServerInfo.cikuUrl.lastIndexOf("sync_dict/an_");
        }
        // Captured here so the asynchronous callback knows whether it must build a new URL or can
        // keep the server's one.
        boolean isFirstUpload = startIndex == -1;
        if (startIndex == -1) {
            // 首次上传时
            String zipFileName = UUID.randomUUID().toString() + ".zip";
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_");
            String timeString = format.format(new Date());
            objectKey = "sync_dict/an_" + timeString + zipFileName;
        } else {
            objectKey = mServerInfo.cikuUrl.substring(startIndex);
        }

        PutObjectRequest put = new PutObjectRequest(UserUtils.getOssBucket(), objectKey, zipFilePath);
        // 校验OSS返回的CRC64码和本地计算的是否一致，不一致的时候表示上传过程中有异常。
        put.setCRC64(OSSRequest.CRC64Config.YES);
        // Each request's content is signed on the device with the access key id and secret from
        // UserUtils.
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                return OSSUtils.sign(UserUtils.getOssAccessKeyId(), UserUtils.getOssAccessKeySecret(), content);
            }
        };
        OSS mOss = new OSSClient(this, endPoint, credentialProvider);
        mOss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                new StringBuilder().append("上传文件成功返回：").append(JsonUtil.jsonFromObject(result));
                try {
                    // 生成半小时内有效的签名URL，去掉查询参数即为存储地址
                    if (isFirstUpload) {
                        // The URL is presigned for 30 * 60 = 1800 seconds. When the key was
                        // reused, the old cikuUrl still points to the object, so it is kept.
                        String url = mOss.presignConstrainedObjectURL(UserUtils.getOssBucket(), request.getObjectKey(), 30 * 60);
                        int queryIndex = url.indexOf("?");
                        mNewUploadedDictUrl = url.substring(0, queryIndex);
                    } else {
                        mNewUploadedDictUrl = mServerInfo.cikuUrl;
                    }

                    // The server is told about the dictionary only after OSS confirms the object
                    // is stored.
                    doUploadSyncDictInfo();
                } catch (ClientException e) {
                    onSyncFailed("");
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // 请求异常
                onSyncFailed("");
            }
        });
    }

    private void doDownloadCloudZipFile() {
        // The downloaded zip is saved in the dictionary directory, which is also where it is
        // unzipped.
        String savePath = DictHelper.getDictDir() + "download_usr_tmp.zip";
        DictHelper.downloadSyncUserDict(this, mServerInfo.cikuUrl, savePath, new DownLoadUtils.DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFail() {
                onSyncFailed("");
            }

            @Override
            public void onDownloadSuccess(File file) {
                // 解压文件--解压目标地址不要为空，否则解压文件失败
                try {
                    File destDir = new File(DictHelper.getDictDir());
                    // Every entry is checked before anything is extracted, so a zip with an entry
                    // outside destDir fails the sync without writing files.
                    checkZipEntries(file, destDir);
                    ZipUtils.unzipFile(file, destDir);
                } catch (IOException e) {
                    onSyncFailed("");
                    return;
                }
                // 本地已有用户词且从未同步过时，合并下载的词库后重新上传
                if (mUserDictDataFlag > 0 && mLastSyncValue == 0) {
                    boolean isSyncUploaded = false;
                    boolean isMerged = PinyinCore.CoreMergeDownloadedUserDict();
                    if (isMerged) {
                        // 自动合并后，必须重载用户词库
                        PinyinCore.CoreReloadUserDict();
                        mUserDictDataFlag = PinyinCore.CoreGetUserDictDataFlag();
                        String mergedUserDictTempZipFilePath = getUserDictTempZipFilePath();
                        boolean isZipWell = zipUserDict(mergedUserDictTempZipFilePath);
                        // 上传合并的用户词库到服务器
                        if (isZipWell) {
                            isSyncUploaded = true;
                            doUploadUserDictZipFile(mergedUserDictTempZipFilePath);
                        }
                    }
                    if (!isSyncUploaded) {
                        onSyncFailed("");
                    }
                } else {
                    // Plain download: the unzipped dictionary is reloaded and the server's
                    // currentTimestamp is stored as the last sync value.
                    PinyinCore.CoreReloadUserDict();
                    mUserDictDataFlag = PinyinCore.CoreGetUserDictDataFlag();
                    mLastSyncValue = mServerInfo.currentTimestamp;
                    SPUtils.putLong(SyncDictActivity.this, KEY_LAST_SYNC_VALUE, mLastSyncValue);
                    onSyncSuccess();
                }

            }

            @Override
            public void unZipSuccess(String dir) {

            }
        });
    }

    /**
     * Resolves each entry against destDir with canonical paths. With destDir /d/dict, the entry
     * "../x" gives /d/x and throws. Adding the separator to the prefix stops a sibling such as
     * /d/dictX from passing.
     */
    private static void checkZipEntries(File zipFile, File destDir) throws IOException {
        String destPath = destDir.getCanonicalPath();
        String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String path = new File(destDir, name).getCanonicalPath();
                if (!path.equals(destPath) && !path.startsWith(destPrefix)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        } finally {
            // Closed in finally so the file is released whether or not an entry throws.
            zip.close();
        }
    }

    /**
     * The server's currentTimestamp is persisted before the network check and the request, so it
     * stays saved even if they fail.
     */
    private void doUploadSyncDictInfo() {
        mLastSyncValue = mServerInfo.currentTimestamp;
        SPUtils.putLong(this, KEY_LAST_SYNC_VALUE, mLastSyncValue);
        if (!NetworkUtil.isNetworkAvaible(this)) {
            onSyncFailed("");
            return;
        }
        CQRequestTool.uploadSyncDictInfo(this, BaseResponse.class,
                new NetUtils.OnPostNetDataListener() {
                    @Override
                    public void onSuccess(Object object) {
                        new StringBuilder().append("doUploadSyncDictInfo success, uploadTimestamp = ").append(mServerInfo.currentTimestamp);
                        onSyncSuccess();
                    }


                    @Override
                    public void onFail(int errorCode, String errorMsg, Object response) {
                        onSyncFailed(errorMsg);
                    }

                    @Override
                    public HashMap onParams(HashMap params) {
                        // The uploadTimestamp sent equals the value just saved locally, so the
                        // next checkAndDoSync finds the timestamps equal and decides only by word
                        // count.
                        params.put("cikuUrl", mNewUploadedDictUrl);
                        params.put("uploadTimestamp", mServerInfo.currentTimestamp);
                        return params;
                    }
                });
    }

    /**
     * 同步词库失败
     *
     * @param msg 失败具体信息
     */
    private void onSyncFailed(String msg) {
        // An empty message from any failure path is shown as the generic failure text.
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(this, "同步用户词库失败！");
        } else {
            ToastUtils.showToast(this, msg);
        }
        // Shows the circle again so the user can retry, which re-enables the click handler.
        mSyncLayout.post(() -> {
            mSyncImage.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        });
    }

    /**
     * 同步词库成功
     */
    private void onSyncSuccess() {
        CountUtil.doClick(1, 3422);
        // The data flag read at the start of the sync, or after a reload, becomes the recorded
        // word count compared in the next check.
        mLastSyncedWordCount = mUserDictDataFlag;
        SPUtils.putInt(this, KEY_LAST_SYNC_WORD_COUNT, mLastSyncedWordCount);
        mLastSyncedTime = System.currentTimeMillis();
        SPUtils.putLong(this, KEY_LAST_SYNC_TIME, mLastSyncedTime);

        mSyncLayout.post(() -> {
            mProgressBar.setVisibility(View.GONE);
            mSyncOkImage.setVisibility(View.VISIBLE);
            String wordCountText = "用户词数量：" + mLastSyncedWordCount;
            mWordCountTV.setText(wordCountText);
            String timeText = "上次同步时间：" + TimeUtils.getCurrentTime(mLastSyncedTime);
            mLastSyncTimeTV.setText(timeText);
        });
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return true;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    // 清空本地用户词库
    private void clearUserDict() {
        // Resetting the last sync value to 0 makes the next sync download the cloud dictionary, if
        // one exists, rather than upload the emptied one. The shown word count and time are not
        // changed.
        CountUtil.doClick(1, 3423);
        //清空本地用户词库
        PinyinCore.CoreClearUserDict();
        //清空上传时间
        mLastSyncValue = 0L;
        SPUtils.putLong(this, KEY_LAST_SYNC_VALUE, mLastSyncValue);
    }


}
