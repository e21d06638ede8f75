/*
 * Sends the app's HTTP requests through OkGo and reports the results to listener callbacks. Most
 * request entry points first check connectivity. They then run a visitor login through
 * LoginNetManager when UserUtils holds no token, and only after that call a private sender. Most
 * senders build a signature from a timestamp, a nonce and an MD5 digest passed through
 * InnoSecureUtils.secureSo, then execute the request with a callback, on an RxTools thread, or
 * blocking. Parsed bodies are BaseResponse subclasses routed to onSuccess or onFail by their code,
 * and 401 also clears the stored user. Before sending, bookHttpMark stores a per-URL track id in
 * static state, which the sender reads back into the trackId header.
 */
package common.support.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.innosecure.InnoSecureUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import common.support.R;
import common.support.base.BaseApp;
import common.support.helper.LoginListener;
import common.support.model.BaseResponse;
import common.support.utils.MD5Util;
import common.support.utils.RxTools;
import common.support.utils.StringUtils;
import common.support.utils.UserUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Holds only static methods plus the static fields below. The nested interfaces define how callers
 * supply parameters and receive results.
 */
public class NetUtils {
    /**
     * Maps a request URL to the track id made by its latest before-mark in bookHttpMark. Senders
     * read it right after that mark to fill the trackId header, and after-marks read it again. It
     * is keyed by URL alone, so the newest mark for a URL is what any later lookup sees. As a
     * WeakHashMap, an entry lives only while its key string is strongly reachable elsewhere, so a
     * lookup can return null. The synchronized wrapper makes each single get or put atomic, but
     * not a mark followed by a get.
     */
    public static Map<String,String> url_trackId = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * When a before-mark in bookHttpMark is made for a URL equal to this value, the new track id
     * is also copied into emotionPredictTrackId.
     */
    public static String emotionPredictUrl = "";
    public static String emotionPredictTrackId = "";

    /**
     * Returns Urls.tk when it is non-empty and otherwise asks InnoMain.checkInfo with the given
     * context. The result is not written back to Urls.tk here, so while Urls.tk is empty every
     * call goes to checkInfo again. Nonces and track ids are both built from this value.
     */
    public static String getTk(Context context){
        if (!TextUtils.isEmpty(Urls.tk)){
            return Urls.tk;
        }
        return InnoMain.checkInfo(context);
    }
    /**
     * Builds the text the request signature comes from: a fixed key, the timestamp, the nonce and
     * a second fixed string, joined with no separators and hashed by MD5Util.encode. Callers pass
     * the digest through secureSo and Base64 to form GK-Signature and send the same timestamp and
     * nonce in GK-Timestamp and GK-Nonce. All three headers must therefore come from one call, and
     * reordering the concatenation changes the digest.
     */
    public static String getGKSignatureParams(Context context, String nonce, String timestamp) {
        getTk(BaseApp.getContext());
        String dummyKey = "SIGN_KEY_PLACEHOLDER";
        String MALL_SERVER_SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER";
        String baseparams = dummyKey+timestamp+nonce+MALL_SERVER_SIGN_SECRET;
        return MD5Util.encode(baseparams);
    }
    /**
     * Delegates to the LoginNetManager singleton. The entry points below call it when
     * UserUtils.getToken() is empty, resume the request from onLoginSuccess, and hand
     * onLoginFail's code and message to their own listener.
     */
    public static void doVisiter(Context context, LoginListener loginListener){
        LoginNetManager.getInstance().doVisiter(context, loginListener);
    }

