package com.belvitec.jsnative.setting;

/**
 * @ClassName: IWebViewClient
 * @Description: 自定义的代理, 用于适配X5WebView替换系统WebView
 */
public interface IWebViewClient {

    //继承系统WebViewClient
    //可自行继承实现X5
    //1:实现IWebViewProxy协议,所有函数切换成setZWebViewClient
    //2:实现IWebViewProxy，IWebViewClient协议,在setZWebViewClient方法中适配相应的解析
}
