// Stand-in for the OkGo 3 HTTP library (com.lzy.okgo): request headers, one value per name.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;

public class HttpHeaders {
    private final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        // A null value is stored here and then drops the header, while OkGo ignores a null value.
        if (key != null) headersMap.put(key, value);
    }

    public void put(HttpHeaders headers) {
        if (headers != null) headersMap.putAll(headers.headersMap);
    }

    /** Entries without a value are left out; values may hold non-ASCII text (device and user names). */
    public void addTo(Headers.Builder builder) {
        for (Map.Entry<String, String> entry : headersMap.entrySet()) {
            if (entry.getValue() != null) {
                builder.removeAll(entry.getKey());
                builder.addUnsafeNonAscii(entry.getKey(), entry.getValue());
            }
        }
    }
}
