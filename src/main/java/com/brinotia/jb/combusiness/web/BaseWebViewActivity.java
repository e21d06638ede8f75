/*
 * Hosts an X5 WebView that loads an H5 page passed in the launching intent and bridges it to
 * native code. onCreate reads the URL, title and flag from the extras, rewriting certain
 * promotional links, before the superclass runs. initViews then configures the WebView, and
 * initData loads the URL after a short delay. The WebViewClient sends app-scheme links to native
 * handlers, toggles the title bar from page titles and a fullscreen query parameter, and swaps in
 * a local error page on main-frame network failures. The activity itself is exposed to page
 * JavaScript, and its bridge methods reply by running callback functions in the page.
 */
package com.brinotia.jb.combusiness.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.sylelix.innosdk.pb.InnoMain;
import com.brinotia.jb.combusiness.R;
import com.jk.jsbridgecore.BridgeX5WebView;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.net.NetUtils;
import common.support.utils.AppUtils;
import common.support.utils.DeviceUtils;
import common.support.utils.MD5Util;
import com.jk.jsbridgecore.MemoryUtil;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.TaobaoUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.banner.BannerRoute;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * @description Thor模块WebView Activity基类
 */
public abstract class BaseWebViewActivity extends BaseMvpActivity<IWebView, WebPresenter> implements IWebView {
    /**
     * Placed below the title bar in initData when it is not null and the screen is not full
     * screen.
     */
    protected LinearLayout llyWeb;
    private ImageView closeWebView;

