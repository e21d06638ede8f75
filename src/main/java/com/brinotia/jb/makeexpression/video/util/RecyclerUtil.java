/*
 * Finds how far a horizontal RecyclerView has scrolled. It assumes every item has the same width
 * as the first visible one.
 */
package com.brinotia.jb.makeexpression.video.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class RecyclerUtil {
    public static int calcScrollXDistance(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(position);
        int itemWidth = firstVisiableChildView.getWidth();
        // For example, position 3, width 100 and left -40 give 3*100 - (-40) = 340 px.
        return (position) * itemWidth - firstVisiableChildView.getLeft();
    }
}
