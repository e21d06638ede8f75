/*
 * WebView subclass that configures itself in every constructor and carries the native side of a
 * JavaScript bridge. Handlers are kept in jsLocalMethodMap, filled by onRegisterMethod and exposed
 * live through getLocalJsMap. Results travel back through send, which builds or checks a
 * JsResponseBody, then dispense, which serialises it with ParseUtil, URL-encodes it and picks a
 * QJPJsBridge callback by status code; evaluateScript posts every such script to the main thread.
 * Lifecycle events reach the page from onWebViewResume and onDestroy, and onDestroy must be the
 * last call made on the view.
 */
package com.belvitec.jsnative.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvitec.jsnative.JsBridgeHandle;
import com.belvitec.jsnative.api.ParseUtil;
import com.belvitec.jsnative.bean.JsResponseBody;
import com.belvitec.jsnative.dl.JsLogPrint;
import com.belvitec.jsnative.dl.ScriptJs;
import com.belvitec.jsnative.setting.IWebChromeClient;
import com.belvitec.jsnative.setting.IWebViewClient;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * @ClassName: SystemWebView
 * @Description: 自定义webview
 */
@SuppressLint("SetJavaScriptEnabled")
public class SystemWebView extends WebView implements IWebViewProxy {
    //主线程Handler,脚本在主线程执行
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Registry of JS-callable handlers keyed by method name; a second put with the same name
     * replaces the first.
     */
    public HashMap<String, JsBridgeHandle> jsLocalMethodMap = new HashMap<>();
    /**
     * Null until setScrollChangeCallback is called; onScrollChanged skips the call while it is
     * null.
     */
    private OnScrollChangeCallback _onScrollChangeCallback = null;

    /**
     * Each constructor applies initWebViewSettings after super, so the same configuration holds
     * whether the view is built in code or inflated from XML.
     */
    public SystemWebView(Context context) {
        super(context);
        initWebViewSettings();
    }

