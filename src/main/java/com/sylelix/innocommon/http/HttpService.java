/*
 * Sends one HTTP request over HttpURLConnection and reports the outcome through IHttpCallback,
 * either on the calling thread or as a task in a shared thread pool. Every request carries an
 * X-Sign header. That header is built from the plain body, app_key, a random string and the
 * current time, hashed with SignUtil.getMD5. Non-GET bodies are either padded and encoded through
 * Rsa or sent as UTF-8. Responses to GET are decoded through Rsa before being handed to success.
 * Only a 200 status reaches success; other statuses call error and exceptions call fail.
 */
package com.sylelix.innocommon.http;

import android.text.TextUtils;

import com.sylelix.innocommon.http.callback.IHttpCallback;
import com.sylelix.innocommon.utils.AppInfomation;
import com.sylelix.innocommon.utils.SignUtil;
import com.sylelix.innocommon.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpService {
    /**
     * Used for both the connect and the read timeout: 5000 ms each.
     */
    private final static int TIMEOUT_IN_MILLIONS = 1000 * 5;
    public final static String POST = "POST";
    public final static String GET = "GET";

    private String mUrl;
    private String mRequestMethod;
    private Map<String, String> mHeaders;
    private String mData;
    /**
     * When true the body goes through Rsa.encodeFromCode before sending, otherwise its UTF-8 bytes
     * are written as is.
     */
    private boolean isEncode = true;

    public HttpService(String urlString, String requestMethod, Map<String, String> headers, String data) {
        mUrl = urlString;
        mRequestMethod = requestMethod;
        mHeaders = headers;
        mData = data;
    }

    public void setData(String data) {
        mData = data;
    }

    public void setEncode(boolean encode) {
        isEncode = encode;
    }

    /**
     * 同步方式执行
     */
    public void Syncexcute(final IHttpCallback callback) {
        performRequest(callback);
    }

    /**
     * 异步方式执行
     */
    public void AsyncExcute(final IHttpCallback callback) {
        // The request runs inside the task given to the pool, so the callback is invoked from
        // within that task.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                HttpService.this.performRequest(callback);
            }
        });
    }

    private void performRequest(IHttpCallback callback) {
        HttpURLConnection connection = null;
        ByteArrayOutputStream baos = null;
        InputStream in = null;
        String resultStr = "";

        boolean error = true;
        try {
            URL url = new URL(mUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("accept", "application/json");
            // 指定发送方式和数据格式
            connection.setRequestMethod(mRequestMethod);
            // The signature covers the plain body before any encoding; a null or empty body is
            // signed as the empty string.
            connection.setRequestProperty("X-Sign", getHeaderXSign(TextUtils.isEmpty(mData) ? "" : mData));
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("charset", "utf-8");
            connection.setUseCaches(false);
            connection.setReadTimeout(TIMEOUT_IN_MILLIONS);
            connection.setConnectTimeout(TIMEOUT_IN_MILLIONS);

            // Caller headers are applied after the defaults, so a key such as Content-Type or
            // accept replaces the value set above.
            if (mHeaders != null) {
                for (String key : mHeaders.keySet()) {
                    connection.setRequestProperty(key, mHeaders.get(key));
                }
            }

            if (!mRequestMethod.equals(GET)) {
                connection.setDoOutput(true);
                connection.setDoInput(true);

                // Content-Length is set before getOutputStream because properties cannot change
                // once the connection is opened. If encoding returns null or no bytes, for example
                // for a null body, nothing is written.
                if (isEncode) {
                    byte[] encodeByte = Rsa.encodeFromCode(mData);
                    if (encodeByte != null && encodeByte.length > 0) {
                        connection.setRequestProperty("Content-Length", String.valueOf(encodeByte.length));
                        OutputStream outputStream = connection.getOutputStream();
                        outputStream.write(encodeByte);
                        outputStream.flush();
                        outputStream.close();
                    }
                } else {
                    OutputStream outputStream = connection.getOutputStream();
                    DataOutputStream dos = new DataOutputStream(outputStream);
                    // 生成通信参数数据
                    dos.write(mData.getBytes("UTF-8"));
                    dos.flush();
                    dos.close();
                    outputStream.close();
                }

            }
            // 返回通信结果
            if (connection.getResponseCode() == 200) {
                baos = new ByteArrayOutputStream();
                in = connection.getInputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                baos.flush();
                byte[] bytes = baos.toByteArray();
                // Non-GET responses become a string as received, while GET responses first pass
                // through Rsa.decodeFromCode. If that returns null, new String throws and the
                // Exception branch calls fail.
                if (!mRequestMethod.equals(GET)) {
                    resultStr = new String(bytes);
                } else {
                    byte[] bytes1 = Rsa.decodeFromCode(baos.toByteArray());
                    resultStr = new String(bytes1);
                }
                error = false;
            } else {
                callback.error("");
            }
        } catch (Exception ex) {
            // Bad URLs, timeouts and I/O failures land here, calling fail with an empty string and
            // leaving error true.
            callback.fail("");
        } catch (Throwable ex) {
            error = false;
            Tools.e(ex);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    callback.fail(resultStr);
                } catch (Throwable ex) {
                    Tools.e(ex);
                }

            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // success runs only after the streams and the connection have been released, and only when
        // error was cleared.
        if (!error) {
            callback.success(resultStr);
        }
    }

    /**
     * Builds the X-Sign value from fixed fields plus a 16-character random string r, the Unix time
     * in seconds t, the signature v and the device cid. The cid is empty when
     * AppInfomation.deviceInfo is null. For example, 1234567890123 ms gives t = "1234567890".
     */
    public String getHeaderXSign(String postData) {
        String result = "";
        try {
            String m = "";
            if (AppInfomation.deviceInfo != null) {
                m = AppInfomation.deviceInfo.getCid();
            }
            String t = "" + System.currentTimeMillis() / 1000;
            String r = Tools.getRandomString(16);
            result = "p=a&m=g2&c=0&e=0&s=m&r=" + r + "&t=" + t + "&v=" + sign(postData, t, r) + "&cid=" + m;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Joins body, app_key, r and t in exactly this order before hashing, so reordering changes
     * every signature; any failure yields an empty string.
     */
    public String sign(String postData, String t, String r) {
        try {
            String signSource = postData + HttpConnection.app_key + r + t;

            return SignUtil.getMD5(signSource).toLowerCase();
        } catch (Throwable ex) {
            Tools.e(ex);
        }
        return "";
    }

    /**
     * The method defaults to GET. build passes only URL, method, headers and body, so encoding
     * stays at the service default of true unless setEncode is called afterwards.
     */
    public static class Builder {
        private String mUrl;
        private String mRequestMethod = "GET";
        private Map<String, String> mHeaders;
        private String mData;
        private boolean isEncode = true;

        public Builder uri(String url) {
            mUrl = url;
            return this;
        }

        public Builder requestMethod(String requestMethod) {
            mRequestMethod = requestMethod;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            mHeaders = headers;
            return this;
        }

        public Builder body(String s) {
            mData = s;
            return this;
        }

        public HttpService build() {
            return new HttpService(mUrl, mRequestMethod, mHeaders, mData);
        }
    }
}
