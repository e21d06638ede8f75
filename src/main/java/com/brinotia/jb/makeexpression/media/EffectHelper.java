/*
 * Applies at most one downloadable effect at a time to a video session. Each setEffect call first
 * removes the current filter. If the effect's directory already exists, setEffect loads it from
 * there; otherwise it downloads and unpacks the effect, then loads it if the bean is still
 * selected. Loading parses configuration.json, adds an engine filter, turns face recognition on or
 * off as that config says, and may add background music to the camera. onStart and onStop resume
 * or halt face recognition, and after quit, setEffect does nothing.
 */
package com.brinotia.jb.makeexpression.media;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.android.innoshortvideo.core.InnoAVFilter.InnoEngineFilter;
import com.android.innoshortvideo.core.InnoAVInterface.IInnoCommonSession;
import com.android.innoshortvideo.core.InnoAVSource.InnoAVCamera;
import com.android.innoshortvideo.core.InnoAVUtils.InnoEffectEngineInfo;
import com.brinotia.jb.makeexpression.model.bean.EffectBean;
import com.qualavel.client.multimedia.FaceRecognitionManager;

import common.support.utils.DownLoadUtils;
import common.support.utils.FileUtils;
import common.support.utils.ToastUtils;
import common.support.widget.CircularProgressBar;

import java.io.File;

public class EffectHelper {

    private static final String TAG = EffectHelper.class.getSimpleName();
    private Context context;
    private IInnoCommonSession session;
    private InnoAVCamera camera;

    private String rootPath;
    /**
     * The filter currently added to the session, or null; setEffect removes it before applying
     * anything new.
     */
    private InnoEngineFilter curFilter;
    /**
     * Taken from the loaded effect's config; onStart restarts face recognition only when this is
     * true and a filter is active.
     */
    private boolean needFaceDetect;
    private FaceRecognitionManager faceRecognitionManager;
    private boolean isAlive;

    public EffectHelper(Context context, IInnoCommonSession session, InnoAVCamera camera, FaceRecognitionManager recognitionManager) {
        this.context = context;
        this.session = session;
        this.camera = camera;
        this.faceRecognitionManager = recognitionManager;
        isAlive = true;
        // rootPath is set only when the external files directory is available, and the effects
        // root is created up front.
        File file = context.getExternalFilesDir("");
        if (file != null) {
            rootPath = file.getAbsolutePath() + "/qukeyboard/expression/effect/";
            file = new File(rootPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    public void onStart() {
        if (curFilter != null && needFaceDetect) {
            faceRecognitionManager.start();
        }
    }

    public void onStop() {
        faceRecognitionManager.stop();
    }

    public void quit() {
        isAlive = false;
    }

    public void setEffect(final EffectBean bean, final CircularProgressBar progressBar) {
        if (!isAlive) return;
        // The old filter goes even when the new bean is "no effect" or is still downloading, so in
        // those cases the preview shows no effect.
        if (curFilter != null) {
            session.removeFilter(curFilter);
            curFilter = null;
        }
        if (bean.noEffect) {
            faceRecognitionManager.stop();
            return;
        }
        final String filePath = rootPath + bean.getDirectoryName() + "/";
        // A download for this bean is already running, and its unzip callback loads the effect if
        // the bean is selected then.
        if (bean.downloading) {
            return;
        }
        // An existing directory that fails to load, for example one without a parsable
        // configuration.json, is deleted and downloaded again.
        if (isAvailable(filePath)) {
            if (loadEffect(filePath)) {
                return;
            }
            FileUtils.deleteDir(new File(filePath));
        }
        bean.downloading = true;
        File file = new File(filePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        DownLoadUtils.downloadFile(context, bean.dynamicUrl, filePath, true, new DownLoadUtils.DownloadListener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0.0F);
            }

            @Override
            public void onProgress(float progress) {
                // The progress bar is shared, and its tag holds the URL it currently tracks, so
                // progress from any other download hides it instead.
                if (progressBar.getTag() != null && progressBar.getTag().equals(bean.dynamicUrl)) {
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
                // Partial files are removed so a later attempt does not take the directory as
                // available.
                FileUtils.deleteDir(new File(filePath));
                ToastUtils.showToast(EffectHelper.this.context, "加载特效失败");
            }

            @Override
            public void onDownloadSuccess(File file) {

            }

            @Override
            public void unZipSuccess(String decompressDir) {
                // The effect is applied only if the user still has it selected when unpacking
                // ends; otherwise the files stay on disk for the next selection.
                if (bean.selected) {
                    if (!EffectHelper.this.loadEffect(filePath)) {
                        ToastUtils.showToast(EffectHelper.this.context, "加载特效失败");
                    }
                }
                progressBar.setVisibility(View.GONE);
                bean.downloading = false;
            }
        });
    }

    private boolean loadEffect(String filePath) {
        // Strips one trailing slash so the config path joins cleanly, e.g. ".../abc/" becomes
        // ".../abc" and then ".../abc/configuration.json".
        if (filePath.endsWith("/")) {
            filePath = filePath.substring(0, filePath.length() - 1);
        }
        String configFile = filePath + "/configuration.json";
        InnoEffectEngineInfo.EngineInfoClass filterInfoClass = new InnoEffectEngineInfo().parseEffectInfo(
                context.getApplicationContext(), configFile, filePath);
        // A null parse result means the directory holds no usable effect, and false lets setEffect
        // delete it and download again.
        if (filterInfoClass != null) {
            InnoEngineFilter filter = new InnoEngineFilter();
            filter.setEnginePath(context.getApplicationContext(), configFile, filePath);
            session.addFilter(filter);
            curFilter = filter;
            needFaceDetect = filterInfoClass.mFaceDetect;
            if (needFaceDetect) {
                faceRecognitionManager.start();
            } else {
                faceRecognitionManager.stop();
            }
            if (camera != null && filterInfoClass.mBgm != null) {
                camera.addBGM(filterInfoClass.mBgm, 0, Integer.MAX_VALUE);
            }
            return true;
        }
        return false;
    }

    /**
     * True only for a non-empty path naming an existing directory; its contents are not checked,
     * which is left to loadEffect.
     */
    public static boolean isAvailable(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                return true;
            }
        }
        return false;
    }
}
