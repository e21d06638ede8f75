/*
 * Snaps a horizontal RecyclerView to page boundaries, where a page is pageSize consecutive adapter
 * positions. findCurrentPage counts attached children per page and picks the page with the most of
 * them. findSnapView and findTargetSnapPosition both use it, so a fling settles on the dominant
 * visible page whatever its velocity. calculateDistanceToFinalSnap then scrolls that page's first
 * item to the horizontal start edge.
 */
package com.qualavel.duoduo.square.album;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

import java.util.HashMap;
import java.util.logging.Logger;

public class CustomSnapHelper extends SnapHelper {

    private OrientationHelper orientationHelper;
    private Logger logger = Logger.getLogger("CustomSnapHelper");
    /**
     * Items per page; adapter position p belongs to page p / pageSize, so with 4, positions 8 to
     * 11 form page 2.
     */
    private final int pageSize;
    /**
     * Last page recorded by findCurrentPage, -1 until one is recorded; the local of the same name
     * shadows it there.
     */
    private int currentPage = -1;

    private OnPageChangedListener pageChangedListener;
    private RecyclerView recyclerView;

    private CustomSnapHelper(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int position = findCurrentPage(layoutManager);
        // findViewByPosition returns null when the page's first item is not laid out, and
        // SnapHelper then performs no snap.
        View target = layoutManager.findViewByPosition(position);
        return target;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // Velocity is ignored; the target is the page that already fills most of the viewport.
        return findCurrentPage(layoutManager);
    }

    private int findCurrentPage(RecyclerView.LayoutManager layoutManager) {
        int childCount = layoutManager.getChildCount();
        int currentPage = 0;
        int currentPageCount = 0;
        HashMap<Integer, Integer> pages = new HashMap<>();

        for (int i = 0; i < childCount; ++i) {
            int adapterPosition = ((RecyclerView.LayoutParams) layoutManager.getChildAt(i).getLayoutParams()).getViewAdapterPosition();
            // Example with pageSize 4: attached children at positions 6, 7, 8, 9, 10 count page 1
            // twice and page 2 three times.
            int pageId = adapterPosition / pageSize;
            if (pages.containsKey(pageId)) {
                pages.put(pageId, pages.get(pageId) + 1);
            } else {
                pages.put(pageId, 1);
            }
        }
        for (Integer id : pages.keySet()) {
            // Strict less-than keeps the first page found on a tie, and that depends on HashMap
            // iteration order.
            if (currentPageCount < pages.get(id)) {
                currentPage = id;
                currentPageCount = pages.get(id);
            }
        }
        // The stored page is updated only when a listener is set.
        if (pageChangedListener != null && currentPage != this.currentPage) {
            this.currentPage = currentPage;
        }
        // Converts the page back to its first adapter position, e.g. page 2 with pageSize 4 gives
        // 8; with no children it returns 0.
        return currentPage * pageSize;
    }

    private static int getViewStart(View view, OrientationHelper helper) {
        return helper.getDecoratedStart(view);
    }

    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager) {
        if (orientationHelper == null || orientationHelper.getLayoutManager() != layoutManager) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return orientationHelper;
    }

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Re-attaching the same view returns early so the base class does not register its
        // listeners again.
        if (this.recyclerView == recyclerView) {
            return;
        }
        this.recyclerView = recyclerView;
        super.attachToRecyclerView(recyclerView);
    }

    private void setOnPageChangedListener(OnPageChangedListener onPageChangedListener) {
        this.pageChangedListener = onPageChangedListener;
    }

    public interface OnPageChangedListener {
        void onPageChanged();
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        // The helper is rebuilt whenever the layout manager changes and is always horizontal.
        if (orientationHelper == null || orientationHelper.getLayoutManager() != layoutManager) {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        // The horizontal distance is the target's decorated start, so a view 120 px right of the
        // start edge scrolls 120 px; the vertical distance stays 0.
        out[0] = orientationHelper.getDecoratedStart(targetView);
        return out;
    }
}
