/*
 * Header showing the top-ranked skins in a circular carousel with the selected skin's name as its
 * title. setSkinList makes a new adapter for the list, then notifyDataChange installs a carousel
 * layout manager that keeps at most three items visible. Tapping the centred item opens
 * SkinDetailActivity for that skin; a selection listener updates the title and, when exactly three
 * skins are shown, rewrites each item's rank logo position and background before asking the
 * adapter to redraw.
 */
package com.brinotia.jp.expression_skin.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.adapter.SkinRankTopListAdapter;
import com.brinotia.jp.expression_skin.nui.activity.SkinDetailActivity;

import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinBean;
import common.support.widget.carouse.CarouselLayoutManager;
import common.support.widget.carouse.CarouselZoomPostLayoutListener;
import common.support.widget.carouse.CenterScrollListener;
import common.support.widget.carouse.DefaultChildSelectionListener;

import java.util.List;

public class SkinRankListHeadView extends FrameLayout {

    private RecyclerView mDataRv;
    private TextView mTitleTv;
    private SkinRankTopListAdapter mSkinRankTopListAdapter;
    private List<CusSkinModule> mSkinList;

    public SkinRankListHeadView(Context context) {
        this(context, null);
    }

    public SkinRankListHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinRankListHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.skin_rank_list_head_view, this, true);
        mDataRv = (RecyclerView) findViewById(R.id.id_data_top_rv);
        mTitleTv = (TextView) findViewById(R.id.id_title_tv);
    }

    /**
     * The list is handed to the adapter as is, and the selection listener later writes
     * showRankLogoPosition and bgRes straight into its items.
     */
    public void setSkinList(List<CusSkinModule> list) {
        mSkinList = list;
        mSkinRankTopListAdapter = new SkinRankTopListAdapter();
        mDataRv.setAdapter(mSkinRankTopListAdapter);
        mSkinRankTopListAdapter.setNewData(list);
        notifyDataChange();
    }

    private void notifyDataChange() {
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(0);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener(0.23f));
        layoutManager.setMaxVisibleItems(3);
        layoutManager.setCircleLayout(true);
        mDataRv.setLayoutManager(layoutManager);
        mDataRv.setAdapter(mSkinRankTopListAdapter);
        mDataRv.addOnScrollListener(new CenterScrollListener());
        DefaultChildSelectionListener.initCenterItemListener((rv, carouselLayoutManager, v) -> {
            // The tapped child's layout position indexes the adapter data directly.
            final int position = rv.getChildLayoutPosition(v);
            SkinBean bean = mSkinRankTopListAdapter.getData().get(position);
            // A null entry is skipped without opening anything.
            if (bean == null) return;
            Intent intent = new Intent(getContext(), SkinDetailActivity.class);
            // Needed because the view's context may not be an Activity, and starting an activity
            // from another context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_skin_detail", bean);
            intent.putExtra("key_skin_from", 9); //排行榜详情
            getContext().startActivity(intent);
        }, mDataRv, layoutManager);
        layoutManager.addOnItemSelectionListener(position -> {
            // A position of -1 means nothing is selected, so the title and items stay as they are.
            if (-1 != position) {
                CusSkinModule bean = mSkinRankTopListAdapter.getData().get(position);
                if (bean == null) return;
                String name = bean.name;
                mTitleTv.setText(name);
                // The selected item always gets logo position 0 and the background for its own
                // index; in circular order the item before it gets 1 and the one after it gets 2,
                // e.g. selecting index 1 gives item 0 the value 1 and item 2 the value 2. With any
                // other count these fields are left alone.
                if (mSkinRankTopListAdapter.getData().size() == 3) {
                    if (position == 0) {
                        mSkinRankTopListAdapter.getData().get(0).showRankLogoPosition = 0;
                        mSkinRankTopListAdapter.getData().get(1).showRankLogoPosition = 2;
                        mSkinRankTopListAdapter.getData().get(2).showRankLogoPosition = 1;

                        mSkinRankTopListAdapter.getData().get(0).bgRes = R.drawable.ic_skin_rank_top_bg_001;
                        mSkinRankTopListAdapter.getData().get(1).bgRes = 0;
                        mSkinRankTopListAdapter.getData().get(2).bgRes = 0;
                    } else if (position == 1) {
                        mSkinRankTopListAdapter.getData().get(0).showRankLogoPosition = 1;
                        mSkinRankTopListAdapter.getData().get(1).showRankLogoPosition = 0;
                        mSkinRankTopListAdapter.getData().get(2).showRankLogoPosition = 2;

                        mSkinRankTopListAdapter.getData().get(0).bgRes = 0;
                        mSkinRankTopListAdapter.getData().get(1).bgRes = R.drawable.ic_skin_rank_top_bg_002;
                        mSkinRankTopListAdapter.getData().get(2).bgRes = 0;
                    } else {
                        mSkinRankTopListAdapter.getData().get(0).showRankLogoPosition = 2;
                        mSkinRankTopListAdapter.getData().get(1).showRankLogoPosition = 1;
                        mSkinRankTopListAdapter.getData().get(2).showRankLogoPosition = 0;

                        mSkinRankTopListAdapter.getData().get(0).bgRes = 0;
                        mSkinRankTopListAdapter.getData().get(1).bgRes = 0;
                        mSkinRankTopListAdapter.getData().get(2).bgRes = R.drawable.ic_skin_rank_top_bg_003;
                    }
                }
                // Redraws every item so the changed logo positions and backgrounds show.
                mSkinRankTopListAdapter.notifyDataSetChanged();
            }
        });
    }
}