    /**
     * Fires a GET and drops the outcome. It has no connectivity check, no token, signature or
     * trackId header, no listener and no marks, and onDone ignores the null that onExecute
     * returns. The blocking execute() runs inside onExecute.
     */
    public static void simpleGetRequest(Context context,String url){
        RxTools.newThread(new RxTools.IRxNewThread() {

            @Override
            public void onDone(Object o) {

            }

            @Override
            public  Object onExecute(Object o) {
                try {
                    // Tagging with the context lets OkGo cancel this call together with every
                    // other request tagged with the same context.
                    GetRequest getRequest = (GetRequest)OkGo.get(url).tag(context);
                    getRequest.execute();
                } catch (IOException e) {
                    // An IOException is only printed. Nothing reaches the caller either way.
                    e.printStackTrace();
                }
                return null;
            }
        });
    }
    /**
     * Callback-based GET entry point. The steps run in order. With no network, the listener gets
     * onFail(0, network message) and a before-mark still creates a track id for the URL. With no
     * token, the visitor login runs first and continues into requestParams, or reports the login's
     * code and makes an after-mark. Otherwise requestParams runs at once. Connectivity is checked
     * on the application context. The passed context is used for the OkGo tag, secureSo and the
     * marks.
     */
    public static <T> void getRequest(Context context, String url, Class<T> t, OnGetNetDataListener listener) {
        if (!isInternetUseable(BaseApp.getContext())) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }
            // The early failure still makes a before-mark, so url_trackId gains an entry for the
            // URL even though nothing is sent.
            bookHttpMark(url, 0,context,true);
            return;
        }
        // 无token获取token
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    requestParams(context, url, t, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }
                    bookHttpMark(url, 0,context,false);
                }
            });
        } else {
            requestParams(context, url, t, listener);
        }
    }


    /**
     * When a token is present, this blocks the calling thread in requestParamsSync until the body
     * has been parsed and the listener called. On Android that rules out the main thread, where
     * blocking network I/O throws NetworkOnMainThreadException. Without a token it runs the
     * visitor login and continues from onLoginSuccess through the callback-based requestParams.
     */
    public static <T> void getRequestSync(Context context, String url, Class<T> t, OnGetNetDataListener listener) {
        if (!isInternetUseable(BaseApp.getContext())) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }
            bookHttpMark(url, 0,context,true);
            return;
        }
        // 无token获取token
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    requestParams(context, url, t, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }
                    bookHttpMark(url, 0,context,false);
                }
            });
        } else {
            requestParamsSync(context, url, t, listener);
        }
    }
    /**
     * Uses the context itself as the OkGo tag and no custom parser, so Gson maps the body onto t.
     */
    public static <T> void getRequestAsync(Context context, String url, Class<T> t, OnGetNetDataListener listener) {
        getRequestAsync(context, url, context, t, listener, null);
    }

    /**
     * Same as above, but with a caller-chosen OkGo tag, so the request can be cancelled by that
     * tag independently of the context.
     */
    public static <T> void getRequestAsync(Context context, String url, Object tag, Class<T> t, OnGetNetDataListener listener) {
        getRequestAsync(context, url, tag, t, listener, null);
    }

    /**
     * Full form. When parseListener is non-null it replaces Gson and receives the raw body text.
     * Its result must still be a BaseResponse or null, because onDone casts it to read the code.
     * The gates and failure reporting match getRequest.
     */
    public static <T> void getRequestAsync(Context context, String url, Object tag, Class<T> t, OnGetNetDataListener listener, OnResponseParseListener<T> parseListener) {
        if (!isInternetUseable(BaseApp.getContext())) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }
            bookHttpMark(url, 0,context,true);
            return;
        }
        // 无token获取token
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    requestParamsAsync(context, url, tag, t, listener, parseListener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }
                    bookHttpMark(url, 0,context,false);
                }
            });
        } else {
            requestParamsAsync(context, url, tag, t, listener, parseListener);
        }
    }

    /**
     * Context-free variant. Every context it uses, including the OkGo tag set in requestParams, is
     * the application context from BaseApp. These requests can only be cancelled by that tag,
     * together with anything else tagged with it.
     */
    public static <T> void getRequest(String url, Class<T> t, OnGetNetDataListener listener) {
        if (!isInternetUseable(BaseApp.getContext())) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }
            bookHttpMark(url, 0,BaseApp.getContext(),true);
            return;
        }

        // 无token获取token
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(BaseApp.getContext(), new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    requestParams(BaseApp.getContext(), url, t, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }
                    bookHttpMark(url, 0,BaseApp.getContext(),false);
                }
            });
        } else {
            requestParams(BaseApp.getContext(), url, t, listener);
        }
    }

    /**
     * 异步获取数据 获取后解析
     */
    private static <T> void requestParamsAsync(Context context, String url, Object tag, Class<T> cls, OnGetNetDataListener listener, OnResponseParseListener<T> parseListener) {
        // onExecute builds, signs, sends and parses the GET, returning the parsed object or null.
        // onDone turns that into listener calls and the after-mark. Every failure becomes null and
        // reaches the listener as onFail(0, getdata_fail): a null from secureSo, a missing
        // response or body, or any exception during execute or parsing. The listener must be
        // non-null, because onParams and onFail are called on it without checks.
        RxTools.newThread(new RxTools.IRxNewThread<T>() {
            @Override
            public void onDone(T t) {
                if (t != null) {
                    handleResponse(t, listener);
                    // The after-mark records the code inside the parsed body, not an HTTP status
                    // as the callback-based senders do. t must therefore extend BaseResponse or
                    // this cast throws.
                    bookHttpMark(url, ((BaseResponse)t).getCode(),context,false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    bookHttpMark(url, 0,context,false);
                }
            }

            @Override
            public  T onExecute(Object o) {
                HttpParams params = new HttpParams();
                // The listener fills the query parameters. It may return the instance it was given
                // or a new one, and the returned object is the one sent.
                params = listener.onParams(params);

                String tk = getTk(BaseApp.getContext());//tk
                // Epoch milliseconds as decimal text. This exact string goes into both the
                // signature input and the GK-Timestamp header.
                String timestamp = "" + System.currentTimeMillis();//timestamp

                // The nonce is the MD5 of the token followed by a random UUID, so two requests
                // made in the same millisecond still sign different inputs.
                String nonce = MD5Util.encode(tk + UUID.randomUUID());//nonce

                String params1 = getGKSignatureParams(context, nonce, timestamp);//params

                // secureSo turns the digest string into bytes that become GK-Signature after
                // Base64. A null result skips the request and onExecute returns null, which onDone
                // reports as getdata_fail.
                byte[] encrypt = InnoSecureUtils.secureSo(context, params1);
                if (null != encrypt) {
                    // NO_WRAP keeps the Base64 text on one line. The DEFAULT flag would insert
                    // line breaks, which cannot appear inside a header value.
                    String base64sign = Base64.encodeToString(encrypt, Base64.NO_WRAP);
                    try {
                        // This mark must come first: it creates the track id and stores it in
                        // url_trackId, and the next line reads it back for the header.
                        bookHttpMark(url, -1,context,true);
                        String trackId = url_trackId.get(url);
                        // Auth-Token is read from UserUtils at this moment, so a token stored by
                        // an earlier visitor login is included. Query parameters come from the
                        // listener's HttpParams.
                        GetRequest getRequest = (GetRequest) OkGo.get(url)
                                .tag(tag)
                                .headers("Content-Type", "application/json;charset=utf-8")
                                .headers("Auth-Token", UserUtils.getToken())
                                .headers("GK-Signature", base64sign)  //sign
                                .headers("GK-Timestamp", timestamp)//timestamp
                                .headers("GK-Nonce", nonce)//nonce
                                .headers("trackId", trackId)//埋点
                                .headers("User-Agent-PRO", "jddAndroid")
                                .params(params);
                        // Blocking execute(): the thread running onExecute waits here for the full
                        // response.
                        Response response = getRequest.execute();

                        if (null != response && null != response.body()) {
                            byte[] body = response.body().bytes();
                            // Decoded with the platform default charset, which is UTF-8 on
                            // Android.
                            String resp = new String(body);
                            /*
                             * 处理返回的数据
                             */
                            if (parseListener != null) {
                                // The custom parser receives the raw text. Whatever it returns,
                                // including null, is what onDone receives.
                                return parseListener.parseResponse(resp);

                            } else {
                                Gson gson = new Gson();
                                return gson.fromJson(resp, cls);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
                return null;
            }
        });

    }

    /**
     * 获取数据
     */
    private static <T> void requestParams(Context context, String url, Class<T> cls, OnGetNetDataListener listener) {
        // Uses the same signing as requestParamsAsync but OkGo's callback form, so this method
        // returns before the response arrives and the listener is called from JsonCallback. The
        // listener must be non-null. If secureSo returns null, the method returns without sending
        // or calling the listener. An exception while building or enqueuing the request is caught
        // and likewise produces no listener call.
        HttpParams params = new HttpParams();
        params = listener.onParams(params);

        String tk =getTk(BaseApp.getContext());//tk
        String timestamp = "" + System.currentTimeMillis();//timestamp

        String nonce = MD5Util.encode(tk + UUID.randomUUID());//nonce

        String params1 = getGKSignatureParams(context, nonce, timestamp);//params

        byte[] encrypt = InnoSecureUtils.secureSo(context, params1);
        if (null != encrypt) {
            String base64sign = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            try {

                bookHttpMark(url, -1,context,true);
                String trackId = url_trackId.get(url);

                GetRequest request = (GetRequest) OkGo.get(url)
                        .tag(context)
                        .headers("Content-Type", "application/json;charset=utf-8")
                        .headers("Auth-Token", UserUtils.getToken())
                        .headers("GK-Signature", base64sign)  //sign
                        .headers("GK-Timestamp", timestamp)//timestamp
                        .headers("GK-Nonce", nonce)//nonce
                        .headers("trackId", trackId)//埋点
                        .headers("User-Agent-PRO", "jddAndroid")
                        .params(params);

                // JsonCallback, built with cls, supplies the parsed body through response.body().
                // onSuccess and onError share one routing because handleResponse decides by the
                // BaseResponse code. An error with no parsed body arrives as a null body, which
                // handleResponse reports as getdata_fail. The after-mark records the HTTP status
                // from response.code().
                request.execute(new JsonCallback<T>(cls) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<T> response) {
                        if (response != null) {
                            handleResponse(response.body(), listener);
                            bookHttpMark(url, response.code(),context,false);
                        } else {
                            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                            bookHttpMark(url, 0,context,false);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<T> response) {
                        if (response != null) {
                            handleResponse(response.body(), listener);
                            bookHttpMark(url, response.code(),context,false);
                        } else {
                            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                            bookHttpMark(url, 0,context,false);
                        }
                    }
                });
            } catch (Exception e) {

            }
        }
    }

    /**
     * Exceptions from execute or parsing are caught and reported to the listener as code 0 with
     * the generic failure message.
     */
    private static <T> void requestParamsSync(Context context, String url, Class<T> cls, OnGetNetDataListener listener) {
        HttpParams params = new HttpParams();
        params = listener.onParams(params);

        String tk =getTk(BaseApp.getContext());//tk
        String timestamp = "" + System.currentTimeMillis();//timestamp

        String nonce = MD5Util.encode(tk + UUID.randomUUID());//nonce

        String params1 = getGKSignatureParams(context, nonce, timestamp);//params

        byte[] encrypt = InnoSecureUtils.secureSo(context, params1);
        // With a null secureSo result, the method returns without sending or calling the listener.
        if (null != encrypt) {
            String base64sign = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            try {

                bookHttpMark(url, -1,context,true);
                String trackId = url_trackId.get(url);

                GetRequest request = (GetRequest) OkGo.get(url)
                        .tag(context)
                        .headers("Content-Type", "application/json;charset=utf-8")
                        .headers("Auth-Token", UserUtils.getToken())
                        .headers("GK-Signature", base64sign)  //sign
                        .headers("GK-Timestamp", timestamp)//timestamp
                        .headers("GK-Nonce", nonce)//nonce
                        .headers("trackId", trackId)//埋点
                        .headers("User-Agent-PRO", "jddAndroid")
                        .params(params);

                // Both branches below do the same thing. Routing ignores the HTTP status and uses
                // only the code in the parsed body. A non-2xx reply whose JSON carries code 200 or
                // 3043 still reaches onSuccess.
                Response response = request.execute();
                if (response.isSuccessful()) {
                    // handleSyncResponse reads and parses the body on this thread. Its
                    // IOException, and any Gson parse exception, fall into the catch below.
                    handleSyncResponse(response.body(), cls, listener);
                } else {
                    handleSyncResponse(response.body(), cls, listener);
                }

            } catch (Exception e) {
                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
            }
        }
    }


    /**
     * 访客模式的第一次网络请求
     */
    public static <T> void visiterFirstRequest(Context context, String url, Class<T> t, OnPostNetDataListener listener) {
        // Skips the token check and goes straight to postParamsAsync, so Auth-Token may be empty.
        // The no-network branch makes an after-mark instead of the before-mark the other entry
        // points use, so no track id is created there.
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }
            bookHttpMark(url, 0,context,false);
            return;
        }
        postParamsAsync(context, url, t, listener);
    }


    /**
     * When a token is present, postJsonParams sends the params as plain JSON. After a visitor
     * login the request continues through postParams, which encodes and signs the body.
     */
    public static <T> void postJsonRequest(Context context, String url, Class<T> t, OnPostNetDataListener listener) {
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }
            bookHttpMark(url, 0,context,true);
            return;
        }
        // 无token获取token
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    postParams(context, url, t, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }
                    bookHttpMark(url, 0,context,false);
                }
            });
        } else {
            postJsonParams(context, url, t, listener);
        }
    }

    private static <T> void postJsonParams(Context context, String url, Class<T> t, OnPostNetDataListener listener) {
        // Serialises the listener's map with JsonUtil and uploads it unchanged as a JSON body.
        // Unlike the other POST senders, it sets no GK-Signature, GK-Timestamp or GK-Nonce header
        // and never calls secureSo. The listener must be non-null.
        HashMap<String, Object> map = new HashMap<>();

        Map<String, Object> params = listener.onParams(map);
        String s = JsonUtil.jsonFromObject(params);
        String params1 = s;
        bookHttpMark(url, -1,context,true);
        String trackId = url_trackId.get(url);
        PostRequest request = (PostRequest) OkGo.post(url)
                .tag(context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("User-Agent-PRO", "jddAndroid")
                .headers("trackId", trackId)//埋点
                .headers("Content-Type", "application/json;charset=utf-8")
                .isMultipart(false)
                .upJson(params1);

        // Results go through the POST handleResponse, which also accepts code 3043 as success, and
        // the after-mark records the HTTP status.
        request.execute(new JsonCallback<T>(t) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    bookHttpMark(url, response.code(),context,false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    bookHttpMark(url, 0,context,false);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    bookHttpMark(url, response.code(),context,false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), response);
                    bookHttpMark(url, 0,context,false);
                }
            }
        });
    }

    /**
     * 参数加密后POST请求
     */
    public static <T> void postRequest(Context context,
                                       String url,
                                       Class<T> t,
                                       OnPostNetDataListener listener) {
        // Entry point for the encoded and signed POST. With a token present, or after a visitor
        // login, it always ends in postParams. postParams reports onFail(-200, "encode is null")
        // when secureSo yields no signature bytes.
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }
            bookHttpMark(url, 0,context,true);
            return;
        }
        // 无token获取token
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    postParams(context, url, t, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }
                    bookHttpMark(url, 0,context,false);
                }
            });
        } else {
            postParams(context, url, t, listener);
        }
    }

    /**
     * 参数加密后同步POST请求
     */
    public static <T> void postSyncRequest(Context context,
                                           String url,
                                           Class<T> t,
                                           OnPostNetDataListener listener) {
        // When a token is present, this blocks in postSyncParams until the listener has been
        // called, so it must run off the Android main thread. Without a token it continues from
        // the visitor login through the callback-based postParams.
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }
            bookHttpMark(url, 0,context,true);
            return;
        }
        // 无token获取token
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    postParams(context, url, t, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }
                    bookHttpMark(url, 0,context,false);
                }
            });
        } else {
            postSyncParams(context, url, t, listener);
        }
    }

    /**
     * 请求多个文件上传
     *
     * @param filekey  fileKey
     * @param fileList fileKey 对应的file
     */
    public static <T> void postRequestUsingMultiPart(Context context,
                                                     String url,
                                                     String filekey,
                                                     List<File> fileList,
                                                     String styles,
                                                     final Class<T> t,
                                                     final OnPostNetDataListener listener) {
        // Uploads every file in fileList under the single form key filekey, plus the listener's
        // params as form fields. styles goes into its own URL-encoded field and must not be null,
        // because URLEncoder.encode throws NullPointerException on null.
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }
            bookHttpMark(url, 0,context,true);
            return;
        }
        // 无token获取token
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    postParamsUsingMultiPart(context, url, filekey, fileList, styles, t, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }
                    bookHttpMark(url, 0,context,false);
                }
            });
        } else {
            postParamsUsingMultiPart(context, url, filekey, fileList, styles, t, listener);
        }
    }

    /**
     * 请求多个文件上传
     *
     * @param filekey  fileKey
     * @param fileList fileKey 对应的file
     */
    public static <T> void postSyncRequestUsingMultiPart(Context context,
                                                         String url,
                                                         String filekey,
                                                         List<File> fileList,
                                                         String styles,
                                                         final Class<T> t,
                                                         final OnPostNetDataListener listener) {
        // Blocking form of the list upload when a token is present. After a visitor login it
        // continues through the callback-based postParamsUsingMultiPart instead.
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }
            bookHttpMark(url, 0,context,true);
            return;
        }
        // 无token获取token
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    postParamsUsingMultiPart(context, url, filekey, fileList, styles, t, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }
                    bookHttpMark(url, 0,context,false);
                }
            });
        } else {
            postSyncParamsUsingMultiPart(context, url, filekey, fileList, styles, t, listener);
        }
    }

    /**
     * 单个文件上传
     *
     * @param filekey  fileKey
     * @param file fileKey 对应的file
     */
    public static <T> void postRequestUsingSingle(Context context,
                                                  String url,
                                                  String filekey,
                                                  File file,
                                                  String styles,
                                                  final Class<T> t,
                                                  final OnPostNetDataListener listener) {
        // Sends at most one file under filekey. A null file is allowed and just leaves the file
        // part out, so only styles and the listener's fields are posted.
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }
            bookHttpMark(url, 0,context,true);
            return;
        }
        // 无token获取token
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    postParamsUsingSingleFile(context, url, filekey, file, styles, t, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }
                    bookHttpMark(url, 0,context,false);
                }
            });
        } else {
            postParamsUsingSingleFile(context, url, filekey, file, styles, t, listener);
        }
    }

    /**
     * 传入file的map
     */
    public static <T> void postRequestUsingMultiPart(Context context,
                                                     String url,
                                                     Map<String, File> map,
                                                     String styles,
                                                     final Class<T> t,
                                                     final OnPostNetDataListener listener) {
        // Each map entry becomes one file part under its own key. Null file values are skipped,
        // and a null or empty map sends only the text fields.
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }
            bookHttpMark(url, 0,context,true);
            return;
        }
        // 无token获取token
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    postParamsUsingMultiPart(context, url, map, styles, t, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }
                    bookHttpMark(url, 0,context,false);
                }
            });
        } else {
            postParamsUsingMultiPart(context, url, map, styles, t, listener);
        }
    }

    /**
     * 传入文件的map 每个key对应一组文件
     */
    public static <T> void postRequestUsingMultiKeyPart(Context context,
                                                        String url,
                                                        Map<String, List<File>> map,
                                                        String styles,
                                                        final Class<T> t,
                                                        final OnPostNetDataListener listener) {
        // Each key maps to a list of files, and every file in that list is sent under that key.
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }
            bookHttpMark(url, 0,context,true);
            return;
        }
        // 无token获取token
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    postParamsUsingMultiKeyPart(context, url, map, styles, t, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                    }
                    bookHttpMark(url, 0,context,false);
                }
            });
        } else {
            postParamsUsingMultiKeyPart(context, url, map, styles, t, listener);
        }
    }

    private static <T> void postParamsUsingMultiKeyPart(Context context,
                                                        String url,
                                                        Map<String, List<File>> fileMap,
                                                        String styles,
                                                        final Class<T> t,
                                                        final OnPostNetDataListener listener){
        // Builds the signature headers with the same timestamp, nonce and digest steps as
        // postParams. The listener's map is also serialised and passed through secureSo. The
        // fields themselves go out as plain multipart text.
        HashMap<String, Object> map = new HashMap<>();
        //参数封装
        Map<String, Object> params = listener.onParams(map);
        String timestamp = "" + System.currentTimeMillis();//timestamp
        String nonce = MD5Util.encode(getTk(BaseApp.getContext()) + UUID.randomUUID());//nonce
        String params1 = getGKSignatureParams(context, nonce, timestamp);//params
        byte[] encrypt = InnoSecureUtils.secureSo(context, params1);
        String base64sign = Base64.encodeToString(encrypt, Base64.NO_WRAP);

        String params2 = JsonUtil.jsonFromObject(params);
        byte[] encrypt2 = InnoSecureUtils.secureSo(context, params2);
        String base64Params = Base64.encodeToString(encrypt2, Base64.NO_WRAP);

        bookHttpMark(url, -1,context,true);
        String trackId = url_trackId.get(url);

        // Coordinate fields default to 0 when absent. When present they must be boxed Integers,
        // and expressionId a Long, or the cast throws ClassCastException before anything is sent.
        // For example, a Long 5 under startX fails even though its value fits in an int.
        int startX=params.containsKey("startX")?((Integer) params.get("startX")).intValue():0;
        int startY=params.containsKey("startY")?((Integer) params.get("startY")).intValue():0;
        int endX=params.containsKey("endX")?((Integer) params.get("endX")).intValue():0;
        int endY=params.containsKey("endY")?((Integer) params.get("endY")).intValue():0;

        long expressionId=params.containsKey("expressionId")?((Long) params.get("expressionId")).longValue():0;
        // imgText is null when absent, and any non-String value under that key throws
        // ClassCastException.
        String imgText= (String) params.get("imgText");
        // styles is percent-encoded before OkGo adds it as a multipart text field, so the server
        // receives the encoded form. The one-argument URLEncoder.encode uses the platform default
        // charset, UTF-8 on Android. For example, "a b" arrives as "a+b".
        PostRequest request = (PostRequest) OkGo.post(url)
                .tag(context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("GK-Signature", base64sign)  //sign
                .headers("GK-Timestamp", timestamp)//timestamp
                .headers("GK-Nonce", nonce)//nonce
                .headers("trackId", trackId)//埋点
                .headers("User-Agent-PRO", "jddAndroid")
                .isMultipart(true)
                .params("styles", URLEncoder.encode(styles))
                .params("startX", startX)
                .params("startY", startY)
                .params("endX", endX)
                .params("endY", endY)
                .params("imgText", imgText);
        // fileMap must be non-null here. Each key's whole list is attached under that key.
        for (String key : fileMap.keySet()) {
            request.addFileParams(key, fileMap.get(key));
        }
        // Every listener param is also added as a string field, so startX and the others come both
        // from the explicit calls above and from this loop. String.valueOf turns a null value into
        // the text "null".
        for (String key : params.keySet()) {
            request.params(key, String.valueOf(params.get(key)));
        }

        // Results use the same routing as the other callback senders: handleResponse decides by
        // the body code, and the after-mark records the HTTP status.
        request.execute(new JsonCallback<T>(t) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    bookHttpMark(url, response.code(),context,false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    bookHttpMark(url, 0,context,false);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    bookHttpMark(url, response.code(),context,false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), response);
                    bookHttpMark(url, 0,context,false);
                }
            }
        });
    }


    /**
     * 多文件上传，map格式文件 传值
     *
     * @param fileMap  key 对应的file
     */
    private static <T> void postParamsUsingMultiPart(Context context, String url,
                                                     Map<String, File> fileMap,
                                                     String styles,
                                                     final Class<T> t,
                                                     final OnPostNetDataListener listener) {
        // Unlike the list variants, this sender adds no coordinate or imgText fields of its own.
        // Besides the files and styles, every field comes from the listener's map as a string.
        // Content-Type is set to multipart/form-data explicitly.
        HashMap<String, Object> map = new HashMap<>();
        //参数封装
        Map<String, Object> params = listener.onParams(map);
        String timestamp = "" + System.currentTimeMillis();//timestamp
        String nonce = MD5Util.encode(getTk(BaseApp.getContext()) + UUID.randomUUID());//nonce
        String params1 = getGKSignatureParams(context, nonce, timestamp);//params
        byte[] encrypt = InnoSecureUtils.secureSo(context, params1);
        String base64sign = Base64.encodeToString(encrypt, Base64.NO_WRAP);

        String params2 = JsonUtil.jsonFromObject(params);
        byte[] encrypt2 = InnoSecureUtils.secureSo(context, params2);
        String base64Params = Base64.encodeToString(encrypt2, Base64.NO_WRAP);

        bookHttpMark(url, -1,context,true);
        String trackId = url_trackId.get(url);

        PostRequest request = (PostRequest) OkGo.post(url)
                .tag( context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("GK-Signature", base64sign)  //sign
                .headers("GK-Timestamp", timestamp)//timestamp
                .headers("GK-Nonce", nonce)//nonce
                .headers("trackId", trackId)//埋点
                .headers("User-Agent-PRO", "jddAndroid")
                .isMultipart(true)
                .params("styles", URLEncoder.encode(styles))
                .headers("Content-Type", "multipart/form-data");

        // A null or empty map adds no file parts and is not an error.
        if (null != fileMap && fileMap.size() > 0) {
            for (Map.Entry<String, File> entry : fileMap.entrySet()) {
                String key = entry.getKey();
                File value = entry.getValue();
                // Entries whose file is null are skipped rather than sent as empty parts.
                if (null != value) {
                    request.params(key, value);
                }
            }
        }

        for (String key : params.keySet()) {
            request.params(key, String.valueOf(params.get(key)));
        }

        request.execute(new JsonCallback<T>(t) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    bookHttpMark(url, response.code(),context,false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    bookHttpMark(url, 0,context,false);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    bookHttpMark(url, response.code(),context,false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), response);
                    bookHttpMark(url, 0,context,false);
                }
            }
        });


    }

    /**
     * 传值filekey,和fileList做为一组文件 同时传值
     *
     * @param fileList  fileKey 对应的文件
     */
    private static <T> void postParamsUsingMultiPart(Context context,
                                                     String url, String fileKey,
                                                     List<File> fileList, String styles,
                                                     final Class<T> t,
                                                     final OnPostNetDataListener listener) {
        // Same field layout as postParamsUsingMultiKeyPart, but every file in fileList shares
        // fileKey through addFileParams. The same Integer and Long casting rules for startX,
        // startY, endX, endY and expressionId apply.
        HashMap<String, Object> map = new HashMap<>();
        //参数封装
        Map<String, Object> params = listener.onParams(map);
        String timestamp = "" + System.currentTimeMillis();//timestamp
        String nonce = MD5Util.encode(getTk(BaseApp.getContext()) + UUID.randomUUID());//nonce
        String params1 = getGKSignatureParams(context, nonce, timestamp);//params
        byte[] encrypt = InnoSecureUtils.secureSo(context, params1);
        String base64sign = Base64.encodeToString(encrypt, Base64.NO_WRAP);

        String params2 = JsonUtil.jsonFromObject(params);
        byte[] encrypt2 = InnoSecureUtils.secureSo(context, params2);
        String base64Params = Base64.encodeToString(encrypt2, Base64.NO_WRAP);

        bookHttpMark(url, -1,context,true);
        String trackId = url_trackId.get(url);

        int startX=params.containsKey("startX")?((Integer) params.get("startX")).intValue():0;
        int startY=params.containsKey("startY")?((Integer) params.get("startY")).intValue():0;
        int endX=params.containsKey("endX")?((Integer) params.get("endX")).intValue():0;
        int endY=params.containsKey("endY")?((Integer) params.get("endY")).intValue():0;

        long expressionId=params.containsKey("expressionId")?((Long) params.get("expressionId")).longValue():0;
        String imgText= (String) params.get("imgText");
        PostRequest request = (PostRequest) OkGo.post(url)
                .tag(context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("GK-Signature", base64sign)  //sign
                .headers("GK-Timestamp", timestamp)//timestamp
                .headers("GK-Nonce", nonce)//nonce
                .headers("trackId", trackId)//埋点
                .headers("User-Agent-PRO", "jddAndroid")
                .isMultipart(true)
                .params("styles", URLEncoder.encode(styles))
                .params("startX", startX)
                .params("startY", startY)
                .params("endX", endX)
                .params("endY", endY)
                .params("imgText", imgText)
                .addFileParams(fileKey,fileList);

        for (String key:params.keySet()){
            request.params(key, String.valueOf(params.get(key)));
        }
        request.execute(new JsonCallback<T>(t) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    bookHttpMark(url, response.code(),context,false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    bookHttpMark(url, 0,context,false);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    bookHttpMark(url, response.code(),context,false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), response);
                    bookHttpMark(url, 0,context,false);
                }
            }
        });


    }

    /**
     * 传值filekey,和fileList做为一组文件 同步传值
     *
     * @param fileList  fileKey 对应的文件
     */
    private static <T> void postSyncParamsUsingMultiPart(Context context,
                                                         String url, String fileKey,
                                                         List<File> fileList, String styles,
                                                         final Class<T> t,
                                                         final OnPostNetDataListener listener) {
        // Blocking version of the list upload. It runs on the calling thread and returns only
        // after the listener has been called. There is no expressionId cast here, so only the four
        // coordinates and imgText constrain the param types.
        HashMap<String, Object> map = new HashMap<>();
        //参数封装
        Map<String, Object> params = listener.onParams(map);
        String timestamp = "" + System.currentTimeMillis();//timestamp
        String nonce = MD5Util.encode(getTk(BaseApp.getContext()) + UUID.randomUUID());//nonce
        String params1 = getGKSignatureParams(context, nonce, timestamp);//params
        byte[] encrypt = InnoSecureUtils.secureSo(context, params1);
        String base64sign = Base64.encodeToString(encrypt, Base64.NO_WRAP);

        String params2 = JsonUtil.jsonFromObject(params);
        byte[] encrypt2 = InnoSecureUtils.secureSo(context, params2);
        String base64Params = Base64.encodeToString(encrypt2, Base64.NO_WRAP);

        bookHttpMark(url, -1,context,true);
        String trackId = url_trackId.get(url);

        int startX=params.containsKey("startX")?((Integer) params.get("startX")).intValue():0;
        int startY=params.containsKey("startY")?((Integer) params.get("startY")).intValue():0;
        int endX=params.containsKey("endX")?((Integer) params.get("endX")).intValue():0;
        int endY=params.containsKey("endY")?((Integer) params.get("endY")).intValue():0;

        String imgText= (String) params.get("imgText");
        PostRequest request = (PostRequest) OkGo.post(url)
                .tag(context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("GK-Signature", base64sign)  //sign
                .headers("GK-Timestamp", timestamp)//timestamp
                .headers("GK-Nonce", nonce)//nonce
                .headers("trackId", trackId)//埋点
                .headers("User-Agent-PRO", "jddAndroid")
                .isMultipart(true)
                .params("styles", URLEncoder.encode(styles))
                .params("startX", startX)
                .params("startY", startY)
                .params("endX", endX)
                .params("endY", endY)
                .params("imgText", imgText)
                .addFileParams(fileKey,fileList);

        for (String key:params.keySet()){
            request.params(key, String.valueOf(params.get(key)));
        }
        // Failures inside this try reach the listener as onFail(-1, ""), not as the getdata_fail
        // message that postSyncParams uses.
        try {
            // Both branches parse the body the same way. Routing depends only on the body's code,
            // not on the HTTP status.
            Response response = request.execute();
            if (response.isSuccessful()) {
                handleSyncResponse(response.body(),t,listener);
            } else {
                handleSyncResponse(response.body(),t,listener);
            }

        } catch (Exception e) {
            listener.onFail(-1,"",null);
        }
    }

    /**
     * Parses the raw body with Gson into t, which must extend BaseResponse, and routes it. Codes
     * 200 and 3043 go to onSuccess. 401 clears the stored user and login data and reports
     * onFail(0, getdata_fail). Any other code reports that code with the server message and the
     * body. An empty body text makes Gson return null, which goes to getdata_fail. Malformed JSON
     * throws out of fromJson to the caller's catch.
     */
    private static void handleSyncResponse(ResponseBody body, Class t, OnPostNetDataListener listener) throws IOException {
        if(listener!=null){
            if (body!=null) {
                // body.string() consumes the body, so it can be read only once per response.
                BaseResponse baseResponse = (BaseResponse) new Gson().fromJson(body.string(),t);
                if (baseResponse != null) {
                    if (baseResponse.getCode() == 200
                            ||baseResponse.getCode()==3043) {
                        listener.onSuccess(baseResponse);
                    } else if (baseResponse.getCode() == 401) {
                        UserUtils.clearUserData();
                        UserUtils.clearLoginUserData();

                        listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    } else {
                        listener.onFail(baseResponse.getCode(), baseResponse.getMessage(), baseResponse);
                    }
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                }

            } else {
                // With no body, the message depends on OkGo: net_error when getInstance() returns
                // null, getdata_fail otherwise.
                if (OkGo.getInstance() == null) {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.net_error), null);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                }
            }
        }
    }

    /**
     * Same routing as the POST version, including 3043 as success. The callback-based GET
     * handleResponse accepts only 200, so a 3043 reply succeeds through requestParamsSync but
     * fails through requestParams.
     */
    private static void handleSyncResponse(ResponseBody body, Class t, OnGetNetDataListener listener) throws IOException {
        if(listener!=null){
            if (body!=null) {
                BaseResponse baseResponse = (BaseResponse) new Gson().fromJson(body.string(),t);
                if (baseResponse != null) {
                    if (baseResponse.getCode() == 200
                            ||baseResponse.getCode()==3043) {
                        listener.onSuccess(baseResponse);
                    } else if (baseResponse.getCode() == 401) {
                        UserUtils.clearUserData();
                        UserUtils.clearLoginUserData();

                        listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    } else {
                        listener.onFail(baseResponse.getCode(), baseResponse.getMessage(), baseResponse);
                    }
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                }

            } else {
                if (OkGo.getInstance() == null) {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.net_error), null);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                }
            }
        }
    }

    /**
     * 单个文件上传
     *
     * @param file     fileKey 对应的file
     */
    private static <T> void postParamsUsingSingleFile(Context context,
                                                      String url, String fileKey,
                                                      File file, String styles,
                                                      final Class<T> t, final OnPostNetDataListener listener) {
        // Sends the file, if any, under fileKey, with Content-Type set to multipart/form-data. No
        // coordinate or imgText fields are added, so the listener's map alone supplies the text
        // fields.
        HashMap<String, Object> map = new HashMap<>();
        //参数封装
        Map<String, Object> params = listener.onParams(map);
        String timestamp = "" + System.currentTimeMillis();//timestamp
        String nonce = MD5Util.encode(getTk(BaseApp.getContext()) + UUID.randomUUID());//nonce
        String params1 = getGKSignatureParams(context, nonce, timestamp);//params
        byte[] encrypt = InnoSecureUtils.secureSo(context, params1);
        String base64sign = Base64.encodeToString(encrypt, Base64.NO_WRAP);

        String params2 = JsonUtil.jsonFromObject(params);
        byte[] encrypt2 = InnoSecureUtils.secureSo(context, params2);
        String base64Params = Base64.encodeToString(encrypt2, Base64.NO_WRAP);

        bookHttpMark(url, -1,context,true);
        String trackId = url_trackId.get(url);
        PostRequest request = (PostRequest) OkGo.post(url)
                .tag(context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("GK-Signature", base64sign)  //sign
                .headers("GK-Timestamp", timestamp)//timestamp
                .headers("GK-Nonce", nonce)//nonce
                .headers("trackId", trackId)//埋点
                .headers("User-Agent-PRO", "jddAndroid")
                .isMultipart(true)
                .params("styles", URLEncoder.encode(styles))
                .headers("Content-Type", "multipart/form-data");
        // A null file is allowed and just omits the file part.
        if (null != file) {
            request.params(fileKey, file);
        }
        for (String key : params.keySet()) {
            request.params(key, String.valueOf(params.get(key)));
        }

        request.execute(new JsonCallback<T>(t) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    bookHttpMark(url, response.code(),context,false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    bookHttpMark(url, 0,context,false);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<T> response) {
                if (response != null) {
                    handleResponse(response.body(), listener);
                    bookHttpMark(url, response.code(),context,false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), response);
                    bookHttpMark(url, 0,context,false);
                }
            }
        });


    }

    /**
     * 网络请求
     */
    private static <T> void postParamsAsync(Context context,
                                            String url,
                                            Class<T> cls,
                                            OnPostNetDataListener listener) {

        // onExecute signs the request, passes the serialised params through secureSo and Base64,
        // uploads that text as the body and parses the reply with Gson into cls. onDone routes the
        // object through the POST handleResponse and records the body code in the after-mark. Only
        // IOException is caught inside onExecute. Every null result, including one from a missing
        // body, reaches the listener as onFail(0, getdata_fail).
        RxTools.newThread(new RxTools.IRxNewThread<T>() {
            @Override
            public void onDone(T t) {

                if (t != null) {
                    handleResponse(t, listener);
                    bookHttpMark(url, ((BaseResponse)t).getCode(),context,false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    bookHttpMark(url, 0,context,false);
                }
            }

            @Override
            public  T onExecute(Object o) {
                HashMap<String, Object> map = new HashMap<>();
                //参数封装
                Map<String, Object> params = listener.onParams(map);
                String timestamp = "" + System.currentTimeMillis();//timestamp

                String nonce = MD5Util.encode(getTk(BaseApp.getContext()) + UUID.randomUUID());//nonce

                String params1 = getGKSignatureParams(context, nonce, timestamp);//params

                byte[] encrypt = InnoSecureUtils.secureSo(context, params1);
                String base64sign = Base64.encodeToString(encrypt, Base64.NO_WRAP);

                // The request body is this Base64 text, not the JSON itself, even though the media
                // type says JSON. For example, a map holding a=1 is serialised by JsonUtil, passed
                // through secureSo, and the resulting bytes are sent as one line of Base64.
                String params2 = JsonUtil.jsonFromObject(params);
                byte[] encrypt2 = InnoSecureUtils.secureSo(context, params2);
                String base64Params = Base64.encodeToString(encrypt2, Base64.NO_WRAP);


                // The before-mark must precede the lookup on the next line, which supplies the
                // trackId header.
                bookHttpMark(url, -1,context,true);
                String trackId = url_trackId.get(url);

                try {
                    PostRequest request = (PostRequest) OkGo.post(url)
                            .tag(context)
                            .headers("Auth-Token", UserUtils.getToken())
                            .headers("GK-Signature", base64sign)  //sign
                            .headers("GK-Timestamp", timestamp)//timestamp
                            .headers("GK-Nonce", nonce)//nonce
                            .headers("trackId", trackId)//埋点
                            .headers("User-Agent-PRO", "jddAndroid")
                            .headers("Content-Type", "application/json;charset=utf-8")
                            .isMultipart(false)
                            .upString(base64Params, MediaType.parse("application/json;charset=utf-8"));
                    Response response = request.execute();

                    if (null != response && null != response.body()) {
                        byte[] body = response.body().bytes();
                        String resp = new String(body);
                        Gson gson = new Gson();
                        return gson.fromJson(resp, cls);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }


    /**
     * 网络请求
     */
    private static <T> void postParams(Context context,
                                       String url,
                                       Class<T> cls,
                                       OnPostNetDataListener listener) {
        // Callback-based signed POST. Before Base64-encoding, it checks that secureSo returned a
        // non-empty array. Otherwise it reports onFail(-200, "encode is null") and sends nothing.
        // The body is the Base64 text of the params passed through secureSo, as in
        // postParamsAsync.
        HashMap<String, Object> map = new HashMap<>();
        //参数封装
        Map<String, Object> params = listener.onParams(map);
        String timestamp = "" + System.currentTimeMillis();//timestamp

        String nonce = MD5Util.encode(getTk(BaseApp.getContext()) + UUID.randomUUID());//nonce

        String params1 = getGKSignatureParams(context, nonce, timestamp);//params

        byte[] encrypt = InnoSecureUtils.secureSo(context, params1);
        // An empty array is treated like null, because a zero-length signature would Base64-encode
        // to an empty header value.
        if (null != encrypt && encrypt.length != 0) {
            String base64sign = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            String params2 = JsonUtil.jsonFromObject(params);
            byte[] encrypt2 = InnoSecureUtils.secureSo(context, params2);
            String base64Params = Base64.encodeToString(encrypt2, Base64.NO_WRAP);


            bookHttpMark(url, -1,context,true);
            String trackId = url_trackId.get(url);
            PostRequest request = (PostRequest) OkGo.post(url)
                    .tag(context)
                    .headers("Auth-Token", UserUtils.getToken())
                    .headers("GK-Signature", base64sign)  //sign
                    .headers("GK-Timestamp", timestamp)//timestamp
                    .headers("GK-Nonce", nonce)//nonce
                    .headers("trackId", trackId)//埋点
                    .headers("User-Agent-PRO", "jddAndroid")
                    .headers("Content-Type", "application/json;charset=utf-8")
                    .isMultipart(false)
                    .upString(base64Params, MediaType.parse("application/json;charset=utf-8"));

            // handleResponse decides by the parsed body code. The after-mark records the HTTP
            // status from response.code().
            request.execute(new JsonCallback<T>(cls) {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<T> response) {
                    if (response != null && response != null) {
                        handleResponse(response.body(), listener);
                        bookHttpMark(url, response.code(),context,false);
                    } else {
                        listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                        bookHttpMark(url, 0,context,false);
                    }
                }

                @Override
                public void onError(com.lzy.okgo.model.Response<T> response) {
                    if (response != null) {
                        handleResponse(response.body(), listener);
                        bookHttpMark(url, response.code(),context,false);
                    } else {
                        listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                        bookHttpMark(url, 0,context,false);
                    }
                }
            });


        } else {
            listener.onFail(-200, "encode is null", null);
        }
    }

    /**
     * Blocking counterpart of postParams, run on the calling thread. The whole parse and the
     * listener call happen before it returns. Only the steps inside the try, from building the
     * request on, are covered by the catch that reports onFail(0, getdata_fail).
     */
    private static <T> void postSyncParams(Context context,
                                           String url,
                                           Class<T> cls,
                                           OnPostNetDataListener listener) {
        HashMap<String, Object> map = new HashMap<>();
        //参数封装
        Map<String, Object> params = listener.onParams(map);
        String timestamp = "" + System.currentTimeMillis();//timestamp

        String nonce = MD5Util.encode(getTk(BaseApp.getContext()) + UUID.randomUUID());//nonce

        String params1 = getGKSignatureParams(context, nonce, timestamp);//params

        byte[] encrypt = InnoSecureUtils.secureSo(context, params1);
        String base64sign = Base64.encodeToString(encrypt, Base64.NO_WRAP);

        String params2 = JsonUtil.jsonFromObject(params);
        byte[] encrypt2 = InnoSecureUtils.secureSo(context, params2);
        String base64Params = Base64.encodeToString(encrypt2, Base64.NO_WRAP);


        bookHttpMark(url, -1,context,true);
        String trackId = url_trackId.get(url);
        try {
            PostRequest request = (PostRequest) OkGo.post(url)
                    .tag(context)
                    .headers("Auth-Token", UserUtils.getToken())
                    .headers("GK-Signature", base64sign)  //sign
                    .headers("GK-Timestamp", timestamp)//timestamp
                    .headers("GK-Nonce", nonce)//nonce
                    .headers("trackId", trackId)//埋点
                    .headers("User-Agent-PRO", "jddAndroid")
                    .headers("Content-Type", "application/json;charset=utf-8")
                    .isMultipart(false)
                    .upString(base64Params, MediaType.parse("application/json;charset=utf-8"));
            // Both branches below parse the body the same way, so routing depends on the body code
            // alone.
            Response response = request.execute();
            if (response.isSuccessful()) {
                handleSyncResponse(response.body(),cls, listener);
            } else {
                handleSyncResponse(response.body(),cls, listener);
            }

        } catch (Exception e) {
            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
        }


    }

    /**
     * Same gates as postRequest, with two differences. The no-network branch makes an after-mark
     * instead of a before-mark. A failed visitor login makes its after-mark only when a listener
     * is present.
     */
    public static <T> void postRequest2(final Context context, final String url, final Class<T> t, final OnPostNetDataListener listener) {
        if (!isInternetUseable(context)) {
            if (listener != null) {
                listener.onFail(0, "网络异常，请加载重试", null);
            }
            bookHttpMark(url, 0,context,false);

            return;
        }
        // 无token获取token
        if (TextUtils.isEmpty(UserUtils.getToken())) {
            doVisiter(context, new LoginListener() {
                @Override
                public void onLoginSuccess() {
                    postParams2(context, url, t, listener);
                }

                @Override
                public void onLoginFail(int code, String msg) {
                    if (listener != null) {
                        listener.onFail(code, msg, null);
                        bookHttpMark(url, 0,context,false);
                    }
                }
            });
        } else {
            postParams2(context, url, t, listener);
        }
    }


    /**
     * 网络请求
     */
    private static <T> void postParams2(final Context context, final String url, final Class<T> t, final OnPostNetDataListener listener) {
        // Like postParams, but without the non-empty check on the signature bytes and without an
        // explicit Content-Type header. The body's media type still comes from upString.
        HashMap<String, Object> map = new HashMap<>();
        //参数封装
        Map<String, Object> params = listener.onParams(map);


        String timestamp = "" + System.currentTimeMillis();//timestamp

        String nonce = MD5Util.encode(getTk(BaseApp.getContext()) + UUID.randomUUID());//nonce

        String params1 = getGKSignatureParams(context, nonce, timestamp);//params

        byte[] encrypt = InnoSecureUtils.secureSo(context, params1);
        String base64sign = Base64.encodeToString(encrypt, Base64.NO_WRAP);

            String params2 = JsonUtil.jsonFromObject(params);

        byte[] encrypt2 = InnoSecureUtils.secureSo(context, params2);
        String base64Params = Base64.encodeToString(encrypt2, Base64.NO_WRAP);
        bookHttpMark(url, -1,context,true);
        String trackId = url_trackId.get(url);
        PostRequest request = (PostRequest) OkGo.post(url)
                .tag(context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("GK-Signature", base64sign)  //sign
                .headers("GK-Timestamp", timestamp)//timestamp
                .headers("GK-Nonce", nonce)//nonce
                .headers("trackId", trackId)//埋点
                .headers("User-Agent-PRO", "jddAndroid")
                .isMultipart(false)
                .upString(base64Params, MediaType.parse("application/json;charset=utf-8"));

        request.execute(new JsonCallback<T>(t) {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<T> response) {

                if (response != null && response != null) {
                    handleResponse(response.body(), listener);
                    bookHttpMark(url, response.code(),context,false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    bookHttpMark(url, 0,context,false);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<T> response) {

                if (response != null) {
                    handleResponse(response.body(), listener);
                    bookHttpMark(url, response.code(),context,false);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), response);
                    bookHttpMark(url, 0,context,false);

                }
            }
        });


    }

    /**
     * Called with isBefore true just before sending, with code -1, or on an early failure, with
     * code 0. Called with isBefore false once a result is known. A before-mark creates a fresh id
     * with handlerTrackId and stores it in url_trackId, replacing any earlier id for that URL. An
     * after-mark only looks up the stored id and changes no shared state. code is -1 before
     * sending, 0 for local failures, and otherwise an HTTP status or body code.
     */
    public static void bookHttpMark(String url, int code,Context context,boolean isBefore) {
        HashMap map = new HashMap();

        map.put("code", code);
        map.put("url", url);
        if (isBefore) {
           String trackId = handlerTrackId(context,url);
           url_trackId.put(url,trackId );
            map.put("trackId", trackId);
            // The null check keeps a null url from throwing here. The synchronized WeakHashMap
            // itself accepts a null key.
            if (url!=null &&url.equals(emotionPredictUrl)){
                emotionPredictTrackId=trackId;
            }
        }else{
            map.put("trackId",  url_trackId.get(url));
        }

        if (isBefore) {
            map.put("step", 1);

        } else {
            map.put("step", 999);
        }
    }

    /**
     * Concatenates the token, the URL, the current epoch milliseconds and a five-digit random
     * number, with no separators. nextDouble() lies in [0, 1), so multiplying by 90000 and
     * truncating gives 0 to 89999, and adding 10000 gives 10000 to 99999. For example, 0.5 gives
     * 45000 + 10000 = 55000. If getTk throws, the fallback uses Urls.tk directly and a single
     * random digit from 0 to 9.
     */
    public static String handlerTrackId(Context context,String url) {

        String trackId ="";

        try{
            trackId = getTk(context) + url + new Date().getTime() + ((int) (new Random().nextDouble() * 90000.0) + 10000);
        }catch (Exception e){
            trackId = Urls.tk + url + System.currentTimeMillis() + new Random().nextInt(10);
        }
        return trackId;
    }


    /**
     * 处理返回数据
     */
    private static <T> void handleResponse(T info, OnGetNetDataListener listener) {
        // Routes a parsed body for GET listeners. Only code 200 counts as success. 401 clears
        // UserUtils user and login data and reports onFail(0, getdata_fail) without the body.
        // Other codes pass the code, the message through StringUtils.noNull, and the body. A null
        // info means nothing was parsed and gives getdata_fail. info must extend BaseResponse or
        // the cast throws ClassCastException.
        if (listener != null) {
            if (info != null) {
                BaseResponse response = (BaseResponse) info;
                if (response != null) {
                    if (response.getCode() == 200

                    ) {
                        listener.onSuccess(info);
                    } else if (response.getCode() == 401) {
                        UserUtils.clearUserData();
                        UserUtils.clearLoginUserData();

                        listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    } else {
                        listener.onFail(response.getCode(), StringUtils.noNull(response.getMessage()), info);
                    }
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                }
            } else {
                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
            }
        }
    }

    /**
     * Differs from the GET version in three ways. Code 3043 also counts as success. The message is
     * passed as it is and may be null. A null info reports net_error when OkGo.getInstance() is
     * null, and getdata_fail otherwise.
     */
    private static <T> void handleResponse(T info, OnPostNetDataListener listener) {
        if (listener != null) {
            if (info != null) {
                BaseResponse response = (BaseResponse) info;
                if (response != null) {
                    if (response.getCode() == 200
                            ||response.getCode()==3043
                    ) {
                        listener.onSuccess(info);
                    } else if (response.getCode() == 401) {
                        UserUtils.clearUserData();
                        UserUtils.clearLoginUserData();

                        listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                    } else {
                        listener.onFail(response.getCode(), response.getMessage(), info);
                    }
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                }
            } else {
                if (OkGo.getInstance() == null) {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.net_error), null);
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                }
            }


        }
    }

    /**
     * 判断连接是否可用
     */
    public static boolean isInternetUseable(Context mContext) {
        // Returns false for a null context, when no network is active, or when the system lookup
        // throws. Otherwise NetworkInfo.isAvailable() decides. It reports that a network is
        // available, not that any server answers.
        boolean networkStatus = false;
        try {
            if (mContext != null) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    networkStatus = mNetworkInfo.isAvailable();
                }
            }
        } catch (Exception ignored) {
        }

        return networkStatus;
    }


    /**
     * Optional parser that requestParamsAsync uses instead of Gson. It receives the whole body
     * text, and onDone casts its result to BaseResponse, so it must return that type or null.
     */
    public interface OnResponseParseListener<T> {
        T parseResponse(String response);
    }

    /**
     * Callbacks for GET requests. onParams is called once per request before signing and may
     * return the instance it was given or a new one.
     */
    public interface OnGetNetDataListener<T> {

        /*
        网络请求参数设置
         */
        HttpParams onParams(HttpParams params);

        /*
        返回数据处理
         */
        void onSuccess(T t);

        /**
         * code is 0 for local failures, the visitor login's code when that login fails, or the
         * body code from the server. t is the parsed body only when that code is neither 200 nor
         * 401; otherwise it is null.
         */
        void onFail(int errorCode, String msg, T t);

    }

    /**
     * Request helpers for a web bridge. They share the outer class's connectivity and token gates
     * but hand back the raw OkHttp Response instead of a parsed BaseResponse, and they never route
     * by body code or make after-marks.
     */
    public static class JSAPIUtils {

        /**
         * Always uses the application context, which therefore becomes the OkGo tag of the
         * request.
         */
        public static void getJsRequest(String url, OnGetNetDataListener listener) {
            if (!isInternetUseable(BaseApp.getContext())) {
                if (listener != null) {
                    listener.onFail(0, "网络异常，请加载重试", null);
                }
                bookHttpMark(url, 0,BaseApp.getContext(),true);
                return;
            }
            // 无token获取token
            if (TextUtils.isEmpty(UserUtils.getToken())) {
                doVisiter(BaseApp.getContext(), new LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        requestJsParams(BaseApp.getContext(), url, listener);
                    }

                    @Override
                    public void onLoginFail(int code, String msg) {
                        if (listener != null) {
                            listener.onFail(code, msg, null);
                        }
                        bookHttpMark(url, 0,BaseApp.getContext(),false);
                    }
                });
            } else {
                requestJsParams(BaseApp.getContext(), url, listener);
            }
        }

        /**
         * POST counterpart of getJsRequest. The listener's map is serialised, passed through
         * secureSo and sent as Base64 text by postJsParams.
         */
        public static void postJsRequest(String url, OnPostNetDataListener listener) {
            if (!isInternetUseable(BaseApp.getContext())) {
                if (listener != null) {
                    listener.onFail(0, "网络异常，请加载重试", null);
                }
                bookHttpMark(url, 0,BaseApp.getContext(),true);
                return;
            }
            // 无token获取token
            if (TextUtils.isEmpty(UserUtils.getToken())) {
                doVisiter(BaseApp.getContext(), new LoginListener() {
                    @Override
                    public void onLoginSuccess() {
                        postJsParams(BaseApp.getContext(), url, listener);
                    }

                    @Override
                    public void onLoginFail(int code, String msg) {
                        if (listener != null) {
                            listener.onFail(code, msg, null);
                        }
                        bookHttpMark(url, 0,BaseApp.getContext(),false);
                    }
                });
            } else {
                postJsParams(BaseApp.getContext(), url, listener);
            }
        }

        /**
         * Bridge form for web pages: the params come from the callback, which gets the raw body text,
         * the HTTP message as a JSON string and whether the status was 2xx.
         */
        public static void getJsRequest(String url, JSRequestCallBack callBack) {
            // Each entry from callBack.getParams() becomes a query parameter. onSuccess fires for
            // any received response, including non-2xx statuses, and jsResult passes the status
            // flag on. On failure the callback gets a null body, the listener's message and false.
            getJsRequest(url, new OnGetNetDataListener<Response>() {
                @Override
                public HttpParams onParams(HttpParams params) {
                    for (Map.Entry<String, String> entry : callBack.getParams().entrySet()) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                    return params;
                }

                @Override
                public void onSuccess(Response response) {
                    jsResult(response, callBack);
                }

                @Override
                public void onFail(int errorCode, String msg, Response response) {
                    callBack.onResult(null, msg, false);
                }
            });
        }

        /**
         * The callback's string params are copied into the map that postJsParams serialises, runs
         * through secureSo and sends as Base64 text.
         */
        public static void postJsRequest(String url, JSRequestCallBack callBack) {
            postJsRequest(url, new OnPostNetDataListener<Response>() {
                @Override
                public HashMap<String, Object> onParams(HashMap<String, Object> map) {
                    map.putAll(callBack.getParams());
                    return map;
                }

                @Override
                public void onSuccess(Response response) {
                    jsResult(response, callBack);
                }

                @Override
                public void onFail(int code, String msg, Response response) {
                    callBack.onResult(null, msg, false);
                }
            });
        }

        /**
         * try-with-resources closes the body after it is read once. JSONObject.quote wraps
         * message() as a quoted, escaped JSON string, so OK becomes "OK" with the quotes included.
         * A read failure reports null, the exception's message and false.
         */
        private static void jsResult(Response response, JSRequestCallBack callBack) {
            try (ResponseBody body = response.body()) {
                callBack.onResult(body != null ? body.string() : null, JSONObject.quote(response.message()), response.isSuccessful());
            } catch (IOException e) {
                callBack.onResult(null, e.getMessage(), false);
            }
        }

        /**
         * 获取数据
         */
        private static void requestJsParams(Context context, String url, OnGetNetDataListener listener) {
            // Runs the signed GET and calls the listener directly from onExecute. onDone ignores
            // the returned response. Unlike requestParams, it sets no Content-Type header and does
            // not parse the body. Any exception becomes onFail(0, network message). A null
            // secureSo result returns null without calling the listener.
            RxTools.newThread(new RxTools.IRxNewThread<Response>() {
                @Override
                public void onDone(Response response) {

                }

                @Override
                public Response onExecute(Object o) {
                    HttpParams params = new HttpParams();
                    params = listener.onParams(params);

                    String tk = getTk(BaseApp.getContext());//tk
                    String timestamp = "" + System.currentTimeMillis();//timestamp

                    String nonce = MD5Util.encode(tk + UUID.randomUUID());//nonce

                    String params1 = getGKSignatureParams(context, nonce, timestamp);//params

                    byte[] encrypt = InnoSecureUtils.secureSo(context, params1);
                    if (null != encrypt) {
                        String base64sign = Base64.encodeToString(encrypt, Base64.NO_WRAP);
                        try {
                            bookHttpMark(url, -1,context,true);
                            String trackId = url_trackId.get(url);
                            GetRequest getRequest = (GetRequest) OkGo.get(url)
                                    .tag(context)
                                    .headers("Auth-Token", UserUtils.getToken())
                                    .headers("GK-Signature", base64sign)  //sign
                                    .headers("GK-Timestamp", timestamp)//timestamp
                                    .headers("GK-Nonce", nonce)//nonce
                                    .headers("trackId", trackId)//埋点
                                    .headers("User-Agent-PRO", "jddAndroid")
                                    .params(params);
                            Response response = getRequest.execute();
                            // The listener gets the response whatever its HTTP status. jsResult
                            // later reports whether it was 2xx.
                            if (null != listener) {
                                listener.onSuccess(response);
                            }
                            return response;
                        } catch (Exception e) {
                            if (null != listener) {
                                listener.onFail(0, "网络异常，请加载重试", null);
                            }
                        }
                    }
                    return null;
                }
            });
        }

        private static void postJsParams(Context context, String url, OnPostNetDataListener listener) {
            // Same signing and Base64 body as postParamsAsync, but the raw response goes to the
            // listener from inside onExecute, and onDone ignores the result. Only IOException is
            // caught, and the try starts after the signing and encoding steps.
            RxTools.newThread(new RxTools.IRxNewThread<Response>() {

                @Override
                public void onDone(Response response) {

                }

                @Override
                public Response onExecute(Object o) {
                    HashMap<String, Object> map = new HashMap<>();
                    //参数封装
                    Map<String, Object> params = listener.onParams(map);
                    String timestamp = "" + System.currentTimeMillis();//timestamp

                    String nonce = MD5Util.encode(getTk(BaseApp.getContext()) + UUID.randomUUID());//nonce

                    String params1 = getGKSignatureParams(context, nonce, timestamp);//params

                    byte[] encrypt = InnoSecureUtils.secureSo(context, params1);
                    String base64sign = Base64.encodeToString(encrypt, Base64.NO_WRAP);

                    String params2 = JsonUtil.jsonFromObject(params);
                    byte[] encrypt2 = InnoSecureUtils.secureSo(context, params2);
                    String base64Params = Base64.encodeToString(encrypt2, Base64.NO_WRAP);
                    bookHttpMark(url, -1,context,true);
                    String trackId = url_trackId.get(url);
                    try {
                        PostRequest request = (PostRequest) OkGo.post(url)
                                .tag(context)
                                .headers("Auth-Token", UserUtils.getToken())
                                .headers("GK-Signature", base64sign)  //sign
                                .headers("GK-Timestamp", timestamp)//timestamp
                                .headers("GK-Nonce", nonce)//nonce
                                .headers("trackId", trackId)//埋点
                                .headers("User-Agent-PRO", "jddAndroid")
                                .isMultipart(false)
                                .upString(base64Params, MediaType.parse("application/json;charset=utf-8"));
                        Response response = request.execute();
                        if (null != listener) {
                            listener.onSuccess(response);
                        }
                        return response;
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (null != listener) {
                            listener.onFail(0, "网络异常，请加载重试", null);
                        }
                    }
                    return null;
                }
            });
        }

    }

    /**
     * Callback of the web bridge requests in JSAPIUtils.
     */
    public interface JSRequestCallBack {
        /**
         * Called once per request to supply the string parameters, as query parameters for GET or
         * map entries for POST.
         */
        HashMap<String, String> getParams();

        /**
         * jsonStr is the raw body or null. msg is the quoted HTTP message, a failure message, or
         * an IOException's message. isSuccess is true only for a 2xx response whose body was read
         * without error.
         */
        void onResult(String jsonStr, String msg, boolean isSuccess);
    }

    /**
     * 网络请求参数设置
     */
    public interface OnPostNetDataListener<T> {
        /*
        网络请求参数设置
         */
        HashMap<String, Object> onParams(HashMap<String, Object> map);

        /*
        返回数据处理
         */
        void onSuccess(T t);

        /**
         * code is 0 for local failures, -200 when postParams gets no signature bytes, -1 from the
         * blocking list upload, the visitor login's code, or the body code. t is the parsed body
         * only for codes other than 200, 3043 and 401.
         */
        void onFail(int code, String msg, T t);

    }

    /**
     * Declares callbacks for a bitmap request: query parameters go in and a Bitmap comes out. It
     * has no failure callback.
     */
    public interface OnGetBitmapListener<T> {
        /*
        网络请求参数设置
         */
        HttpParams onParams(HttpParams params);

        /*
        返回数据处理
         */
        void onSuccess(final Bitmap t);
    }


}
