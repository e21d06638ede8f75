/*
 * Downloads a material into a per-material folder under the app's external files directory and
 * hands the resulting path to one ILoadSuccess slot. Callers set the callback first and then call
 * setMaterialUrl. bean.downloading stops a second download of the same bean from starting. The
 * optional progress bar is updated only while its tag matches the material URL.
 */
package com.brinotia.jb.makeexpression.portrait.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brinotia.jb.makeexpression.portrait.bean.MakePortraitBean;

import common.support.utils.DownLoadUtils;
import common.support.utils.FileUtils;
import common.support.utils.ToastUtils;
import common.support.widget.CircularProgressBar;

import java.io.File;

public class MakePortraitHelper {

    private boolean isAlive;
    private Context context;
    private String rootPath;

    public MakePortraitHelper(Context context) {
        this.context = context;
        this.isAlive = true;

        // rootPath is set only when external storage is available, and mkdirs builds the folder
        // tree the first time.
        File externalFilesDir = context.getExternalFilesDir("");
        if (externalFilesDir != null) {
            rootPath = externalFilesDir.getAbsolutePath() + "/qukeyboard/expression/material/";
            File ExternalDir = new File(rootPath);
            if (!ExternalDir.exists()) {
                ExternalDir.mkdirs();
            }
        }
    }

    public void setMaterialUrl(final MakePortraitBean bean, final CircularProgressBar progressBar) {
        //先检查文件夹是否存在
        final String fileSavePath = rootPath + bean.getDirectoryName() + "/" + File.separator + "jm" + System.currentTimeMillis() + ".png";
        // Returns without calling the callback, so a second request during a download gets no
        // result.
        if (bean.downloading) {
            return;
        }
        // If a directory already exists at this path, the callback gets the path directly and
        // nothing is downloaded.
        if (isAvailable(fileSavePath)) {
            if (null != mILoadSuccess) {
                mILoadSuccess.loadSuccess(fileSavePath);
            }
            return;
        }
        // Set before the download starts so that repeated calls stop at the check above.
        bean.downloading = true;

        File file = new File(fileSavePath);

        // mkdirs creates fileSavePath itself as a directory.
        if (!file.exists()) {
            file.mkdirs();
        }
        DownLoadUtils.downloadFile(context, bean.materialUrl, fileSavePath, false, new DownLoadUtils.DownloadListener() {

            @Override
            public void onStart() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0.0F);
                }
            }

            @Override
            public void onProgress(float currentPro) {
                if (progressBar != null) {
                    // A bar whose tag is unset or holds another URL is hidden instead, so a
                    // recycled cell does not show this download. The value is scaled by the bar's
                    // maximum; e.g. 0.5 with a maximum of 100 gives 50.
                    if (progressBar.getTag() != null && progressBar.getTag().equals(bean.materialUrl)) {
                        progressBar.setProgress(currentPro * progressBar.getProgressMax());
                        progressBar.setVisibility(View.VISIBLE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // Clearing the flag allows a retry, and the path is deleted before the user sees a
                // load-failed message.
                bean.downloading = false;
                FileUtils.deleteDir(new File(fileSavePath));
                ToastUtils.showToast(MakePortraitHelper.this.context, "加载素材失败");
            }

            @Override
            public void onDownloadSuccess(final File file) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                bean.downloading = false;
                if (null != mILoadSuccess) {
                    // Reports the folder that holds the downloaded file, not the file itself, to
                    // whichever callback is set at completion time.
                    mILoadSuccess.loadSuccess(file.getParentFile().getAbsolutePath());
                }
            }

            @Override
            public void unZipSuccess(String folderPath) {
            }
        });
    }

    public void quit() {
        this.isAlive = false;
    }

    /**
     * 判断文件夹是否存在
     */
    public static boolean isAvailable(String path) {
        // A null or empty path gives false, and so does a regular file; only an existing directory
        // counts.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each setILoadSuccess call replaces this, so two downloads in flight both report to the
     * callback that was set last.
     */
    public ILoadSuccess mILoadSuccess;

    public void setILoadSuccess(ILoadSuccess mILoadSuccess) {
        this.mILoadSuccess = mILoadSuccess;
    }

    public interface ILoadSuccess {
        void loadSuccess(String path);
    }

}
