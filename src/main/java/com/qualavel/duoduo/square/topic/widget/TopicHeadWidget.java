/*
 * A RelativeLayout header that recolours itself from two colour strings and holds one
 * scroll-to-top listener for other code to set and read. setData posts its work to the view's
 * message queue, so the colours are applied on the UI thread after the call returns. Only direct
 * TextView children get the font colour.
 */
package com.qualavel.duoduo.square.topic.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TopicHeadWidget extends RelativeLayout {
    /**
     * Only stored and returned here; nothing in this class calls it.
     */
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

    /**
     * The topic's colours ("#RRGGBB"): the header's background and its texts. Callable from any
     * thread; the views change on the UI thread.
     */
    public void setData(String bgColor, String fontColor) {
        post(() -> {
            // Color.parseColor throws IllegalArgumentException on a malformed string, and that
            // happens inside the posted runnable, not in the caller of setData.
            setBackgroundColor(Color.parseColor(bgColor));
            // Only direct children are checked, so a TextView inside a nested layout keeps its old
            // colour.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof TextView) {
                    ((TextView) getChildAt(i)).setTextColor(Color.parseColor(fontColor));
                }
            }
        });
    }

    public interface OnScrollTopListener {
        void onScrollTop(boolean isTop);
    }

}
