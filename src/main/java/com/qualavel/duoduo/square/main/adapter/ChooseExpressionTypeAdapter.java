/*
 * Lays out expression categories as square grid cells, optionally followed by one footer view, and
 * tracks which categories the user taps. When a footer is set, getItemCount adds one slot and
 * getItemViewType tags that last slot with FOOT_VIEW. onCreateViewHolder then returns the supplied
 * footer for that slot, and onBindViewHolder skips it. Every other cell is sized to the width
 * computed in the constructor, loads its image as a GIF or a still, and shows its name only when
 * the name is non-empty. The current selection lives in selectedBeans, which getSelectBeans hands
 * out directly.
 */
package com.qualavel.duoduo.square.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.dialog.ExpressionTypeBean;

import common.support.base.BaseApp;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ChooseExpressionTypeAdapter extends RecyclerView.Adapter<ChooseExpressionTypeAdapter.ViewHolder> {

    /**
     * View type returned only for the footer slot; the base adapter's default type is 0, so the
     * two never collide.
     */
    public  static int FOOT_VIEW = 1002;

    private Context mContext;
    private List<ExpressionTypeBean> emotionBeans;
    /**
     * Holds the categories chosen by taps; bind uses contains on this list, so matching relies on
     * ExpressionTypeBean's equals.
     */
    private List<ExpressionTypeBean> selectedBeans = new ArrayList<>();
    private View mFooterView;
    private int mItemWidth;

    /**
     * widthPixels is the full row width shared by three columns and four 10dp gaps; if 10dp
     * converts to 30px, a 1080px width gives (1080 - 120) / 3 = 320px per cell.
     */
    public ChooseExpressionTypeAdapter(Context context, List<ExpressionTypeBean> list, int widthPixels) {
        mContext = context;
        emotionBeans = list;
        //三列，共四个10dp的间距
        mItemWidth = (int)((widthPixels-DisplayUtil.dip2px(BaseApp.getContext(), 10)*4)/3f);
    }

    /**
     * Setting a view makes getItemCount one larger, so getItemCount()-1 is the footer's new slot
     * that the insert notice reports.
     */
    public void setFooterView(View view) {
        mFooterView = view;
        notifyItemInserted(getItemCount()-1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //是底部
        if (viewType == FOOT_VIEW && mFooterView != null) {
            return new ViewHolder(mFooterView, viewType);
        } else {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_expression_type, null);
            ViewHolder viewHolder = new ViewHolder(itemView, viewType);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The footer has no data, and its holder never looked up child views, so binding stops
        // here.
        int viewType = getItemViewType(position);
        if (viewType == FOOT_VIEW) {
            return;
        }

        // Forces the inner frame to a square of the precomputed width, e.g. 320x320px.
        ViewGroup.LayoutParams layoutParams = holder.id_fl.getLayoutParams();
        layoutParams.width = mItemWidth;
        layoutParams.height = mItemWidth;
        holder.id_fl.setLayoutParams(layoutParams);
        Logger.i("LEOOO", position+"mItemWidth : "+mItemWidth);

        final ExpressionTypeBean item = emotionBeans.get(position);
        // The gif flag chooses animated or still loading for the same URL.
        if (item.gif) {
            holder.image.displayGif(item.imgUrl);
        } else {
            holder.image.display(item.imgUrl);
        }

        if (!TextUtils.isEmpty(item.classificationName)) {
            holder.mTypeNameTv.setText(item.classificationName);
            holder.mTypeNameTv.setVisibility(View.VISIBLE);
        } else {
            holder.mTypeNameTv.setVisibility(View.GONE);
        }

        // Recycled holders keep the previous item's selected state, so each bind resets it from
        // selectedBeans.
        if (selectedBeans.contains(item)) {
            holder.itemView.setSelected(true);
        } else {
            holder.itemView.setSelected(false);
        }

        // A tap flips the view's selected state and mirrors the change in selectedBeans: an item
        // that was selected is removed, otherwise it is added.
        holder.itemView.setOnClickListener(view -> {
            boolean isSelect = view.isSelected();
            view.setSelected(!isSelect);
            if (isSelect) {
                selectedBeans.remove(emotionBeans.get(position));
            } else {
                selectedBeans.add(emotionBeans.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mFooterView == null) {
            return emotionBeans.size();
        }
        else {
            return emotionBeans.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Without a footer, every slot uses the base type. With one, only the last slot (index
        // emotionBeans.size()) gets FOOT_VIEW.
        if (mFooterView == null) {
            return super.getItemViewType(position);
        }

        //如果mFootView不为空 经弹出footView需要在底部
        if (position == getItemCount()-1) {
            return FOOT_VIEW;
        }

        return super.getItemViewType(position);
    }

    /**
     * Returns the live list rather than a copy, so later taps keep changing what the caller holds.
     */
    public List<ExpressionTypeBean> getSelectBeans() {
        return selectedBeans;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public NetImageView image;
        public ImageView selectIV;
        public TextView mTypeNameTv;
        public View id_fl;

        /**
         * viewType marks a footer holder; a footer's child fields are never looked up and stay
         * null.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == FOOT_VIEW) {
                return;
            }

            image = (NetImageView)itemView.findViewById(R.id.image);
            selectIV = (ImageView) itemView.findViewById(R.id.id_select_iv);
            mTypeNameTv = (TextView) itemView.findViewById(R.id.id_type_name_tv);
            id_fl = itemView.findViewById(R.id.id_fl);
        }
    }
}
