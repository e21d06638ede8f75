// Stand-in for the native typing engine's cloud-input client. After each key that leaves pinyin
// in the engine it asks the cloud for the words of that pinyin, as the engine does: the body
// (typed keys, pinyin, request id) goes engine-encoded through the keyboard's cloud-engine request
// (InputMethodNetUtils.cloudCoreRequestStringCallBack, which drops the request still in flight).
// The tree names no host for it: it asks the cloud host of Urls.HOST_PRODUCT_TEMP_CLOUD_PETCH_CODE
// at the path /cloudinput. The answer's data is the Cloud the listener takes, tagged with the id
// (the request time) of the request that it answers.
package com.lib.pinyincore;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.cloud.CloudInputHelper;
import com.qualavel.client.pinyin.net.InputMethodNetUtils;

import common.support.net.NetUtils;
import common.support.net.Urls;
import okhttp3.HttpUrl;

public class JavaCloudClientAgent {
    static final String CLOUD_INPUT_URL = HttpUrl.parse(Urls.HOST_PRODUCT_TEMP_CLOUD_PETCH_CODE).resolve("cloudinput").toString();

    /** Id of the latest cloud request; answers carrying another id are stale. */
    public static long requestCloudInput;

    Context context;
    CloudInputHelper.OnCloudDataListener listener;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setListener(CloudInputHelper.OnCloudDataListener listener) {
        this.listener = listener;
    }

    /** Asks the cloud for the given pinyin (keys as typed); an empty one cancels the request. */
    void request(String keys, final String pinyin) {
        if (context == null || listener == null) {
            return;
        }
        if (keys == null || keys.isEmpty()) {
            if (requestCloudInput != 0) {
                requestCloudInput = 0;
                listener.cancelCloudRequest();
            }
            return;
        }
        final long id = System.currentTimeMillis();
        requestCloudInput = id;
        JsonObject body = new JsonObject();
        body.addProperty("input", keys);
        body.addProperty("py", pinyin);
        body.addProperty("counter", id);
        InputMethodNetUtils.cloudCoreRequestStringCallBack(context, CLOUD_INPUT_URL, body.toString(), JsonObject.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public void onSuccess(Object object) {
                        JsonElement data = ((JsonObject) object).get("data");
                        if (data != null && data.isJsonObject()) {
                            Cloud cloud = new Gson().fromJson(data, Cloud.class);
                            cloud.counter = String.valueOf(id);
                            listener.cloudCallBack(pinyin, cloud);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object object) {
                    }

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }
                });
    }
}
