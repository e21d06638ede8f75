/*
 * Lays out a photo picker grid: an optional first row holding the hot-template strip, then a
 * camera tile, then one cell per MediaBean. Each position mapping subtracts an offset of 1 or 2,
 * depending on whether hotEmotion is non-null. getItemCount, getItemViewType, onBindViewHolder and
 * the photo click handler must all use the same offset. Tapping a photo toggles it in selectData,
 * up to 10 beans, and reports the adapter position to the listener, while tapping the camera tile
 * reports -1. setHotEmotion and setFrom don't refresh the view themselves; the next setData or
 * clearSelectIndex call does.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.R;
import com.fennetec.modle.bean.MediaBean;
import com.brinotia.jb.makeexpression.util.DensityUtil;

import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册适配器
 */

public class PhotoAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * TYPE_TAKE_PHOTO and TYPE_PHOTO are negative and TYPE_HOT is positive; the code only compares
     * them for equality.
     */
    public static final int TYPE_TAKE_PHOTO = -1;
    public static final int TYPE_PHOTO = -2;
    public static final int TYPE_HOT = 3;
    private List<MediaBean> data = new ArrayList<>();
    private OnItemClickListener listener;

    public static int NO_SELECT = -1;
    private int lastSelectedIndex = NO_SELECT;
    /**
     * Beans the user picked, in tap order; bindView checks membership here to restore the selected
     * look after a cell is recycled.
     */
    private List<MediaBean> selectData = new ArrayList<>();

    public PhotoAlbumAdapter(){

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The hot row's layout root must be a RecyclerView, because HotHolder casts the inflated
        // view to one.
        if (viewType == TYPE_HOT) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_rec, parent, false);
            return new HotHolder(inflate);
        } else if (viewType == TYPE_TAKE_PHOTO){
            // The camera tile reuses the photo cell layout, and TakePhotoHolder restyles it in its
            // constructor.
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
            return new TakePhotoHolder(inflate);
        } else {
            View view_item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
            ItemViewHolder viewHolder = new ItemViewHolder(view_item);

            return viewHolder;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {


        if (getItemViewType(position) == TYPE_HOT) {
            HotHolder holder = (HotHolder) viewHolder;

            // The nested strip is refilled from the current hotEmotion and from each time this row
            // is bound.
            holder.setData(from);
        } else if (getItemViewType(position) == TYPE_PHOTO) {

            ItemViewHolder holder = (ItemViewHolder) viewHolder;

            // Worked example: with hotEmotion set, position 2 maps to data index 0; without it,
            // position 1 maps to index 0.
            MediaBean item = data.get(position - (hotEmotion == null ? 1 : 2));
            holder.bindView(item);
        } else if (viewHolder instanceof TakePhotoHolder) {
            TakePhotoHolder takePhotoHolder = (TakePhotoHolder) viewHolder;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the camera tile and one more for the hot row, so 5 photos with
        // hotEmotion set give 7 items. An empty hotEmotion list still counts as present; only null
        // removes the row.
        return data.size() + (hotEmotion == null ? 1 : 2);
    }

    @Override
    public int getItemViewType(int position) {

        if (hotEmotion != null) {
            if (position == 0) {
                return TYPE_HOT;
            } else if (position == 1) {
                return TYPE_TAKE_PHOTO;
            } else {
                return TYPE_PHOTO;
            }
        } else {
            if (position == 0) {
                return TYPE_TAKE_PHOTO;
            } else {
                return TYPE_PHOTO;
            }
        }
    }

    private int from;
    List<EmotionBean> hotEmotion;

    /**
     * Only null hides the hot row, and no notify happens here, so the change shows on the next
     * refresh.
     */
    public void setHotEmotion(List<EmotionBean> hotEmotion) {
        this.hotEmotion = hotEmotion;
    }

    public void setFrom(int from){
        this.from = from;
    }

    /**
     * Copies the given items into the adapter's list, so later edits by the caller show only after
     * the next setData.
     */
    public void setData(List<MediaBean> list){
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the picks and rebinds everything, so bindView clears every cell's selected state.
     */
    public void clearSelectIndex(){
        selectData.clear();
        notifyDataSetChanged();
    }

    public boolean isSelected(){
        return !selectData.isEmpty();
    }

    /**
     * Returns the live list, so a caller that changes it also changes what bindView shows as
     * selected.
     */
    public List<MediaBean> getSelectData(){
        return selectData;
    }

    public interface OnItemClickListener{
        void onItemClick(int index);
    }

    class HotHolder extends RecyclerView.ViewHolder {
        RecyclerView recyclerView;
        AlbumHotAdapter adapter;

        public HotHolder(View inflate) {
            super(inflate);
            recyclerView = (RecyclerView) inflate;
            adapter = new AlbumHotAdapter();
            recyclerView.setAdapter(adapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(inflate.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // Puts 4dp on each side of every template cell, so neighbouring cells end up 8dp
            // apart.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = DisplayUtil.dip2px(4);
                    outRect.right = DisplayUtil.dip2px(4);

                }
            });


        }

        public void setData(int from) {

            adapter.setData(hotEmotion, from);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        private ImageView thumbnail;
        private ImageView checkIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
            checkIcon = (ImageView)itemView.findViewById(R.id.checkicon);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 (NO_POSITION) while the item is being laid out
                    // or removed; the range check below then leaves bean null.
                    int adapterPosition = getAdapterPosition();
                    int index = adapterPosition - (hotEmotion == null ? 1 : 2);

                    MediaBean bean = null;
                    if (index >= 0 && index < data.size()) {
                        bean = data.get(index);
                    }

                    // The view's own selected flag, not selectData, decides whether this tap adds
                    // or removes the bean.
                    if (itemView.isSelected()){
                        itemView.setSelected(false);
                        selectData.remove(bean);
                    } else {
                        // Allows at most 10 picks: the 11th tap shows a toast and returns before
                        // the listener runs, so the listener never hears about rejected taps.
                        if (selectData.size() < 10) {
                            itemView.setSelected(true);
                            selectData.add(bean);
                        } else {
                            ToastUtils.showSafeToast(view.getContext(), "一次最多上传10张表情");
                            return;
                        }
                    }
                    // The listener gets the adapter position, not the data index; subtract the
                    // same 1 or 2 offset to reach the data.
                    if (listener != null){
                        listener.onItemClick(adapterPosition);
                    }
                }
            });
        }

        public void bindView(MediaBean item) {
            Glide.with(itemView)
                    .load(item.path)
                    .centerCrop()
                    .into(thumbnail);

            // Sets the selected state in both branches because holders are reused across positions
            // and would otherwise keep an earlier cell's state.
            if (selectData.contains(item)){
                itemView.setSelected(true);
            }else{
                itemView.setSelected(false);
            }

        }
    }

    class TakePhotoHolder extends RecyclerView.ViewHolder{

        private ImageView thumbnail;
        private ImageView checkIcon;

        public TakePhotoHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
            checkIcon = (ImageView)itemView.findViewById(R.id.checkicon);
            // Hides the check mark and shows the camera drawable centred on black, with bounds set
            // explicitly to 32 by 30.5 dp rounded to whole pixels.
            checkIcon.setVisibility(View.GONE);
            thumbnail.setBackgroundColor(Color.BLACK);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Drawable shape = itemView.getResources().getDrawable(R.drawable.ic_paishe);
            float w = DensityUtil.dip2px(32);
            float h = DensityUtil.dip2px(30.5F);
            shape.setBounds(0, 0, Math.round(w), Math.round(h));
            thumbnail.setImageDrawable(shape);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null){
                        // -1 tells the listener that the camera tile was tapped rather than a
                        // photo.
                        listener.onItemClick(-1);
                    }
                }
            });
        }
    }
}
