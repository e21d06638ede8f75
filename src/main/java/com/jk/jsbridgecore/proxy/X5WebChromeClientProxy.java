/*
 * Empty X5 WebChromeClient subclass; it is the type WebProxy accepts for the X5 chrome client.
 */
package com.jk.jsbridgecore.proxy;

import com.tencent.smtt.sdk.WebChromeClient;

public class X5WebChromeClientProxy extends WebChromeClient {
}
