/*
 * Checks that WebControlProxy configures the SDK WebView. buildWebCore must run first, to attach
 * the view and the screen's WebClient, before the JS bridge and user agent are set. Here the SDK
 * view wraps a platform android.webkit.WebView reached through getView(). Its Robolectric shadow
 * records the loaded URL, the JS interfaces and the installed clients. The test fires title and
 * page-finished events on those clients and expects them relayed to the WebClient in that order.
 */
package common.support.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** The web container on the web-engine SDK: a page loads with the app's JS bridge, and page events reach the screen's client. */
@RunWith(RobolectricTestRunner.class)
public class WebCoreTest {

    @Test
    public void pageLoadsWithTheBridgeUnderBothNamesAndReportsItsTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView web = new WebView(activity);
        final List<String> events = new ArrayList<>();
        WebControlProxy proxy = new WebControlProxy();
        proxy.buildWebCore(web, new WebClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                events.add("title " + s);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                // Runs the base WebClient handling before recording, as a screen's own client
                // would.
                super.onPageFinished(webView, s);
                events.add("finished " + s);
            }
        });
        Object bridge = new Object();
        proxy.registerJsInterface(bridge);
        proxy.setWebUserAgent("jianmong");
        web.loadUrl("http://127.0.0.1/h5/task.html");

        // In this environment getView() returns the platform WebView beneath the SDK wrapper, so
        // the cast holds and the shadow can be read.
        android.webkit.WebView engine = (android.webkit.WebView) web.getView();
        ShadowWebView shadow = shadowOf(engine);
        assertEquals("http://127.0.0.1/h5/task.html", shadow.getLastLoadedUrl());
        // One bridge object is registered under two names, and both must resolve to the same
        // instance.
        assertSame(bridge, shadow.getJavascriptInterface("android"));
        assertSame(bridge, shadow.getJavascriptInterface("androidMethodThor"));
        assertTrue(engine.getSettings().getJavaScriptEnabled());
        // The user agent passed to setWebUserAgent replaces the engine's string exactly.
        assertEquals("jianmong", engine.getSettings().getUserAgentString());

        shadow.getWebChromeClient().onReceivedTitle(engine, "任务中心");
        shadow.getWebViewClient().onPageFinished(engine, "http://127.0.0.1/h5/task.html");
        assertEquals("title 任务中心", events.get(0));
        assertEquals("finished http://127.0.0.1/h5/task.html", events.get(1));
    }

    /**
     * Registering a bridge before buildWebCore has no view to attach to and must throw a
     * RuntimeException.
     */
    @Test(expected = RuntimeException.class)
    public void bridgeCannotBeRegisteredBeforeTheCoreIsBuilt() {
        new WebControlProxy().registerJsInterface(new Object());
    }
}
