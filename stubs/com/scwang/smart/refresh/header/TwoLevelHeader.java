// Stand-in for SmartRefreshLayout 2.x (com.scwang.smart, served only for AndroidX): a header with
// a second floor. Pulled past floorRate times the refresh height and let go, it asks its
// OnTwoLevelListener and, on true, opens to the layout's full height until finishTwoLevel() or a
// pull up. Its views are laid out as a FrameLayout; a RefreshHeader among them (the inner header)
// gets the drag and state calls, and its height is the refresh height.
package com.scwang.smart.refresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smart.refresh.header.listener.OnTwoLevelListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class TwoLevelHeader extends FrameLayout implements RefreshHeader {

    private boolean mEnableTwoLevel = true;
    private float mFloorRate = 1.9f;
    private float mBottomPullUpToCloseRate = 1 / 6f;
    private OnTwoLevelListener mTwoLevelListener;

    public TwoLevelHeader(Context context) {
        this(context, null);
    }

    public TwoLevelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TwoLevelHeader setEnableTwoLevel(boolean enabled) {
        mEnableTwoLevel = enabled;
        return this;
    }

    public boolean isEnableTwoLevel() {
        return mEnableTwoLevel;
    }

    /**
     * Fixed at 1.9 here because there is no setter; SmartRefreshLayout's header has setFloorRate.
     */
    public float getFloorRate() {
        return mFloorRate;
    }

    /** The share of the layout's height that a pull up must cover to close the second floor. */
    public TwoLevelHeader setBottomPullUpToCloseRate(float rate) {
        mBottomPullUpToCloseRate = rate;
        return this;
    }

    public float getBottomPullUpToCloseRate() {
        return mBottomPullUpToCloseRate;
    }

    public TwoLevelHeader setOnTwoLevelListener(OnTwoLevelListener listener) {
        mTwoLevelListener = listener;
        return this;
    }

    /** Whether the second floor opens: it does unless a listener says no. */
    public boolean onTwoLevel(RefreshLayout layout) {
        return mTwoLevelListener == null || mTwoLevelListener.onTwoLevel(layout);
    }

    /** Closes the second floor. */
    public void finishTwoLevel() {
        // SmartRefreshLayout's header closes the second floor through the kernel it kept from
        // onInitialized; this goes through the parent view, so it does nothing unless the direct
        // parent is a SmartRefreshLayout.
        if (getParent() instanceof SmartRefreshLayout) {
            ((SmartRefreshLayout) getParent()).finishTwoLevel();
        }
    }

    /** The RefreshHeader among this header's views, or null. */
    public RefreshHeader getRefreshHeader() {
        return find(this);
    }

    private static RefreshHeader find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RefreshHeader) {
                return (RefreshHeader) child;
            }
            if (child instanceof ViewGroup) {
                RefreshHeader found = find((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        RefreshHeader inner = getRefreshHeader();
        if (inner != null) {
            inner.setPrimaryColors(colors);
        }
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {
        RefreshHeader inner = getRefreshHeader();
        if (inner != null) {
            inner.onInitialized(kernel, height, maxDragHeight);
        }
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        RefreshHeader inner = getRefreshHeader();
        if (inner != null) {
            inner.onMoving(isDragging, percent, offset, height, maxDragHeight);
        }
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        RefreshHeader inner = getRefreshHeader();
        if (inner != null) {
            inner.onReleased(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        RefreshHeader inner = getRefreshHeader();
        if (inner != null) {
            inner.onStartAnimator(refreshLayout, height, maxDragHeight);
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        RefreshHeader inner = getRefreshHeader();
        return inner != null ? inner.onFinish(refreshLayout, success) : 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    /**
     * SmartRefreshLayout's header asks the listener on TwoLevelReleased and starts the second
     * floor through the kernel; this one only passes the state on to the inner header.
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        RefreshHeader inner = getRefreshHeader();
        if (inner != null) {
            inner.onStateChanged(refreshLayout, oldState, newState);
        }
    }
}
