// Stand-in for the native typing engine's request tool for cloud association: it posts the text
// before the cursor and the top candidates to the cloud host (Urls.HOST_PRODUCT_TEMP_CLOUD_PETCH_CODE)
// through the keyboard's engine-encoded request (InputMethodNetUtils), and tags the answer with the
// id of the request that it answers.
package com.lib.pinyincore;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lib.pinyincore.cloud.CloudFetchResponse;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.net.InputMethodNetUtils;

import common.support.net.NetUtils;
import common.support.net.Urls;

public class CQAppRequestTool {

    public static void postCloudThinkFetch(Context context, Class<?> responseClass, String srcStr, String preNum,
                                           String preContent, NetUtils.OnGetNetDataListener listener, long requestCounter) {
        JsonObject body = new JsonObject();
        body.addProperty("src", srcStr);
        body.addProperty("cands", preNum);
        body.addProperty("type", preContent);
        body.addProperty("requestCounter", requestCounter);
        InputMethodNetUtils.cloudCoreRequestStringCallBack(context, Urls.HOST_PRODUCT_TEMP_CLOUD_PETCH_CODE,
                body.toString(), responseClass, new NetUtils.OnGetNetDataListener() {
                    @Override
                    public void onSuccess(Object object) {
                        if (object instanceof CloudFetchResponse && ((CloudFetchResponse) object).getData() != null) {
                            ((CloudFetchResponse) object).getData().setRequestCounter(requestCounter);
                        }
                        listener.onSuccess(object);
                    }

                    @Override
                    public void onFail(int code, String msg, Object object) {
                        listener.onFail(code, msg, object);
                    }

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }
                });
    }
}
