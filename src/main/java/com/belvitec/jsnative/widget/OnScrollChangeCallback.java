package com.belvitec.jsnative.widget;

/**
 * @ClassName: OnScrollChangeCallback
 * @Description: WebView 滚动处理
 */
public interface OnScrollChangeCallback {
    /**
     * Current offsets followed by previous offsets, passed on unchanged from onScrollChanged(l, t,
     * oldl, oldt).
     */
    void onScroll(int x, int y, int oldx, int oldy);
}
