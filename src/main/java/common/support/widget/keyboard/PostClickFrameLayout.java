/*
 * Makes a FrameLayout act as a button that fires a PostClickListener once on a tap and again and
 * again while held. A long press fires once and starts a PostLongPressTimer that keeps firing
 * every 30 ms until the touch is lifted or cancelled. The view and the timer share one listener,
 * so it must be set through setPostClickListener to reach both.
 */
package common.support.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FileName: PostClickFrameLayout
 * Profile: 支持长按连续点击的FrameLayout
 */
public class PostClickFrameLayout extends FrameLayout {

    private PostLongPressTimer longPressTimer;
    private PostClickListener postClickListener;

    public PostClickFrameLayout(Context context) {
        super(context);
        initClick();
    }

    public PostClickFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClick();
    }

    public PostClickFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClick();
    }

    /**
     * FrameLayout has this four-argument constructor only from API level 21.
     */
    public PostClickFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initClick();
    }

    public void setPostClickListener(PostClickListener postClickListener) {
        this.postClickListener = postClickListener;
        // initClick runs in every constructor, so longPressTimer is never null here; a null
        // listener is allowed and makes taps and holds do nothing.
        longPressTimer.setPostClickListener(postClickListener);
    }

    private void initClick() {
        longPressTimer = new PostLongPressTimer();
        // The three listeners work as one unit; replacing the touch listener from outside would
        // leave a started timer running after release.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postClickListener != null) postClickListener.onClick();
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (postClickListener != null) {
                    postClickListener.onClick();
                    // Returning true consumes the long click, so the framework does not also
                    // deliver a click when the finger lifts.
                    longPressTimer.startTimer();
                    return true;
                } else
                    return false;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    longPressTimer.removeTimer();
                }
                // Returning false keeps the normal click and long-click detection running for
                // every event.
                return false;
            }
        });
    }

}
