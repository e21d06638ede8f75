/*
 * Adapts a download-library listener to the smaller OnGetNetDataListener. It forwards start,
 * progress and error events unchanged, and passes on the finished file only when that file exists
 * on disk. The context is used only for toasts on an error or a missing file.
 */
package common.support.download.update;

import android.content.Context;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import common.support.utils.ToastUtils;

import java.io.File;

public class DesListener extends DownloadListener {
    private Context context;
    private OnGetNetDataListener listener;

    public DesListener(String tag, Context context, OnGetNetDataListener listener) {
        super(tag);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onStart(Progress progress) {
        listener.onStart(progress);
    }

    @Override
    public void onProgress(Progress progress) {
        listener.onProgress(progress);
    }

    /**
     * Forwards the error first, then shows a toast and prints the stack trace if the progress
     * carries an exception.
     */
    @Override
    public void onError(Progress progress) {
        listener.onError(progress);
        ToastUtils.showCustomToast(context, "下载错误");
        Throwable throwable = progress.exception;
        if (throwable != null) throwable.printStackTrace();
    }

    @Override
    public void onFinish(File file, Progress progress) {
        // A finished callback with no file on disk shows a toast and returns without calling
        // onSuccess, so the caller's copy and install steps never run.
        if (!file.exists()) {
            ToastUtils.showCustomToast(context, "下载失败, 请稍后重试");
            return;
        }
        new StringBuilder().append("apk dir: ").append(file.getAbsolutePath());
        listener.onSuccess(file);
    }

    @Override
    public void onRemove(Progress progress) {
        //自行处理
    }


    public interface OnGetNetDataListener {

        void onStart(Progress progress);

        void onProgress(Progress progress);

        void onError(Progress progress);

        void onSuccess(File file);

    }
}
