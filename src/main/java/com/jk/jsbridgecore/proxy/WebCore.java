/*
 * Wraps one JavaScript bridge view so callers never touch WebView types directly; the view is
 * either a BridgeWebView on the platform WebView or a BridgeX5WebView on the com.tencent.smtt.sdk
 * WebView, and each operation picks its branch by runtime type. initWeb must run first: apart from
 * initWeb, getWebView and the client factories, every method returns without effect while no view
 * is set. onDestroy releases the view and clears the field, so later calls are no-ops until
 * initWeb is called again. registerHandle and callHandle adapt the proxy-level BridgeProxyHandle
 * and CallBackProxy types to the bridge's own BridgeHandler and CallBackFunction.
 */
package com.jk.jsbridgecore.proxy;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jk.jsbridgecore.BridgeWebView;
import com.jk.jsbridgecore.BridgeWebViewClient;
import com.jk.jsbridgecore.BridgeX5WebView;
import com.jk.jsbridgecore.BridgeX5WebViewClient;
import com.jk.jsbridgecore.DefaultHandler;
import com.jk.jsbridgecore.MemoryUtil;
import com.jk.jsbridgecore.port.BridgeHandler;
import com.jk.jsbridgecore.port.CallBackFunction;
import com.jk.jsbridgecore.port.IWebChromeClient;
import com.jk.jsbridgecore.port.WebViewJavascriptBridge;

public final class WebCore {

    /**
     * The single view every method acts on; null before initWeb and after onDestroy.
     */
    private WebViewJavascriptBridge _webView;

    /**
     * Stores the view, then installs a fresh DefaultHandler on it. A null argument or a bridge of
     * any other class is stored but gets no default handler.
     */
    public final void initWeb(WebViewJavascriptBridge webView) {
        _webView = webView;
        convertWebView();
    }

    private void convertWebView() {
        // Only the two known view classes expose setDefaultHandler, so each needs its own cast.
        if (_webView instanceof BridgeWebView) {
            BridgeWebView wv = (BridgeWebView) _webView;
            wv.setDefaultHandler(new DefaultHandler());
        } else if (_webView instanceof BridgeX5WebView) {
            BridgeX5WebView wv = (BridgeX5WebView) _webView;
            wv.setDefaultHandler(new DefaultHandler());
        }
    }

    public final void loadUrl(String url) {
        if (_webView == null) {
            return;
        }
        // A bridge that is neither class is silently not loaded.
        if (_webView instanceof BridgeWebView) {
            BridgeWebView wv = (BridgeWebView) _webView;
            wv.loadUrl(url);
        } else if (_webView instanceof BridgeX5WebView) {
            BridgeX5WebView wv = (BridgeX5WebView) _webView;
            wv.loadUrl(url);
        }
    }

    public final WebViewJavascriptBridge getWebView() {
        return _webView;
    }

    /**
     * Applies the platform WebView configuration: JavaScript and DOM storage on, zoom off, wide
     * viewport with single-column layout, caching off, and scrollbars hidden.
     */
    private void initWebView(final BridgeWebView webView) {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(true);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setTextZoom(100);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // setSafeBrowsingEnabled exists only from API 26, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        // Mixed-content modes exist only from API 21; this lets HTTPS pages load HTTP resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Turns on remote DevTools debugging only for debuggable builds: if the app's flags
            // have FLAG_DEBUGGABLE set, the AND is nonzero and the result is true, otherwise
            // false. The call is static and applies to the whole process.
            WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // The default handler goes in before the client is replaced with a BridgeWebViewClient
        // built around this same view.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(generateBridgeWebViewClient(webView));
    }

