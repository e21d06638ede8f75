package com.qualavel.duoduo.square.me;

import com.lzy.okgo.model.HttpParams;

import common.support.net.NetUtils;

class FeedbackActivity$8 implements NetUtils.OnGetNetDataListener
{
    final FeedbackActivity this$0;

    FeedbackActivity$8(final FeedbackActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onFail(final int n, final String s, final Object o) {
    }

    @Override
    public HttpParams onParams(final HttpParams httpParams) {
        return httpParams;
    }

    @Override
    public void onSuccess(final Object o) {
        this.this$0.feedRelayout.setVisibility(((FeedStatusResponse)o).data == 0 ? 8 : 0);
    }
}