    /**
     * The URL exactly as received in the extras, kept before handleTaobaoUrlLinkFor11 may rewrite
     * url.
     */
    protected String originalUrl;
    /**
     * URL that is actually loaded and that reloadPage loads again; it may differ from originalUrl
     * after rewriting.
     */
    protected String url;
    /**
     * Title from the extras; when it is empty, the page's own title decides the title bar (see
     * tBar and onReceivedTitle).
     */
    protected String title;
    protected boolean isFullScreen;
    protected BridgeX5WebView webView;
    /**
     * Read from the key_h5_taobao extra, and false when that extra is absent.
     */
    protected boolean isTaobaoLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate so url, title and isTaobaoLink are set before the
        // superclass's creation work begins. Without extras they stay null or false, and initData
        // then loads nothing.
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                url = bundle.getString("key_h5_url");
                originalUrl = url;
                url = handleTaobaoUrlLinkFor11(url);//处理淘宝11.11淘客链接
                title = bundle.getString("title");
                isTaobaoLink = bundle.getBoolean("key_h5_taobao");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.cmbus_activity_webview;
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public void titleBarLeftClick() {
        // Steps back through the WebView history first and closes the activity only when there is
        // nothing to go back to; onBackPressed follows the same rule.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Shows or hides the title bar's back button (the H5 page asks for it through hideBackBtn).
     */
    public void setLeftIconVisiblity(int visibility) {
        View leftIcon = findViewById(R.id.leftIcon);
        if (leftIcon != null) {
            leftIcon.setVisibility(visibility);
        }
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    protected WebPresenter createPresenter() {
        return new WebPresenter();
    }

    @Override
    public void initViews() {
        webView = (BridgeX5WebView) findViewById(R.id.webView);
        closeWebView = findViewById(R.id.closeWebView);
        // The download helper is set up here, and its receiver is unregistered in onDestroy.
        WebDownLHelper.getInstance().init(this);
        // Must run after webView is looked up, since initWebview configures that field.
        initWebview();
    }

    @Override
    public void initData() {
        // In full screen mode the title bar and the web container layout are left untouched.
        if (!isFullScreen) {
            // set Ui
            if (TextUtils.isEmpty(title)) {
                // With no passed title the bar starts hidden; onReceivedTitle may show it again
                // once the page reports a title.
                titleBar.setVisibility(View.GONE);
            } else {
                titleTv.setText(StringUtils.noNull(title));
            }
            if (llyWeb != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.titleBar);
                llyWeb.setLayoutParams(layoutParams);
            }
        }

        // Loading is posted with a 50 ms delay instead of run inline; an empty url leaves the
        // WebView blank.
        if (!TextUtils.isEmpty(url)) {
            //加载网页
            webView.postDelayed(() -> webView.loadUrl(url), 50);
        }
    }

    /**
     * Empty hook called after every download start in WebDownLoadListener; subclasses may override
     * it.
     */
    public void saveDowloadTaskCode() {

    }

    /**
     * Package-private abstract method, so concrete subclasses must be in this package to implement
     * it.
     */
    abstract void registerNativeMethod();

    //处理淘宝11.11淘客链接
    private String handleTaobaoUrlLinkFor11(String url) {
        // Returns the input unchanged when it is null or not recognised by TaobaoUtils. Otherwise
        // the part after the first "url=" becomes the new link: for "a?url=b", indexOf gives 2 and
        // substring(6) yields "b", which replaceTaobaoLinkParams then rewrites. The click is
        // recorded before that.
        if (url == null || !TaobaoUtils.isTaobao11Url(url)) return url;
        int index = url.indexOf("url=");
        if (index >= 0) {
            TaobaoUtils.clickTaobao11Link(getApplicationContext());//记录点击链接
            return TaobaoUtils.replaceTaobaoLinkParams(getApplicationContext(), url.substring(index + 4));//替换参数
        }
        return url;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Errors from resuming the WebView are caught and printed so they cannot break the
        // activity's resume.
        try {
            if (webView != null) webView.onResume();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The WebView is cleared and the download receiver unregistered before super.onDestroy,
        // while the activity is still alive.
        MemoryUtil.clearX5WebView(webView);
        WebDownLHelper.getInstance().unRegisterReceiver(this);
        super.onDestroy();
    }

    protected void tBar(String webTitle) {
        //如果传过来的title不为空，就还是传过来的title,否则加载webview中的titile,或者隐藏titlebar
        if (!isFullScreen && StringUtils.isEmpty(title)) {
            if (!StringUtils.isEmpty(webTitle)) {
                titleTv.setText(webTitle);
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.GONE);
                // needSystembar is called every time the bar is hidden, as also done in
                // onReceivedTitle and onPageStarted.
                needSystembar();
            }
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void initWebview() {
        //取消垂直滚动条
        webView.setVerticalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        //Javascript注入接口绑定
        webView.addJavascriptInterface(this, "androidMethodThor");
        // The same object is exposed under two names, so a page may reach every
        // @JavascriptInterface method here through either androidMethodThor or android.
        webView.addJavascriptInterface(this, "android");
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String webTitle) {
                super.onReceivedTitle(view, title);
                // Only visibility changes here; the title text itself is set by tBar.
                if (!isFullScreen && StringUtils.isEmpty(title)) {
                    if (!StringUtils.isEmpty(webTitle)) {
                        titleBar.setVisibility(View.VISIBLE);
                    } else {
                        titleBar.setVisibility(View.GONE);
                        needSystembar();
                    }
                }
            }
        });

        // Downloads go to WebDownLoadListener, which opens the link in an external app when one
        // can handle it.
        webView.setDownloadListener(new WebDownLoadListener(BaseWebViewActivity.this));

        webView.setWebViewClient(new WebViewClient() {
            // Https证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslError) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in order and the first match wins; returning true keeps the WebView
                // from loading the link itself. The "alipays" test has no "://", so any URL
                // starting with those letters goes to payHandle.
                if (url.startsWith("weixin://") || url.startsWith("alipays")) {
                    payHandle(url);//唤起支付宝、微信支付
                    return true;
                }
                if (url.contains("openapp.jdmobile")) {
                    openJDMobile(url);
                    return true;
                }
                if (url.startsWith("tbopen://")) {
                    openTaobao(url);
                    return true;
                }
                if (url.startsWith("jianduoduo://")) {
                    BannerRoute.handleBannerRouteURL(url, BaseWebViewActivity.this);
                    return true;
                }
                // Ordinary links fall through to the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                BuglyLog.i("BaseWebViewActivity", s);
                try {
                    // A page URL whose fullscreen query parameter equals "1" hides the title bar.
                    // The contains check skips parsing for most URLs, and parse failures are
                    // ignored.
                    if (!StringUtils.isEmpty(s) && s.contains("fullscreen")) {
                        Uri url = Uri.parse(s);
                        String pageFull = url.getQueryParameter("fullscreen");
                        if (!TextUtils.isEmpty(pageFull) && "1".equals(pageFull)) {
                            titleBar.setVisibility(View.GONE);
                            needSystembar();
                        }
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                // Here webView is the activity field, not the callback parameter; automatic image
                // loading is switched back on once a page finishes, if it was off.
                if (webView != null && !webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
                super.doUpdateVisitedHistory(webView, s, b);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures are handled, so a failing image or script does not
                // replace the whole page.
                if (request != null && request.isForMainFrame())
                    handleLoadError(error, view);
            }
        });
    }

    private void handleLoadError(WebResourceError error, WebView webView) {
        if (error == null)
            return;
        int errorCode = error.getErrorCode();
        final String hostAddress = "file:///android_asset/html/error.html";
        // Only these five connection-type errors swap in the bundled error page; other codes leave
        // the WebView as it is. The history is then cleared of the failed entry.
        if (errorCode == WebViewClient.ERROR_CONNECT ||
                errorCode == WebViewClient.ERROR_TIMEOUT ||
                errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION ||
                errorCode == WebViewClient.ERROR_FILE_NOT_FOUND
        ) {
            webView.loadUrl(hostAddress);
            webView.clearHistory();
        }
    }

    //——————————————FOR H5————————————————
    @JavascriptInterface
    public void closeMe() {
        // Calls finish directly rather than through runOnUiThread, unlike the other bridge
        // methods.
        finish();
    }

    /**
     * Bridge calls arrive on a WebView thread, not the UI thread, so this method and those below
     * post their work with runOnUiThread.
     */
    @JavascriptInterface
    public void OpenAPP(String appAddr) {
        runOnUiThread(() -> AppUtils.openApp(BaseWebViewActivity.this, appAddr));
    }

    @JavascriptInterface
    public void CheckInstall(String appAddr) {
        runOnUiThread(() -> {
            boolean isInstalledApk = AppUtils.isInstalledApk(BaseWebViewActivity.this, appAddr);
            // The result reaches the page by running its CheckInstall_Return function with '1' for
            // installed and '0' otherwise.
            String s = "javascript:CheckInstall_Return('" + (isInstalledApk ? 1 : 0) + "')";
            if (webView != null) {
                webView.loadUrl(s);
            }
        });
    }

    @JavascriptInterface
    public void reloadPage() {
        runOnUiThread(() -> {
            // Reloads url, the possibly rewritten one, and does nothing when it is empty or the
            // network is unusable.
            if (TextUtils.isEmpty(url))
                return;
            if (NetUtils.isInternetUseable(BaseWebViewActivity.this)) {
                // clearHistory is posted 1000 ms later rather than run right after loadUrl, which
                // returns before the page has loaded.
                webView.loadUrl(url);
                //清除历史栈
                webView.postDelayed(() -> webView.clearHistory(), (long) 1000);
            }
        });
    }

    @JavascriptInterface
    public void Browser(String url) {
        // Hands the URL to any activity that handles ACTION_VIEW.
        runOnUiThread(() -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
    }

    @JavascriptInterface
    public void InstallAPP(String url) {
        runOnUiThread(() -> {
            // The local path is looked up in SPUtils under the file name derived from url; an
            // empty result means a download.
            String fileName = WebDownLHelper.getFileName(url);
            String str = (String) SPUtils.get(BaseApp.getContext(), fileName, "");
            if (!TextUtils.isEmpty(str)) {
                File file = new File(str);
                if (file.exists()) {
                    // From Android N a content URI from the FileProvider with authority
                    // packageName + ".fileprovider" is used, because plain file URIs cannot be
                    // passed to other apps there; earlier versions use the file URI directly.
                    Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? FileProvider.getUriForFile(BaseWebViewActivity.this, getPackageName() + ".fileprovider", file)
                            : Uri.fromFile(file);
                    if (uri != null) {
                        Intent mIntent = new Intent(Intent.ACTION_VIEW);
                        mIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        BaseWebViewActivity.this.startActivity(mIntent);
                    }
                    // Once the file exists the method returns even if no URI was built. A download
                    // therefore starts only when no saved path exists or the file is gone.
                    return;
                }
            }
            // 文件未下载过或者已删除
            WebDownLHelper.getInstance().downLoadFile(BaseApp.getContext(), url);
        });
    }


    /**
     * 唤起支付宝，微信支付
     */
    private void payHandle(String url) {
        // Declared outside the try so the catch block can still choose the matching install
        // prompt.
        boolean isWxApp = false;
        try {
            boolean isInstalled;
            // The scheme prefix selects which payment app's package must be installed before the
            // link is opened.
            if (url.startsWith("weixin://")) {
                isWxApp = true;
                isInstalled = AppUtils.isInstalledApk(this, "com.tencent.mm");
            } else {
                isInstalled = AppUtils.isInstalledApk(this, "com.eg.android.AlipayGphone");
            }
            if (isInstalled) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else if (isWxApp) {
                ToastUtils.showCustomToast(this, "客官,请先安装微信哦~");
            } else {
                ToastUtils.showCustomToast(this, "客官,请先安装支付宝哦~");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isWxApp) {
                ToastUtils.showCustomToast(this, "客官,请先安装微信哦~");
            } else {
                ToastUtils.showCustomToast(this, "客官,请先安装支付宝哦~");
            }
        }
    }

    private void openJDMobile(String url) {
        try {
            if (AppUtils.isInstalledApk(this, "com.jingdong.app.mall")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else {
                ToastUtils.showCustomToast(this, "客官,请先安装京东哦~");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when the app is missing or the intent fails, and shows no message, unlike
     * payHandle and openJDMobile.
     */
    private void openTaobao(String url) {
        try {
            if (AppUtils.isTaobaoInstalled(this)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getHeaders() {
        // The headers map is sent to the page as JSON inside single quotes, by calling its
        // getHeadersCallback function.
        runOnUiThread(() -> {
            HashMap<String, Object> map = getPublicParams(BaseWebViewActivity.this);
            Gson gson = new Gson();
            String json = gson.toJson(map);
            String s = "javascript:getHeadersCallback('" + json + "')";
            if (webView != null) {
                webView.loadUrl(s);
            }
        });
    }

    /**
     * Builds the header map: token, device, channel and version data, then a timestamp, nonce and
     * signature. The nonce is the MD5 of the TK value plus a random UUID, so it differs on every
     * call. The signature is derived from that nonce and the millisecond timestamp. Slashes in the
     * model name become underscores, so "A/B" becomes "A_B".
     */
    public HashMap<String, Object> getPublicParams(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("Auth-Token", UserUtils.getToken());
        map.put("User-Agent-Platform", "android");
        map.put("User-Agent-Device-Type", Build.MODEL.replace('/', '_'));
        map.put("User-Agent-Channel", StringUtils.getChannel(context));
        map.put("User-Agent-System-Version", Build.VERSION.RELEASE);
        map.put("User-Agent-App-Version", DeviceUtils.getVersionName(context));
        String timestamp = "" + System.currentTimeMillis();
        map.put("GK-Timestamp", timestamp);
        map.put("GK-App-Key", "YOUR_GK_APP_KEY");
        String tk = InnoMain.checkInfo(context);
        map.put("User-Agent-TK", tk);
        String nonce = MD5Util.encode(tk + UUID.randomUUID());
        map.put("GK-Nonce", nonce);
        map.put("GK-Signature", NetUtils.getGKSignatureParams(context, nonce, timestamp));
        map.put("User-ID", UserUtils.getUserId());

        return map;
    }

    //——————————————下载相关——————————————
    public class WebDownLoadListener implements DownloadListener {

        private Context context;

        public WebDownLoadListener(Context context) {
            this.context = context;
        }

        /**
         * Opens the download URL in an external ACTION_VIEW activity only when the package manager
         * resolves at least one. With none, or on an exception, nothing opens, and
         * saveDowloadTaskCode runs afterwards in every case.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                boolean b = resolveInfo.size() > 0;
                if (b) context.startActivity(intent);
            } catch (Exception e) {
                e.getMessage();
            }
            saveDowloadTaskCode();
        }
    }

    @Override
    public void onBackPressed() {
        //webView会记住浏览过的页面的历史记录，在返回上一页面或前进到下一页面时会用到
        if (webView.canGoBack()) {
            //调用goBack可以返回上一页面,这样做是防止点击了很多次返回键后，
            //程序却在也回不去。注意webView.goBack()是异步的。
            webView.goBack();
        } else {
            // With no history left, the default back handling runs.
            super.onBackPressed();

        }
    }
}
