/*
 * Linearly interpolates offsetX, offsetY and scale between two Home values for HomeAnimator.
 */
package com.brinotia.jb.makeexpression.make.widget.home;

import android.animation.TypeEvaluator;

/**
 * Evaluator
 */
public class HomeEvaluator implements TypeEvaluator<Home> {

    /**
     * One Home is returned by every evaluate call, so each frame overwrites the last result; copy
     * it to keep a value.
     */
    private final Home home = new Home();

    @Override
    public Home evaluate(float vFraction, Home startHome, Home endHome) {
        // Each field is start + (end - start) * fraction; for example start 0, end 100 and
        // fraction 0.25 give 25.
        float offsetXTemp = startHome.getOffsetX() + (endHome.getOffsetX() - startHome.getOffsetX()) * vFraction;
        float offsetYTemp = startHome.getOffsetY() + (endHome.getOffsetY() - startHome.getOffsetY()) * vFraction;
        float scaleTemp = startHome.getScale() + (endHome.getScale() - startHome.getScale()) * vFraction;
        home.setOffsetX(offsetXTemp);
        home.setOffsetY(offsetYTemp);
        home.setScale(scaleTemp);
        return home;
    }
}
