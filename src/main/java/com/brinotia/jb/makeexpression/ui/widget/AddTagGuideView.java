/*
 * Inflates the add-tag guide layout into this frame and lets callers slide its indicator child
 * sideways. Every constructor runs the same inflation, so the indicator reference is set before
 * setIndicatorLeft can be called.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brinotia.jb.makeexpression.R;

public class AddTagGuideView extends FrameLayout {

    private View indicatorView;

    public AddTagGuideView(Context context) {
        super(context);
        init();
    }

    public AddTagGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddTagGuideView(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.add_tag_guide_view, this, true);
        indicatorView = findViewById(R.id.indicator);
    }

    /**
     * Sets the indicator's absolute x position in pixels within this view, replacing any earlier
     * position.
     */
    public void setIndicatorLeft(int left) {
        indicatorView.setX(left);
    }
}
