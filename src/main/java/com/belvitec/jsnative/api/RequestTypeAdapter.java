/*
 * Gson adapter for RequestInfo that keeps url and method as strings and leaves body and headers as
 * free-form JSON trees. Reading builds nested maps and lists by hand, so whole numbers come out as
 * Integer or Long rather than Gson's default Double. JsApi's Gson registers FACTORY, so any
 * handler whose tclass is RequestInfo gets params decoded here. Writing uses Gson's own adapters
 * for each field.
 */
package com.belvitec.jsnative.api;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.belvitec.jsnative.bean.RequestInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestTypeAdapter extends TypeAdapter<RequestInfo> {
    /**
     * Returns null for every type except RequestInfo, so Gson falls back to its other adapters.
     */
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> raw = (Class<T>) type.getRawType();
            if (raw == RequestInfo.class) {
                return (TypeAdapter<T>) new RequestTypeAdapter(gson);
            }
            return null;
        }
    };

    private final Gson gson;

    RequestTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public void write(JsonWriter out, RequestInfo value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginObject();
        out.name("url");
        gson.getAdapter(String.class).write(out, value.url);
        out.name("method");
        gson.getAdapter(String.class).write(out, value.method);
        out.name("body");
        // The Object adapter serializes by runtime type, so the maps and lists built by read are
        // written back as nested JSON.
        gson.getAdapter(Object.class).write(out, value.body);
        out.name("headers");
        gson.getAdapter(Object.class).write(out, value.headers);
        out.endObject();
    }

    @Override
    public RequestInfo read(JsonReader in) throws IOException {
        RequestInfo requestInfo = new RequestInfo();
        // Precondition: params must be a JSON object; otherwise the cast or map lookup throws. A
        // missing key leaves its field null, and a non-string url or method makes the cast throw
        // ClassCastException.
        Map<String,Object> map = (Map<String,Object>) readInternal(in);
        requestInfo.url = (String) map.get("url");
        requestInfo.method = (String) map.get("method");
        requestInfo.body = map.get("body");
        requestInfo.headers = map.get("headers");
        return requestInfo;
    }

    /**
     * Recursive descent over one JSON value. Objects become LinkedTreeMap, which keeps key order,
     * and arrays become ArrayList.
     */
    private Object readInternal(JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        switch (peek) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(readInternal(in));
                }
                in.endArray();
                return list;

            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), readInternal(in));
                }
                in.endObject();
                return map;

            case STRING:
                return in.nextString();

            case NUMBER:
                /**
                 * 改写数字的处理逻辑，将数字值分为整型与浮点型。
                 */
                String s = in.nextString();
                // A decimal point or exponent makes the value a Double, so 1.5 gives 1.5 and 1e3
                // gives 1000.0.
                if (s.contains(".") || s.contains("e") || s.contains("E")) {
                    return Double.parseDouble(s);
                }
                long longValue = Long.parseLong(s);
                // Whole numbers within int range become Integer, so 42 gives Integer 42, while
                // 3000000000 stays Long. A value beyond long range makes parseLong throw
                // NumberFormatException.
                if (longValue <= Integer.MAX_VALUE && longValue >= Integer.MIN_VALUE) {
                    return Integer.parseInt(s);
                } else {
                    return Long.parseLong(s);
                }
            case BOOLEAN:
                return in.nextBoolean();

            case NULL:
                in.nextNull();
                return null;

            default:
                // Any other token, such as a name or end of document, means the reader is not
                // positioned at a value.
                throw new IllegalStateException();
        }
    }
}
