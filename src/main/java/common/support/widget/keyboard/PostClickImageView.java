/*
 * Gives an AppCompatImageView tap-and-hold repeat behaviour. A tap calls the PostClickListener
 * once. A long press calls it once and then starts a PostLongPressTimer that repeats it every 30
 * ms. An up or cancel touch event stops the timer.
 */
package common.support.widget.keyboard;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * FileName: PostClickImageView
 * Profile: 支持长按连续点击的ImageView
 */
public class PostClickImageView extends AppCompatImageView {

    private PostLongPressTimer longPressTimer;
    private PostClickListener postClickListener;

    public PostClickImageView(Context context) {
        super(context);
        initClick();
    }

    public PostClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClick();
    }

    public PostClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initClick();
    }

    /**
     * Stores the listener both here and in the timer, which calls it on its own during a hold;
     * passing null silences both.
     */
    public void setPostClickListener(PostClickListener postClickListener) {
        this.postClickListener = postClickListener;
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
                // Without a listener the long click is not consumed, so no timer starts.
                if (postClickListener != null) {
                    postClickListener.onClick();
                    // The timer clears any earlier chain before posting, so repeated long presses
                    // never stack repeat loops.
                    longPressTimer.startTimer();
                    return true;
                } else
                    return false;
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both up and cancel must stop the timer; otherwise a gesture taken over by a
                // parent would keep firing clicks.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    longPressTimer.removeTimer();
                }
                // The event is not consumed, so the view's own click and long-click handling still
                // sees it.
                return false;
            }
        });
    }

}
