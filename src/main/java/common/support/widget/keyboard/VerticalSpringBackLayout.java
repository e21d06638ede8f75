/*
 * Adds an elastic over-scroll to a vertical list. The first child inflated from XML sits between
 * an empty header spacer and an empty footer spacer, each MAX_HEIGHT tall. The layout rests
 * scrolled down by MAX_HEIGHT, so only the child shows. When a nested RecyclerView is already at
 * its top or bottom edge, its drag moves this layout instead, uncovering a spacer. When the scroll
 * stops, ProgressAnimation brings the layout back to MAX_HEIGHT, and isRunAnim blocks new nested
 * scrolls until the animation ends.
 */
package common.support.widget.keyboard;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import common.support.utils.DisplayUtil;

/**
 * FileName: VerticalSpringBackLayout
 * Profile: 垂直回弹布局
 */
public class VerticalSpringBackLayout extends LinearLayout implements NestedScrollingParent {

    /**
     * Drag divisor: a dy of 10 moves the layout 5 px, giving a resistance feel.
     */
    private int mDrag = 2;
    /**
     * Static, so it is computed once for the class; it is the rest offset, and twice its value is
     * the furthest scroll allowed.
     */
    private static final int MAX_HEIGHT = DisplayUtil.dip2px(60);

    private View mChildView;
    private View mHeaderView;
    private View mFooterView;

    private boolean isRunAnim;

    public VerticalSpringBackLayout(Context context) {
        super(context);
        init(context);
    }

    public VerticalSpringBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerticalSpringBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        mHeaderView = new View(context);
        mHeaderView.setBackgroundColor(0x00);

        mFooterView = new View(context);
        mFooterView.setBackgroundColor(0x00);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must be read before the spacers are added, because the header then takes index 0; the
        // XML must supply at least one child, since onMeasure uses it.
        mChildView = this.getChildAt(0);
        final LayoutParams mPopParams = new LayoutParams(LayoutParams.MATCH_PARENT, MAX_HEIGHT);
        this.addView(mHeaderView, 0, mPopParams);
        // Inserting at getChildCount() appends the footer after every inflated child; both spacers
        // share one LayoutParams object.
        this.addView(mFooterView, getChildCount(), mPopParams);
        // Scrolls the header out of view, setting the rest position to MAX_HEIGHT.
        scrollBy(0, MAX_HEIGHT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        android.view.ViewGroup.LayoutParams mChildParams = mChildView.getLayoutParams();
        // The child's height is set after super.onMeasure, so the next measure pass makes the list
        // exactly as tall as this layout.
        mChildParams.height = getMeasuredHeight();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Only RecyclerView targets are accepted, and the scroll axes are not checked.
        return (target instanceof RecyclerView) && !isRunAnim;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {

    }

    @Override
    public void onStopNestedScroll(View target) {
        // Runs after every nested scroll; when the layout is already at rest, each frame scrolls
        // by 0.
        startAnimation(new ProgressAnimation());
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        //是否需要事件拦截
        getParent().requestDisallowInterceptTouchEvent(true);

        // The four cases cover, at either list edge, both moving a spacer into view and pushing an
        // uncovered spacer back out.
        boolean headerPull = dy > 0
                && getScrollY() < MAX_HEIGHT
                && !ViewCompat.canScrollVertically(target, -1);
        boolean headerPush = dy < 0
                && !ViewCompat.canScrollVertically(target, -1);
        boolean footerPull = dy < 0
                && getScrollY() > MAX_HEIGHT
                && !ViewCompat.canScrollVertically(target, 1);
        boolean footerPush = dy > 0
                && !ViewCompat.canScrollVertically(target, 1);

        if (headerPull || headerPush || footerPull || footerPush) {
            scrollBy(0, dy / mDrag);
            // All of dy is reported as consumed, so the list does not also scroll while only half
            // of it moves the layout.
            consumed[1] = dy;
        }

        // Stops an overshoot past rest. For example, if MAX_HEIGHT were 180, scrollY 175 and dy 20
        // at the list top give 185, which snaps back to 180.
        if (dy > 0 && getScrollY() > MAX_HEIGHT
                && !ViewCompat.canScrollVertically(target, -1)) {
            scrollTo(0, MAX_HEIGHT);
        }

        if (dy < 0 && getScrollY() < MAX_HEIGHT
                && !ViewCompat.canScrollVertically(target, 1)) {
            scrollTo(0, MAX_HEIGHT);
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // While the layout is displaced, the fling is consumed so that the list stays still during
        // the spring-back.
        return getScrollY() != MAX_HEIGHT;
    }

    @Override
    public int getNestedScrollAxes() {
        return 0;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including scrollBy and the animation, ends up in this clamp to the range 0
        // to 2 * MAX_HEIGHT.
        if (y < 0) {
            y = 0;
        } else if (y > (MAX_HEIGHT * 2)) {
            y = MAX_HEIGHT * 2;
        }
        super.scrollTo(x, y);
    }

    class ProgressAnimation extends Animation {

        private float startProgress = 0;
        private float endProgress = 1;

        private ProgressAnimation() {
            isRunAnim = true;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float currentProgress = startProgress + (endProgress - startProgress) * interpolatedTime;
            // Each frame moves by a share of the remaining distance. For example, with MAX_HEIGHT
            // 180, scrollY 120 and progress 0.5, it moves 30 to 150. At progress 1 it covers all
            // the remaining distance and lands exactly on MAX_HEIGHT.
            scrollBy(0, (int) ((MAX_HEIGHT - getScrollY()) * currentProgress));
            // isRunAnim is cleared only when progress reaches exactly 1.0f, which happens on the
            // final frame.
            if (currentProgress == 1.0f) isRunAnim = false;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // The duration and interpolator are set here, when the framework initializes the
            // animation, not in the constructor.
            setDuration(260);
            setInterpolator(new AccelerateInterpolator());
        }
    }
}
