package common.support.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

/**
 * 应用（apk）下载与安装的进度回调
 */
public interface DownLoadListener {

    void onStart();

    void onProgress(Progress progress);

    void onSuccess(File file);

    void installStart();

    void installSuccess();
}
