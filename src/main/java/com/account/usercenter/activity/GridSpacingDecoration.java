/*
 * Gives every grid cell 8dp of space on its left and top, converted to pixels.
 */
package com.account.usercenter.activity;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import common.support.utils.DisplayUtil;

class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Right and bottom keep the values set by super.
        outRect.left = DisplayUtil.dip2px(8.0f);
        outRect.top = DisplayUtil.dip2px(8.0f);
    }
}
