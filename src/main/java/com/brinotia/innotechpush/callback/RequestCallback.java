package com.brinotia.innotechpush.callback;

/**
 * 推送网关请求的结果
 */
public interface RequestCallback {
    void onSuccess(String msg);

    void onFail(String msg);
}
