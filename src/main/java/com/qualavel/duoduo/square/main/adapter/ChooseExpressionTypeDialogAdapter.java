package com.qualavel.duoduo.square.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qualavel.duoduo.square.main.dialog.ExpressionTypeBean;
import com.qualavel.duoduo.square.main.widget.ChooseTypeItemView;

import common.support.base.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The type tiles of the choice dialog, three to a row across the given width, with an optional
 * last "more" tile that opens the full list. A tap toggles a tile and is passed to the item click
 * listener with the tile as view.
 */
public class ChooseExpressionTypeDialogAdapter extends BaseRecyclerAdapter<ExpressionTypeBean> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_MORE = 1;

    private Context mContext;
    private int mItemWidth;
    private List<ExpressionTypeBean> mData = new ArrayList<>();
    private List<ExpressionTypeBean> selectedBeans = new ArrayList<>();
    private boolean hasMoreView;
    private View.OnClickListener moreViewClickListener;

    public ChooseExpressionTypeDialogAdapter(Context context, int width) {
        mContext = context;
        mItemWidth = width / 3;
    }

    public void setHasMoreView(boolean hasMoreView) {
        this.hasMoreView = hasMoreView;
    }

    public void setMoreViewClickListener(View.OnClickListener listener) {
        moreViewClickListener = listener;
    }

    public void setData(List<ExpressionTypeBean> data) {
        mData = data;
        selectedBeans.clear();
        notifyDataSetChanged();
    }

    public List<ExpressionTypeBean> getSelectBeans() {
        return selectedBeans;
    }

    public void unselectAll() {
        selectedBeans.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == mData.size() ? TYPE_MORE : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The tile sits in a frame: the frame keeps the selected state (the tile only shows it) and
        // hands it down to the tile.
        FrameLayout frame = new FrameLayout(mContext);
        frame.setLayoutParams(new RecyclerView.LayoutParams(mItemWidth, mItemWidth));
        frame.addView(new ChooseTypeItemView(mContext));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View frame = holder.itemView;
        ChooseTypeItemView view = (ChooseTypeItemView) ((FrameLayout) frame).getChildAt(0);
        if (getItemViewType(position) == TYPE_MORE) {
            view.nameText.setText("更多");
            frame.setSelected(false);
            frame.setOnClickListener(moreViewClickListener);
            return;
        }
        ExpressionTypeBean bean = mData.get(position);
        view.bindData(bean, Color.LTGRAY);
        frame.setSelected(selectedBeans.contains(bean));
        frame.setOnClickListener(v -> {
            boolean selected = !selectedBeans.contains(bean);
            if (selected) {
                selectedBeans.add(bean);
            } else {
                selectedBeans.remove(bean);
            }
            v.setSelected(selected);
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition(), bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size() + (hasMoreView ? 1 : 0);
    }
}
