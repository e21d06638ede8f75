/*
 * Keeps one shared ComposingGuideResponse in a static field and mirrors it as JSON through
 * SPUtils. A fetch or a direct saveGuideResponse call replaces the field at once and rewrites the
 * stored copy on a pool thread. A read that finds the field null starts GuideConfigParseTask,
 * which parses the stored JSON through RxTools and fills the field only if nothing else has filled
 * it meanwhile. getOuterTargetValues reduces the held config to the target values of its
 * outer-type entries.
 */
package com.qualavel.duoduo.square.main.feeds.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.composing.ComposingGuideBean;
import common.support.model.composing.ComposingGuideResponse;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.JsonUtil;
import common.support.net.NetUtils;
import common.support.utils.RxTools;
import common.support.utils.SPUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;

import java.util.ArrayList;
import java.util.List;

public final class HomeFeedsHelper {

    /**
     * Key under which SPUtils keeps the JSON form of the config; saving and loading both use it.
     */
    private static String guideConfigKey = "KEYBOARD_GUIDE_CONFIG";

    /**
     * Package-private so GuideConfigParseTask can assign the parsed cache. It stays null until a
     * fetch succeeds or a load finishes.
     */
    static ComposingGuideResponse guideResponse;

    /**
     * A successful result that is a ComposingGuideResponse becomes the new cache before the
     * listener sees it, and any other success object is passed on uncached. Failures reach only
     * the listener's fial, and the cache is left as it was.
     */
    private static void fetchGuideConfig(Context context, IGetResultListener listener) {
        CQRequestTool.getKeyboardGuideConfig(context, ComposingGuideResponse.class,
                new NetUtils.OnGetNetDataListener() {
            @Override
            public final void onSuccess(Object object) {
                if (object instanceof ComposingGuideResponse) {
                    HomeFeedsHelper.saveGuideResponse((ComposingGuideResponse) object);
                }
                if (listener != null) {
                    listener.success(object);
                }
            }

            @Override
            public final void onFail(int errorCode, String msg, Object object) {
                if (listener != null) {
                    listener.fial(object);
                }
            }

            @Override
            public final HttpParams onParams(HttpParams httpParams) {
                return null;
            }
        });
    }

    public static void saveGuideResponse(ComposingGuideResponse response) {
        guideResponse = response;
        // The task serializes the field as it is when the task runs, not the argument, so each
        // write stores the newest value held at that moment.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                SPUtils.remove(BaseApp.getContext(), guideConfigKey);
                String s = JsonUtil.jsonFromObject(guideResponse);
                SPUtils.put(BaseApp.getContext(), guideConfigKey, s);
            }
        });
    }

    // Parses the cached config on a worker thread and stores it in guideResponse
    private static void loadGuideConfig() {
        String s = (String) SPUtils.get(BaseApp.getContext(), guideConfigKey, "");
        RxTools.newThread(new GuideConfigParseTask(s));
    }

    /**
     * Returns the field as it stands, and the load it may start finishes through RxTools. A call
     * that finds the field null can therefore still return null, and a later call picks up the
     * parsed value.
     */
    private static ComposingGuideResponse getGuideResponse() {
        if (guideResponse == null) {
            loadGuideConfig();
        }
        return guideResponse;
    }

    /**
     * Returns null when no config is held or its data is null or empty, and otherwise a new list
     * that may be empty. Example: entries (outer, "a"), (outer, ""), (not outer, "b") give ["a"].
     */
    private static ArrayList<String> getOuterTargetValues() {
        if (guideResponse == null) {
            loadGuideConfig();
        }
        // Copied to a local so a replacement of the field cannot change the config between the
        // null check and the loop.
        ComposingGuideResponse response = guideResponse;
        ArrayList<String> list = null;
        if (response == null) {
            return null;
        }
        List<ComposingGuideBean> data = response.data;
        if (data != null && !data.isEmpty()) {
            list = new ArrayList<>();
            for (ComposingGuideBean bean : data) {
                if (bean.isOuterType() && !TextUtils.isEmpty(bean.targetValue)) {
                    list.add(bean.targetValue);
                }
            }
        }
        return list;
    }

    static final class GuideConfigParseTask implements RxTools.IRxNewThread {
        final String guideJson;

        GuideConfigParseTask(String guideJson) {
            this.guideJson = guideJson;
        }

        @Override
        public final Object onExecute(Object param) {
            return new Gson().fromJson(this.guideJson, ComposingGuideResponse.class);
        }

        @Override
        public final void onDone(Object result) {
            // A fetch that succeeded while the cache was parsed wins: only a still empty field
            // takes the result, so a null parse result leaves it null.
            if (HomeFeedsHelper.guideResponse == null) {
                HomeFeedsHelper.guideResponse = (ComposingGuideResponse) result;
            }
        }

        private ComposingGuideResponse parseGuideResponse() {
            return new Gson().fromJson(guideJson, ComposingGuideResponse.class);
        }

        private static void setGuideResponse(ComposingGuideResponse response) {
            HomeFeedsHelper.guideResponse = response;
        }
    }
}
