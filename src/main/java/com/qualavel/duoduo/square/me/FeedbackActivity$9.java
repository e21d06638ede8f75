package com.qualavel.duoduo.square.me;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import common.support.model.config.ParameterConfig;
import common.support.utils.CountUtil;

class FeedbackActivity$9 extends ClickableSpan
{
    final FeedbackActivity this$0;
    final ParameterConfig val$config;
    
    FeedbackActivity$9(final FeedbackActivity this$0, final ParameterConfig val$config) {
        this.this$0 = this$0;
        this.val$config = val$config;
    }
    
    @Override
    public void onClick(final View view) {
        if (this.val$config != null) {
            this.this$0.openQqGroup(this.val$config.qqGroupKey);
            CountUtil.doClick(14, 2112);
        }
    }
    
    @Override
    public void updateDrawState(final TextPaint textPaint) {
        textPaint.setColor(Color.parseColor("#7675FF"));
        textPaint.setUnderlineText(false);
    }
}
