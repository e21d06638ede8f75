/*
 * GET listener whose success hands the response's emotion list and the stored type to the
 * presenter's view. This happens only if a view is attached and the cast response is not null.
 */
package com.qualavel.duoduo.feeds.presenter;

import com.fennetec.modle.response.EmotionResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.net.NetUtils;

/**
 * Get listener for one item's emotions, fetched by id.
 */
public class EmotionListListener implements NetUtils.OnGetNetDataListener {
    final FeedsDetailPresenter presenter;
    final long id;
    final int type;

    public EmotionListListener(FeedsDetailPresenter presenter, long id, int type) {
        this.presenter = presenter;
        this.id = id;
        this.type = type;
    }

    @Override
    public HttpParams onParams(HttpParams params) {
        // Only the id is sent; type is passed back unchanged to showEmotions.
        params.put("id", this.id);
        return params;
    }

    @Override
    public void onSuccess(Object result) {
        if (this.presenter.getView() != null) {
            // The result is cast without a type check, so it must be an EmotionResponse or null; a
            // null result is skipped below.
            EmotionResponse response = (EmotionResponse) result;
            if (response != null) {
                this.presenter.getView().updateEmotion(response.getData(), this.type);
            }
        }
    }

    @Override
    public void onFail(int code, String message, Object result) {
        if (this.presenter.getView() != null) {
            this.presenter.getView();
        }
    }
}
