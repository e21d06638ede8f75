/*
 * Plain RecyclerView adapter for the skins of one category, identified by parentPosition. When
 * hasTakePhoto is set, position 0 is an extra take-photo cell and data indices shift down by one.
 * The selection is a (category, index) pair: a cell shows its state mark only when both parts
 * match, and tapping an unselected cell records the pair and reports it to the listener. Every
 * cell is forced to 66 dp square at bind time.
 */
package com.brinotia.jp.expression_skin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinotia.jp.expression_skin.R;

import common.support.color.ColorPlaceholderHelper;
import common.support.model.skin.CusSkinModule;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class CusSkinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The item callback receives the category position and an index into the data list, not the
     * adapter position.
     */
    public static interface OnItemClickListener {
        void onItemClickListener(int parentPosition, int innerposition, View view);

        void onTakePhotoListener(boolean hasTakePhoto);
    }
    /**
     * View-type ids; the photo type is used only for position 0 when hasTakePhoto is set.
     */
    public static int TYPE_ITEM_PHOTO = 0x01;
    private static int TYPE_ITEM_CHILD = 0x02;

    private List<CusSkinModule> mDatas = new ArrayList<>();

    private int parentPosition;
    /**
     * With the default (0, 0), the first skin of category 0 shows as selected until
     * setSelectedPosition is called.
     */
    private int mLastParentPosition = 0;
    private int mLastPosition = 0;

    private int mWidth;

    private OnItemClickListener mListener;

    private boolean hasTakePhoto;

    public CusSkinAdapter(int parentPosition) {
        mDatas.clear();
        mWidth = DisplayUtil.dip2px(66);
        this.parentPosition = parentPosition;
    }

    /**
     * Replaces the contents instead of appending, and notifies no observers.
     */
    public void addData(final List<CusSkinModule> list) {
        mDatas.clear();
        mDatas.addAll(list);
    }

    /**
     * Changes both the item count and the view-type mapping, which shifts every data index.
     */
    public void setHasTakePhoto(boolean hasTakePhoto) {
        this.hasTakePhoto = hasTakePhoto;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM_PHOTO) {
            // Inflated without a parent, so the layout root's params are dropped; onBindViewHolder
            // sets the size instead.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cus_skin_item_photo_view, null);
            return new CusPhotoHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cus_skin_item_view, null);
        return new CusViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mWidth, mWidth);
        holder.itemView.setLayoutParams(params);

        if (holder instanceof CusPhotoHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The tap is reported with false, whatever the hasTakePhoto field holds.
                        mListener.onTakePhotoListener(false);
                    }
                }
            });
        } else if (holder instanceof CusViewHolder) {
            final CusViewHolder cusHolder = (CusViewHolder) holder;

            // Converts the adapter position to a data index; with the photo cell present, position
            // 3 reads mDatas[2].
            final int temp = position - (hasTakePhoto ? 1 : 0);

            // Placeholders are chosen by adapter position, not by data index.
            cusHolder.mImgView.displayHolderImage(mDatas.get(temp).detailPreviewUrl,
                    ColorPlaceholderHelper.getPlaceholderCircleDrawable(position),
                    ColorPlaceholderHelper.getPlaceholderCircleDrawable(position));

            // INVISIBLE keeps the mark's space in the cell's layout, unlike GONE.
            if (mLastParentPosition == parentPosition && temp == mLastPosition)
                cusHolder.mStateView.setVisibility(View.VISIBLE);
            else
                cusHolder.mStateView.setVisibility(View.INVISIBLE);

            if (mDatas.get(temp).newAdd) {
                cusHolder.mNewStateView.setVisibility(View.VISIBLE);
            } else {
                cusHolder.mNewStateView.setVisibility(View.GONE);
            }

            if(mDatas.get(temp).bindAdv == 1){
                cusHolder.mAdLogoView.setVisibility(View.VISIBLE);
            }else {
                cusHolder.mAdLogoView.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // A tap on the already-selected cell is ignored. A new selection is stored
                        // before the callback, but no cells are rebound here, so the old mark
                        // stays visible until something refreshes them.
                        if (mLastParentPosition == parentPosition && temp == mLastPosition) return;
                        mLastParentPosition = parentPosition;
                        mLastPosition = temp;
                        mListener.onItemClickListener(parentPosition, temp, v);
                    }
                }
            });

        }
    }

    /**
     * Stores the pair only; it takes effect on the next bind.
     */
    public void setSelectedPosition(final int lastParentPosition, final int lastPosition) {
        mLastParentPosition = lastParentPosition;
        mLastPosition = lastPosition;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasTakePhoto && position == 0) {
            return TYPE_ITEM_PHOTO;
        }
        return TYPE_ITEM_CHILD;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the photo cell when it is present.
        return mDatas.size() + (hasTakePhoto ? 1 : 0);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Caches the child views looked up once per inflated cell.
     */
    class CusViewHolder extends RecyclerView.ViewHolder {
        NetImageView mImgView;
        ImageView mStateView;
        ImageView mNewStateView;
        ImageView mAdLogoView;

        public CusViewHolder(final View view) {
            super(view);
            mImgView = (NetImageView) view.findViewById(R.id.cus_skin_item_view_img);
            mStateView = (ImageView) view.findViewById(R.id.cus_skin_item_view_state);
            mNewStateView = (ImageView) view.findViewById(R.id.cus_skin_item_view_new_state);
            mAdLogoView = (ImageView) view.findViewById(R.id.id_ad_logo_iv);
        }
    }

    class CusPhotoHolder extends RecyclerView.ViewHolder {

        public CusPhotoHolder(final View view) {
            super(view);
        }
    }

}
