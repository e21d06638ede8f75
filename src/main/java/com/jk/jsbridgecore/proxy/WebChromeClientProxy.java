/*
 * Empty WebChromeClient subclass; it is the type WebProxy accepts for the system view's chrome
 * client.
 */
package com.jk.jsbridgecore.proxy;

import android.webkit.WebChromeClient;

public class WebChromeClientProxy extends WebChromeClient {
}
