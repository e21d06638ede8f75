/*
 * Holds the script strings native code sends to the page: lifecycle events fired through
 * QJPJsBridge.fireEvent, and callback prefixes that dispense in both WebView classes completes
 * with a ('payload') argument.
 */
package com.belvitec.jsnative.dl;

/**
 * @ClassName: ScriptJs
 * @Description: 发送到h5的js脚本
 */
public class ScriptJs {

    //当前页面生命周期回调-发起到javascript
    public static final String EXECUTE_ON_PAGE_START = "QJPJsBridge.fireEvent('beforeCreate')";
    /**
     * Sent by both WebViewClient classes when a page finishes loading.
     */
    public static final String EXECUTE_ON_PAGE_FINISH = "QJPJsBridge.fireEvent('mounted')";
    public static final String EXECUTE_ON_PAGE_ONRESUME = "QJPJsBridge.fireEvent('show')";
    public static final String EXECUTE_ON_PAGE_DESTORY = "QJPJsBridge.fireEvent('destroyed')";

    //回调h5: 调用取消
    public static final String ON_CANCEL = "javascript:QJPJsBridge.onClientCallCancelled";
    //回调h5: 调用失败
    public static final String ON_FAILED = "javascript:QJPJsBridge.onClientCallFailed";
    //回调h5: 调用成功
    public static final String ON_SUCCESS = "javascript:QJPJsBridge.onClientCallDone";

}
