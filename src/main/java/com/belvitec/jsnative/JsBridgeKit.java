/*
 * Holds one process-wide registry that maps JavaScript command names to handlers. It also has
 * forwarding helpers that register or remove handlers on a given web view proxy instead. JsApi
 * looks a command up in jsMethodMap first and falls back to the proxy's local map through
 * getJsLocalMethodMap. init can start the X5 web engine, and it always sets the logging flag.
 */
package com.belvitec.jsnative;

import android.content.Context;

import com.belvitec.jsnative.dl.JsLogPrint;
import com.belvitec.jsnative.widget.IWebViewProxy;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

public class JsBridgeKit {
    private static final JsBridgeKit ourInstance = new JsBridgeKit();
    /**
     * Global registry shared by every JsApi instance. Registering a second handler under the same
     * name replaces the first.
     */
    public HashMap<String, JsBridgeHandle> jsMethodMap = new HashMap<>();

    public static JsBridgeKit getInstance() {
        return ourInstance;
    }


    /*WebView x5初始化*/
    public void initX5(Context context, boolean isLog) {
        // Logging is switched on or off before the engine starts. The engine reports completion
        // only through callbacks, and both are left empty here, so nothing waits for or checks the
        // result.
        JsLogPrint.isLog = isLog;
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean success) {
                //x5內核初始化完成的回调
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
        // These TBS settings are applied right after the init call is made and turn on two of the
        // SDK's loader options.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
    }

    public void init(Context context, boolean isX5Init, boolean isLog) {
        if (isX5Init) {
            initX5(context, isLog);
        }
        // Set again here so the flag also applies when X5 init is skipped.
        JsLogPrint.isLog = isLog;
    }

    public <T> void registerMethod(String methodName, JsBridgeHandle<T> jsBridgeHandle) {
        this.jsMethodMap.put(methodName, jsBridgeHandle);
    }

    public void registerMethod(HashMap<String, JsBridgeHandle> jsBridgeHandleHashMap) {
        this.jsMethodMap.putAll(jsBridgeHandleHashMap);
    }

    public void unRegisterMethod(String methodName) {
        // Removing a name that was never registered does nothing.
        if (jsMethodMap.containsKey(methodName)) {
            jsMethodMap.remove(methodName);
        }
    }

    public void unRegisterMethod() {
        jsMethodMap.clear();
    }

    /**
     * The proxy overloads do nothing on a null proxy. They change only that proxy's own map and
     * never touch jsMethodMap.
     */
    public <T> void registerMethod(IWebViewProxy iWebViewProxy, String methodName, JsBridgeHandle<T> jsBridgeHandle) {
        if (iWebViewProxy != null) {
            iWebViewProxy.onRegisterMethod(methodName, jsBridgeHandle);
        }
    }

    public void registerMethod(IWebViewProxy iWebViewProxy, HashMap<String, JsBridgeHandle> jsBridgeHandleHashMap) {
        if (iWebViewProxy != null) {
            iWebViewProxy.onRegisterMethod(jsBridgeHandleHashMap);
        }
    }

    public void unRegisterMethod(IWebViewProxy iWebViewProxy, String methodName) {
        if (iWebViewProxy != null) {
            iWebViewProxy.unRegisterMethod(methodName);
        }
    }

    public void unRegisterMethod(IWebViewProxy iWebViewProxy) {
        if (iWebViewProxy != null) {
            iWebViewProxy.unRegisterMethod();
        }
    }

    public HashMap<String, JsBridgeHandle> getJsLocalMethodMap(IWebViewProxy iWebViewProxy) {
        if (iWebViewProxy != null) {
            return iWebViewProxy.getLocalJsMap();
        }
        // A null proxy gives null rather than an empty map.
        return null;
    }
}
