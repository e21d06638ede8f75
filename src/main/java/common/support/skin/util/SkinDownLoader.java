/*
 * Downloads one skin package at a time through OkDownload and copies the finished file into a
 * folder the caller gives. Start, progress, success, error and removal are reported through
 * SKinDownLoadListener. A single shared instance holds the current DownloadTask, and while it is
 * non-null, further downloadSkin calls return without any callback. The task field is cleared on
 * finish, on error and by removeDownload, which lets the next download begin. downloadSkin and
 * removeDownload are synchronized on the instance, but the listener callbacks run outside that
 * lock and also clear the field.
 */
package common.support.skin.util;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;

import common.support.model.skin.SkinBean;
import common.support.utils.FileUtils;
import common.support.utils.NetworkUtil;

import java.io.File;

/**
 * skin下载器
 */
public final class SkinDownLoader {

    private volatile DownloadTask mDownloadTask;
    private volatile static SkinDownLoader sInstance;
    private static final String TAG = "SkinDownLoader";
    /**
     * Tag of the listener registered on the current task, used to unregister exactly that
     * listener.
     */
    private String mDownloadTag;

    private SkinDownLoader() {

    }

    /**
     * Lazy singleton built with double-checked locking. The volatile field keeps other threads
     * from seeing a half-built instance.
     */
    public static SkinDownLoader getInstance(){
        if(sInstance == null){
            synchronized (SkinDownLoader.class){
                if(sInstance == null){
                    sInstance = new SkinDownLoader();
                }
            }
        }
        return sInstance;
    }

    public synchronized void downloadSkin(Context context, final String mDestFileDirPath, SkinBean bean, final SKinDownLoadListener mSKinDownLoadListener){
        try{
            String materialDownloadUrl = bean.materialDownloadUrl;
            // A type of 1 selects materialDownloadUrlV2 instead of materialDownloadUrl.
            boolean isSupportHaoLiViews = bean.type == 1;
            if(isSupportHaoLiViews){
                materialDownloadUrl = bean.materialDownloadUrlV2;
            }

            // Example: uniqKey "abc" and skinVersion 3 give "abc_3.skin". This name is both the
            // OkDownload task tag and the file name.
            final String mDestFileName = bean.uniqKey + "_" + bean.skinVersion   + ".skin";
            // An empty folder path or no network reports onError at once, before any task is
            // created.
            if(TextUtils.isEmpty(mDestFileDirPath) || !NetworkUtil.isNetworkAvaible(context.getApplicationContext())){
                if (mSKinDownLoadListener!=null) {
                    mSKinDownLoadListener.onError();
                }
                return;
            }
            // A download is still in progress, so this call is dropped and the new listener gets
            // no callback.
            if(mDownloadTask != null){
                return;
            }

            File file = new File(mDestFileDirPath + File.separator);
            if(!file.exists()){
                file.mkdirs();
            }
            mDownloadTask = OkDownload.request(mDestFileName, OkGo.<File>get(materialDownloadUrl));
            mDownloadTask.fileName(mDestFileName);
            // The time suffix makes the listener tag unique per call, so unRegister removes only
            // this call's listener.
            mDownloadTag = mDestFileName+System.currentTimeMillis();
            mDownloadTask.register(new DownloadListener(mDownloadTag) {
                // Set only when a listener exists. onRemove uses it so that remove() is reported
                // only for a download that had started.
                boolean isStarted;

                @Override
                public void onStart(Progress progress) {
                    if(mSKinDownLoadListener != null){
                        isStarted = true;
                        mSKinDownLoadListener.onStart();
                    }
                }

                @Override
                public void onProgress(Progress progress) {
                    if(mSKinDownLoadListener != null){
                        mSKinDownLoadListener.onProgress(progress);
                    }
                }

                @Override
                public void onError(Progress progress) {
                    isStarted = false;

                    // Deletes the partial file left in OkDownload's folder under the same name
                    // before the error is reported.
                    String tmpDownloadPath = OkDownload.getInstance().getFolder() + File.separator
                            + mDestFileName;
                    File tmpBFile = new File(tmpDownloadPath);
                    if(tmpBFile.exists()){
                        tmpBFile.delete();
                    }
                    if(mSKinDownLoadListener != null){
                        mSKinDownLoadListener.onError();
                    }
                    if(mDownloadTask != null){
                        mDownloadTask.unRegister(mDownloadTag);
                        mDownloadTask = null;
                    }
                }

                @Override
                public void onFinish(File file, Progress progress) {
                    isStarted = false;

                    // Clears the task before the copy, so a new downloadSkin can begin even if the
                    // copy fails.
                    if(mDownloadTask != null){
                        mDownloadTask.unRegister(mDownloadTag);
                        mDownloadTask = null;
                    }
                    if(mSKinDownLoadListener != null){
                        String originPath;
                        // Falls back to OkDownload's folder plus the file name when no File is
                        // passed.
                        if(file != null){
                            originPath = file.getAbsolutePath();
                        }else{
                            originPath = OkDownload.getInstance().getFolder() + File.separator
                                    + mDestFileName;
                        }
                        // When copyFile returns false, control goes to onError, which deletes the
                        // downloaded file and reports onError instead of onSuccess. With no
                        // listener, nothing is copied.
                        if(FileUtils.copyFile(originPath, mDestFileDirPath + File.separator + mDestFileName,true)){
                            mSKinDownLoadListener.onSuccess();
                        }else{
                            onError(progress);
                        }
                    }
                }

                @Override
                public void onRemove(Progress progress) {
                    // Unregisters the listener but leaves mDownloadTask set. removeDownload clears
                    // it after calling remove.
                    if(mDownloadTask != null){
                        mDownloadTask.unRegister(mDownloadTag);
                    }
                    if(mSKinDownLoadListener!=null && isStarted){
                        mSKinDownLoadListener.remove();
                    }
                }
            }).restart();
        }catch (Throwable e){
        }
    }

    /**
     * 移除下载
     */
    public synchronized void removeDownload(){
        // Removes the task, passing true to remove, then unregisters the listener and clears the
        // field so the next downloadSkin can start.
        if(mDownloadTask != null){
            mDownloadTask.remove(true);
            mDownloadTask.unRegister(mDownloadTag);
            mDownloadTask = null;
        }
    }

    /** 皮肤下载回调 */
    public interface SKinDownLoadListener{
        /**
         * onError carries no detail, and remove is called only for a download that reached
         * onStart.
         */
        void onStart();
        void onProgress(Progress progress);
        void onSuccess();
        void onError();
        void remove();
    }
}
