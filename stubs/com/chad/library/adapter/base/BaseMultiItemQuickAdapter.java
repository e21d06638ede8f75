// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): an adapter whose items name
// their row type; each type is inflated from the layout registered with addItemType.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private static final int DEFAULT_VIEW_TYPE = -0xff;
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item != null ? item.getItemType() : DEFAULT_VIEW_TYPE;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layout = layouts.get(viewType, 0);
        // An unregistered type throws IllegalStateException here; the library instead looks the
        // layout up with a not-found default and fails only when inflating it.
        if (layout == 0) {
            throw new IllegalStateException("no layout registered for item type " + viewType);
        }
        return createBaseViewHolder(parent, layout);
    }
}
