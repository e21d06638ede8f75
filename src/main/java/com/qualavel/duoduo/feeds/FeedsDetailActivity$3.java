package com.qualavel.duoduo.feeds;

import android.view.View;

class FeedsDetailActivity$3 implements View.OnClickListener {
    final FeedsDetailActivity activity;

    FeedsDetailActivity$3(FeedsDetailActivity feedsDetailActivity) {
        this.activity = feedsDetailActivity;
    }

    @Override
    public void onClick(View view) {
        // The value 8 is View.GONE, so the tips view hides and frees its layout space.
        this.activity.tipsView.setVisibility(8);
    }
}
