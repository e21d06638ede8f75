/*
 * A sticker picker: a five-column grid of sticker thumbnails inside a FrameLayout. By default the
 * grid is backed by a StickerSelectAdapter. That adapter is fed through loadStickerList, shares
 * one StickerHelper and is set to the STICKER type. Calling the OnStickerClickListener overload of
 * setOnItemClickListener replaces that adapter with an inline one over the StickerBean list. From
 * then on, the grid shows that list instead of what loadStickerList supplies.
 */
package com.brinotia.jb.makeexpression.upload.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.widget.StickerHelper;
import com.brinotia.jb.makeexpression.make.widget.menu.StickerAndGraffitiView;
import com.brinotia.jb.makeexpression.model.bean.MaterialUrlBean;
import com.brinotia.jb.makeexpression.upload.adapter.StickerSelectAdapter;
import com.brinotia.jb.makeexpression.upload.bean.StickerBean;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.List;

public class StickerSelectView extends FrameLayout {
    private RecyclerView mDataPager;
    private StickerSelectAdapter adapter;
    private StickerHelper mStickerHelper;

    public StickerSelectView(Context context) {
        super(context);
        init(context);
    }

    public StickerSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so the adapter, helper and layout manager exist as soon as
     * the view is built.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_sticker_select_view, this, true);

        mDataPager = (RecyclerView) findViewById(R.id.id_data_view);
        adapter = new StickerSelectAdapter(context);
        mDataPager.setAdapter(adapter);

        mStickerHelper = new StickerHelper(context);
        adapter.setStickerHelper(mStickerHelper);
        adapter.setType(StickerAndGraffitiView.StickerAndGraffiti.STICKER);

        // Five equal columns, so row count is ceil(items / 5); for example, 12 stickers fill 3
        // rows.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 5);
        mDataPager.setLayoutManager(manager);
        // With the 10dp left offset from the decoration below, the first column sits 15dp in from
        // the edge, while the last column has only the 5dp right padding.
        mDataPager.setPadding(DisplayUtil.dip2px(5), 0, DisplayUtil.dip2px(5), DisplayUtil.dip2px(10));
        final int margin = DisplayUtil.dip2px(10);
        mDataPager.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only top and left are set, so every item gets 10dp above and to its left and
                // nothing to the right or below.
                outRect.top = outRect.left = margin;
            }
        });
    }

    /**
     * Adds to the adapter built in init; once the other setOnItemClickListener overload has
     * swapped the grid's adapter, data added here no longer shows on screen.
     */
    public void loadStickerList(List<MaterialUrlBean> list) {
        if (adapter != null) {
            adapter.addData(list);
        }
    }

    public void setOnItemClickListener(StickerSelectAdapter.ItemClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    /**
     * The edit screen's form: the grid shows the stickers bundled in the app's assets
     * (StickerBean.getStickerList) instead of downloaded material, and a click hands on the sticker.
     */
    public void setOnItemClickListener(OnStickerClickListener listener) {
        // The list is read once per call, and each call installs a new adapter, dropping whatever
        // was shown before.
        final List<StickerBean> stickers = StickerBean.getStickerList(getContext());
        mDataPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // ViewHolder is abstract, so an empty anonymous subclass is needed to wrap the
                // inflated item.
                return new RecyclerView.ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_sticker, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                StickerBean bean = stickers.get(position);
                ((PowerfulImageView) holder.itemView.findViewById(R.id.id_container_piv)).display("file://" + bean.url, null);
                holder.itemView.setOnClickListener(v -> listener.onItemClick(bean));
            }

            @Override
            public int getItemCount() {
                return stickers.size();
            }
        });
    }

    public interface OnStickerClickListener {
        void onItemClick(StickerBean bean);
    }
}
