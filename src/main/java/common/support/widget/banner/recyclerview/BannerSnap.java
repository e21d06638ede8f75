package common.support.widget.banner.recyclerview;

import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snaps a list one page at a time and reports the view it settled on.
 */
public abstract class BannerSnap extends PagerSnapHelper {

    public BannerSnap(final RecyclerView recyclerView) {
        attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && rv.getLayoutManager() != null) {
                    View target = findSnapView(rv.getLayoutManager());
                    if (target != null) {
                        onSnap(target);
                    }
                }
            }
        });
    }

    /**
     * The list came to rest with targetView snapped.
     */
    public abstract void onSnap(View targetView);
}
