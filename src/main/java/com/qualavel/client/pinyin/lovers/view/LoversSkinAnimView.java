package com.qualavel.client.pinyin.lovers.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinotia.inputmethod.R;

/**
 * Couple keyboard overlay: a heart that floats up over the keys, over and over, while the couple
 * skin is on. It takes no touches, so typing goes through to the keyboard below.
 */
public class LoversSkinAnimView extends FrameLayout {

    private final ImageView heartView;
    private ObjectAnimator animator;

    public LoversSkinAnimView(Context context) {
        super(context);
        setClickable(false);
        heartView = new ImageView(context);
        heartView.setImageResource(R.drawable.lovers_skin_anim_heart);
        addView(heartView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /**
     * Adds the overlay to the container at the given size (the candidate bar plus the keys) and
     * starts the animation.
     */
    public void showView(ViewGroup container, int width, int height) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        container.addView(this, new ViewGroup.LayoutParams(width, height));
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(heartView, "translationY", 0f, -height);
            animator.setDuration(3000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }
}
