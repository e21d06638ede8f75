package com.qualavel.duoduo.square.topic;

import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Hides the view when its image fails and shows it when the image loads, so a reused row does not
 * keep an old visibility.
 */
class SquareActivityRecImageListener implements RequestListener {
  final ExpressionTopicSquareActivity.SquareRecItemAdapter this$0;
  
  final View val$view;
  
  SquareActivityRecImageListener(ExpressionTopicSquareActivity.SquareRecItemAdapter this$0, View view) {
    this.this$0 = this$0;
    this.val$view = view;
  }
  
  public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
    // GONE rather than INVISIBLE, so the view takes no layout space.
    this.val$view.setVisibility(View.GONE);
    // Returning false lets Glide still apply its own failure handling to the target.
    return false;
  }
  
  public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
    this.val$view.setVisibility(View.VISIBLE);
    return false;
  }
}
