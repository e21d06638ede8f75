package com.qualavel.duoduo.square.me;

import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;

import common.support.utils.UserUtils;

class FeedbackActivity$12 extends OSSCustomSignerCredentialProvider
{
    final FeedbackActivity this$0;
    
    FeedbackActivity$12(final FeedbackActivity this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public String signContent(final String s) {
        return OSSUtils.sign(UserUtils.getOssAccessKeyId(), UserUtils.getOssAccessKeySecret(), s);
    }
}
