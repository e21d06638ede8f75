/*
 * Extends BaseWebView for tab ads: it loads the given URL and passes null for the other two
 * constructor arguments. Native clicks arrive through the NativeClickDispatcher singleton and go
 * to whichever BDAppNativeOnClickListener is stored at click time.
 */
package com.dorvanor.sdk.tab;

import android.app.Activity;

import com.dorvanor.sdk.BDAppNativeOnClickListener;
import com.dorvanor.sdk.util.LogPrinter;

public class TabWebView extends com.dorvanor.sdk.web.BaseWebView {

    public BDAppNativeOnClickListener nativeClickListener;

    public TabWebView(Activity currentAct, String adUrl) {
        super(currentAct, adUrl, null, null);
    }

    /**
     * Registers only when a listener is set; otherwise it logs a warning and registers nothing.
     * Each call registers a new callback.
     */
    @Override
    public void registerNativeClick() {
        if (nativeClickListener != null) {
            com.dorvanor.sdk.web.NativeClickDispatcher.getInstance().register(new com.dorvanor.sdk.web.NativeClickCallback() {
                @Override
                public void onClick(int from, String clickId) {
                    if (nativeClickListener != null) {
                        nativeClickListener.onClick(from, clickId);
                    }
                }
            });
        } else {
            LogPrinter.warn("本地播放视频回调为空, tab register");
        }
    }

    @Override
    public void onClosed() {

    }

    public void setBdAppNativeOnClickListener(BDAppNativeOnClickListener nativeOnClickListener) {
        // The field is assigned before registerNativeClick, which checks it, so setting null
        // registers nothing.
        this.nativeClickListener = nativeOnClickListener;
        registerNativeClick();
    }


}
