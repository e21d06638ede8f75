package com.qualavel.duoduo.square.topic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Holds a listener for scroll-to-top changes. This class never calls it itself, so callers read it
 * through getScrollTopListener and invoke it.
 */
public class TopicHeadWidget extends RelativeLayout {
    private OnScrollTopListener scrollTopListener;

    public TopicHeadWidget(Context context) {
        super(context);
    }

    public TopicHeadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicHeadWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollTopListener(OnScrollTopListener listener) {
        this.scrollTopListener = listener;
    }

    public OnScrollTopListener getScrollTopListener() {
        return scrollTopListener;
    }

    public interface OnScrollTopListener {
        void onScrollTop(boolean isTop);
    }

}
