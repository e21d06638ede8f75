/*
 * Web view whose measured height never exceeds a set maximum: after the normal measure, a taller
 * height is clipped while the width is kept.
 */
package com.qualavel.duoduo.square.main.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jk.jsbridgecore.BridgeX5WebView;

public class MaxHeightWebView extends BridgeX5WebView {

    /**
     * -1 means no limit. For example, a measured 1200 with a maximum of 800 becomes 800 on the
     * next measure.
     */
    private int maxHeight = -1;

    public MaxHeightWebView(Context context) {
        super(context);
    }

    public MaxHeightWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (maxHeight >= 0 && getMeasuredHeight() > maxHeight) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }
}
