/*
 * Adds HALF_SPAN-pixel gaps between the items of a four-column grid, leaving the outer left and
 * right edges flush.
 */
package com.brinotia.jb.makeexpression.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PhotoAlbumDecoration extends RecyclerView.ItemDecoration {
    public static final int HALF_SPAN=2;
    public PhotoAlbumDecoration() {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int index = position % 4;
        // Column 0 gets no left gap, column 3 no right gap, and positions 0 to 4 no top gap; for
        // example, position 6 is column 2 and gets 2 on every side.
        outRect.set(index == 0 ?0:HALF_SPAN,position < 5?0:HALF_SPAN, index == 3?0:HALF_SPAN,HALF_SPAN);
    }
}
