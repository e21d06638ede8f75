/*
 * Detects the soft keyboard opening and closing by comparing the visible window-frame height on
 * every global layout pass. The constructor registers itself with the root view's tree observer.
 * The first pass only records a baseline height. A later shrink of more than 200 px reports
 * opened, with the difference as the height, and a growth of more than 200 px reports closed.
 * Every change, large or small, becomes the new baseline.
 */
package com.brinotia.jp.expression_skin.help;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 键盘状态监听器
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();
    private final View activityRootView;
    private int lastSoftKeyboardHeightInPx;
    private boolean isSoftKeyboardOpened;
    /**
     * Zero means no baseline has been recorded yet. It is filled in on the first layout pass.
     */
    private int rootViewVisibleHeight;

    public SoftKeyboardStateHelper(View activityRootView) {
        this(activityRootView, false);
    }

    public SoftKeyboardStateHelper(View activityRootView, boolean isSoftKeyboardOpened) {
        this.activityRootView = activityRootView;
        this.isSoftKeyboardOpened = isSoftKeyboardOpened;
        // Registration happens at once, so a pass may arrive before any listener is added.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        //r will be populated with the coordinates of your view that area still visible.
        activityRootView.getWindowVisibleDisplayFrame(r);

        final int nowRootViewVisibleHeight = r.height();

        // The first pass sets the baseline and emits nothing, whatever the keyboard's state.
        if (this.rootViewVisibleHeight == 0) {
            this.rootViewVisibleHeight = nowRootViewVisibleHeight;
            return;
        }

        //if the height doesn't change, there is no keyboard status change, just return.
        if (this.rootViewVisibleHeight == nowRootViewVisibleHeight) {
            return;
        }

        // For example, baseline 1920 and now 1100 gives a diff of 820, which reports opened(820).
        // A drop to 1800 gives 120 and reports nothing.
        int heightDiff = rootViewVisibleHeight - nowRootViewVisibleHeight;
        //if root view height is higher than the now height,
        // that means the keyboard is opened.
        if (heightDiff > 200) {
            notifyOnSoftKeyboardOpened(heightDiff);
            this.rootViewVisibleHeight = nowRootViewVisibleHeight;
            return;
        }

        //otherwise means keyboard is closed.
        if (nowRootViewVisibleHeight - rootViewVisibleHeight > 200) {
            notifyOnSoftKeyboardClosed();
            this.rootViewVisibleHeight = nowRootViewVisibleHeight;
        }
        // Small changes still move the baseline, so the next comparison is against the latest
        // height, not the original one.
        this.rootViewVisibleHeight = nowRootViewVisibleHeight;
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    private void notifyOnSoftKeyboardOpened(int keyboardHeightInPx) {
        this.lastSoftKeyboardHeightInPx = keyboardHeightInPx;
        // Listeners are called in the order they were added, and null entries are skipped.
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    private void notifyOnSoftKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }
}
