package com.qualavel.client.pinyin.game.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The game voice menu's body. Taps go to its buttons; once the finger has moved past the system
 * touch slop the gesture is taken from them, so the window's own touch listener drags the menu.
 */
public class GameVoiceMenuWidget extends LinearLayout {
    private final int touchSlop;
    private float downX;
    private float downY;

    public GameVoiceMenuWidget(Context context) {
        this(context, null);
    }

    public GameVoiceMenuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getRawX() - downX) > touchSlop || Math.abs(ev.getRawY() - downY) > touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
