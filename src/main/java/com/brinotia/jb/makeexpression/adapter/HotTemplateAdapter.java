/*
 * Shows a four-column grid of template images with single selection. A tap stores that image's id
 * in selectId and rebinds every cell, so only the cell with the matching id shows the check mark.
 * Data arrives through setData, which either replaces or appends, and getSelectData finds the
 * chosen bean by that id. selectId starts as "0", which update treats as no selection.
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
import com.fennetec.widget.refresh.utils.Utils;
import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseApp;
import common.support.color.ColorPlaceholderHelper;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class HotTemplateAdapter extends RecyclerView.Adapter<HotTemplateAdapter.InnerViewHolder> {

    private List<EmotionBean> data = new ArrayList<>();

    /**
     * Holds the chosen image id rather than a position, so a selection stays put when pages are
     * appended. "0" means nothing is chosen.
     */
    private String selectId = "0";
    int mItemWidth = 0;
    public HotTemplateAdapter() {
        int margin = DisplayUtil.dip2px(BaseApp.getContext(), 10);
        // Four cells and five 10dp gaps fill the width. For example, 1080px at density 3 gives a
        // 30px margin and (int) ((1080 - 150) / 4f) = 232px.
        mItemWidth = (int) ((Utils.getScreenWidth(BaseApp.getContext()) - (5 * margin)) / 4f);
    }

    @NonNull
    @Override
    public InnerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_hot_template, viewGroup, false);
        return new InnerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InnerViewHolder innerViewHolder, int position) {
        innerViewHolder.update(data.get(position), position);
    }

    /**
     * With isFirst true the old list is replaced; otherwise the items are appended. selectId is
     * kept either way, so a selection survives if its id is loaded again.
     */
    public void setData(List<EmotionBean> data, boolean isFirst) {
        if (isFirst) {
            this.data.clear();
        }
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Scans the whole list and keeps the last match, so with duplicate ids the later bean wins. It
     * returns null when no bean's id equals selectId.
     */
    public EmotionBean getSelectData() {
        EmotionBean current = null;
        for (EmotionBean bean : data) {
            if (bean.getImgId().equals(selectId)) {
                current = bean;
            }
        }
        return current;
    }

    class InnerViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        private final ImageView checkImage;

        public InnerViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            // The size is set once when the holder is created, since every cell uses the same
            // width.
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = mItemWidth;
            layoutParams.height = mItemWidth;
            image.setLayoutParams(layoutParams);
            checkImage = itemView.findViewById(R.id.check_image);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    // getAdapterPosition can return -1 while a layout is pending, so the bounds
                    // check drops such taps.
                    if (position >= 0 && position < data.size()) {
                        EmotionBean emotionBean = data.get(position);
                        selectId = emotionBean.getImgId();
                        // A full refresh is needed because the previously checked cell must also
                        // be rebound to clear its check.
                        notifyDataSetChanged();
                    }
                }
            });
        }

        public void update(EmotionBean data, int position) {
            Glide.with(itemView).load(data.getUrl())
                    .placeholder(ColorPlaceholderHelper.getPlaceholderColorDrawable(position))
                    .into(image);
            // Every path sets the selected state, since a recycled holder may still show the check
            // from its earlier item.
            if (!"0".equals(selectId)) {
                if (data.getImgId().equals(selectId)) {
                    checkImage.setSelected(true);
                    return;
                }
            }
            checkImage.setSelected(false);
        }

    }
}
