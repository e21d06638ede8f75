/*
 * A SwipeRecyclerView that turns off nested scrolling as soon as it is built, so an enclosing
 * scrolling parent handles the scroll gestures. Measuring is left to the parent class.
 */
package com.qualavel.duoduo.square.main.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * 关闭嵌套滚动的RecyclerView
 **/
public class NestedRecyclerView extends SwipeRecyclerView {

    private int footerHeight;
    private int cellWidth;
    private int bottomMargin;
    private int bottomLayerHeight;
    private static final String TAG = "NestedRecyclerView";

    /**
     * Each of the three constructors calls init after super, so nested scrolling ends up off
     * whichever constructor inflation or code uses.
     */
    public NestedRecyclerView(Context context) {
        super(context);
        init();
    }

    public NestedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NestedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 默认是可用的，这里设置不可用为了在scrollview嵌套recyclerview的情况
        // 下让滚动事件统一交给父scrollview处理
        this.setNestedScrollingEnabled(false);
    }

    /**
     * Measuring is delegated unchanged, so this view sizes itself exactly as SwipeRecyclerView
     * does.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
