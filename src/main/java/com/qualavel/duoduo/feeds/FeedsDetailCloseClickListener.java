/*
 * Forwards any click to the stored FeedsDetailActivity's onBackPressed, so the clicked view
 * behaves like pressing back.
 */
package com.qualavel.duoduo.feeds;

import android.view.View;

class FeedsDetailCloseClickListener implements View.OnClickListener {
    final FeedsDetailActivity activity;

    FeedsDetailCloseClickListener(FeedsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.onBackPressed();
    }
}
