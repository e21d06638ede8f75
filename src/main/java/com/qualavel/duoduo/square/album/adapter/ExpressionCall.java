/*
 * Supplies item views, binding and tap handling for a paged grid of EmotionBean templates through
 * the PageRecyclerView callback. In browse mode a tap opens the preview route for the item. In
 * delete mode a tap toggles the item in selectedBeans, and binding reads that list back so reused
 * views show the right state. showSureDialog asks for confirmation and hands the selection to the
 * OnDeleteListener.
 */
package com.qualavel.duoduo.square.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.ui.SureDialog;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.album.widget.PageRecyclerView;

import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpressionCall implements PageRecyclerView.CallBack {
    private List<EmotionBean> emotionBeans;
    private boolean isDeleteMode = false;//true 时为表情模板管理的编辑模式
    private Context context;
    private OnDeleteListener mListener;
    private List<EmotionBean> selectedBeans = new ArrayList<>();
    private boolean mFromAppTask;

    public ExpressionCall(List<EmotionBean> emotionBeans, Context context, boolean fromAppTask) {
        this.emotionBeans = emotionBeans;
        this.context = context;
        this.mFromAppTask = fromAppTask;
    }

    /**
     * Only swaps the list reference and triggers no redraw. selectedBeans still holds beans from
     * the old list.
     */
    public void setData(List<EmotionBean> emotionBeans) {
        this.emotionBeans = emotionBeans;
    }

    /**
     * Returns false for both a null list and an empty one.
     */
    public boolean isHasData() {
        return  emotionBeans != null && emotionBeans.size() > 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_expression, null);
        return new ExpressionAdapter.InnnerHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpressionAdapter.InnnerHolder innnerHolder = (ExpressionAdapter.InnnerHolder) holder;
        // The delete icon follows the mode before the bounds check, so it is set even at a
        // position past the list end. Such a position then returns without loading an image.
        if (isDeleteMode) {
            innnerHolder. delete.setVisibility(View.VISIBLE);
        } else {
            innnerHolder. delete.setVisibility(View.GONE);
        }

        if (position >= emotionBeans.size())
            return;
        EmotionBean emotionBean = emotionBeans.get(position);
        innnerHolder.image.displayFile(emotionBean.getUrl());
        // Resets the selected state a reused view carried, matching by equals.
        if (selectedBeans.contains(emotionBean)) {
            innnerHolder.itemView.setSelected(true);
        } else {
            innnerHolder.itemView.setSelected(false);
        }

    }

    @Override
    public void onItemClickListener(View view, int adapterPosition) {
        if (isDeleteMode) {
            // The view's state before the tap decides the direction. A selected view is cleared
            // and its bean removed; an unselected one is marked and its bean added.
            boolean selected = view.isSelected();
            view.setSelected(!selected);
            if (selected) {
                selectedBeans.remove(emotionBeans.get(adapterPosition));
            } else {
                selectedBeans.add(emotionBeans.get(adapterPosition));
            }

            CountUtil.doClick(2, 2017);
        } else {//图片预览页
            // Passes the tapped position, the bean itself and fromAppTask to the preview route.
            ARouter.getInstance().build("/expression/emotion/show")
                    .withInt("INDEX", adapterPosition)
                    .withInt("expression_from", 0)
                    .withBoolean("fromAppTask", mFromAppTask)
                    .withParcelable("EMOTION_BEAN", emotionBeans.get(adapterPosition))
                    .navigation();

            CountUtil.doClick(2, 2016);
        }
    }

    @Override
    public void onItemLongClickListener(View view, int adapterPosition) {
    }


    public int getSelectSize() {
        return selectedBeans.size();
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.mListener = listener;
    }

    public void showSureDialog() {
        SureDialog sureDialog = new SureDialog(context);
        sureDialog.setOnSureDialogListener(new SureDialog.SureDialogListener() {
            @Override
            public void onSure() {
                sureDialog.dismiss();
                CountUtil.doClick(2, 2017);
                if (mListener != null) {
                    // Hands over the live selectedBeans list, not a copy, so the listener sees any
                    // later change to it.
                    mListener.onDelete(selectedBeans);
                }

            }

            @Override
            public void onCancel() {
                sureDialog.dismiss();
            }
        });
        sureDialog.show();
        sureDialog.setSureTitle("确认删除表情模版吗？");
    }

    /**
     * Only entering delete mode clears the selection, so each session starts with no picks.
     * Leaving keeps it. Nothing is redrawn here.
     */
    public void setDeleteMode(boolean deleteMode) {
        if (deleteMode) {
            selectedBeans.clear();
        }
        isDeleteMode = deleteMode;
    }

    public boolean getDeleteMode() {
        return isDeleteMode;
    }

    public static class InnnerHolder extends RecyclerView.ViewHolder{
        public final NetImageView image;
        public final ImageView delete;

        public InnnerHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            delete = itemView.findViewById(R.id.delete);
        }
    }

    public interface OnDeleteListener {
        void onDelete(List<EmotionBean> beans);
    }
}
