/*
 * A FrameLayout that always measures itself as a square whose side is the larger of the two sizes
 * it is offered, and logs those sizes on each measure pass.
 */
package com.qualavel.duoduo.square.album;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.logging.Logger;

public class RatioLayout extends FrameLayout {
    private Logger logger = Logger.getLogger("RatioLayout");

    public RatioLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Forces a square by giving both sides the larger measured size. For example, 300x200 is
     * measured as 300x300.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // This runs on every measure pass, which can happen several times per layout.
        logger.info(String.format("%s,%s", width, height));
        int size = width > height ? width : height;
        // The incoming modes are dropped and both sides become EXACTLY, so an AT_MOST limit on the
        // smaller side is exceeded when the other side is larger.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }
}
