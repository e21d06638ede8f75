package com.qualavel.duoduo.square.main.feeds.helper;

import com.google.gson.Gson;

import common.support.model.composing.ComposingGuideResponse;
import common.support.utils.RxTools;

/**
 * Task for loadGuideConfig. It parses the cached JSON off the calling thread, then publishes the
 * result to HomeFeedsHelper.guideResponse.
 */
final class HomeFeedsHelper$3 implements RxTools.IRxNewThread {
    final String val$guideJson;

    HomeFeedsHelper$3(String str) {
        this.val$guideJson = str;
    }

    @Override
    public final Object onExecute(Object param) {
        return (ComposingGuideResponse) new Gson().fromJson(this.val$guideJson, ComposingGuideResponse.class);
    }

    @Override
    public final void onDone(Object result) {
        // The result is stored as is, so a null parse result leaves the field null.
        HomeFeedsHelper.guideResponse = (ComposingGuideResponse) result;
    }

    private ComposingGuideResponse parseGuideResponse() {
        return new Gson().fromJson(val$guideJson, ComposingGuideResponse.class);
    }

    private static void setGuideResponse(ComposingGuideResponse response) {
        HomeFeedsHelper.guideResponse = response;
    }
}
