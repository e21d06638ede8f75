package com.elvenor.advlib.trdparty.unionset.network;

import com.elvenor.advlib.trdparty.unionset.common.AbstractAdRequest;

import java.util.List;

/**
 * 收集一轮竞价中各dsp请求的结果，每个请求只回调一次
 */
public class ObserverMan {
    private final ResultObserver observer;

    public ObserverMan(ResultObserver observer) {
        this.observer = observer;
    }

    public void notifySuccess(AbstractAdRequest request, List<AdInfoEntity> ads) {
        if (observer != null) {
            observer.onResult(request, ads, null);
        }
    }

    public void notifyFail(AbstractAdRequest request, String errorMsg) {
        if (observer != null) {
            observer.onResult(request, null, errorMsg);
        }
    }

    public interface ResultObserver {
        /** ads 为空时 errorMsg 为失败原因 */
        void onResult(AbstractAdRequest request, List<AdInfoEntity> ads, String errorMsg);
    }
}
