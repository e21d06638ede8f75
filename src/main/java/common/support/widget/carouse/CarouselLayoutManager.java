package common.support.widget.carouse;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal carousel: the items, all the size of the first, overlap around the centre, the
 * nearest on top; at most maxVisibleItems show. In a circle layout the items repeat without end.
 * A PostLayoutListener shapes each item by its distance from the centre, and selection listeners
 * hear which item comes to the centre.
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;

    /**
     * Distance between neighbouring items' centres, as a fraction of an item's width.
     */
    private static final float SPACING = 0.6f;

    private final int orientation;
    private int maxVisibleItems = 3;
    private boolean circleLayout;
    private PostLayoutListener postLayoutListener;
    private final List<OnCenterItemSelectionListener> selectionListeners = new ArrayList<>();
    private float scrollOffset;
    private int itemWidth;
    private int itemHeight;
    private int centerItemPosition = RecyclerView.NO_POSITION;
    private int pendingScrollPosition = RecyclerView.NO_POSITION;

    public CarouselLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    public void setCircleLayout(boolean circleLayout) {
        this.circleLayout = circleLayout;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        selectionListeners.add(listener);
    }

    /**
     * The adapter position at the centre, or NO_POSITION when empty.
     */
    public int getCenterItemPosition() {
        return centerItemPosition;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            selectCenter(RecyclerView.NO_POSITION);
            return;
        }
        if (itemWidth == 0) {
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            itemWidth = getDecoratedMeasuredWidth(first);
            itemHeight = getDecoratedMeasuredHeight(first);
            removeAndRecycleView(first, recycler);
        }
        if (pendingScrollPosition != RecyclerView.NO_POSITION) {
            scrollOffset = pendingScrollPosition * itemWidth * SPACING;
            pendingScrollPosition = RecyclerView.NO_POSITION;
        }
        fill(recycler);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0 || itemWidth == 0) {
            return 0;
        }
        float step = itemWidth * SPACING;
        float target = scrollOffset + dx;
        if (!circleLayout) {
            target = Math.max(0, Math.min(target, (getItemCount() - 1) * step));
        }
        int consumed = Math.round(target - scrollOffset);
        scrollOffset = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        recyclerView.smoothScrollBy(offsetToPosition(position), 0);
    }

    /**
     * Scroll needed to bring the nearest item exactly to the centre.
     */
    public int getOffsetToCenter() {
        if (itemWidth == 0) {
            return 0;
        }
        float step = itemWidth * SPACING;
        return Math.round(Math.round(scrollOffset / step) * step - scrollOffset);
    }

    private int offsetToPosition(int position) {
        int count = getItemCount();
        if (itemWidth == 0 || count == 0) {
            return 0;
        }
        float step = itemWidth * SPACING;
        float current = scrollOffset / step;
        float delta = position - current;
        if (circleLayout) {
            delta = ((delta % count) + count) % count;
            if (delta > count / 2f) {
                delta -= count;
            }
        }
        return Math.round(delta * step);
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        float step = itemWidth * SPACING;
        float current = scrollOffset / step;
        int nearest = Math.round(current);
        int range = maxVisibleItems / 2;
        // Nearest first, each position once; then laid out farthest first, so that the nearest
        // item is drawn on top.
        List<int[]> slots = new ArrayList<>();
        boolean[] used = new boolean[count];
        for (int distance = 0; distance <= range; distance++) {
            for (int sign : distance == 0 ? new int[]{1} : new int[]{-1, 1}) {
                int index = nearest + sign * distance;
                int position = circleLayout ? ((index % count) + count) % count : index;
                if (position >= 0 && position < count && !used[position]) {
                    used[position] = true;
                    slots.add(new int[]{index, position});
                }
            }
        }
        for (int i = slots.size() - 1; i >= 0; i--) {
            float diff = slots.get(i)[0] - current;
            View view = recycler.getViewForPosition(slots.get(i)[1]);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int left = Math.round(getWidth() / 2f + diff * step - itemWidth / 2f);
            int top = (getHeight() - itemHeight) / 2;
            layoutDecorated(view, left, top, left + itemWidth, top + itemHeight);
            if (postLayoutListener != null) {
                postLayoutListener.transformChild(view, diff, orientation);
            }
        }
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            removeAndRecycleView(holder.itemView, recycler);
        }
        selectCenter(circleLayout ? ((nearest % count) + count) % count : Math.max(0, Math.min(nearest, count - 1)));
    }

    private void selectCenter(int position) {
        if (position != centerItemPosition) {
            centerItemPosition = position;
            // Heard after the layout pass, as a listener may change the adapter, which a layout
            // must not.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (OnCenterItemSelectionListener listener : selectionListeners) {
                    listener.onCenterItemChanged(position);
                }
            });
        }
    }

    /**
     * Shapes an item laid out itemPositionToCenterDiff items away from the centre.
     */
    public interface PostLayoutListener {
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }
}
