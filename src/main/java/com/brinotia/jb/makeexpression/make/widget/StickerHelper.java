/*
 * Downloads and unzips material archives into per-material folders under the app's external files
 * directory, and reports each ready folder through ILoadSuccess. setMaterialUrl first skips work
 * that is already running, which is tracked both by a per-bean flag and, across all helper
 * instances, by a static synchronized set of paths. It then reuses an existing folder if that
 * folder looks complete; otherwise it downloads and shows progress on the given bar. quit only
 * stops later calls from starting work; it does not stop downloads already under way.
 */
package com.brinotia.jb.makeexpression.make.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brinotia.jb.makeexpression.model.bean.MaterialUrlBean;

import common.support.utils.DownLoadUtils;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;
import common.support.utils.ToastUtils;
import common.support.widget.CircularProgressBar;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class StickerHelper {
    /**
     * Shared by every instance: a path is added before its download starts and is removed on
     * failure or after a successful unzip.
     */
    private static final Set<String> sLoadingPaths = Collections.synchronizedSet(new HashSet<String>());
    private boolean isAlive;
    private String rootPath;
    private Context context;

    public interface ILoadSuccess {
        void loadSuccess(String directoryName);
    }

    public ILoadSuccess mILoadSuccess;

    public StickerHelper(Context context) {
        this.context = context;
        isAlive = true;
        // rootPath is set only when getExternalFilesDir returns a directory.
        File dir = context.getExternalFilesDir("");
        if (dir != null) {
            rootPath = dir.getAbsolutePath() + "/qukeyboard/expression/material/";
            File materialDir = new File(rootPath);
            if (!materialDir.exists()) {
                materialDir.mkdirs();
            }
        }
    }

    public void setMaterialUrl(final MaterialUrlBean bean, final CircularProgressBar progressBar) {
        if (!isAlive) {
            return;
        }

        final String fullPath = rootPath + bean.getDirectoryName() + "/";

        // 防止多次下载
        if (bean.downloading || sLoadingPaths.contains(fullPath)) {
            return;
        }

        //素材已经存在
        // An empty folder, or one still holding the downloaded archive, is left by a download or
        // unzip that did not finish.
        String[] files = new File(fullPath).list();
        // The archive is expected under a file name equal to the MD5 of the material URL. On
        // reuse, the callback receives fullPath right away, and no downloading flag is set.
        if (isAvailable(fullPath) && files != null && files.length > 0
                && !new File(fullPath + MD5Util.md5Encode(bean.materialUrl)).exists()) {
            if (mILoadSuccess != null) {
                mILoadSuccess.loadSuccess(fullPath);
            }

            return;
        }

        // Both markers are set before the download starts, so a second call for the same material
        // made meanwhile returns early.
        bean.downloading = true;
        sLoadingPaths.add(fullPath);
        // 下载 加载
        final File localPath = new File(fullPath);
        if (!localPath.exists()) {
            localPath.mkdirs();
        }
        DownLoadUtils.downloadFile(context, bean.materialUrl, fullPath, true, new DownLoadUtils.DownloadListener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
            }

            @Override
            public void onProgress(float progress) {
                // The bar's tag is compared with this URL, so a bar that now shows another
                // material is hidden instead of updated; the progress fraction is scaled to the
                // bar's maximum.
                if (progressBar.getTag() != null && progressBar.getTag().equals(bean.materialUrl)) {
                    progressBar.setProgress(progress * progressBar.getProgressMax());
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
                progressBar.setVisibility(View.GONE);
                bean.downloading = false;
                sLoadingPaths.remove(fullPath);
                // Failure clears both markers and deletes the folder, so the next call downloads
                // again from scratch.
                FileUtils.deleteDir(new File(fullPath));
                ToastUtils.showToast(context, "加载素材失败");
            }

            @Override
            public void onDownloadSuccess(File file) {

            }

            @Override
            public void unZipSuccess(String currentDirectory) {
                progressBar.setVisibility(View.GONE);
                bean.downloading = false;
                sLoadingPaths.remove(fullPath);
                if (mILoadSuccess != null) {
                    mILoadSuccess.loadSuccess(currentDirectory);
                }
            }
        });
    }

    public void quit() {
        isAlive = false;
    }

    /**
     * Returns true only for a non-empty path that names an existing directory.
     */
    public static boolean isAvailable(String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            if (file.exists() && file.isDirectory()) {
                return true;
            }
        }
        return false;
    }

    public void setILoadSuccess(ILoadSuccess ILoadSuccess) {
        mILoadSuccess = ILoadSuccess;
    }
}
