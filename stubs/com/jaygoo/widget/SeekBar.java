// Stand-in for RangeSeekBar (com.jaygoo.widget, not served): one thumb of the bar, with its value
// and the colour of the bubble that shows the value while it is dragged.
package com.jaygoo.widget;

public class SeekBar {

    private float progress;
    private int indicatorBackgroundColor = 0xFF4A90E2;

    public float getProgress() {
        return progress;
    }

    void setProgress(float progress) {
        this.progress = progress;
    }

    public void setIndicatorBackgroundColor(int color) {
        indicatorBackgroundColor = color;
    }

    int getIndicatorBackgroundColor() {
        return indicatorBackgroundColor;
    }
}
