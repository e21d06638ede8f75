// Stand-in for SpannedGridLayoutManager (com.arasthel.spannedgridlayoutmanager, not served): a
// vertical grid of square cells, spans columns wide, in which each item covers the cells its
// SpanSize asks for, placed in the first free spot from the top left.
package com.arasthel.spannedgridlayoutmanager;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {

    public enum Orientation {
        VERTICAL
    }

    /** Gives the SpanSize of each adapter position. */
    public interface SpanSizeFunction {
        SpanSize getSpanSize(int position);
    }

    public static class SpanSizeLookup {

        private final SpanSizeFunction function;

        public SpanSizeLookup(SpanSizeFunction function) {
            this.function = function;
        }

        public SpanSize getSpanSize(int position) {
            return function.getSpanSize(position);
        }
    }

    private final int spans;
    private SpanSizeLookup spanSizeLookup;
    /** Each item's place in cells: left and top column/row, right and bottom exclusive. */
    private final List<Rect> cells = new ArrayList<>();
    private int scroll;
    private int firstVisible = RecyclerView.NO_POSITION;
    private int lastVisible = RecyclerView.NO_POSITION;

    /**
     * The orientation is ignored, so layout is always vertical; the library can also lay out
     * horizontally.
     */
    public SpannedGridLayoutManager(Orientation orientation, int spans) {
        this.spans = spans;
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
        requestLayout();
    }

    public int getFirstVisiblePosition() {
        return firstVisible;
    }

    public int getLastVisiblePosition() {
        return lastVisible;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    private int cellSize() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / spans;
    }

    private void placeItems(int itemCount) {
        cells.clear();
        List<boolean[]> taken = new ArrayList<>();
        int firstOpenRow = 0;
        for (int position = 0; position < itemCount; position++) {
            SpanSize size = spanSizeLookup != null ? spanSizeLookup.getSpanSize(position) : null;
            int w = size == null ? 1 : Math.max(1, Math.min(size.getWidth(), spans));
            int h = size == null ? 1 : Math.max(1, size.getHeight());
            for (int row = firstOpenRow; ; row++) {
                int col = freeColumn(taken, row, w, h);
                if (col >= 0) {
                    for (int r = row; r < row + h; r++) {
                        while (taken.size() <= r) {
                            taken.add(new boolean[spans]);
                        }
                        for (int c = col; c < col + w; c++) {
                            taken.get(r)[c] = true;
                        }
                    }
                    cells.add(new Rect(col, row, col + w, row + h));
                    break;
                }
            }
            while (firstOpenRow < taken.size() && isFull(taken.get(firstOpenRow))) {
                firstOpenRow++;
            }
        }
    }

    private int freeColumn(List<boolean[]> taken, int row, int w, int h) {
        for (int col = 0; col + w <= spans; col++) {
            boolean free = true;
            for (int r = row; r < row + h && free; r++) {
                for (int c = col; c < col + w && free; c++) {
                    free = r >= taken.size() || !taken.get(r)[c];
                }
            }
            if (free) {
                return col;
            }
        }
        return -1;
    }

    private static boolean isFull(boolean[] row) {
        for (boolean cell : row) {
            if (!cell) {
                return false;
            }
        }
        return true;
    }

    private int contentHeight() {
        int rows = 0;
        for (Rect rect : cells) {
            rows = Math.max(rows, rect.bottom);
        }
        return rows * cellSize() + getPaddingTop() + getPaddingBottom();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            cells.clear();
            firstVisible = lastVisible = RecyclerView.NO_POSITION;
            return;
        }
        placeItems(state.getItemCount());
        scroll = Math.max(0, Math.min(scroll, contentHeight() - getHeight()));
        fill(recycler);
    }

    private void fill(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        int cell = cellSize();
        firstVisible = lastVisible = RecyclerView.NO_POSITION;
        Rect insets = new Rect();
        for (int position = 0; position < cells.size(); position++) {
            Rect rect = cells.get(position);
            int top = getPaddingTop() + rect.top * cell - scroll;
            int bottom = getPaddingTop() + rect.bottom * cell - scroll;
            if (bottom <= 0 || top >= getHeight()) {
                continue;
            }
            if (firstVisible == RecyclerView.NO_POSITION) {
                firstVisible = position;
            }
            lastVisible = position;
            View view = recycler.getViewForPosition(position);
            addView(view);
            calculateItemDecorationsForChild(view, insets);
            int width = rect.width() * cell;
            int height = rect.height() * cell;
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(width - insets.left - insets.right, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height - insets.top - insets.bottom, View.MeasureSpec.EXACTLY));
            int left = getPaddingLeft() + rect.left * cell;
            layoutDecorated(view, left, top, left + width, bottom);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scroll + dy, contentHeight() - getHeight()));
        int consumed = target - scroll;
        scroll = target;
        fill(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        if (position >= 0 && position < cells.size()) {
            scroll = cells.get(position).top * cellSize();
            requestLayout();
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scroll;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return Math.max(contentHeight(), getHeight());
    }
}
