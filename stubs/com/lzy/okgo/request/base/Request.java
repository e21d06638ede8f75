// Stand-in for the OkGo 3 HTTP library (com.lzy.okgo): the request builder shared by GET and POST.
// execute() sends it at once through OkHttp; execute(callback) sends it on OkHttp's worker threads
// and delivers the callback on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Headers;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    /** Sets the URL and method (and body) of the OkHttp request. */
    protected abstract okhttp3.Request build(okhttp3.Request.Builder builder);

    /** The OkHttp request: common headers first, then this request's own, tagged with tag. */
    public okhttp3.Request generateRequest() {
        Headers.Builder headerBuilder = new Headers.Builder();
        OkGo.getInstance().getCommonHeaders().addTo(headerBuilder);
        headers.addTo(headerBuilder);
        return build(new okhttp3.Request.Builder().headers(headerBuilder.build()).tag(tag));
    }

    /** Sends the request on this thread, retrying I/O failures as often as OkGo's retry count says. */
    public okhttp3.Response execute() throws IOException {
        // Retries here, while OkGo's own synchronous execute sends the raw call once and retries
        // only asynchronous requests.
        int tries = OkGo.getInstance().getRetryCount() + 1;
        while (true) {
            Call call = OkGo.getInstance().newCall(generateRequest());
            try {
                return call.execute();
            } catch (IOException e) {
                if (--tries <= 0 || call.isCanceled()) throw e;
            }
        }
    }

    /**
     * Sends the request in the background. The body is converted by the callback there, for error
     * statuses too; then onSuccess (2xx and converted) or onError, and onFinish, run on the main thread.
     */
    public void execute(final AbsCallback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(() -> callback.onStart(this));
        OkGo.getInstance().getOkHttpClient().dispatcher().executorService().execute(() -> {
            com.lzy.okgo.model.Response<T> result;
            try (okhttp3.Response raw = execute()) {
                T body = null;
                Throwable error = null;
                try {
                    body = callback.convertResponse(raw);
                } catch (Throwable e) {
                    error = e;
                }
                // Every non-2xx status is an error here, while OkGo fails only 404 and 5xx
                // statuses, without converting their bodies, and sends other statuses to
                // onSuccess.
                if (error == null && !raw.isSuccessful()) {
                    error = new IOException("HTTP " + raw.code() + " " + raw.message());
                }
                result = new com.lzy.okgo.model.Response<>(body, raw.code(), error);
            } catch (Throwable e) {
                result = new com.lzy.okgo.model.Response<>(null, -1, e);
            }
            final com.lzy.okgo.model.Response<T> response = result;
            delivery.post(() -> {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            });
        });
    }
}
