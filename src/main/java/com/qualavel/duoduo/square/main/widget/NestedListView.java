/*
 * A ListView subclass that keeps ListView's own measuring: its only constructor takes XML
 * attributes, and onMeasure passes both measure specs to super unchanged.
 */
package com.qualavel.duoduo.square.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌套滚动的ListView
 **/
public class NestedListView extends ListView {

    private static final int MAXIMUM_LIST_ITEMS_VIEWABLE = 99;

    public NestedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
