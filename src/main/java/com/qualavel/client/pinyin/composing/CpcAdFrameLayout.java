/*
 * This ad container watches touches passing down to its children. On each finger-up it starts
 * OnePiexlCpcActivity in a new task, and when setData has supplied a non-empty id and package name
 * it also reports click event 3595. Any exception from this is swallowed, and the event is still
 * passed to the default handling.
 */
package com.qualavel.client.pinyin.composing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import common.support.utils.CountUtil;

import java.util.HashMap;

public class CpcAdFrameLayout extends FrameLayout {

    /**
     * These are empty until setData runs, and while either is empty taps are not reported.
     */
    private String id = "";
    private String packageName = "";

    public CpcAdFrameLayout(Context context) {
        super(context);
    }

    public CpcAdFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CpcAdFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(String id, String packageName) {
        this.id = id;
        this.packageName = packageName;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            try {
                Intent intent = new Intent(getContext(), OnePiexlCpcActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(packageName)) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", id);
                    params.put("content", packageName);
                    CountUtil.doClick(9, 3595, params);
                }
            } catch (Exception e) {
            }
        }
        // The default result does not intercept, so the bound ad view still receives the touch.
        return super.onInterceptTouchEvent(ev);
    }
}
