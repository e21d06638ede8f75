/*
 * Turns a JsResponseBody into JSON text, nesting string data as a real object instead of a quoted
 * string.
 */
package com.belvitec.jsnative.api;

import com.google.gson.Gson;
import com.belvitec.jsnative.bean.JsResponseBody;

import org.json.JSONObject;

public final class ParseUtil {

    public static String getResponse(JsResponseBody jsResponseBody) {
        // String data is parsed as a JSON object, so data {"a":1} comes out as "data":{"a":1}, not
        // "data":"{\"a\":1}".
        if (jsResponseBody.getData() instanceof String) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1;
            try {
                jsonObject1 = new JSONObject((String) jsResponseBody.getData());
                jsonObject.put("code", jsResponseBody.getCode());
                jsonObject.put("clientcallid", jsResponseBody.getClientcallid());
                jsonObject.put("cmd", jsResponseBody.getCmd());
                jsonObject.put("data", jsonObject1);
                return jsonObject.toString();
            } catch (Exception e) {
                // A string that is not a JSON object makes the parse throw, and the whole response
                // then becomes an empty string.
                return "";
            }
        }
        // Any other data type is serialized by plain Gson reflection over the whole body.
        return new Gson().toJson(jsResponseBody);
    }
}
