/*
 * Sends the outcome of a GET request made through NetUtils back to a page's JavaScript callback on
 * TaskWebViewActivity. onParams adds the stored parameters to the outgoing request. onSuccess
 * reads the OkHttp response body as text and passes it to callJsBack. A null result, an exception
 * while reading, or onFail each pass an empty string instead.
 */
package com.brinotia.jb.combusiness.web;

import com.jk.jsbridgecore.proxy.CallBackProxy;
import com.lzy.okgo.model.HttpParams;

import common.support.net.NetUtils;

import java.util.HashMap;

import okhttp3.Response;

class GetDataCallback implements NetUtils.OnGetNetDataListener {
    final HashMap parameters;
    final CallBackProxy callBackProxy;
    final TaskWebViewActivity activity;

    GetDataCallback(TaskWebViewActivity activity, HashMap parameters, CallBackProxy callBackProxy) {
        this.activity = activity;
        this.parameters = parameters;
        this.callBackProxy = callBackProxy;
    }

    @Override
    public void onSuccess(Object o) {
        try {
            if (o != null) {
                Response response = (Response) o;
                // The body can be read only once. A null body or an I/O error lands in the catch,
                // which replies with an empty string.
                String res = response.body().string();
                activity.callJsBack(callBackProxy, res);
            } else {
                activity.callJsBack(callBackProxy, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.callJsBack(callBackProxy, "");
        }
    }


    @Override
    public void onFail(int code, String msg, Object o) {
        activity.callJsBack(callBackProxy, "");
    }

    @Override
    public HttpParams onParams(HttpParams params) {
        params.put(parameters);
        return params;
    }
}
