/*
 * Starts attention-drawing animations on views: a pulse with a slight rock, a wider rock, a
 * drifting float, a sliding fade, and a looping guide-finger motion. Most methods build
 * ObjectAnimators on named view properties and run them through an AnimatorSet. The rocking uses
 * the older view Animation API through startAnimation, so it runs beside the property animators
 * rather than inside the set. Only playGuideFingerAnimation returns what it starts; the other
 * methods keep no reference to their animations.
 */
package common.support.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class AnimationUtils {

    /**
     * Pulses the view between full size and 95% on both axes once per second, while it rocks
     * between -2 and 2 degrees.
     */
    public static void startShakeByViewAnim(View view) {
        if (view == null) {
            return;
        }

        List<Animator> animators = new ArrayList<>();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.95f, 1f);
        animator1.setDuration(1000);
        animator1.setRepeatCount(ObjectAnimator.INFINITE);
        animator1.start();
        animators.add(animator1);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.95f, 1f);
        animator2.setDuration(1000);
        animator2.setRepeatCount(ObjectAnimator.INFINITE);
        animator2.start();
        animators.add(animator2);
        AnimatorSet animHide1 = new AnimatorSet();
        animHide1.playTogether(animators);

        // The pivot is at 80% of the view's width and height. Each 500 ms swing is reversed and
        // repeated forever (-1), so one full back-and-forth takes 1000 ms, the same as one scale
        // pulse.
        Animation animation = new RotateAnimation(-2, 2, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        animation.setDuration(500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        // Passing false lets each child keep its own interpolator instead of a shared one.
        AnimationSet animis = new AnimationSet(false);
        animis.addAnimation(animation);

        animis.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });
        animHide1.start();
        view.startAnimation(animis);
    }
    /**
     * Uses the same pivot and timing as startShakeByViewAnim, but swings wider, from -10 to 10
     * degrees, and does not scale.
     */
    public static void startOnlyShakeByViewAnim(View view) {
        if (view == null) {
            return;
        }

        Animation animation = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.8f);
        animation.setDuration(500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        AnimationSet animis = new AnimationSet(false);
        animis.addAnimation(animation);

        animis.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {

            }
        });
        view.startAnimation(animis);
    }

    /**
     * Floats the image on two cycles of different length: horizontally -6 to 6 to -6 px every 1.5
     * s and vertically -3 to 3 to -3 px every 1 s, so the combined path repeats every 3 s. When
     * isDouble is true, it also adds a 0.9 to 1 to 0.9 scale on each axis.
     */
    public static void playAnimation(ImageView view, boolean isDouble) {
        List<Animator> animators = new ArrayList<>();
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "translationX", -6,6,-6);
        animator2.setDuration(1500);
        animator2.setRepeatCount(ObjectAnimator.INFINITE);
        animator2.setRepeatMode(ObjectAnimator.RESTART);
        // The translation animators are started here at once, while the scale animators are
        // started only by the set, after its 2000 ms delay.
        animator2.start();
        animators.add(animator2);

        ObjectAnimator animator3 = ObjectAnimator.ofFloat(view, "translationY",-3, 3,-3);
        animator3.setDuration(1000);
        animator3.setRepeatCount(ObjectAnimator.INFINITE);
        animator3.setRepeatMode(ObjectAnimator.RESTART);
        animator3.start();
        animators.add(animator3);

        if (isDouble) {
            ObjectAnimator animator4 = ObjectAnimator.ofFloat(view, "scaleY", 0.9f,1f,0.9f);
            ObjectAnimator animator5 = ObjectAnimator.ofFloat(view, "scaleX", 0.9f, 1f,0.9f);
            animator5.setDuration(1000);
            animator5.setRepeatCount(ObjectAnimator.INFINITE);
            animator5.setRepeatMode(ObjectAnimator.RESTART);
            animator4.setDuration(1000);
            animator4.setRepeatCount(ObjectAnimator.INFINITE);
            animator4.setRepeatMode(ObjectAnimator.RESTART);
            animators.add(animator4);
            animators.add(animator5);
        }
        AnimatorSet animHide1 = new AnimatorSet();
        animHide1.playTogether(animators);
        animHide1.setStartDelay(2000);
        animHide1.start();
    }

    /**
     * Slides the target from 0 to the distance given by UIUtils.dipToPx(180), speeding up as it
     * goes, while alpha runs 0.2 to 1 to 0.5. Both animators loop from the start.
     */
    public static void startMoveXViewAnim(View target) {
        if (target == null)
            return;

        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", 0, UIUtils.dipToPx(180));
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(target, "alpha", 0.2f, 1f, 0.5f);
        animator1.setRepeatCount(ObjectAnimator.INFINITE);
        animator1.setRepeatMode(ObjectAnimator.RESTART);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(animator).with(animator1);
        // The set's duration overrides both children, so the slide and the fade each take 1000 ms
        // per loop.
        animatorSet.setDuration(1000);
        animatorSet.start();
    }
    /**
     * 引导手指动画
     * @param imageView
     * @param translation_x
     * @param translation_y
     */
    public static AnimatorSet playGuideFingerAnimation(ImageView imageView, float translation_x, float translation_y) {
        // Moves the finger to the given translation over 1 s. It then rocks it between 15 and 0
        // degrees five times (one run plus four repeats), and replays the whole sequence 500 ms
        // later until the set is cancelled.
        AnimatorSet animatorSet = new AnimatorSet();
        // With a single value, the animation runs from the view's current translation to the
        // target. On a replay the view is already there, so only the rotation visibly moves.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(imageView, "translationX",translation_x);
        animator1.setDuration(1000);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(imageView, "translationY",translation_y);
        animator3.setDuration(1000);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(imageView, "rotation", 15,0,15);
        animator2.setDuration(1000);
        animator2.setRepeatCount(4);

        animatorSet.addListener(new Animator.AnimatorListener() {
            // Cancelling an AnimatorSet calls onAnimationCancel and then onAnimationEnd. This flag
            // stops that end callback from restarting the loop, and each start resets it.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animator) {
                canceled = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (canceled) {
                    return;
                }
                // The 500 ms delay applies from the second run on; the first start below has no
                // delay.
                animatorSet.setStartDelay(500);
                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animatorSet.play(animator1).with(animator3).before(animator2);
        animatorSet.start();

        // The caller stops the loop with cancel() on this set. Calling end() alone would reach
        // onAnimationEnd with the flag false and restart the loop.
        return animatorSet;
    }
}
