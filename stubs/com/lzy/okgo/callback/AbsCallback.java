// Stand-in for the OkGo 3 HTTP library (com.lzy.okgo): the callback of an asynchronous request.
// convertResponse runs on the worker thread; the other methods run on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    /**
     * Empty here, while OkGo's default prints the stack trace of the response's exception.
     */
    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }

    /** Turns the HTTP response into the body handed to onSuccess/onError. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;
}
