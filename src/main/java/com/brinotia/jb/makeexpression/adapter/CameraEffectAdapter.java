/*
 * RecyclerView adapter for camera effects that tracks one selected position and draws it with a
 * highlighted background. While binding that row it hands the effect and its progress bar to
 * EffectHelper. Selection changes go through setItemSelected, which rebinds the old and new rows.
 * Clicks are only forwarded to the listener, so the caller decides whether to select. A nested
 * decoration spaces the items and applies separate outer margins.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.media.EffectHelper;
import com.brinotia.jb.makeexpression.model.bean.EffectBean;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;

import common.support.base.adapter.BaseRecyclerAdapter;
import common.support.color.ColorPlaceholderHelper;
import common.support.widget.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;

public class CameraEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private EffectHelper effectHelper;
    /**
     * Defaults to 0, so the first item counts as selected before any call to setItemSelected;
     * setData does not reset it.
     */
    private int curSelectedPos;

    private List<EffectBean> effectBeanList = new ArrayList<>();

    public void setEffectHelper(EffectHelper effectHelper) {
        this.effectHelper = effectHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera_effect,parent,false);
        return new EffectViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EffectViewHolder effectViewHolder = (EffectViewHolder) holder;
        effectViewHolder.bindData(position, effectBeanList.get(position));
    }

    @Override
    public int getItemCount() {
        return effectBeanList.size();
    }

    /**
     * Replaces the contents of the list rather than the list itself, then reports every effect's
     * materialId to MonitorHelper, again on each call.
     */
    public void setData(List<EffectBean> list){
        effectBeanList.clear();
        effectBeanList.addAll(list);
        notifyDataSetChanged();
        if (list != null && list.size() > 0){
            for (EffectBean effectBean : list){
                MonitorHelper.showCameraEffect(effectBean.materialId);
            }
        }
    }

    class EffectViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private CircularProgressBar circularProgressBar;

        public EffectViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
            circularProgressBar = (CircularProgressBar) itemView.findViewById(R.id.progress);
        }

        private void bindData(final int pos, final EffectBean effectBean) {
            // The tag is set on every bind, so a recycled holder never keeps the previous item's
            // dynamicUrl.
            circularProgressBar.setTag(effectBean.dynamicUrl);
            if (effectBean.noEffect){
                imageView.setImageResource(R.drawable.camera_no_effect);
            }else{
                Glide.with(imageView).load(effectBean.previewUrl)
                        .placeholder(ColorPlaceholderHelper.getPlaceholderColorDrawable(pos))
                        .into(imageView);
            }
            // Each bind of the selected row, including the rebind from notifyItemChanged, calls
            // setEffect again. Progress bar visibility is not changed on this branch.
            if (curSelectedPos == pos){
                effectBean.selected = true;
                itemView.setBackgroundResource(R.drawable.shape_item_effect_selected);
                if (effectHelper != null){
                    effectHelper.setEffect(effectBeanList.get(pos), circularProgressBar);
                }
            }else{
                effectBean.selected = false;
                itemView.setBackgroundResource(R.drawable.shape_item_effect_normal);
                // Unselected rows show the progress bar only while their effect's downloading flag
                // is set.
                if (effectBean.downloading){
                    circularProgressBar.setVisibility(View.VISIBLE);
                }else {
                    circularProgressBar.setVisibility(View.GONE);
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemView, pos, effectBean);
                    }
                }
            });
        }


    }

    private BaseRecyclerAdapter.OnItemClickListener<EffectBean> onItemClickListener;

    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener<EffectBean> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setItemSelected(int pos) {
        // Notifying both rows rebinds them: the old one gets the normal background, the new one
        // gets the highlight and a setEffect call. For example, moving from 2 to 3 refreshes rows
        // 2 and 3.
        int old = curSelectedPos;
        this.curSelectedPos = pos;
        notifyItemChanged(old);
        notifyItemChanged(curSelectedPos);
    }

    public int getCurrentSelectedPosition() {
        return curSelectedPos;
    }

    /**
     * 切换item
     * @return true 有切换能力
     */
    public boolean scrollToNextItem(){
        // With 5 items, position 3 advances to 4 and returns true, while position 4 returns false.
        // Only the selection moves; the list is not scrolled.
        if (curSelectedPos < effectBeanList.size() - 1) {
            setItemSelected(curSelectedPos + 1);
            return true;
        }
        return false;
    }

    /**
     * 切换item
     * @return true 有切换能力
     */
    public boolean scrollToPreviousPosition(){
        // At position 0 it returns false; otherwise it selects the previous item.
        if (curSelectedPos > 0) {
            setItemSelected(curSelectedPos - 1);
            return true;
        }
        return false;
    }

    /**
     * Gives every item a right gap of space, except the last, which gets rightMargin instead, and
     * adds leftMargin before the first item.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private int leftMargin;
        private int rightMargin;

        public SpaceItemDecoration(int space, int leftMargin, int rightMargin) {
            this.space = space;
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Example with 3 items, space 8, leftMargin 16 and rightMargin 24: item 0 gets left 16
            // and right 8, item 1 right 8, item 2 right 24. A single item takes this first branch,
            // so it gets leftMargin and space but not rightMargin.
            if (parent.getChildAdapterPosition(view) == 0){
                outRect.left = leftMargin;
            }else if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount()-1){
                outRect.right = rightMargin;
                return;
            }
            outRect.right = space;

        }
    }

}
