/*
 * Runs HTTP GET requests on AsyncTask's shared thread pool and hands a text body back to an
 * HttpCallback. getHttpConfig copies the "tkid" parameter into an "id_tkid" header and passes
 * everything to doGet, which starts a GetTask. The task appends the URL-encoded parameters to the
 * URL, applies timeout and headers, reads the body only for 200 responses with a JSON or
 * plain-text content type, and records the body or an exception in an HttpResponse. onPostExecute
 * then calls onSuccess or onFail on the main thread according to HttpResponse.isSuccess.
 */
package com.elvenor.advlib.core.net;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpLite {

    private static HttpLite mInstance = new HttpLite();

    public static HttpLite getInstance() {
        return mInstance;
    }

    /**
     * Every entry in params, including any "tkid" or "timeout", is also sent in the query string.
     */
    public <T> void getHttpConfig(String url, Map params, HttpCallback<String> callback) {
        Map headParams = new HashMap<>();
        headParams.put("id_tkid", params.get("tkid"));
        doGet(url, params, headParams, callback);
    }

    private <T> void doGet(String url, Map params, Map<String, String> headParams, HttpCallback<String> callback) {
        try {
            GetTask task = new GetTask(params, headParams, callback);
            // The thread-pool executor lets requests run in parallel; if starting the task throws,
            // the error is only printed and the callback is never told.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    static class GetTask<T> extends AsyncTask<String, Integer, HttpResponse<String>> {
        // 回调
        private HttpCallback<String> mCallback;
        // 请求参数
        private Map mParams;

        private Map<String, String> mHeaderParams;

        public GetTask(Map params, Map<String, String> headParams, HttpCallback<String> callback) {
            mCallback = callback;
            mParams = params;
            mHeaderParams = headParams;
        }

        @Override
        protected void onPreExecute() {
            if (mCallback != null) {
                mCallback.onPreExecute();
            }
        }

        /**
         * params[0] is the base URL; the query string is built from the map given to the
         * constructor.
         */
        @Override
        protected HttpResponse<String> doInBackground(String... params) {
            HttpResponse<String> httpResponse = new HttpResponse<>();
            HttpURLConnection conn = null;
            try {
                String reqparam = "";
                if (mParams != null) {
                    reqparam = flattenParams(mParams);
                    // An empty parameter map adds no "?" to the URL.
                    if (!TextUtils.isEmpty(reqparam)) {
                        reqparam = "?" + reqparam;
                    }
                }

                URL url = new URL(params[0] + reqparam);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");

                int readTimeout = 10000;
                // An Integer "timeout" parameter sets both connect and read timeouts, e.g. 3000
                // gives 3000 ms each; otherwise both are 10000 ms.
                if (mParams != null && mParams.get("timeout") instanceof Integer) {
                    int timeoutParam = (int) mParams.get("timeout");
                    readTimeout = timeoutParam;
                }
                conn.setConnectTimeout(readTimeout);
                conn.setReadTimeout(readTimeout);
                if (mHeaderParams != null && !mHeaderParams.isEmpty()) {
                    Iterator<Map.Entry<String, String>> iterator = mHeaderParams.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        String headerKey = next.getKey();
                        String headerValue = next.getValue();
                        // Headers with an empty key or value are skipped, which is how a missing
                        // tkid is left out.
                        if (!TextUtils.isEmpty(headerKey) && !TextUtils.isEmpty(headerValue)) {
                            conn.setRequestProperty(headerKey, headerValue);
                        }
                    }
                }

                int code = conn.getResponseCode();
                httpResponse.setCode(code);
                if (code == HttpURLConnection.HTTP_OK) {
                    String responseType = conn.getHeaderField("Content-Type");

                    // APK and MP4 responses return with only the status code set, without reading
                    // the body or setting an exception.
                    if ("application/vnd.android.package-archive".equals(responseType)) {
                        return httpResponse;
                    }
                    if ("video/mp4".equals(responseType)) {
                        return httpResponse;
                    }
                    // Substring matching lets values such as "application/json; charset=utf-8"
                    // through; any other type leaves neither body nor exception set.
                    if (isText(responseType)) {
                        // 文本响应解析
                        String responseString = inputStream2StringSafe(conn.getInputStream());
                        if (TextUtils.isEmpty(responseString) || mCallback == null) {
                            httpResponse.setException(new Exception("defaultException"));
                        } else {
                            // Reads the type argument from the callback's generic superclass, e.g.
                            // String for an anonymous HttpCallback<String>; if that superclass is
                            // not parameterized the cast throws and the catch below records it.
                            Type types = ((ParameterizedType) mCallback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                            // For any type argument other than String the body is dropped and T
                            // stays unset.
                            if (types == String.class) {
                                httpResponse.setT(responseString);
                            }
                        }
                    }
                } else {
                    // Example message: "code 404 : Not Found".
                    httpResponse.setException(new Exception("code " + code + " : " + conn.getResponseMessage()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                httpResponse.setException(e);
            } finally {
                if (conn != null) {
                    try {
                        InputStream errorStream = conn.getErrorStream();
                        if (errorStream != null) {
                            errorStream.close();
                        }
                        conn.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return httpResponse;
        }

        @Override
        protected void onPostExecute(HttpResponse<String> result) {
            // A null callback means the result is discarded silently.
            if (mCallback != null && result != null) {
                if (result.isSuccess()) {
                    mCallback.onSuccess(result.getT());
                } else {
                    mCallback.onFail(result.getException());
                }
            }
        }

        /**
         * Null or empty header gives false; matching is case-sensitive.
         */
        public boolean isText(String responseType) {

            if (TextUtils.isEmpty(responseType)) return false;

            if (responseType.contains("application/json")) {
                return true;
            }

            if (responseType.contains("text/plain")) {
                return true;
            }

            return false;
        }
    }

    /**
     * 读取输入流为 utf-8 字符串，读取完成后关闭流
     */
    private static String inputStream2StringSafe(InputStream inputStream) throws IOException {
        // An IOException is rethrown so doInBackground stores it as the failure; any other
        // throwable yields "", which then becomes the "defaultException" result.
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int i;

            while ((i = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, i);
            }
            inputStream.close();
            os.close();
            // Always decodes as UTF-8, ignoring any charset in Content-Type.
            return new String(os.toByteArray(), "utf-8");
        } catch (IOException e) {
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Example: {os=android, use_ab=1} gives "os=android&use_ab=1", in the map's iteration order;
     * null values become empty strings, and an empty map gives "".
     */
    public static String flattenParams(Map<String, Object> model) throws Exception {
        StringBuilder params = new StringBuilder();
        Iterator<Map.Entry<String, Object>> iter = model.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> next = iter.next();
            params.append(URLEncoder.encode(next.getKey(), "UTF-8"));
            params.append("=");
            params.append(URLEncoder.encode(next.getValue() == null ? "" : String.valueOf(next.getValue()), "UTF-8"));
            params.append("&");
        }
        // Drops the trailing "&" added after the last pair.
        if (params.length() > 2) {
            params.deleteCharAt(params.length() - 1);

        }
        return params.toString();
    }
}
