package com.qualavel.duoduo.square.album.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.square.album.adapter.MyTemplateAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Drag callback of the "my templates" grid: items are dragged to reorder them, or dropped on the
 * delete view to take them off the shown list (the last one stays).
 */
public class MyCallBack extends ItemTouchHelper.Callback {
    private final MyTemplateAdapter adapter;
    private List<EmotionBean> images;
    private View delView;
    private DragListener dragListener;
    private boolean overDel;

    public interface DragListener {
        /** The dragged item is (true) or is not (false) over the delete view. */
        void canDel(boolean toActiveDel);

        /** A drop on the delete view; the bean is null when the last item may not go. */
        void deleteState(boolean deleteState, EmotionBean emotionBean);

        void dragState(boolean drag);

        void clearView();
    }

    public MyCallBack(MyTemplateAdapter adapter, List<EmotionBean> images) {
        this.adapter = adapter;
        this.images = images;
    }

    public void setCurrentData(List<EmotionBean> images) {
        this.images = images;
    }

    public List<EmotionBean> getImages() {
        return images;
    }

    public void setDelView(View delView) {
        this.delView = delView;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (images == null || from < 0 || to < 0 || from >= images.size() || to >= images.size()) {
            return false;
        }
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(images, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(images, i, i - 1);
            }
        }
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && dragListener != null) {
            dragListener.dragState(true);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (delView == null || !isCurrentlyActive) {
            return;
        }
        boolean over = isOverDelView(viewHolder.itemView);
        if (over != overDel) {
            overDel = over;
            if (dragListener != null) {
                dragListener.canDel(over);
            }
        }
    }

    /** Whether the item, where it is drawn now, reaches the delete view on screen. */
    private boolean isOverDelView(View item) {
        int[] itemLocation = new int[2];
        item.getLocationOnScreen(itemLocation);
        Rect itemRect = new Rect(itemLocation[0], itemLocation[1], itemLocation[0] + item.getWidth(), itemLocation[1] + item.getHeight());
        int[] delLocation = new int[2];
        delView.getLocationOnScreen(delLocation);
        Rect delRect = new Rect(delLocation[0], delLocation[1], delLocation[0] + delView.getWidth(), delLocation[1] + delView.getHeight());
        return Rect.intersects(itemRect, delRect);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (overDel) {
            overDel = false;
            int position = viewHolder.getAdapterPosition();
            EmotionBean removed = null;
            if (images != null && images.size() > 1 && position >= 0 && position < images.size()) {
                removed = images.get(position);
                adapter.removeOneItem(position);
            }
            if (dragListener != null) {
                dragListener.deleteState(true, removed);
                dragListener.canDel(false);
            }
        }
        if (dragListener != null) {
            dragListener.dragState(false);
            dragListener.clearView();
        }
    }
}
