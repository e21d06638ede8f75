/*
 * Declares what a tab ad offers its host: its view, a listener for click, show and failure events,
 * rendering, back navigation and teardown.
 */
package com.dorvanor.sdk.tab;

import android.view.View;

public interface TabAdContract {

    /**
     * 获取View
     * @return View
     */
    View getView();

    /**
     * 设置回调
     */
    void setAdListener(Listener listener);

    /**
     * 刷新
     */
    void render();

    /**
     * 是否可以回退
     */
    boolean canBack();

    /**
     * 回退
     */
    void goBack();

    /**
     * 销毁
     */
    void destroy();

    /**
     * In TabAdView, onClick receives the click source and click id forwarded from the web view.
     */
    interface Listener {

        void onClick(int code, String msg);

        void onAdShow();

        void onAdFailed();
    }

}
