/*
 * A process-wide singleton that downloads one skin file at a time through OkDownload and copies it
 * into the skin directory. downloadSkin reports onError without a network and returns silently
 * while a task is in flight. Otherwise it registers a listener that forwards progress to the
 * caller's SKinDownLoadListener and restarts the task. mDownloadTask serves as the busy flag.
 * Error, finish and removeDownload clear it, and only then can another download begin. Both public
 * methods synchronize on the instance.
 */
package com.brinotia.jp.expression_skin.help;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import common.support.model.skin.SkinBean;
import common.support.utils.FileUtils;
import common.support.utils.NetworkUtil;

import java.io.File;

import skin.support.utils.SkinFileUtils;

public final class SkinDownLoader {
    private static final String TAG = "SkinDownLoader";
    /**
     * Non-null while a download is in progress. Volatile so writes made in download callbacks are
     * seen by later calls.
     */
    private volatile DownloadTask mDownloadTask;
    /**
     * Key of the listener registered on the current task. It is unique per download because a
     * timestamp is appended.
     */
    private String mDownloadTag;

    private volatile static SkinDownLoader sInstance;

    private SkinDownLoader() {
    }

    /**
     * Double-checked locking; the volatile field keeps a partly built instance from being seen.
     */
    public static SkinDownLoader getInstance() {
        if (sInstance == null) {
            synchronized (SkinDownLoader.class) {
                if (sInstance == null) {
                    sInstance = new SkinDownLoader();
                }
            }
        }
        return sInstance;
    }


    public synchronized final void downloadSkin(final Context context,
                                                final SkinBean skinBean,
                                                final SKinDownLoadListener mSKinDownLoadListener) {
        // Any Throwable raised while setting up is caught and ignored, and the listener is not
        // told.
        try {
            String downloadUrl = skinBean.materialDownloadUrl;
            // For example, uniqKey "abc" and skinVersion 3 give "abc_3.skin". This name is the
            // task tag, the downloaded file name and the destination name.
            final String mDestFileName = skinBean.uniqKey + "_" + skinBean.skinVersion + ".skin";
            final String destFileDir = SkinFileUtils.getSkinDir(context);

            if (!NetworkUtil.isNetworkAvaible(context.getApplicationContext())) {
                if (mSKinDownLoadListener != null) {
                    mSKinDownLoadListener.onError();
                }
                return;
            }
            // A call made while another download runs returns without any callback.
            if (mDownloadTask != null) {
                return;
            }

            mDownloadTask = OkDownload.request(mDestFileName, OkGo.get(downloadUrl));
            mDownloadTask.fileName(mDestFileName);

            mDownloadTag = mDestFileName + System.currentTimeMillis();
            mDownloadTask.register(new DownloadListener(mDownloadTag) {
                // Set only after onStart reached a listener, so onRemove reports removal just for
                // a download that actually started.
                boolean isStarted;

                @Override
                public void onStart(Progress progress) {
                    if (mSKinDownLoadListener != null) {
                        isStarted = true;
                        mSKinDownLoadListener.onStart();
                    }
                }

                @Override
                public void onProgress(Progress progress) {
                    if (mSKinDownLoadListener != null) {
                        mSKinDownLoadListener.onProgress(progress);
                    }
                }

                @Override
                public void onError(Progress progress) {
                    // Deletes the partial file from OkDownload's folder, then clears the task so a
                    // new download can start.
                    isStarted = false;
                    String downloadPath = OkDownload.getInstance().getFolder() +
                            File.separator + mDestFileName;
                    File downloadFile = new File(downloadPath);
                    if (downloadFile.exists()) {
                        downloadFile.delete();
                    }
                    if (mSKinDownLoadListener != null) {
                        mSKinDownLoadListener.onError();
                    }

                    if (mDownloadTask != null) {
                        mDownloadTask.unRegister(mDownloadTag);
                        mDownloadTask = null;
                    }
                }

                @Override
                public void onFinish(File t, Progress progress) {
                    isStarted = false;
                    // Cleared before copying, so the busy state ends even if the copy fails.
                    if (mDownloadTask != null) {
                        mDownloadTask.unRegister(mDownloadTag);
                        mDownloadTask = null;
                    }

                    {
                        // Falls back to the expected path in OkDownload's folder when no file is
                        // passed.
                        String path = (t != null) ? t.getAbsolutePath()
                                : OkDownload.getInstance().getFolder() + File.separator + mDestFileName;
                        // A failed copy goes through onError, which deletes the downloaded file
                        // and reports the error. The task is already null by then, so it is not
                        // unregistered twice.
                        boolean copyFile = FileUtils.copyFile(path, destFileDir + File.separator + mDestFileName, true);
                        if (copyFile) {
                            if (mSKinDownLoadListener != null) {
                                mSKinDownLoadListener.onSuccess();
                            }
                        } else {
                            onError(progress);
                        }
                    }
                }

                @Override
                public void onRemove(Progress progress) {
                    // Unregisters the listener but leaves mDownloadTask set; removeDownload clears
                    // it itself.
                    if (mDownloadTask != null) {
                        mDownloadTask.unRegister(mDownloadTag);
                    }
                    if (mSKinDownLoadListener != null && isStarted) {
                        mSKinDownLoadListener.remove();
                    }
                }
            }).restart();
        } catch (Throwable e) {

        }
    }


    /**
     * Removes the task with its file argument true, unregisters the listener and clears the busy
     * flag.
     */
    public synchronized final void removeDownload() {
        if (mDownloadTask != null) {
            mDownloadTask.remove(true);
            mDownloadTask.unRegister(mDownloadTag);
            mDownloadTask = null;
        }
    }


    /**
     * remove() is called only for a download that had started before it was removed.
     */
    public interface SKinDownLoadListener {

        void onStart();

        void onProgress(Progress progress);

        void onError();

        void onSuccess();

        void remove();
    }


}
