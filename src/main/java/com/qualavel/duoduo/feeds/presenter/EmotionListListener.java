package com.qualavel.duoduo.feeds.presenter;

import com.fennetec.modle.response.EmotionResponse;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.feeds.presenter.view.FeedsDetailView;

import common.support.net.NetUtils;

/**
 * Get listener for one item's emotions, fetched by val$id.
 */
public class EmotionListListener implements NetUtils.OnGetNetDataListener {
    final FeedsDetailPresenter this$0;
    final long val$id;
    final int val$type;

    public EmotionListListener(FeedsDetailPresenter this$0, long id, int type) {
        this.this$0 = this$0;
        this.val$id = id;
        this.val$type = type;
    }

    @Override
    public HttpParams onParams(HttpParams params) {
        // Only the id is sent; val$type is passed back unchanged to showEmotions.
        params.put("id", this.val$id);
        return params;
    }

    @Override
    public void onSuccess(Object result) {
        // A detached view or a null response drops the result silently.
        if (this.this$0.getView() != null) {
            EmotionResponse response = (EmotionResponse) result;
            if (response != null) {
                ((FeedsDetailView) this.this$0.getView()).updateEmotion(response.getData(), this.val$type);
            }
        }
    }

    @Override
    public void onFail(int code, String message, Object result) {
        if (this.this$0.getView() != null) {
            this.this$0.getView();
        }
    }
}
