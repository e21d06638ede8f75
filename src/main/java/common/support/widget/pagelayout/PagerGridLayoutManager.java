package common.support.widget.pagelayout;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid in pages of rows x columns, the pages side by side (HORIZONTAL) or stacked (VERTICAL);
 * with PagerGridSnapHelper the list turns a page at a time.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int rows;
    private final int columns;
    private final int orientation;
    private int offset;
    private int pageCount = -1;
    private int pageIndex = -1;
    private PageListener pageListener;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = rows;
        this.columns = columns;
        this.orientation = orientation;
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
        pageCount = -1;
        pageIndex = -1;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            offset = 0;
            notifyPages();
            return;
        }
        offset = Math.max(0, Math.min(offset, maxOffset()));
        fill(recycler);
        notifyPages();
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler);
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            notifyPages();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        offset = pageOf(position) * pageSize();
        requestLayout();
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        int target = pageOf(targetPosition) * pageSize();
        int direction = Integer.compare(target, offset);
        return orientation == HORIZONTAL ? new PointF(direction, 0) : new PointF(0, direction);
    }

    /**
     * Distance from the current offset to the start of the page holding position.
     */
    int distanceToPage(int position) {
        return pageOf(position) * pageSize() - offset;
    }

    int currentPage() {
        int size = pageSize();
        return size == 0 ? 0 : (offset + size / 2) / size;
    }

    /**
     * The page a fling in direction (-1, 0, 1) goes to: the next one past the current offset.
     */
    int pageToward(int direction) {
        int size = pageSize();
        if (size == 0 || direction == 0) {
            return currentPage();
        }
        int page = direction > 0 ? offset / size + 1 : (offset + size - 1) / size - 1;
        return Math.max(0, Math.min(page, pageCount() - 1));
    }

    int itemsPerPage() {
        return rows * columns;
    }

    int pageCount() {
        return (getItemCount() + itemsPerPage() - 1) / itemsPerPage();
    }

    private int pageOf(int position) {
        return position / itemsPerPage();
    }

    private int pageSize() {
        return orientation == HORIZONTAL ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxOffset() {
        return Math.max(0, (pageCount() - 1) * pageSize());
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler) {
        int target = Math.max(0, Math.min(offset + delta, maxOffset()));
        int consumed = target - offset;
        offset = target;
        fill(recycler);
        return consumed;
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int itemWidth = width / columns;
        int itemHeight = height / rows;
        for (int i = 0; i < getItemCount(); i++) {
            int page = pageOf(i);
            int index = i % itemsPerPage();
            int left = getPaddingLeft() + (index % columns) * itemWidth;
            int top = getPaddingTop() + (index / columns) * itemHeight;
            if (orientation == HORIZONTAL) {
                left += page * width - offset;
            } else {
                top += page * height - offset;
            }
            if (left + itemWidth <= 0 || left >= getWidth() || top + itemHeight <= 0 || top >= getHeight()) {
                continue;
            }
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, width - itemWidth, height - itemHeight);
            layoutDecorated(view, left, top, left + itemWidth, top + itemHeight);
        }
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            removeAndRecycleView(holder.itemView, recycler);
        }
    }

    private void notifyPages() {
        if (pageListener == null) {
            return;
        }
        int count = pageCount();
        if (count != pageCount) {
            pageCount = count;
            pageListener.onPageSizeChanged(count);
        }
        int page = currentPage();
        if (count > 0 && page != pageIndex) {
            pageIndex = page;
            pageListener.onPageSelect(page);
        }
    }

    public interface PageListener {
        void onPageSizeChanged(int pageSize);

        void onPageSelect(int pageIndex);
    }
}
