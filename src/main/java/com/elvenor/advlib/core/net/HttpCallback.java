package com.elvenor.advlib.core.net;

/**
 * HttpLite 的请求回调。T 由子类的泛型参数给出（HttpLite 据此决定如何解析响应）。
 */
public abstract class HttpCallback<T> {

    public void onPreExecute() {
    }

    public abstract void onSuccess(T t);

    public void onFail(Exception e) {
    }
}
