/*
 * Frame layout that launches the main app through a custom-scheme MAIN intent whenever a touch
 * ends anywhere inside it, while its children still handle the touch as usual.
 */
package com.qualavel.jm.ad.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class KeyboardAdFrameLayout extends FrameLayout {

    public KeyboardAdFrameLayout(Context context) {
        super(context);
    }

    public KeyboardAdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardAdFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // on touch-up, open the main app; the event still goes on to the children
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Any failure, such as no app handling the URI, is caught and ignored so touch
            // handling continues.
            try {
                Intent intent = new Intent("android.intent.action.MAIN", Uri.parse("jianduoduo://app/main"));
                // The view's context may not be an activity, and starting an activity from such a
                // context needs NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {

            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
