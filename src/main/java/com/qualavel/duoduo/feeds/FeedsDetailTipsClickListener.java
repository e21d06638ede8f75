package com.qualavel.duoduo.feeds;

import android.view.View;

class FeedsDetailTipsClickListener implements View.OnClickListener {
    final FeedsDetailActivity activity;

    FeedsDetailTipsClickListener(FeedsDetailActivity feedsDetailActivity) {
        this.activity = feedsDetailActivity;
    }

    @Override
    public void onClick(View view) {
        // The value 8 is View.GONE, so the tips view hides and frees its layout space.
        this.activity.tipsView.setVisibility(8);
    }
}
