package com.qualavel.duoduo.square.album.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of an adapter's views laid out in pages of colCount x rowCount, paged sideways. A long
 * press that the long-click listener accepts picks an item up; dropping it on another cell moves
 * it there and tells the rearrange listener.
 */
public class DragRecyclerViewPager extends ViewGroup {
    private BaseAdapter adapter;
    private final List<View> items = new ArrayList<>();
    private int colCount = 4;
    private int rowCount = 3;
    private int currentPage;
    private final Scroller scroller;
    private final GestureDetector gestureDetector;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnPageChangeListener onPageChangeListener;
    private OnRearrangeListener onRearrangeListener;
    private int dragged = -1;
    private float downX;
    private float downY;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    public interface OnItemClickListener {
        void onItemClick(DragRecyclerViewPager parent, View itemView, int position, long id);
    }

    public interface OnItemLongClickListener {
        /** True picks the item up for dragging. */
        boolean onItemLongClick(DragRecyclerViewPager parent, View itemView, int position, long id);
    }

    public interface OnPageChangeListener {
        void onPageSelected(int page);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageSelected(int page) {
        }
    }

    public interface OnRearrangeListener {
        void onRearrange(int oldIndex, int newIndex);
    }

    public DragRecyclerViewPager(Context context) {
        this(context, null);
    }

    public DragRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int index = indexAt(e.getX(), e.getY());
                if (index >= 0 && onItemClickListener != null) {
                    onItemClickListener.onItemClick(DragRecyclerViewPager.this, items.get(index), index, adapter.getItemId(index));
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = indexAt(e.getX(), e.getY());
                if (index >= 0 && onItemLongClickListener != null
                        && onItemLongClickListener.onItemLongClick(DragRecyclerViewPager.this, items.get(index), index, adapter.getItemId(index))) {
                    dragged = index;
                    items.get(index).bringToFront();
                }
            }
        });
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        currentPage = 0;
        scrollTo(0, 0);
        fillItems();
    }

    private void fillItems() {
        removeAllViews();
        items.clear();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View view = adapter.getView(i, null, this);
                items.add(view);
                addView(view);
            }
        }
        if (currentPage >= getPageCount()) {
            setCurrentItem(getPageCount() - 1, false);
        }
        requestLayout();
    }

    public void setColCount(int colCount) {
        this.colCount = Math.max(colCount, 1);
        requestLayout();
    }

    public void setRowCount(int rowCount) {
        this.rowCount = Math.max(rowCount, 1);
        requestLayout();
    }

    private int pageSize() {
        return colCount * rowCount;
    }

    public int getPageCount() {
        int count = adapter == null ? 0 : adapter.getCount();
        return Math.max(1, (count + pageSize() - 1) / pageSize());
    }

    public int getCurrentItem() {
        return currentPage;
    }

    public void setCurrentItem(int page, boolean smooth) {
        page = Math.max(0, Math.min(page, getPageCount() - 1));
        int targetX = page * getWidth();
        if (smooth) {
            scroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0);
            invalidate();
        } else {
            scroller.forceFinished(true);
            scrollTo(targetX, 0);
        }
        if (page != currentPage) {
            currentPage = page;
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(page);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        onRearrangeListener = listener;
    }

    private int cellWidth() {
        return getWidth() / colCount;
    }

    private int cellHeight() {
        return getHeight() / rowCount;
    }

    /** The item under a point of this view (page offset included), or -1. */
    private int indexAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return -1;
        }
        int col = Math.min((int) (x / cellWidth()), colCount - 1);
        int row = Math.min((int) (y / cellHeight()), rowCount - 1);
        if (col < 0 || row < 0) {
            return -1;
        }
        int index = currentPage * pageSize() + row * colCount + col;
        return index < items.size() ? index : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int cellW = MeasureSpec.makeMeasureSpec(getMeasuredWidth() / colCount, MeasureSpec.EXACTLY);
        int cellH = MeasureSpec.makeMeasureSpec(getMeasuredHeight() / rowCount, MeasureSpec.EXACTLY);
        for (View item : items) {
            item.measure(cellW, cellH);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellW = cellWidth();
        int cellH = cellHeight();
        for (int i = 0; i < items.size(); i++) {
            int page = i / pageSize();
            int inPage = i % pageSize();
            int left = page * getWidth() + (inPage % colCount) * cellW;
            int top = (inPage / colCount) * cellH;
            items.get(i).layout(left, top, left + cellW, top + cellH);
        }
        scrollTo(currentPage * getWidth(), 0);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    items.get(dragged).setTranslationX(event.getX() - downX);
                    items.get(dragged).setTranslationY(event.getY() - downY);
                } else {
                    scrollTo((int) (currentPage * getWidth() + downX - event.getX()), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragged >= 0) {
                    drop(event.getX(), event.getY());
                } else {
                    float dx = event.getX() - downX;
                    int page = currentPage;
                    if (dx < -getWidth() / 4f) {
                        page++;
                    } else if (dx > getWidth() / 4f) {
                        page--;
                    }
                    setCurrentItem(page, true);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void drop(float x, float y) {
        View view = items.get(dragged);
        view.setTranslationX(0);
        view.setTranslationY(0);
        int target = indexAt(x, y);
        int from = dragged;
        dragged = -1;
        if (target >= 0 && target != from) {
            items.add(target, items.remove(from));
            if (onRearrangeListener != null) {
                onRearrangeListener.onRearrange(from, target);
            }
        }
        requestLayout();
    }
}
