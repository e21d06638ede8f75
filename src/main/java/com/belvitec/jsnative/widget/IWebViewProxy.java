package com.belvitec.jsnative.widget;

import android.content.Context;

import com.belvitec.jsnative.JsBridgeHandle;
import com.belvitec.jsnative.bean.JsResponseBody;
import com.belvitec.jsnative.setting.IWebChromeClient;
import com.belvitec.jsnative.setting.IWebViewClient;

import java.util.HashMap;

/**
 * @ClassName: IWebViewProxy
 * @Description: 系统WebView与X5WebView共用的接口
 */
public interface IWebViewProxy {

    //在原生UA基础上扩展增加字符串
    void setUserAgent(String ua);

    //设置WebViewClient
    void setZWebViewClient(IWebViewClient webViewClient);

    //设置WebChromeClient
    void setZWebChromeClient(IWebChromeClient chromeClient);

    //获得上下文
    Context getConText();

    //在onDestroy当中调用一次
    void onDestroy();

    //在onScrollChanged回调发起滚动回调
    void setScrollChangeCallback(OnScrollChangeCallback consumer);

    //在onResume当中调用
    void onWebViewResume();

    /**
     * 注册js本地方法
     * @param handleMethodName 方法名称
     * @param handle 回调
     */
    <T> void onRegisterMethod(String handleMethodName, JsBridgeHandle<T> handle);

    /**
     * 注册批量js本地方法
     *
     * @param _jsLocalMethodMap 方法集合
     */
    void onRegisterMethod(HashMap<String, JsBridgeHandle> _jsLocalMethodMap);

    /**
     * 注销当前的某一个方法的js的回调
     *
     * @param methodName 方法名称
     */
    void unRegisterMethod(String methodName);

    //注销当前的所有方法的js的回调
    void unRegisterMethod();

    //返回当前的js回调的集合
    HashMap<String, JsBridgeHandle> getLocalJsMap();

    /**
     * execute-javascript-on-native-to-transfer-the-result-to-h5
     *
     * @param bodyResponse 回调的参数
     */
    <T> void send(final JsResponseBody<T> bodyResponse);

    /**
     * execute-javascript-on-native-to-transfer-the-result-to-h5
     *
     * @param code         状态
     * @param data         回调的参数
     * @param reqId        clientcallid
     * @param functionName javascript的方法名称
     */
    <T> void send(int code, final String reqId, String functionName, T data);

    /**
     * Both implementations post the script to the main Looper, so any thread may call this. The
     * script runs later, not before the call returns.
     */
    void evaluateScript(final String js);
}
