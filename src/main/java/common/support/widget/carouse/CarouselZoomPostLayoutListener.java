package common.support.widget.carouse;

import android.view.View;

/**
 * Shrinks carousel items by scaleMultiplier for each step away from the centre.
 */
public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    private final float scaleMultiplier;

    public CarouselZoomPostLayoutListener(float scaleMultiplier) {
        this.scaleMultiplier = scaleMultiplier;
    }

    @Override
    public void transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = Math.max(0f, 1f - scaleMultiplier * Math.abs(itemPositionToCenterDiff));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
