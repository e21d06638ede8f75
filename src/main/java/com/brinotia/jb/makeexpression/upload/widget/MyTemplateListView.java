/*
 * A four-column grid of the user's templates with an empty-state view in the same place. init
 * inflates the layout, wires the adapter, spacing and grid manager, then asks the TemplateManager
 * singleton to load data. It registers a listener that either fills the adapter and shows the
 * grid, or shows the empty view. Selection state lives in the adapter, and the public methods only
 * forward to it.
 */
package com.brinotia.jb.makeexpression.upload.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.upload.adapter.MyTemplateListAdapter;
import com.brinotia.jb.makeexpression.upload.helper.TemplateManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.utils.DisplayUtil;

import java.util.List;

public class MyTemplateListView extends LinearLayout {
    private SwipeRecyclerView mSwipeRecyclerView;
    private MyTemplateListAdapter mAlbumAdapter;
    private LinearLayout mEmptyView;

    public MyTemplateListView(Context context) {
        super(context);
        init(context);
    }

    public MyTemplateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyTemplateListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attached to this view, so the layout's children become children of this LinearLayout and
        // findViewById below can reach them.
        LayoutInflater.from(context).inflate(R.layout.layout_my_template_list_view, this, true);
        setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

        mSwipeRecyclerView = findViewById(R.id.id_my_template_srv);
        mEmptyView = findViewById(R.id.id_my_template_empty_view);
        // Hidden until a load result decides between grid and empty view.
        mEmptyView.setVisibility(GONE);
        mAlbumAdapter = new MyTemplateListAdapter();
        mSwipeRecyclerView.setAdapter(mAlbumAdapter);
        // Two dp converted to pixels, used for both item offsets and list padding.
        final int gap = DisplayUtil.dip2px(2.0F);
        mSwipeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets a gap above and to its left, so neighbouring cells are separated
                // by exactly one gap.
                outRect.top = outRect.left = gap;
            }
        });

        // Right padding supplies the gap after the last column. Top padding adds to the first
        // row's own top offset.
        mSwipeRecyclerView.setPadding(0, gap, gap, 0);

        final GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        mSwipeRecyclerView.setLayoutManager(manager);

        TemplateManager.getInstance().loadData();
        // A null or empty list hides the grid and shows the empty view. A non-empty list replaces
        // the adapter data and shows the grid.
        TemplateManager.getInstance().setOnTemplateLoadListener(list -> {
            if (list != null && list.size() > 0) {
                if (mAlbumAdapter != null) {
                    mAlbumAdapter.setData(list);
                }
                if (mSwipeRecyclerView != null) {
                    mSwipeRecyclerView.setVisibility(VISIBLE);
                    mEmptyView.setVisibility(GONE);
                }
            } else {
                if (mSwipeRecyclerView != null) {
                    mSwipeRecyclerView.setVisibility(GONE);
                    mEmptyView.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Returns whatever the adapter reports as selected; null only if no adapter exists.
     */
    public List<EmotionBean> getSelectedItems() {
        if (mAlbumAdapter == null) {
            return null;
        }
        return mAlbumAdapter.getSelectedBeans();
    }

    public void setOnItemsSelectedStateChangeListener(MyTemplateListAdapter.ItemsSelectedStateChangeListener listener) {
        if (mAlbumAdapter != null) {
            mAlbumAdapter.setOnItemsSelectedStateChangeListener(listener);
        }
    }

    /**
     * Forwards the given beans to the adapter so it can refresh their selected state.
     */
    public void notifySelectedItemChanged(List<EmotionBean> data) {
        if (mAlbumAdapter != null) {
            mAlbumAdapter.notifySelectedChanged(data);
        }
    }
}
