/*
 * Minimal view abstraction that exposes only its Context and URL loading.
 */
package com.jk.jsbridgecore.port;

import android.content.Context;

public interface IWebView {
    public Context getContext();
    public void loadUrl(String url);
}
