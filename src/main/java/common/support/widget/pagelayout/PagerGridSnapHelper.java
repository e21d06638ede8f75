package common.support.widget.pagelayout;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * Turns a PagerGridLayoutManager's list a whole page at a time: a fling goes to the next or the
 * previous page, a drag settles on the nearest.
 */
public class PagerGridSnapHelper extends SnapHelper {

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] distance = new int[2];
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
            int d = manager.distanceToPage(manager.getPosition(targetView));
            distance[manager.canScrollHorizontally() ? 0 : 1] = d;
        }
        return distance;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof PagerGridLayoutManager) {
            PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
            for (int i = 0; i < manager.getChildCount(); i++) {
                View child = manager.getChildAt(i);
                if (manager.getPosition(child) / manager.itemsPerPage() == manager.currentPage()) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        if (!(layoutManager instanceof PagerGridLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        PagerGridLayoutManager manager = (PagerGridLayoutManager) layoutManager;
        int velocity = manager.canScrollHorizontally() ? velocityX : velocityY;
        return manager.pageToward(Integer.signum(velocity)) * manager.itemsPerPage();
    }
}
