/*
 * Animates a Home between a start and an end state with an ease-in-ease-out curve; setHomeValues
 * hands both states to setObjectValues, which attaches the evaluator.
 */
package com.brinotia.jb.makeexpression.make.widget.home;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Animator
 *
 */
public class HomeAnimator extends ValueAnimator {

    private HomeEvaluator mEvaluator;

    public HomeAnimator() {
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    public void setObjectValues(Object... values) {
        super.setObjectValues(values);
        // The evaluator is created once and reused by every later setObjectValues call.
        if (mEvaluator == null) {
            mEvaluator = new HomeEvaluator();
        }
        setEvaluator(mEvaluator);
    }

    public void setHomeValues(Home startHome, Home endHome) {
        setObjectValues(startHome, endHome);
    }
}
