/*
 * Vertical header that only inflates its fixed layout and holds no state or behavior of its own.
 */
package com.qualavel.duoduo.square.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.qualavel.duoduo.square.R;

public class PinnedHeadView extends LinearLayout {

    public PinnedHeadView(Context context) {
        super(context);
        initView();
    }

    public PinnedHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PinnedHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors reach this method, so the header is built the same way from code or
     * from XML.
     */
    private void initView() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.pinned_head_view, this, true);
    }

}
