/*
 * Slides itself or a given view in from the right with a small overshoot, and can then grow a
 * hidden background image into view from its centre. Both slide methods share one lazily built
 * animator, so the target chosen by whichever method runs first is kept for every later call of
 * either.
 */
package com.brinotia.jp.expression_skin.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinotia.jp.expression_skin.R;

public class MakeSkinFloatingView extends FrameLayout {

    private ImageView mBgView;
    private ImageView ivFloatView;

    //属性动画
    private ObjectAnimator objectAnimatorX;
    //缩放动画
    private ScaleAnimation mScaleAnimation;

    public MakeSkinFloatingView(Context context) {
        super(context);
        initView(context);
    }

    public MakeSkinFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MakeSkinFloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_make_skin_floating, this, true);
        mBgView = (ImageView) findViewById(R.id.id_bg_iv);
        ivFloatView = (ImageView) findViewById(R.id.ivFloatView);
        // The background stays hidden until startTranslationXAnim reveals it.
        mBgView.setVisibility(GONE);
    }

    public void setFloatView(int resId) {
        ivFloatView.setImageResource(resId);
    }

    public void transationXAnim() {
        if (objectAnimatorX == null) {
            // Moves from 180 px right of its place to 15 px left of it, then settles at 0, over
            // one second.
            objectAnimatorX = ObjectAnimator.ofFloat(this, "translationX", 180, -15, 0);
            objectAnimatorX.setDuration(1000);
        }
        objectAnimatorX.start();
    }

    public void startTranslationXAnim(View view) {
        if (objectAnimatorX == null) {
            objectAnimatorX = ObjectAnimator.ofFloat(view, "translationX", 180, -15, 0);
            objectAnimatorX.setDuration(1000);
        }
        objectAnimatorX.start();
        if (mBgView != null) {
            // The background appears 300 ms after the slide starts, while the slide is still
            // running.
            mBgView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBgView != null) {
                        mBgView.setVisibility(VISIBLE);
                        mBgView.startAnimation(startScaleAnimation());
                    }
                }
            }, 300);
        }
    }

    private ScaleAnimation startScaleAnimation() {
        if (mScaleAnimation == null) {
            // Scales both axes from 0 to full size about the image's own centre over 800 ms; the
            // one instance is reused on each reveal.
            mScaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mScaleAnimation.setDuration(800);
        }
        return mScaleAnimation;
    }
}
