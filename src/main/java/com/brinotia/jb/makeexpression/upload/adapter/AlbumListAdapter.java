/*
 * Shows local media as a grid of square cells, each a quarter of the screen width minus 10dp. When
 * hasTakePhoto is set, a camera cell occupies adapter position 0 and every media index is shifted
 * by one. Selection has two modes. Multi-select keeps MediaBean objects in selectedBeans.
 * Single-select keeps at most one data index-to-bean entry in selectedMap. The item view's
 * selected flag shows the state and is recomputed on each bind. A tap on a cell toggles selection
 * when an item click listener is set; otherwise, if clicks are allowed, it opens
 * AlbumBrowserActivity for a result. The select icon toggles selection and reports to the state
 * change listener. GIFs above size 1024 are shaded and refused.
 */
package com.brinotia.jb.makeexpression.upload.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.MediaBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.upload.AlbumBrowserActivity;
import com.brinotia.jb.makeexpression.upload.bean.AlbumBean;

import common.support.utils.DisplayUtil;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 本地相册列表适配器
 */
public class AlbumListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type of the camera cell, used only at position 0 when hasTakePhoto is set.
     */
    public static final int TYPE_TAKE_PHOTO = 1;
    public static final int TYPE_SELECT_ALBUM = 2;

    /**
     * Replaced wholesale by setData; a null list yields no media cells.
     */
    private List<MediaBean> realData = new ArrayList<>();
    private int mItemWidth;
    private boolean singleSelected;
    private ItemClickListener mItemClickListener;
    private ItemsSelectedStateChangeListener listener;
    private ItemsTakePhotoListener mItemsTakePhotoListener;

    private boolean hasTakePhoto;
    private String mCurrentAlbum;

    /**
     * Keys are data indexes, already shifted past the camera cell, not adapter positions.
     */
    private Map<Integer, MediaBean> selectedMap = new HashMap<>();

    /**
     * Used only in multi-select mode; notifySelectedChanged can swap in a caller's list.
     */
    private List<MediaBean> selectedBeans = new ArrayList<>();

    /**
     * Consulted only when no item click listener is set.
     */
    private boolean canItemClick = true;

    /**
     * Every position shifts by one when the camera cell appears or disappears, so all items are
     * rebound.
     */
    public void setHasTakePhoto(boolean hasTakePhoto){
        this.hasTakePhoto = hasTakePhoto;
        notifyDataSetChanged();
    }

    public AlbumListAdapter() {
        // For example, with a 1080 px screen and dip2px(10) = 30, (1080 - 30) / 4f = 262.5,
        // truncated to 262 px.
        mItemWidth = (int) ((DisplayUtil.screenWidthPx - DisplayUtil.dip2px(10)) / 4f);
    }

    public void setSingleSelected(boolean flag){
        this.singleSelected = flag;
    }

    public void setCanItemClick(boolean canItemClick){
        this.canItemClick = canItemClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_TAKE_PHOTO){
           View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_portrait_album_take_photo, parent, false);
           return new TakePhotoViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_album, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TakePhotoViewHolder){
            TakePhotoViewHolder takePhotoViewHolder = (TakePhotoViewHolder) holder;
            // The camera cell is sized and given its click handler on each bind, and no data index
            // applies to it.
            takePhotoViewHolder.init();
            return;
        }
        if (hasTakePhoto){
            // For example, with the camera cell shown, adapter position 5 reads realData index 4.
            position = position-1;
        }
        if (position < realData.size()) {
            holder.itemView.setVisibility(View.VISIBLE);
            ImageHolder imageHolder = (ImageHolder) holder;
            MediaBean mediaBean = realData.get(position);
            // Oversized GIFs get the shade and lose the select icon, matching the refusal in the
            // click handlers.
            if (mediaBean != null && mediaBean.size > 1024 && StringUtils.isGif(mediaBean.path)){
                imageHolder.mShade.setVisibility(View.VISIBLE);
                imageHolder.mSelectView.setVisibility(View.GONE);
            }else{
                imageHolder.mShade.setVisibility(View.GONE);
                imageHolder.mSelectView.setVisibility(View.VISIBLE);
            }
            ViewGroup.LayoutParams layoutParams = imageHolder.image.getLayoutParams();
            // The cells are square.
            layoutParams.width = layoutParams.height = mItemWidth;
            imageHolder.image.setLayoutParams(layoutParams);
            if (mediaBean != null) {
                imageHolder.update(mediaBean,position);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (realData == null){
            return 0;
        }
        int size = realData.size();
        if (hasTakePhoto){
            size += 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 becomes the camera cell, and only when it is enabled.
        if (hasTakePhoto && position == 0){
            return TYPE_TAKE_PHOTO;
        }else{
            return TYPE_SELECT_ALBUM;
        }
    }

    public void setData(List<MediaBean> list) {
        realData = list;
        notifyDataSetChanged();
    }

    public void setCurrentAlbum(String album) {
        mCurrentAlbum = album;
    }

    public void setOnItemsSelectedStateChangeListener(ItemsSelectedStateChangeListener l) {
        this.listener = l;
    }

    public void setOnItemClickListener(ItemClickListener l) {
        this.mItemClickListener = l;
    }

    public void setOnTakePhotoClickListener(ItemsTakePhotoListener l) {
        this.mItemsTakePhotoListener = l;
    }

    public int getSelectedCount(){
        return selectedBeans.size();
    }

    public void removeSelectedBeans(){
        if (selectedBeans != null) {
            selectedBeans.clear();
        }
    }

    /**
     * Single mode returns a new list built from the map values. Multi mode returns the adapter's
     * own list, so any change the caller makes also changes the selection.
     */
    public List<MediaBean> getSelectedBeans(){
        if (singleSelected){
            return new ArrayList<>(selectedMap.values());
        }else{
            return selectedBeans;
        }
    }

    /**
     * Only the multi-select list is cleared; the rebind then resets each item view's selected
     * flag.
     */
    public void clearSelect(){
        selectedBeans.clear();
        notifyDataSetChanged();
    }

    /**
     * The given list becomes the selection store itself, so later taps add to and remove from the
     * caller's list.
     */
    public void notifySelectedChanged(List<MediaBean> selectedBeans) {
        this.selectedBeans = selectedBeans;
        notifyDataSetChanged();
    }

    /**
     * Keeps single-select to one entry. An empty map just stores the pick. Otherwise the existing
     * key is swapped for the new one, and the old cell is redrawn at its adapter position. For
     * example, if index 2 was selected and index 5 is tapped with the camera cell shown, 2 is
     * removed, item 3 is refreshed and 5 is stored. Re-picking the same index changes nothing.
     */
    public void notifyLastSelectedChanged(int position, MediaBean mediaBean){
        if (selectedMap == null){
            return;
        }
        if (selectedMap.size() == 0){
            selectedMap.put(position,mediaBean);
        }else{
            int lastPosi = 0;
            Set<Integer> set = selectedMap.keySet();
            // The map holds at most one key, so the first key is the previous pick.
            for (int pos : set){
                lastPosi = pos;
                break;
            }
            if (lastPosi != position){
                selectedMap.remove(lastPosi);
                if (hasTakePhoto){
                    notifyItemChanged(lastPosi + 1);
                }else{
                    notifyItemChanged(lastPosi);
                }
                selectedMap.put(position,mediaBean);
            }
        }

    }

    class ImageHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        ImageView mSelectView;
        View mShade;

        public ImageHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            mShade = view.findViewById(R.id.item_album_shade);
            mSelectView = (ImageView) view.findViewById(R.id.selected);
            view.setOnClickListener((v)->{
                if (mItemClickListener != null){
                    // Converts the adapter position to a data index; the camera cell itself has no
                    // ImageHolder, so a negative result is skipped below.
                    int position = getAdapterPosition();
                    if (hasTakePhoto){
                        position = position - 1;
                    }
                    if (position >= 0) {
                        MediaBean mediaBean = realData.get(position);
                        // The size check comes before any toggle, so an oversized GIF is never
                        // marked.
                        if (StringUtils.isGif(mediaBean.path) && mediaBean.size > 1024){
                            ToastUtils.showSafeToast(v.getContext(),"选择制作的GIF图太大,请重新选择");
                            return;
                        }
                        // The current state is read from the item view, which update keeps in sync
                        // with the stored selection.
                        if (v.isSelected()) {
                            v.setSelected(false);
                            if (singleSelected) {
                                selectedMap.remove(position);
                            }else{
                                selectedBeans.remove(mediaBean);
                            }
                        } else {
                            v.setSelected(true);
                            if (singleSelected){
                                notifyLastSelectedChanged(position,mediaBean);
                            }else{
                                selectedBeans.add(mediaBean);
                            }
                        }
                        // The listener receives the count from the store of the active mode after
                        // the toggle.
                        if (singleSelected){
                            mItemClickListener.onItemClick(selectedMap.size());
                        }else{
                            mItemClickListener.onItemClick(selectedBeans.size());
                        }
                    }
                }else if(canItemClick){
                    // The browser receives the current album name, the raw adapter position, the
                    // current multi-select beans converted to AlbumBean, and a source of 0. It is
                    // started with request code 1.
                    Intent intent = new Intent();
                    intent.setClass(v.getContext(), AlbumBrowserActivity.class);
                    intent.putExtra("intent_current_album",mCurrentAlbum);
                    intent.putExtra("intent_index",getAdapterPosition());
                    intent.putExtra("intent_album_check", AlbumBean.getAlbumBeansByMediaBean(selectedBeans));
                    intent.putExtra("intent_from",0);
                    // startActivityForResult needs an Activity context, so a tap from any other
                    // context does nothing.
                    if (v.getContext() instanceof Activity){
                        ((Activity) v.getContext()).startActivityForResult(intent,1);
                    }
                }
            });
            // the selection state lives on the item view, not on the select icon
            mSelectView.setOnClickListener(v->{
                // Mirrors the item tap logic but reports through the state change listener. The
                // icon has its own click handler, so it acts even when an item click listener is
                // set.
                if (listener != null) {
                    int position = getAdapterPosition();
                    if (hasTakePhoto){
                        position = position - 1;
                    }
                    if (position >= 0) {
                        MediaBean mediaBean = realData.get(position);
                        if (StringUtils.isGif(mediaBean.path) && mediaBean.size > 1024){
                            ToastUtils.showSafeToast(view.getContext(),"选择制作的GIF图太大,请重新选择");
                            return;
                        }
                        if (view.isSelected()) {
                            view.setSelected(false);
                            if (singleSelected) {
                                selectedMap.remove(position);
                            } else {
                                selectedBeans.remove(mediaBean);
                            }
                        } else {
                            view.setSelected(true);
                            if (singleSelected) {
                                notifyLastSelectedChanged(position,mediaBean);
                            } else {
                                selectedBeans.add(mediaBean);
                            }
                        }
                        if (singleSelected) {
                            listener.onSelectedStateChanged(selectedMap.size());
                        } else {
                            listener.onSelectedStateChanged(selectedBeans.size());
                        }
                    }
                }
            });
        }

        /**
         * Views are recycled, so the selected flag is rederived on every bind. Single mode looks
         * up the data index in the map, and multi mode checks list membership with MediaBean
         * equality.
         */
        public void update(MediaBean mediaBean,int position) {
            Glide.with(itemView).load(mediaBean.path).centerCrop().into(image);
            if (singleSelected){
                if (selectedMap.containsKey(position)) {
                    itemView.setSelected(true);
                } else {
                    itemView.setSelected(false);
                }
            }else{
                if (selectedBeans.contains(mediaBean)) {
                    itemView.setSelected(true);
                } else {
                    itemView.setSelected(false);
                }
            }
        }
    }

    /**
     * 选择相册选择的监听
     */
    public interface ItemsSelectedStateChangeListener {
        /**
         * 选择相册选择改变的回调
         *
         * @param selectedCount 选择的数量
         */
        void onSelectedStateChanged(int selectedCount);
    }

    /**
     * When set, takes over cell taps in place of opening the browser.
     */
    public interface ItemClickListener {
        /**
         * 选择图片的监听
         *
         * @param selectedCount 当前选择的数量
         */
        void onItemClick(int selectedCount);
    }

    public interface ItemsTakePhotoListener {
        /**
         * 拍照按钮点击的回调
         */
        void onTakePhoto();
    }

    /**
     * Holds the camera cell, which is created only for TYPE_TAKE_PHOTO.
     */
    class TakePhotoViewHolder extends RecyclerView.ViewHolder{

        public TakePhotoViewHolder(View itemView) {
            super(itemView);
        }

        void init(){
            // The cell is given the same size as an image cell, and its taps are forwarded to the
            // take-photo listener if one is set.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = mItemWidth;
            layoutParams.height = mItemWidth;

            itemView.setOnClickListener(v->{
                if (mItemsTakePhotoListener != null) {
                    mItemsTakePhotoListener.onTakePhoto();
                }
            });
        }
    }
}