    public SystemWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
    }

    public SystemWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        //WebSettings 是一个类，它用于配置和维护 WebView 的状态
        WebSettings webSetting = this.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.setVerticalScrollbarTrackDrawable(null);
        }
        //隐藏原生的滚动条
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollbarOverlay(false);

        //启用或禁用使用地理定位API
        webSetting.setGeolocationEnabled(false);
        //启用JavaScript
        webSetting.setJavaScriptEnabled(true);
        //设置允许JS窗口打开。默认false
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否允许WebView使用内容URL访问。默认值为true。
        webSetting.setAllowContentAccess(true);
        //启用DOM存储API。默认值为false
        webSetting.setDomStorageEnabled(true);
        //设置是否支持缩放
        webSetting.setBuiltInZoomControls(false);
        //关闭用户界面放大功能
        webSetting.setSupportZoom(false);
        //设置是否使用其屏幕尺寸的视觉视口和布局视口WebView控件中的HTML视图端口标签支持。
        webSetting.setUseWideViewPort(true);
        //加载后自动加载图片
        webSetting.setLoadsImagesAutomatically(true);
        //设置是否允许在WebView中访问文件数据
        webSetting.setAllowFileAccess(true);
        //文字放大 默认100
        webSetting.setTextZoom(100);

        //https 配置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http subresources, such as images,
            // instead of blocking all of them.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //WebView的宽度开关
        //应用可以将WebView允许的最大尺寸配置为与“适合屏幕”布局算法使用的尺寸相同
        //设置此属性后，WebView 放大“最大”缩放级别之外的可见内容的唯一方法是启用视图端口meta 标记中的宽视图 mode 属性。
        //  setMinimumFontSize/setMinimumLogicalFontSize可以控制文字大小
        webSetting.setLoadWithOverviewMode(true);
        //不阻止网络资源和图片加载
        webSetting.setBlockNetworkLoads(false);
        webSetting.setBlockNetworkImage(false);
        //可调试版本启用webview调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flag test yields true only for debuggable builds; the setting is static, so it
            // applies to every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(
                    (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        //webview布局算法
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportMultipleWindows(true);

        //设置启用缓存系统
        webSetting.setAppCacheEnabled(true);
        //设置缓存的最大大小
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        //设置插件开启状态
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        //不使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);


        //去除远程注入的风险
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
    }

    @Override
    public <T> void send(final JsResponseBody<T> bodyResponse) {
        // A null body or empty clientcallid returns without sending anything, since the page
        // matches results to calls by that id.
        if (bodyResponse == null || TextUtils.isEmpty(bodyResponse.getClientcallid())) {
            return;
        }

        //处理本地操作行为
        dispense(bodyResponse);
    }

    @Override
    public <T> void send(int code, final String reqId, String functionName, T data) {
        // Only reqId is checked; an empty one returns before a body is built, while code,
        // functionName and data pass through as given.
        if (TextUtils.isEmpty(reqId)) {
            return;
        }
        //新建一个JsResponseBody对象
        JsResponseBody<T> bodyResponse = new JsResponseBody<T>();
        //设置回调结果的clientcallid 一去之后h5可以获取对应的javascript回调,移除它们
        bodyResponse.setClientcallid(reqId);
        //回调的状态
        bodyResponse.setCode(code);
        //回调的结果 js中QJPJsBridge中对应的方法
        bodyResponse.setCmd(functionName);
        //回调的结果
        bodyResponse.setData(data);
        //处理本地操作行为
        dispense(bodyResponse);
    }

    @Override
    public void evaluateScript(final String js) {
        // Posting to the main-thread handler lets any thread call this; the script runs on a later
        // loop pass, after this method returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript reports the script's result to the callback below, which only
                // logs it; the loadUrl path gives no result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //返回message
                    evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            JsLogPrint.i("onReceiveValue:" + value);
                        }
                    });
                } else {
                    loadUrl(js);
                }
            }
        });
    }

    /**
     * 在原生UA基础上扩展增加字符串
     *
     * @param ua
     */
    @Override
    public void setUserAgent(String ua) {
        String userAgent = getSettings().getUserAgentString();
        // Appends with no separator: a default UA of "A" and ua " X" give "A X", and each further
        // call appends again.
        getSettings().setUserAgentString(userAgent + ua);
    }

    @Override
    public void setZWebViewClient(IWebViewClient webViewClient) {
        // The cast needs an android.webkit.WebViewClient such as SystemWebViewClient; any other
        // IWebViewClient throws ClassCastException.
        setWebViewClient((WebViewClient) webViewClient);
    }

    @Override
    public void setZWebChromeClient(IWebChromeClient chromeClient) {
        setWebChromeClient((WebChromeClient) chromeClient);
    }

    @Override
    public Context getConText() {
        return getContext();
    }

    @Override
    public void onDestroy() {
        // The destroyed event runs directly here, before the page is blanked and destroy() is called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Called directly rather than via evaluateScript, so onDestroy must run on the main
            // thread.
            evaluateJavascript(ScriptJs.EXECUTE_ON_PAGE_DESTORY, null);
        } else {
            loadUrl(ScriptJs.EXECUTE_ON_PAGE_DESTORY);
        }
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        clearHistory();
        removeAllViews();
        // The cast assumes the parent is a ViewGroup; detaching happens before destroy().
        ViewParent parent = getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        destroy();
    }

    @Override
    public void setScrollChangeCallback(OnScrollChangeCallback consumer) {
        _onScrollChangeCallback = consumer;
    }

    @Override
    public void onWebViewResume() {
        JsLogPrint.i("------onWebViewResume-------");
        // Goes through evaluateScript, so this may be called from any thread.
        evaluateScript(ScriptJs.EXECUTE_ON_PAGE_ONRESUME);
    }

    /**
     * 注册js本地方法
     *
     * @param _handleMethodName
     * @param _handle
     */
    @Override
    public <T> void onRegisterMethod(String _handleMethodName, JsBridgeHandle<T> _handle) {
        jsLocalMethodMap.put(_handleMethodName, _handle);
    }

    /**
     * 注册批量js本地方法
     *
     * @param jsLocalMethodMap
     */
    @Override
    public void onRegisterMethod(HashMap<String, JsBridgeHandle> jsLocalMethodMap) {
        // The parameter shadows the field, hence this.; its entries are copied in and overwrite
        // same-named handlers.
        this.jsLocalMethodMap.putAll(jsLocalMethodMap);
    }

    /**
     * 注销当前的某一个方法的js的回调
     */
    @Override
    public void unRegisterMethod(String methodName) {
        if (jsLocalMethodMap != null) {
            jsLocalMethodMap.remove(methodName);
        }
    }

    /**
     * 注销当前的所有方法的js的回调
     */
    @Override
    public void unRegisterMethod() {
        if (jsLocalMethodMap != null && jsLocalMethodMap.size() > 0) {
            jsLocalMethodMap.clear();
        }
    }

    /**
     * 返回当前的js回调的集合
     *
     * @return
     */
    @Override
    public HashMap<String, JsBridgeHandle> getLocalJsMap() {
        // Returns the live map, so caller changes alter this view's registry.
        return jsLocalMethodMap;
    }

    /**
     * 按状态码把结果回调给h5
     *
     * @param response
     */
    private void dispense(JsResponseBody response) {
        int code = response.getCode();
        // Serialises with ParseUtil, then URL-encodes so quotes and line breaks cannot end the
        // single-quoted JS string; for example a body serialised as 'a b' with code 200 becomes
        // javascript:QJPJsBridge.onClientCallDone('a+b'), so the page must decode with + as a
        // space.
        String responseS = ParseUtil.getResponse(response);
        try {
            // If encoding throws, the raw serialised string is used as is.
            responseS = URLEncoder.encode(responseS, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only codes 200, 300 and 400 reach the page; any other code sends nothing.
        switch (code) {
            case 200:
                // Through evaluateJavascript the javascript: prefix parses as a statement label,
                // so the call still runs.
                evaluateScript(ScriptJs.ON_SUCCESS + "('" + responseS + "')");
                break;
            case 300:
                evaluateScript(ScriptJs.ON_CANCEL + "('" + responseS + "')");
                break;
            case 400:
                evaluateScript(ScriptJs.ON_FAILED + "('" + responseS + "')");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (_onScrollChangeCallback != null) {
            _onScrollChangeCallback.onScroll(l, t, oldl, oldt);
        }
    }

}
