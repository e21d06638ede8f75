/*
 * Builds a dimmed overlay that shows a pulsing circle with a rocking finger image above a line of
 * tip text, and starts that animation right away. The running animator set is kept in a static
 * field, so getView must run before setFingerGone, which hides the overlay and cancels the
 * animation. The static field holds only the set from the most recent getView call.
 */
package com.elvenor.advlib.__remote__.ui.incite.video;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.proto.utils.PixelUtils;
import com.elvenor.advlib.__remote__.framework.imageloader.ImageLoaderHelper;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.IdPaser;

public class InciteVideoFingerAnimationLayout {
   /**
    * Shared between getView and setFingerGone; it is null before the first build and after a
    * cancel.
    */
   private static AnimatorSet circleFingerAnimatorSet;

   public static View getView(Context ctx) {
      LinearLayout layout = new LinearLayout(ctx);
      // The alpha byte 0x4D is 77 of 255, so the backdrop is black at about 30% opacity.
      layout.setBackgroundColor(Color.parseColor("#4D000000"));
      layout.setOrientation(LinearLayout.VERTICAL);
      layout.setGravity(Gravity.CENTER);
      ImageView circleImg = new ImageView(ctx);
      // The circle needs an id because the finger's ALIGN_LEFT rule anchors to it by id; without
      // one the rule has nothing to align to.
      circleImg.setId(IdPaser.getInstance().generateViewId());
      ImageLoaderHelper.with()
              .url("http://cdn.sdk-assets.example/nsdk/res/imgstatic/icon_incite_circle.png")
              .scaleType(ImageView.ScaleType.FIT_CENTER)
              .into(circleImg);
      ImageView fingerImg = new ImageView(ctx);
      ImageLoaderHelper.with()
              .url("http://cdn.sdk-assets.example/nsdk/res/imgstatic/icon_incite_hand.png")
              .scaleType(ImageView.ScaleType.FIT_CENTER)
              .into(fingerImg);
      RelativeLayout fingerLayout = new RelativeLayout(ctx);
      RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      circleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      fingerLayout.addView(circleImg, circleParams);
      RelativeLayout.LayoutParams fingerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // The finger shares the circle's left edge and sits 30 dp lower, so it overlaps the circle
      // rather than standing beside it.
      fingerParams.topMargin = PixelUtils.dp2px(ctx, 30.0f);
      fingerParams.addRule(RelativeLayout.ALIGN_LEFT, circleImg.getId());
      fingerLayout.addView(fingerImg, fingerParams);
      // The circle starts small and invisible so it does not flash at full size before the first
      // animation frame.
      circleImg.setScaleX(0.3f);
      circleImg.setScaleY(0.3f);
      circleImg.setAlpha(0.0f);
      circleFingerAnimatorSet = new AnimatorSet();
      ObjectAnimator scaleX = ObjectAnimator.ofFloat(circleImg, "scaleX", 0.3f, 1.0f, 0.3f);
      scaleX.setRepeatCount(ValueAnimator.INFINITE);
      ObjectAnimator scaleY = ObjectAnimator.ofFloat(circleImg, "scaleY", 0.3f, 1.0f, 0.3f);
      scaleY.setRepeatCount(ValueAnimator.INFINITE);
      ObjectAnimator alpha = ObjectAnimator.ofFloat(circleImg, "alpha", 0.1f, 1.0f, 0.1f);
      alpha.setRepeatCount(ValueAnimator.INFINITE);
      // The finger tilts 30 degrees, swings upright as the circle peaks, and tilts back, in step
      // with the pulse.
      ObjectAnimator rotation = ObjectAnimator.ofFloat(fingerImg, "rotation", 30.0f, 0.0f, 30.0f);
      rotation.setRepeatCount(ValueAnimator.INFINITE);
      // The set's duration overrides each child's, so one 0.3 → 1.0 → 0.3 pulse takes 800 ms.
      // With an INFINITE repeat count the pulses never end on their own.
      circleFingerAnimatorSet.setDuration(800L);
      circleFingerAnimatorSet.playTogether(scaleX, scaleY, alpha, rotation);
      // The animation starts before the view is attached and runs until setFingerGone cancels it.
      circleFingerAnimatorSet.start();
      TextView tips = new TextView(ctx);
      tips.setText("立即点击 下载应用");
      tips.setTextColor(Color.parseColor("#ffffff"));
      tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
      LinearLayout.LayoutParams tipsLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      tipsParams.gravity = Gravity.CENTER_HORIZONTAL;
      // The MATCH_PARENT params go to the finger container, so it spans the full width and its
      // centred circle sits in the middle.
      layout.addView(fingerLayout, tipsLayout);
      layout.addView(tips, tipsParams);
      return layout;
   }

   /**
    * Both steps are null-guarded and independent; clearing the field makes a repeat call leave the
    * animation alone.
    */
   public static void setFingerGone(View swipeFingerLayout) {
      if (swipeFingerLayout != null) {
         swipeFingerLayout.setVisibility(View.GONE);
      }
      if (circleFingerAnimatorSet != null) {
         circleFingerAnimatorSet.cancel();
         circleFingerAnimatorSet = null;
      }
   }
}
