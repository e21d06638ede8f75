/*
 * Binds each collection entry into a full-width card with its title, its description, an origin
 * badge for subject entries and a horizontal strip of emotion images. The strip gets a new
 * UserEmotionAdapter filled from the entry's dataList on every bind. A tap on a strip image is
 * passed on as a click on the card itself, so a single handler serves the whole card.
 */
package com.account.usercenter.adapter;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.bean.CollectionBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import common.support.utils.DisplayUtil;

public class UserCenterCollectionAdapter extends BaseQuickAdapter<CollectionBean, BaseViewHolder> {

    private ViewGroup.LayoutParams itemLayoutParams;
    public boolean editMode;
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public UserCenterCollectionAdapter() {
        super(R.layout.item_user_center_collection);
        // Card width is the screen width less 15dp on each side, computed once and shared by all
        // cards.
        int screenWidth = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(15 * 2);
        itemLayoutParams = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void convert(BaseViewHolder holder, CollectionBean data) {
            TextView tv = holder.getView(R.id.id_title_tv);
            TextView originExpressionTv = holder.getView(R.id.id_origin_expression_iv);
            TextView desc = holder.getView(R.id.id_dec_tv);
            RecyclerView rv = holder.getView(R.id.id_data_list);
            // The layout manager and the image adapter are replaced on each bind, so the strip
            // always shows the current entry's images.
            rv.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
            UserEmotionAdapter adapter = new UserEmotionAdapter();
            rv.setAdapter(adapter);
            // Decorations survive recycling, so one is added only while none exists; it puts a 9dp
            // gap before every image except the first.
            if (rv.getItemDecorationCount() == 0) {
                rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int layoutPosition = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
                        if (layoutPosition > 0) {
                            outRect.left = DisplayUtil.dip2px(9f);
                        }
                    }
                });
            }
            //收藏列表的起源表情广场
            originExpressionTv.setVisibility(data.isSubject() ? View.VISIBLE : View.GONE);
            // Gives the recycled row the shared full width.
            holder.itemView.setLayoutParams(itemLayoutParams);
            tv.setText(data.title);
            desc.setText(data.desc);
            adapter.setNewData(data.dataList);
            // Image taps fall through to the card's own click handling through performClick.
            adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(holder, adapter1, view, position));
    }

    private static void onItemClick(BaseViewHolder holder, BaseQuickAdapter adapter1, View view, int position) {
        holder.itemView.performClick();
    }
}
