/*
 * Keeps one lazily created shared instance and a static app_key, and turns a URL, method, body and
 * header map into an HttpService through its Builder; the caller then runs that service.
 */
package com.sylelix.innocommon.http;

import java.util.Map;

/**
 * http配置类（单例）
 *
 */
public class HttpConnection {

    private static HttpConnection httpConnection;
    /**
     * Read by HttpService.sign each time a request is signed, so it should be set before any
     * request runs.
     */
    public static String app_key = "";

    private HttpConnection() {
    }

    public synchronized static HttpConnection getInstanse() {
        if (httpConnection == null) {
            httpConnection = new HttpConnection();
        }
        return httpConnection;
    }

    public HttpService getHttpService(String url, String method, String body, Map<String, String> header) {
        return new HttpService.Builder()
                            .uri(url)
                            .requestMethod(method)
                            .body(body)
                            .headers(header)
                            .build();
    }
}
