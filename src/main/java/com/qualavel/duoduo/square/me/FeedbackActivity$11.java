package com.qualavel.duoduo.square.me;

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;

class FeedbackActivity$11 implements OSSProgressCallback
{
    final FeedbackActivity this$0;
    
    FeedbackActivity$11(final FeedbackActivity this$0) {
        this.this$0 = this$0;
    }
    
    private static void logProgress(final long n, final long n2) {
        new StringBuilder("currentSize: ").append(n).append(" totalSize: ").append(n2);
    }
    
    @Override
    public void onProgress(final Object o, final long n, final long n2) {
        new StringBuilder("currentSize: ").append(n).append(" totalSize: ").append(n2);
    }
}
