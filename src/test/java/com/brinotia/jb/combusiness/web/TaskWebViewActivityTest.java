package com.brinotia.jb.combusiness.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qualavel.duoduo.HomeServer;
import com.account.ui.LoginActivityTest;
import com.brinotia.jb.combusiness.R;
import com.jk.jsbridgecore.BridgeX5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;
import common.support.utils.UserUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

/** An H5 task page: the route opens the page's URL, and the page's bridge call "getHeaders" is answered with the signed-in user's headers. */
@RunWith(RobolectricTestRunner.class)
public class TaskWebViewActivityTest {

    @Test
    public void pageLoadsAndItsBridgeGetsTheHeaders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserUtils.setToken("token-1");
        HomeServer.awaitRoutes();
        ARouter.getInstance().build("/combusiness/webview").withString("key_h5_url", "http://127.0.0.1/task").navigation(app);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskWebViewActivity.class.getName(), started.getComponent().getClassName());

        TaskWebViewActivity activity = Robolectric.buildActivity(TaskWebViewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        BridgeX5WebView x5 = activity.findViewById(R.id.webView);
        ShadowWebView web = shadowOf((WebView) x5.getView());
        assertEquals("http://127.0.0.1/task", web.getLastLoadedUrl());

        // What the page's script calls: the bridge object the web view exposes to it.
        Object page = web.getJavascriptInterface("WebViewJavascriptBridgeNative");
        java.lang.reflect.Method post = page.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(page, "{\"handlerName\":\"getHeaders\",\"data\":\"\",\"callbackId\":\"cb_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        String script = web.getLastEvaluatedJavascript();
        assertTrue(script, script.contains("cb_1"));
        assertTrue(script, script.contains("token-1"));
    }

    @Test
    public void aDownloadOnThePageOpensItsAddressInTheBrowser() throws Exception {
        TaskWebViewActivity activity = open();
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);

        BridgeX5WebView x5 = activity.findViewById(R.id.webView);
        shadowOf((WebView) x5.getView()).getDownloadListener()
                .onDownloadStart("http://127.0.0.1/files/app.apk", "", "", "application/vnd.android.package-archive", 10);

        assertEquals("http://127.0.0.1/files/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAppTheTaskDownloadedBeforeGoesToTheInstallerAsAContentAddress() throws Exception {
        // A fresh process has no FileProvider roots cached: an earlier test's share cached its own data folder's.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        TaskWebViewActivity activity = open();
        File apk = new File(activity.getCacheDir(), "app.apk");
        Files.write(apk.toPath(), new byte[]{1});
        SPUtils.put(BaseApp.getContext(), "app.apk", apk.getPath());

        activity.InstallAPP("http://127.0.0.1/files/app.apk");

        // A file:// address in an intent that leaves the app is refused from Android 7 on.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void aSharedThumbnailWhoseAddressHasNoDotIsCopiedForSharing() throws Exception {
        TaskWebViewActivity activity = open();
        File thumb = new File(activity.getCacheDir(), "thumb");
        Files.write(thumb.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));

        File copy = new File(activity.getLocalSharePath("http://localhost/share/thumb", thumb));

        assertEquals("jpeg", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aPictureChosenForThePageReachesItWhole() throws Exception {
        TaskWebViewActivity activity = open();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowWebView web = shadowOf((WebView) ((BridgeX5WebView) activity.findViewById(R.id.webView)).getView());
        Object page = web.getJavascriptInterface("WebViewJavascriptBridgeNative");
        java.lang.reflect.Method post = page.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(page, "{\"handlerName\":\"openAlbum\",\"data\":\"\",\"callbackId\":\"cb_2\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // The user picks a picture in the chooser the page opened.
        byte[] picture = new byte[200];
        File file = new File(activity.getCacheDir(), "picked.png");
        Files.write(file.toPath(), picture);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        LoginActivityTest.await(() -> String.valueOf(web.getLastEvaluatedJavascript()).contains("cb_2"));
        assertTrue(web.getLastEvaluatedJavascript().contains(";base64," + Base64.getEncoder().encodeToString(picture)));
    }

    @Test
    public void aPictureOfAShopPageThatCannotBeReachedLeavesThePageShown() throws Exception {
        // A shop (Taobao) link gets the screen's own page client.
        HomeServer.awaitRoutes();
        Intent shop = new Intent(RuntimeEnvironment.getApplication(), TaskWebViewActivity.class)
                .putExtra("key_h5_url", "http://127.0.0.1/task").putExtra("key_h5_taobao", true);
        TaskWebViewActivity activity = Robolectric.buildActivity(TaskWebViewActivity.class, shop).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView engine = (WebView) ((BridgeX5WebView) activity.findViewById(R.id.webView)).getView();
        WebResourceRequest picture = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://img.example/banner.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError hostNotFound = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        shadowOf(engine).getWebViewClient().onReceivedError(engine, picture, hostNotFound);
        assertEquals("http://127.0.0.1/task", shadowOf(engine).getLastLoadedUrl());
    }

    private TaskWebViewActivity open() throws Exception {
        HomeServer.awaitRoutes();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, TaskWebViewActivity.class).putExtra("key_h5_url", "http://127.0.0.1/task");
        TaskWebViewActivity activity = Robolectric.buildActivity(TaskWebViewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
