// Stand-in for SmartRefreshLayout 2.x (com.scwang.smart, served only for AndroidX): a pull-down-
// to-refresh layout. Its first RefreshHeader child is the header, laid out just above the top,
// and its first other child the content. Pulling down where the content cannot scroll up moves
// both down (by the drag times the drag rate); letting go past the header's height refreshes,
// past a TwoLevelHeader's floor line opens the second floor.
package com.scwang.smart.refresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smart.refresh.header.TwoLevelHeader;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {

    private RefreshHeader mHeader;
    private View mContent;
    private float mDragRate = 0.5f;
    private OnRefreshListener mRefreshListener;
    private SimpleMultiListener mMultiListener;
    private RefreshState mState = RefreshState.None;
    private int mSpinner;
    private int mHeaderHeight;
    private final int mTouchSlop;
    private float mDownY;
    private int mDownSpinner;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader == null && child instanceof RefreshHeader) {
                mHeader = (RefreshHeader) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnMultiListener(SimpleMultiListener listener) {
        mMultiListener = listener;
        return this;
    }

    public SmartRefreshLayout setDragRate(float rate) {
        mDragRate = rate;
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    public RefreshState getState() {
        return mState;
    }

    // ---- measure and layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        int exactWidth = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int heightSpec;
            if (lp.height >= 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (lp.height == LayoutParams.MATCH_PARENT || child == mContent) {
                heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            } else {
                heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            }
            child.measure(exactWidth, heightSpec);
        }
        if (mHeader != null) {
            int old = mHeaderHeight;
            View refreshView = mHeader instanceof TwoLevelHeader && ((TwoLevelHeader) mHeader).getRefreshHeader() != null
                    ? ((TwoLevelHeader) mHeader).getRefreshHeader().getView() : mHeader.getView();
            mHeaderHeight = refreshView.getMeasuredHeight() > 0 ? refreshView.getMeasuredHeight()
                    : (int) (60 * getResources().getDisplayMetrics().density);
            if (old != mHeaderHeight) {
                mHeader.onInitialized(this, mHeaderHeight, innerHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int height = child.getMeasuredHeight();
            if (mHeader != null && child == mHeader.getView()) {
                child.layout(left, top - height, left + child.getMeasuredWidth(), top);
            } else {
                child.layout(left, top, left + child.getMeasuredWidth(), top + height);
            }
        }
    }

    // ---- dragging ----

    private boolean isTwoLevelEnabled() {
        return mHeader instanceof TwoLevelHeader && ((TwoLevelHeader) mHeader).isEnableTwoLevel();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mHeader == null || mContent == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mDragging) {
            startDragIfPulled(ev);
        }
        return mDragging;
    }

    private void onDown(MotionEvent ev) {
        mDownY = ev.getY();
        mDownSpinner = mSpinner;
        mDragging = false;
    }

    /** A pull down where the content is at its top, or a pull up of an open second floor. */
    private void startDragIfPulled(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (mState == RefreshState.None && dy > mTouchSlop && !canScrollUp(mContent, ev.getX(), ev.getY())) {
            mDragging = true;
        } else if (mState == RefreshState.TwoLevel && dy < -mTouchSlop) {
            mDragging = true;
        }
        if (mDragging) {
            mDownY = ev.getY();
            cancelAnimator();
        }
    }

    private static boolean canScrollUp(View view, float x, float y) {
        if (view.canScrollVertically(-1)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                float cx = x - view.getLeft() + view.getScrollX();
                float cy = y - view.getTop() + view.getScrollY();
                if (child.getVisibility() == VISIBLE && cx >= child.getLeft() && cx < child.getRight()
                        && cy >= child.getTop() && cy < child.getBottom() && canScrollUp(child, cx, cy)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Reached when no child took the touch, or once this layout has taken it over.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mHeader == null || mContent == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    startDragIfPulled(ev);
                }
                if (mDragging) {
                    float dy = ev.getY() - mDownY;
                    int offset = (int) (mDownSpinner + (mState == RefreshState.TwoLevel ? dy : dy * mDragRate));
                    moveSpinner(Math.max(0, Math.min(offset, getHeight())), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onReleased();
                }
                return true;
            default:
                return true;
        }
    }

    private void onReleased() {
        switch (mState) {
            case ReleaseToRefresh:
                setState(RefreshState.Refreshing);
                mHeader.onReleased(this, mHeaderHeight, getHeight());
                animateSpinner(mHeaderHeight);
                mHeader.onStartAnimator(this, mHeaderHeight, getHeight());
                if (mRefreshListener != null) {
                    mRefreshListener.onRefresh(this);
                }
                break;
            case ReleaseToTwoLevel:
                if (((TwoLevelHeader) mHeader).onTwoLevel(this)) {
                    setState(RefreshState.TwoLevel);
                    animateSpinner(getHeight());
                } else {
                    setState(RefreshState.None);
                    animateSpinner(0);
                }
                break;
            case TwoLevel:
                float rate = ((TwoLevelHeader) mHeader).getBottomPullUpToCloseRate();
                if (getHeight() - mSpinner > rate * getHeight()) {
                    finishTwoLevel();
                } else {
                    animateSpinner(getHeight());
                }
                break;
            default:
                setState(RefreshState.None);
                animateSpinner(0);
        }
    }

    private void moveSpinner(int spinner, boolean isDragging) {
        mSpinner = spinner;
        mContent.setTranslationY(spinner);
        mHeader.getView().setTranslationY(spinner);
        if (isDragging && mState != RefreshState.TwoLevel) {
            if (isTwoLevelEnabled() && spinner >= ((TwoLevelHeader) mHeader).getFloorRate() * mHeaderHeight) {
                setState(RefreshState.ReleaseToTwoLevel);
            } else if (spinner >= mHeaderHeight) {
                setState(RefreshState.ReleaseToRefresh);
            } else {
                setState(RefreshState.PullDownToRefresh);
            }
        }
        float percent = mHeaderHeight == 0 ? 0 : spinner * 1f / mHeaderHeight;
        mHeader.onMoving(isDragging, percent, spinner, mHeaderHeight, getHeight());
        if (mMultiListener != null) {
            mMultiListener.onHeaderMoving(mHeader, isDragging, percent, spinner, mHeaderHeight, getHeight());
        }
    }

    private void setState(RefreshState state) {
        if (mState != state) {
            RefreshState old = mState;
            mState = state;
            mHeader.onStateChanged(this, old, state);
        }
    }

    private void cancelAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void animateSpinner(int target) {
        cancelAnimator();
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(animation -> moveSpinner((Integer) animation.getAnimatedValue(), false));
        mAnimator.start();
    }

    // ---- finishing ----

    @Override
    public RefreshLayout finishRefresh() {
        if (mHeader != null && mState == RefreshState.Refreshing) {
            int delay = mHeader.onFinish(this, true);
            setState(RefreshState.RefreshFinish);
            postDelayed(() -> {
                if (mState == RefreshState.RefreshFinish) {
                    setState(RefreshState.None);
                    animateSpinner(0);
                }
            }, Math.max(0, delay));
        }
        return this;
    }

    /** Closes the second floor that a TwoLevelHeader opened. */
    public void finishTwoLevel() {
        if (mHeader != null && mState == RefreshState.TwoLevel) {
            setState(RefreshState.None);
            animateSpinner(0);
        }
    }
}
