// Stand-in for the OkGo 3 HTTP library (com.lzy.okgo), which no registry serves: entry point and
// shared settings, built on OkHttp 3. Only the members that the app calls.
package com.lzy.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static final OkGo INSTANCE = new OkGo();

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private int retryCount;
    /** Every call made here, kept until collected, so that cancelTag also stops a body still being read. */
    private final Map<Call, Boolean> calls = Collections.synchronizedMap(new WeakHashMap<Call, Boolean>());

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    /** Nothing to set up: the client, headers and delivery need no context. */
    public OkGo init(Application app) {
        // The app argument is ignored here, while OkGo keeps it as the context that its getContext
        // returns.
        return this;
    }

    /** Callbacks are delivered on the main thread through this handler. */
    public Handler getDelivery() {
        return delivery;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Nothing is cached: NO_CACHE is the only mode the app asks for. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public OkGo setCacheTime(long cacheTime) {
        // The time is ignored here, while OkGo keeps it as the default cache time for new
        // requests.
        return this;
    }

    /** How many times a request is sent again after an I/O failure. */
    public OkGo setRetryCount(int retryCount) {
        // A negative count becomes 0 here, while OkGo throws IllegalArgumentException for it.
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /** Headers sent with every request; a request's own header of the same name wins. */
    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    public Call newCall(okhttp3.Request request) {
        Call call = okHttpClient.newCall(request);
        calls.put(call, Boolean.TRUE);
        return call;
    }

    /** Cancels every call whose request was given this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        ArrayList<Call> made;
        synchronized (calls) {
            made = new ArrayList<>(calls.keySet());
        }
        for (Call call : made) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
