package com.belvitec.jsnative.setting;

/**
 * @ClassName: IWebChromeClient
 * @Description: WebChromeClient代理协议
 */
public interface IWebChromeClient {
    //继承系统WebChromeClient
    //可自行继承实现X5
    //1:实现IWebViewProxy协议,所有函数切换成setZWebChromeClient
    //2:实现IWebViewProxy，IWebChromeClient协议,在setZWebChromeClient方法中适配相应的解析
}
