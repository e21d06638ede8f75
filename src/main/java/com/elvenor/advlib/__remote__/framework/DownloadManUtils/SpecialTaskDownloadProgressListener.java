package com.elvenor.advlib.__remote__.framework.DownloadManUtils;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条广告的下载进度监听：把下载状态转给各任务界面
 */
public class SpecialTaskDownloadProgressListener implements DownloadMan.Listener {
    public final AdsObject adsObject;
    private final List<OnStatusCallback> callbacks = new ArrayList<>();

    public interface OnStatusCallback {
        void onStatusCallback(int status, int progress);
    }

    public SpecialTaskDownloadProgressListener(AdsObject adsObject) {
        this.adsObject = adsObject;
    }

    public synchronized void addOnStatusCallbackListener(OnStatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeOnStatusCallbackListener(OnStatusCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onStatus(int status, int progress) {
        List<OnStatusCallback> copy;
        synchronized (this) {
            copy = new ArrayList<>(callbacks);
        }
        for (OnStatusCallback callback : copy) {
            callback.onStatusCallback(status, progress);
        }
    }
}
