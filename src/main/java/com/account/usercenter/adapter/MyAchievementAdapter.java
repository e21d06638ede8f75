/*
 * Binds one titled section per AchievementBean, each with a nested grid of achievements or an
 * empty-state text. Every bind with data creates a fresh MyAchievementItemAdapter, adds a spacing
 * decoration only once per RecyclerView, and builds a GridLayoutManager whose column count depends
 * on compactLayout and the item count. The decoration reads compactLayout when it lays out, so the
 * flag also affects grids already bound.
 */
package com.account.usercenter.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.bean.AchievementBean;
import com.account.usercenter.bean.AchievementItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import common.support.utils.DisplayUtil;

import java.util.List;

public class MyAchievementAdapter extends BaseQuickAdapter<AchievementBean, BaseViewHolder> {

    /**
     * When true, sections with fewer than three achievements use one column per item, and every
     * cell gets 10dp left and right insets.
     */
    public boolean compactLayout;

    /**
     * The caller picks the section layout; it must hold id_title_tv and id_data_rv, and
     * id_empty_data_tv is optional.
     */
    public MyAchievementAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, AchievementBean item) {
        TextView tvTitle = helper.getView(R.id.id_title_tv);

        tvTitle.setText(item.title);

        RecyclerView rvData = helper.getView(R.id.id_data_rv);
        TextView tvEmpty = helper.getView(R.id.id_empty_data_tv);
        List<AchievementItemBean.Achievement> achievementItems = item.dataList;

        // A null list and an empty list are treated alike: the empty text shows and the grid is
        // hidden.
        if (achievementItems == null || achievementItems.size() == 0) {
            // getView returns null when the layout has no empty-state view, so the visibility
            // change is skipped.
            if (tvEmpty != null) {
                tvEmpty.setVisibility(View.VISIBLE);
            }
            rvData.setVisibility(View.GONE);
        } else {
            if (tvEmpty != null) {
                tvEmpty.setVisibility(View.GONE);
            }
            rvData.setVisibility(View.VISIBLE);
            // A new inner adapter is created on every bind, so a recycled row never shows the
            // previous section's achievements.
            MyAchievementItemAdapter achievementItemAdapter = new MyAchievementItemAdapter();
            rvData.setAdapter(achievementItemAdapter);

            // Recycled rows keep their decorations, so adding one on each bind would stack the
            // 20dp top offsets.
            if (rvData.getItemDecorationCount() == 0) {
                rvData.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.top = DisplayUtil.dip2px(20.0F);
                        // Read at layout time from the outer adapter, not captured at bind time.
                        if (compactLayout) {
                            outRect.left = DisplayUtil.dip2px(10.0F);
                            outRect.right = DisplayUtil.dip2px(10.0F);
                        }
                    }
                });
            }

            // This branch only runs with a non-empty list, so itemSize is at least 1; compact with
            // 2 items gives 2 columns, and otherwise there are always 3.
            final int itemSize= achievementItems.size();
            GridLayoutManager layoutManager =
                    compactLayout && itemSize < 3 ?
                            new GridLayoutManager(mContext, itemSize) :
                            new GridLayoutManager(mContext, 3);
            rvData.setLayoutManager(layoutManager);
            // The data goes in after the adapter and layout manager are attached.
            achievementItemAdapter.setNewData(achievementItems);
        }
    }

    /**
     * 开启紧凑布局：item 少于 3 个时按实际数量分列，并增加左右间距
     */
    private void enableCompactLayout() {
        this.compactLayout = true;
    }

    /**
     * A copy of convert's binding that takes the holder and item directly.
     */
    private void bindItem(BaseViewHolder helper, AchievementBean item) {
        TextView tvTitle = helper.getView(R.id.id_title_tv);

        tvTitle.setText(item.title);

        RecyclerView rvData = helper.getView(R.id.id_data_rv);
        TextView tvEmpty = helper.getView(R.id.id_empty_data_tv);
        List<AchievementItemBean.Achievement> achievementItems = item.dataList;

        if (achievementItems == null || achievementItems.size() == 0) {
            if (tvEmpty != null) {
                tvEmpty.setVisibility(View.VISIBLE);
            }
            rvData.setVisibility(View.GONE);
        } else {
            if (tvEmpty != null) {
                tvEmpty.setVisibility(View.GONE);
            }
            rvData.setVisibility(View.VISIBLE);
            MyAchievementItemAdapter achievementItemAdapter = new MyAchievementItemAdapter();
            rvData.setAdapter(achievementItemAdapter);

            if (rvData.getItemDecorationCount() == 0) {
                rvData.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.top = DisplayUtil.dip2px(20.0F);
                        if (compactLayout) {
                            outRect.left = DisplayUtil.dip2px(10.0F);
                            outRect.right = DisplayUtil.dip2px(10.0F);
                        }
                    }
                });
            }

            final int itemSize= achievementItems.size();
            GridLayoutManager layoutManager =
                    compactLayout && itemSize < 3 ?
                            new GridLayoutManager(mContext, itemSize) :
                            new GridLayoutManager(mContext, 3);
            rvData.setLayoutManager(layoutManager);
            achievementItemAdapter.setNewData(achievementItems);
        }
    }
}
