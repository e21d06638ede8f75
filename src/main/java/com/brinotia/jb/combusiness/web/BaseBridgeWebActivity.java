/*
 * Web screen around a BridgeX5WebView: initViews exposes JavaScript bridges and installs a chrome
 * client and a download listener, and initData then loads url through webProxy, so webProxy must
 * already exist. When a page asks for files, the WebView's callback is kept in mValueCallbackUris
 * until onActivityResult answers it from an image picker. The callback is answered once, with the
 * picked URIs or with null on cancel, and then cleared.
 */
package com.brinotia.jb.combusiness.web;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brinotia.jb.combusiness.R;
import com.belvitec.jsnative.api.JsApi;
import com.belvitec.jsnative.setting.X5WebViewClient;
import com.jk.jsbridgecore.BridgeX5WebView;
import com.jk.jsbridgecore.proxy.DownLoadX5ProxyListener;
import com.jk.jsbridgecore.proxy.WebProxy;
import com.jk.jsbridgecore.proxy.X5WebChromeClientProxy;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import common.support.utils.TaobaoUtils;
import common.support.widget.dialog.PermissionTipHelper;

public class BaseBridgeWebActivity extends BaseWebViewActivity {
    /**
     * Ties the image picker's result back to this screen in onActivityResult.
     */
    private static final int REQUEST_CODE_ALBUM_CHOOSER = 10;

    protected JsApi jsApi;
    protected WebProxy webProxy;
    /**
     * Pending file-chooser reply for the page; after it is answered it is set to null so it cannot
     * be answered twice.
     */
    private ValueCallback<Uri[]> mValueCallbackUris;


    @Override
    public int getContentView() {
        return R.layout.layout_web_common_activity;
    }

    @Override
    public void initViews() {
        webView = (BridgeX5WebView) findViewById(R.id.webView);
        WebDownLHelper.getInstance().init(this);
        webProxy = new WebProxy();
        webProxy.initWebView(webView);
        registerJsInterface();
        registerNativeMethod();
        jsApi = new JsApi(webView);
        // Pages reach the JsApi object under the name "QJPJsBridge".
        webView.addJavascriptInterface(jsApi, "QJPJsBridge");
        webView.setUserAgent("jianmong");

        webView.setZWebViewClient(new X5WebViewClient());
        webProxy.setX5WebChromeClient(new X5WebChromeClientProxy(){
            @Override
            public void onReceivedTitle(WebView view, String s) {
                // The superclass gets this activity's title field, not the page's own title, which
                // goes to tBar.
                super.onReceivedTitle(view, BaseBridgeWebActivity.this.title);
                tBar(s);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Stored before the permission check so the callback stays pending while
                // permission is handled; returning true tells the WebView the app will answer it.
                mValueCallbackUris = valueCallback;
                if (PermissionTipHelper.handleStoragePermission(BaseBridgeWebActivity.this, webView)) {
                    return true;
                }

                // MODE_OPEN_MULTIPLE turns into EXTRA_ALLOW_MULTIPLE on the picker.
                showFileChooser(fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE);
                return true;
            }
        });

        webProxy.setX5DownLoadListener(new DownLoadX5ProxyListener(){
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                try {
                    // Opens the download url externally
                    Uri uri = Uri.parse(downloadUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // Starting only when some activity resolves the intent avoids an
                    // ActivityNotFoundException; saveDowloadTaskCode runs whether or not anything
                    // opened.
                    if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                saveDowloadTaskCode();
            }
        });

        if (TaobaoUtils.isTaobao11Url(originalUrl) || isTaobaoLink) {
            initWebview();
        }
    }

    private void showFileChooser(boolean isMultiple) {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (isMultiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        startActivityForResult(intent, REQUEST_CODE_ALBUM_CHOOSER);
    }

    @Override
    public void initData() {
        super.initData();
        if (!TextUtils.isEmpty(url)) {
            webProxy.loadUrl(url);
        }
    }

    protected void registerJsInterface() {
        // The same object is exposed to pages under two names.
        webView.addJavascriptInterface(this, "androidMethodThor");
        webView.addJavascriptInterface(this, "android");
    }

    @Override
    protected void registerNativeMethod() {
        JsHelper.init(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ALBUM_CHOOSER) {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                // A single pick arrives as getData; multiple picks arrive in ClipData, e.g. three
                // images give a three-element array.
                Uri uri = data.getData();
                if(uri != null){
                    onFileChooserCallback(new Uri[]{uri});
                    return;
                }
                if (data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    int count = clipData.getItemCount();
                    if(count > 0) {
                        Uri[] uris = new Uri[count];
                        for (int i = 0; i < count; i++) {
                            uris[i] = clipData.getItemAt(i).getUri();
                        }
                        onFileChooserCallback(uris);
                    }
                }
            } else {
                // Passing null on cancel tells the WebView no file was chosen, so the page can
                // open its chooser again.
                if (mValueCallbackUris != null) {
                    mValueCallbackUris.onReceiveValue(null);
                    mValueCallbackUris = null;
                }
            }
        }
    }

    private void onFileChooserCallback(Uri[] uris) {
        if (mValueCallbackUris != null) {
            mValueCallbackUris.onReceiveValue(uris);
            mValueCallbackUris = null;
        }
    }

    @Override
    public void onDestroy() {
        // The proxy's cleanup runs before the superclass tears down the activity.
        if (webProxy != null) {
            webProxy.onDestory();
        }
        super.onDestroy();
    }
}
