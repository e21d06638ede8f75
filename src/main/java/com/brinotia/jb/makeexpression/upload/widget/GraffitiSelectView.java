/*
 * Shows graffiti materials in a five-column grid backed by a StickerSelectAdapter that is set to
 * the GRAFFITI type and given its own StickerHelper. Callers supply items through loadGraffitiList
 * and receive taps through setOnItemClickListener, and both pass straight to the adapter. Spacing
 * comes from the RecyclerView's padding plus a decoration that offsets each cell from the top and
 * the left.
 */
package com.brinotia.jb.makeexpression.upload.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.widget.StickerHelper;
import com.brinotia.jb.makeexpression.make.widget.menu.StickerAndGraffitiView;
import com.brinotia.jb.makeexpression.model.bean.MaterialUrlBean;
import com.brinotia.jb.makeexpression.upload.adapter.StickerSelectAdapter;

import common.support.utils.DisplayUtil;

import java.util.List;

public class GraffitiSelectView extends FrameLayout {

    private RecyclerView mDataPager;
    private StickerSelectAdapter adapter;
    private StickerHelper mStickerHelper;

    public GraffitiSelectView(Context context) {
        super(context);
        init(context);
    }

    public GraffitiSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GraffitiSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The adapter, helper, type and layout manager are all set here, before any public method can
     * run.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_sticker_select_view, this, true);
        mDataPager = findViewById(R.id.id_data_view);

        adapter = new StickerSelectAdapter(context);
        mDataPager.setAdapter(adapter);

        mStickerHelper = new StickerHelper(context);
        adapter.setStickerHelper(mStickerHelper);
        adapter.setType(StickerAndGraffitiView.StickerAndGraffiti.GRAFFITI);

        // Five cells per row. Each cell gets margin px above it and to its left but nothing on the
        // right or below. With dip2px(5f) side padding, the first column therefore sits padding +
        // margin from the left edge and the last column sits only padding from the right edge.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(),5);
        mDataPager.setLayoutManager(gridLayoutManager);
        mDataPager.setPadding(DisplayUtil.dip2px(5f),0, DisplayUtil.dip2px(5f),DisplayUtil.dip2px(10f));

        final int margin = DisplayUtil.dip2px(10f);

        mDataPager.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Offsets are set, not added, so whatever the base call put in top and left is
                // replaced by margin.
                outRect.top = outRect.left =  margin;
            }
        });
    }

    /**
     * Hands the list to the adapter's addData, and the adapter decides how it combines with the
     * items already shown.
     */
    public void loadGraffitiList(List<MaterialUrlBean> list) {
        if (adapter != null) {
            adapter.addData(list);
        }
    }

    public void setOnItemClickListener(StickerSelectAdapter.ItemClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }
}
