package android.support.v7.widget;

/**
 * The topic square's two-column grid of recommended topics, laid out as a staggered grid so that
 * covers of different heights pack without gaps.
 */
public class AutoGridLayoutManager extends StaggeredGridLayoutManager {

    public AutoGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
