/*
 * Loads the activity's topic cover URL as a bitmap through Glide and puts a stack-blurred copy
 * into headImage, with 30 passed as the blur argument. submit() loads without a view target, so
 * only the listener sees the bitmap. The image is set through headImage.post so that
 * setImageBitmap runs on the view's thread.
 */
package com.qualavel.duoduo.square.topic;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import common.support.base.BaseApp;

import net.qiujuer.genius.graphics.Blur;

class TopicCoverBlurTask implements Runnable {
  final ExpressionTopicActivity activity;
  
  TopicCoverBlurTask(ExpressionTopicActivity activity) {
    this.activity = activity;
  }
  
  public void run() {
    // topicDetail must already be set, because coverUrl is read as soon as run starts.
    Glide.with(BaseApp.getContext())
      .asBitmap()
      .load(this.activity.topicDetail.coverUrl)
      .listener(new RequestListener<Bitmap>() {
          public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            // On failure headImage keeps whatever image it already had.
            return false;
          }
          
          public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            return blurAndShow(bitmap);
          }
          
          // Shows the blurred cover, or the original one if blurring fails.
          private boolean blurAndShow(final Bitmap bitmap) {
            try {
              final Bitmap blurredBitmap = Blur.onStackBlurClip(bitmap, 30);
              TopicCoverBlurTask.this.activity.headImage.post(new Runnable() {
                    public void run() {
                      TopicCoverBlurTask.this.activity.headImage.setImageBitmap(blurredBitmap);
                    }
                  });
            } catch (Exception ex) {
              TopicCoverBlurTask.this.activity.headImage.post(new Runnable() {
                    public void run() {
                      TopicCoverBlurTask.this.activity.headImage.setImageBitmap(bitmap);
                    }
                  });
            } 
            // Returning false lets the request complete normally once the image has been handed to
            // the view.
            return false;
          }
        }).submit();
  }
}
