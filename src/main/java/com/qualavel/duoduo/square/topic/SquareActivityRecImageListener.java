/*
 * Sets a recommendation item's view visibility from the outcome of its Glide load: hidden on
 * failure, shown once the image is ready. Both callbacks return false, so Glide still carries out
 * its normal handling of the target.
 */
package com.qualavel.duoduo.square.topic;

import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class SquareActivityRecImageListener implements RequestListener {
  final ExpressionTopicSquareActivity.SquareRecItemAdapter adapter;
  
  final View view;
  
  SquareActivityRecImageListener(ExpressionTopicSquareActivity.SquareRecItemAdapter adapter, View view) {
    this.adapter = adapter;
    this.view = view;
  }
  
  public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
    // GONE rather than INVISIBLE, so the view takes no layout space.
    this.view.setVisibility(View.GONE);
    return false;
  }
  
  public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
    // Set explicitly so that a view hidden by an earlier failed load shows again.
    this.view.setVisibility(View.VISIBLE);
    return false;
  }
}
