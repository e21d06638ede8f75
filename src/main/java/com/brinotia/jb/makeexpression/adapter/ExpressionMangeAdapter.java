/*
 * Shows a user's saved emotions and lets the user select and delete them in an edit mode. Each row
 * loads its image with Glide, shows a check mark only while editing and shows a pending label for
 * beans under audit. A click toggles the row's check mark and its id in selectIds, then forwards
 * the bean to the listener. The caller turns on editing, optionally calls selectAll, reads
 * getSelectIds and then passes the ids to removeSelectData. Ids are each bean's imgId parsed as an
 * int, so every imgId must be numeric.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;

import common.support.color.ColorPlaceholderHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * description：我的表情的管理的适配器
 */
public class ExpressionMangeAdapter extends RecyclerView.Adapter<ExpressionMangeAdapter.InnerViewHolder>{
    /**
     * Owned by the adapter; setData copies the given elements in, but getData hands out this live
     * list, so outside changes need a notify call.
     */
    private List<EmotionBean> mData = new ArrayList<>();
    private boolean editable = false;
    /**
     * Holds parsed imgIds, not positions, so the selection survives scrolling and reordering;
     * being a set, two beans with the same imgId are selected and deselected together.
     */
    private Set<Integer> selectIds = new HashSet<>();
    private OnItemClickListener listener;

    @NonNull
    @Override
    public InnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expression_manage, parent, false);
        return new InnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InnerViewHolder holder, int position) {
        holder.update(mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * With isClear the list is replaced, otherwise the new beans are appended; e.g. 3 shown plus
     * setData(2 beans, false) gives 5. Every row is rebound either way.
     */
    public void setData(List<EmotionBean> data,boolean isClear) {
        List<String> debugLog = new ArrayList<>();
        for(EmotionBean dto : data){
            debugLog.add(dto.getImgId());
        }
        new StringBuilder("before:").append(Arrays.toString(debugLog.toArray()));
        if (isClear){
            mData.clear();
        }
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Rebinding every row matters here: when editable turns false, update hides the check marks
     * and empties selectIds, so leaving edit mode drops the selection.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /**
     * Matches are collected first and removed afterwards, because removing inside the for-each
     * would throw ConcurrentModificationException; the selection is emptied whether or not
     * anything matched.
     */
    public void removeSelectData(Set<Integer> deleteIds) {
        List<EmotionBean> waitDeleted = new ArrayList<>();
        for (EmotionBean data : mData) {
            if (deleteIds.contains(Integer.parseInt(data.getImgId()))) {
                waitDeleted.add(data);
            }
        }
        selectIds.clear();
        mData.removeAll(waitDeleted);
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so check marks already drawn stay visible until their rows are next bound.
     */
    public void clearSelectId() {
        selectIds.clear();
    }

    /**
     * Ids are returned in display order and parsed as long, unlike the int parse used for
     * selection.
     */
    public List<Long> getAllIds() {
        List<Long> data = new ArrayList<>();
        for (EmotionBean dto : mData) {
            data.add(Long.parseLong(dto.getImgId()));
        }
        new StringBuilder("after:").append(Arrays.toString(data.toArray()));

        return data;
    }

    /**
     * Only lasts in edit mode: in read mode the rebind triggered here runs update's else branch,
     * which clears selectIds again.
     */
    public void selectAll() {
        for (EmotionBean data : mData) {
            selectIds.add(Integer.parseInt(data.getImgId()));
        }
        notifyDataSetChanged();
    }

    public List<EmotionBean> getData() {
        return mData;
    }

    /**
     * Returns a new list, so callers can change it freely; its order follows the HashSet and is
     * not display order.
     */
    public List<Integer> getSelectIds() {
        List<Integer> selectIdList = new ArrayList<>();
        for (Integer id : selectIds) {
            selectIdList.add(id);
        }
        return selectIdList;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(EmotionBean itemDto);
    }

    class InnerViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final ImageView checkImage;
        private final View text;

        public InnerViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            checkImage = itemView.findViewById(R.id.check_image);
            text = itemView.findViewById(R.id.text);
            // Registered once per holder, so the position is read at click time to find the item
            // this recycled view shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    EmotionBean dto = mData.get(position);
                    if (editable) {
                        // The check mark's selected state decides the toggle, and selectIds is
                        // updated to match; the view is changed directly, without a notify.
                        if (checkImage.isSelected()) {
                            selectIds.remove(Integer.parseInt(dto.getImgId()));
                            checkImage.setSelected(false);
                        } else {
                            selectIds.add(Integer.parseInt(dto.getImgId()));
                            checkImage.setSelected(true);
                        }
                    }
                    // Fires on every click, in or out of edit mode, after any selection change.
                    if (listener != null) {
                        listener.onItemClick(dto);
                    }
                }
            });
        }

        public void update(EmotionBean dto, int position) {
            // The placeholder color depends only on the position, so a given row always gets the
            // same color while its image loads.
            Glide.with(image).load(dto.getUrl()).placeholder(ColorPlaceholderHelper.getPlaceholderColorDrawable(position)).into(image);
            if (editable) {
                checkImage.setVisibility(View.VISIBLE);
                if (selectIds.contains(Integer.parseInt(dto.getImgId()))) {
                    checkImage.setSelected(true);
                } else {
                    checkImage.setSelected(false);
                }
            } else {
                checkImage.setVisibility(View.GONE);
                checkImage.setSelected(false);
                // Any bind outside edit mode clears the whole selection, not just this row's.
                selectIds.clear();
            }
            // Beans still under audit show the text label; all others hide it, so a recycled view
            // never keeps a stale label.
            if (dto.isAuditPending()) {
                text.setVisibility(View.VISIBLE);
            } else {
                text.setVisibility(View.GONE);
            }
        }
    }
}
