/*
 * Receives bridge calls from page JavaScript as one JSON string, finds the handler for its cmd and
 * passes it the decoded params. The global JsBridgeKit registry is searched before the proxy's
 * local map, and unknown commands are dropped without any response. The proxy is held weakly, and
 * onDestroy releases it.
 */
package com.belvitec.jsnative.api;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.belvitec.jsnative.JsBridgeHandle;
import com.belvitec.jsnative.JsBridgeKit;
import com.belvitec.jsnative.dl.JsLogPrint;
import com.belvitec.jsnative.widget.IWebViewProxy;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class JsApi {
    private Gson gson;
    /**
     * Held weakly, so this object does not keep the proxy reachable, and get() can return null
     * once the proxy is collected.
     */
    private WeakReference<IWebViewProxy> webViewProxy;

    public JsApi(IWebViewProxy iWebViewProxy) {
        this.webViewProxy = new WeakReference<>(iWebViewProxy);
        // Gson is built with the RequestInfo adapter factory, so RequestInfo params keep whole
        // numbers as Integer or Long.
        gson = buildGson();
    }

    private Gson buildGson() {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapterFactory(RequestTypeAdapter.FACTORY);
        return builder.create();
    }

    /*JS调用Native*/
    @JavascriptInterface
    public void invoke(String jsonParam) {
        // Empty input and the literal text undefined return at once, before any parsing.
        if (!TextUtils.isEmpty(jsonParam) && !"undefined".equals(jsonParam)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                String cmd = jsonObject.optString("cmd");
                // optString gives an empty string for a missing key and the JSON text for a nested
                // object. For example, {"cmd":"getitem","params":{"key":"a"}} makes data equal
                // {"key":"a"}.
                String data = jsonObject.optString("params");
                String clientCallId = jsonObject.optString("clientcallid");
                JsLogPrint.i("{cmd:" + cmd + ",clientcallid:" + clientCallId + ",data:" + data + "}");
                if (!TextUtils.isEmpty(cmd)) {
                    JsBridgeHandle jsBridgeHandle = JsBridgeKit.getInstance().jsMethodMap.get(cmd);
                    if (jsBridgeHandle == null) {
                        //本地方法
                        jsBridgeHandle = JsBridgeKit.getInstance().getJsLocalMethodMap(webViewProxy.get()).get(cmd);
                        if (jsBridgeHandle == null) {
                            return;
                        }
                    }
                    // Params are typed only when the handler set tclass and data is non-empty;
                    // otherwise the handler receives null as data.
                    if (jsBridgeHandle.tclass != null && !TextUtils.isEmpty(data)) {
                        Object dataObject = gson.fromJson(data, jsBridgeHandle.tclass);
                        jsBridgeHandle.onInvoke(clientCallId, cmd, dataObject, webViewProxy.get());
                    } else {
                        jsBridgeHandle.onInvoke(clientCallId, cmd, null, webViewProxy.get());
                    }
                }
            } catch (JSONException | JsonParseException e) {
                e.printStackTrace();
                // Malformed JSON, or params that do not fit tclass, show a short toast using the
                // proxy's context, and the handler is not called.
                Toast.makeText(webViewProxy.get().getConText(), "解析失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A second call does nothing, because the field is checked for null before it is cleared.
     */
    public void onDestroy() {
        if (webViewProxy != null) {
            webViewProxy.clear();
            webViewProxy = null;
        }
    }
}
