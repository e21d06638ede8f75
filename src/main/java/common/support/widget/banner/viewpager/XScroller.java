/*
 * A Scroller whose duration LooperScaleViewPager controls: startScroll uses mDuration once it is
 * positive, otherwise zero when noDuration is set, otherwise the duration the caller passed.
 */
package common.support.widget.banner.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class XScroller extends Scroller {
    // 去除动画
    private boolean noDuration = false;
    // 持续时间
    private int mDuration = 0;
    XScroller(Context context) {
        super(context);
    }
    public XScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
    public XScroller(Context context, Interpolator interpolator, boolean flywheel) {
        super(context, interpolator, flywheel);
    }
    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        int time = noDuration ? 0 : duration;
        super.startScroll(startX, startY, dx, dy, mDuration > 0 ? mDuration : time);
    }
    void setNoDuration(boolean noDuration) {
        this.noDuration = noDuration;
    }
    /**
     * Also clears noDuration; once this is positive it overrides both the passed duration and
     * noDuration.
     */
    void setDuration(int duration) {
        this.noDuration = false;
        this.mDuration = duration;
    }
}
