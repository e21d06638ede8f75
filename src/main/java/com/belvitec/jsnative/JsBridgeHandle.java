/*
 * Base for native handlers that JavaScript calls by command name; a non-null tclass makes JsApi
 * parse params into that type.
 */
package com.belvitec.jsnative;

import com.belvitec.jsnative.widget.IWebViewProxy;

public abstract class JsBridgeHandle<T> {
    public Class tclass;

    public JsBridgeHandle(Class tclass) {
        this.tclass = tclass;
    }

    public JsBridgeHandle() {
    }

    public abstract void onInvoke(String clientCallId, String cmd, T data, IWebViewProxy webViewProxy);
}
