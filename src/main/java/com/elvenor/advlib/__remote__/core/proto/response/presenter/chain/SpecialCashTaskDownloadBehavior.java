package com.elvenor.advlib.__remote__.core.proto.response.presenter.chain;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadMan;
import com.elvenor.advlib.__remote__.framework.DownloadManUtils.SpecialTaskDownloadProgressListener;

/**
 * 任务广告点击后的下载：应用未安装时下载，进度交给该广告的进度监听
 */
public class SpecialCashTaskDownloadBehavior {
    /**
     * 下载器上已登记的该广告的进度监听，没有时为 null
     */
    public static SpecialTaskDownloadProgressListener findExistListener(AdsObject adsObject, DownloadMan downloadMan) {
        if (downloadMan == null) {
            return null;
        }
        for (DownloadMan.Listener listener : downloadMan.getListeners()) {
            if (listener instanceof SpecialTaskDownloadProgressListener && ((SpecialTaskDownloadProgressListener) listener).adsObject == adsObject) {
                return (SpecialTaskDownloadProgressListener) listener;
            }
        }
        return null;
    }

    /**
     * 找到或登记该广告的进度监听，加上回调后开始下载
     */
    public static void download(AdsObject adsObject, DownloadMan downloadMan, SpecialTaskDownloadProgressListener.OnStatusCallback callback) {
        SpecialTaskDownloadProgressListener listener = findExistListener(adsObject, downloadMan);
        if (listener == null) {
            listener = new SpecialTaskDownloadProgressListener(adsObject);
            downloadMan.addListener(listener);
        }
        listener.addOnStatusCallbackListener(callback);
        downloadMan.start();
    }
}