    /**
     * Mirrors initWebView for the X5 view using X5 settings, except that geolocation is turned off
     * here and the scrollbar overlay is false.
     */
    private void initX5WebView(final BridgeX5WebView webView) {

        com.tencent.smtt.sdk.WebSettings webSettings = webView.getSettings();

        // setVerticalScrollbarTrackDrawable needs API 29, hence the Q gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webView.setVerticalScrollbarTrackDrawable(null);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);

        webSettings.setGeolocationEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setTextZoom(100);
        webSettings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Passes the platform mixed-content constant to the X5 settings object.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(com.tencent.smtt.sdk.WebSettings.LOAD_NO_CACHE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // This is the platform WebView's static switch, not an X5 setting, so it affects
            // platform WebViews in the process.
            WebView.setWebContentsDebuggingEnabled((webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(generateBridgeX5WebViewClient(webView));
    }

    /**
     * Each call builds a new client bound to the given view; nothing is cached.
     */
    public final BridgeWebViewClient generateBridgeWebViewClient(final BridgeWebView webView) {
        return new BridgeWebViewClient(webView);
    }

    public final BridgeX5WebViewClient generateBridgeX5WebViewClient(final BridgeX5WebView webView) {
        return new BridgeX5WebViewClient(webView);
    }

    /**
     * Adapts the legacy IWebChromeClient file-chooser callbacks to a platform WebChromeClient. The
     * three- and two-argument openFileChooser forms drop their extra arguments and forward to the
     * one-argument form, so the client sees a single entry point.
     */
    private void setWebChromeClient(final IWebChromeClient iWebChromeClient, final BridgeWebView bridgeWebView) {
        bridgeWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (iWebChromeClient != null) {
                    iWebChromeClient.openFileChooser(uploadMsg);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (iWebChromeClient != null) {
                    iWebChromeClient.onShowFileChooser(filePathCallback);
                }
                // Returning true tells WebView the app will answer through filePathCallback; it is
                // returned even when iWebChromeClient is null, in which case nothing here answers
                // it.
                return true;
            }
        });

    }

    /**
     * Same adapter as setWebChromeClient, built on the X5 WebChromeClient and X5 ValueCallback for
     * the Lollipop-style chooser.
     */
    private void setX5WebChromeClient(final IWebChromeClient iWebChromeClient, final BridgeX5WebView bridgeX5WebView) {
        bridgeX5WebView.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (iWebChromeClient != null) {
                    iWebChromeClient.openFileChooser(uploadMsg);
                }
            }

            @Override
            public boolean onShowFileChooser(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (iWebChromeClient != null) {
                    iWebChromeClient.onShowFileChooser(filePathCallback);
                }
                return true;
            }
        });
    }

    /**
     * 兼容旧的文件选择接口
     *
     * @param iWebChromeClient 旧的浏览器设置内容选择框接口
     */
    @Deprecated
    public final void setWebChromeClientLs(IWebChromeClient iWebChromeClient) {
        // Replaces any chrome client already set on the view.
        if (_webView == null) {
            return;
        }
        if (_webView instanceof BridgeWebView) {
            BridgeWebView wv = (BridgeWebView) _webView;
            setWebChromeClient(iWebChromeClient, wv);
        } else if (_webView instanceof BridgeX5WebView) {
            BridgeX5WebView wv = (BridgeX5WebView) _webView;
            setX5WebChromeClient(iWebChromeClient, wv);
        }
    }

    /**
     * Acts only on a platform view; an X5 view is left unchanged, and setX5WebChromeClient is its
     * counterpart.
     */
    public final void setWebChromeClient(WebChromeClient wcc) {
        if (_webView == null) {
            return;
        }
        if (_webView instanceof BridgeWebView) {
            BridgeWebView wv = (BridgeWebView) _webView;
            wv.setWebChromeClient(wcc);
        }
    }

    public final void setX5WebChromeClient(com.tencent.smtt.sdk.WebChromeClient wcc) {
        if (_webView == null) {
            return;
        }
        if (_webView instanceof BridgeX5WebView) {
            BridgeX5WebView wv = (BridgeX5WebView) _webView;
            wv.setWebChromeClient(wcc);
        }
    }

    /**
     * Sets the whole user-agent string, replacing the default rather than appending to it.
     */
    public final void setUserAgent(final String ua) {
        if (_webView == null) {
            return;
        }
        if (_webView instanceof BridgeWebView) {
            BridgeWebView wv = (BridgeWebView) _webView;
            wv.getSettings().setUserAgentString(ua);
        } else if (_webView instanceof BridgeX5WebView) {
            BridgeX5WebView wv = (BridgeX5WebView) _webView;
            wv.getSettings().setUserAgentString(ua);
        }
    }

    /**
     * Precondition: the view must be a BridgeWebView, because the unchecked cast throws
     * ClassCastException for an X5 view.
     */
    public final void setWebViewClient(BridgeWebViewClient wvc) {
        if (_webView == null) {
            return;
        }
        BridgeWebView wv = (BridgeWebView) _webView;
        wv.setWebViewClient(wvc);
    }

    /**
     * Precondition: the view must be a BridgeX5WebView, or the cast throws ClassCastException.
     */
    public final void setX5WebViewClient(BridgeX5WebViewClient wvc) {
        if (_webView == null) {
            return;
        }
        BridgeX5WebView wv = (BridgeX5WebView) _webView;
        wv.setWebViewClient(wvc);
    }

    /**
     * Precondition: only for a BridgeWebView; the cast throws for any other bridge class.
     */
    public final void setDownLoadListener(DownloadListener dl) {
        if (_webView == null) {
            return;
        }
        BridgeWebView wv = (BridgeWebView) _webView;
        wv.setDownloadListener(dl);
    }

    /**
     * Precondition: only for a BridgeX5WebView; the cast throws for any other bridge class.
     */
    public final void setX5DownLoadListener(com.tencent.smtt.sdk.DownloadListener dl) {
        if (_webView == null) {
            return;
        }
        BridgeX5WebView wv = (BridgeX5WebView) _webView;
        wv.setDownloadListener(dl);
    }

    /**
     * Releases the view once; the X5 view is destroyed before MemoryUtil clears it, while the
     * platform view is handed to MemoryUtil alone.
     */
    public final void onDestroy() {
        if (_webView == null) {
            return;
        }
        try {
            if (_webView instanceof BridgeWebView) {
                MemoryUtil.clearWebView((BridgeWebView) this._webView);
            } else if (_webView instanceof BridgeX5WebView) {
                BridgeX5WebView wv = (BridgeX5WebView) this._webView;
                wv.destroy();
                MemoryUtil.clearX5WebView((BridgeX5WebView) this._webView);
            }
            // The field is cleared on success, on an exception and for an unknown bridge class
            // alike, so a failed teardown still makes every later call a no-op.
            _webView = null;
        } catch (Exception e) {
            _webView = null;
        }
    }

    /**
     * Registers a bridge handler under handlerName that, on each call from JavaScript, wraps that
     * call's CallBackFunction in a new CallBackProxy and passes both data and proxy to
     * bridgeProxyHandle. If bridgeProxyHandle is null, the name is still registered but incoming
     * calls get no reply.
     */
    public final void registerHandle(String handlerName, final BridgeProxyHandle bridgeProxyHandle) {
        if (_webView == null) {
            return;
        }
        _webView.registerHandler(handlerName, new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                if (bridgeProxyHandle != null) {
                    CallBackProxy callBackProxy = new CallBackProxy() {
                        @Override
                        public void onCallBack(String data) {
                            // The reply goes to the CallBackFunction of the call that created this
                            // proxy.
                            function.onCallBack(data);
                        }
                    };
                    bridgeProxyHandle.handler(data, callBackProxy);
                }
            }
        });
    }

    public final void unregisterHandle(String handlerName) {
        if (_webView == null) {
            return;
        }
        // Delegates straight to the bridge; what happens with an unknown name is up to the bridge.
        _webView.unregisterHandler(handlerName);
    }

    public final void send(String data) {
        if (_webView == null) {
            return;
        }
        // Fire-and-forget message; any JavaScript reply is not surfaced here.
        _webView.send(data);
    }

    /**
     * Invokes a named JavaScript handler and routes its reply to callBackFunction.
     */
    public final void callHandle(String handlerName, String data, final CallBackProxy callBackFunction) {
        if (_webView == null) {
            return;
        }
        _webView.callHandler(handlerName, data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // A null callback is allowed; the JavaScript reply is then dropped.
                if (callBackFunction != null) {
                    callBackFunction.onCallBack(data);
                }
            }
        });
    }
}
