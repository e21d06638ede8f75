/*
 * Gives every item in a RecyclerView 2 dp of padding on each side, so neighbouring items end up 4
 * dp apart.
 */
package com.fennetec.extend.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinotia.lib.utils.DensityUtil;

public class FaceFontDecoration extends RecyclerView.ItemDecoration {
    private static final int SPAN = 2;
    private final Context context;

    public FaceFontDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Converted on each call, so the pixel size follows the density of the stored context.
        int space = DensityUtil.dip2px(context, SPAN);
        outRect.set(space, space, space, space);
    }
}
