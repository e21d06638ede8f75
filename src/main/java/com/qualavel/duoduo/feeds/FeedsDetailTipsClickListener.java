package com.qualavel.duoduo.feeds;

import android.view.View;

class FeedsDetailTipsClickListener implements View.OnClickListener {
    final FeedsDetailActivity activity;

    FeedsDetailTipsClickListener(FeedsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // GONE hides the tips view and frees its layout space.
        this.activity.tipsView.setVisibility(View.GONE);
    }
}
