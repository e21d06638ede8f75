/*
 * Turns a plain View into a tap-and-hold repeat button for a PostClickListener. A tap fires the
 * listener once. A long press fires it at once, then a PostLongPressTimer fires it every 30 ms
 * until an up or cancel event removes the timer. The timer is created in every constructor before
 * any listener can be set.
 */
package common.support.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * FileName: PostClickView
 * Profile: 支持长按连续点击的View
 */
public class PostClickView extends View {

    private PostLongPressTimer longPressTimer;
    private PostClickListener postClickListener;

    public PostClickView(Context context) {
        super(context);
        initClick();
    }

    public PostClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClick();
    }

    public PostClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClick();
    }

    /**
     * This four-argument View constructor exists only from API level 21.
     */
    public PostClickView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initClick();
    }

    public void setPostClickListener(PostClickListener postClickListener) {
        this.postClickListener = postClickListener;
        // The timer keeps its own reference, so changing the listener here also changes what an
        // active hold is calling.
        longPressTimer.setPostClickListener(postClickListener);
    }

    private void initClick() {
        longPressTimer = new PostLongPressTimer();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (postClickListener != null) postClickListener.onClick();
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press with no listener returns false and starts nothing, so the view then
                // behaves like an ordinary clickable view.
                if (postClickListener != null) {
                    postClickListener.onClick();
                    // The first repeat comes 30 ms after this immediate call.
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
                    // Only stops the repeats; the touch is passed on because false is returned.
                    longPressTimer.removeTimer();
                }
                return false;
            }
        });
    }

}
