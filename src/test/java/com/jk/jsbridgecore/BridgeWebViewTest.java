/*
 * Drives BridgeWebView on the Robolectric WebView shadow. Messages from the page are played by
 * calling BridgeDispatcher.postMessage through the JavaScript interface registered under
 * NATIVE_NAME. Messages to the page are read back from the last evaluated script. onPageFinished
 * from BridgeWebViewClient marks the page as ready, so any native call made before it stays queued
 * until then.
 */
package com.jk.jsbridgecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jk.jsbridgecore.proxy.BridgeProxyHandle;
import com.jk.jsbridgecore.proxy.CallBackProxy;
import com.jk.jsbridgecore.proxy.WebProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;

/** H5 calls a handler registered through WebProxy and gets its answer; native calls wait for the page. */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    @Test
    public void pageCallsARegisteredHandlerAndGetsTheReply() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeWebView webView = new BridgeWebView(activity);
        WebProxy proxy = new WebProxy();
        // The proxy must be bound to the view before handlers are registered on it.
        proxy.initWebView(webView);
        final StringBuilder received = new StringBuilder();
        proxy.registerHandle("getHeaders", new BridgeProxyHandle() {
            @Override
            public void handler(String data, CallBackProxy function) {
                received.append(data);
                // The reply is routed back to the page under the callbackId that the page sent.
                function.onCallBack("{\"uid\":7}");
            }
        });
        ShadowWebView shadow = Shadows.shadowOf(webView);
        // The interface the page posts through; calling it here stands in for the page's
        // JavaScript.
        BridgeDispatcher nativeEnd = (BridgeDispatcher) shadow.getJavascriptInterface(BridgeDispatcher.NATIVE_NAME);

        // Finishing the page injects the bridge script that defines
        // window.WebViewJavascriptBridge.
        new BridgeWebViewClient(webView).onPageFinished(webView, "http://127.0.0.1/page");
        ShadowLooper.idleMainLooper();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge"));

        // A page call names the handler, its data and the callbackId it expects the reply under.
        nativeEnd.postMessage("{\"handlerName\":\"getHeaders\",\"data\":\"all\",\"callbackId\":\"cb_1\"}");
        ShadowLooper.idleMainLooper();

        assertEquals("all", received.toString());
        String script = shadow.getLastEvaluatedJavascript();
        // The reply script passes the message as one quoted JSON string inside parentheses.
        // Wrapping the text between the first '(' and the last ')' as the value of "s" lets
        // JSONObject undo the escaping and yield the inner JSON.
        String json = new JSONObject("{\"s\":" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "}").getString("s");
        JSONObject reply = new JSONObject(json);
        assertEquals("cb_1", reply.getString("responseId"));
        assertEquals("{\"uid\":7}", reply.getString("responseData"));
    }

    @Test
    public void nativeCallsWaitForThePageAndRepliesReachTheirCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeWebView webView = new BridgeWebView(activity);
        final StringBuilder answer = new StringBuilder();
        // Calling before the page has finished only queues the message.
        webView.callHandler("share", "x", data -> answer.append(data));
        ShadowWebView shadow = Shadows.shadowOf(webView);
        ShadowLooper.idleMainLooper();
        // Nothing has been evaluated yet, which shows the call was held back.
        assertEquals(null, shadow.getLastEvaluatedJavascript());

        new BridgeWebViewClient(webView).onPageFinished(webView, "http://127.0.0.1/page");
        ShadowLooper.idleMainLooper();
        String sent = shadow.getLastEvaluatedJavascript();
        assertTrue(sent.contains("share"));
        // The message inside the script is escaped JSON. The pattern matches callbackId\":\" and
        // captures the characters up to the next backslash, which is the generated id.
        String callbackId = sent.replaceAll(".*callbackId\\\\\":\\\\\"([^\\\\]+)\\\\\".*", "$1");

        BridgeDispatcher nativeEnd = (BridgeDispatcher) shadow.getJavascriptInterface(BridgeDispatcher.NATIVE_NAME);
        // A responseId equal to that id routes "done" to the callback given to callHandler.
        nativeEnd.postMessage("{\"responseId\":\"" + callbackId + "\",\"responseData\":\"done\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("done", answer.toString());
    }
}
