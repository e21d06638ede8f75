/*
 * Shows a grid of sticker or graffiti materials and tracks which one is selected. One type, set
 * through setType, applies to every row and picks one of two holders; both bind the same data and
 * differ only in how they draw selection. A tap hands the bean and its progress bar to
 * StickerHelper along with a success callback. Only when that callback gets a path does the item
 * become the selection: its path is stored, it goes to ItemClickListener and the grid redraws. A
 * tap does nothing until setStickerHelper has supplied a helper.
 */
package com.brinotia.jb.makeexpression.upload.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.widget.StickerHelper;
import com.brinotia.jb.makeexpression.make.widget.menu.StickerAndGraffitiView;
import com.brinotia.jb.makeexpression.model.bean.MaterialUrlBean;

import common.support.utils.DisplayUtil;
import common.support.widget.CircularProgressBar;
import common.support.widget.PowerfulImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StickerSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by reference in addData, not copied.
     */
    private List<MaterialUrlBean> dataList = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    /**
     * Holds at most one entry, position to bean, because each success clears the map before
     * adding.
     */
    private Map<Integer, MaterialUrlBean> selectedMap = new HashMap<>();
    private StickerHelper mStickerHelper;
    private ItemClickListener listener;
    private StickerAndGraffitiView.StickerAndGraffiti stickerAndGraffiti;
    private int VIEW_TYPE_STICKER = 1;
    private int VIEW_TYPE_GRAFFITI = 2;
    /**
     * Cell side in pixels: the screen width minus 70dp, divided by 5. For example, (1080 - 210) /
     * 5 = 174.
     */
    private int mWidth;

    public StickerSelectAdapter(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mWidth = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(70f)) / 5;
    }

    /**
     * Replaces the whole list with the caller's list and redraws all rows. The selection map is
     * kept.
     */
    public void addData(List<MaterialUrlBean> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    public void setStickerHelper(StickerHelper mStickerHelper) {
        this.mStickerHelper = mStickerHelper;
    }

    public void setType(StickerAndGraffitiView.StickerAndGraffiti stickerAndGraffiti) {
        this.stickerAndGraffiti = stickerAndGraffiti;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_STICKER) {
            View view = mLayoutInflater.inflate(R.layout.item_sticker, null);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        } else {
            View view = mLayoutInflater.inflate(R.layout.item_graffiti, null);
            GraffitiViewHolder holder = new GraffitiViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MaterialUrlBean bean = dataList.get(position);
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).init(bean, position);
        } else {
            ((GraffitiViewHolder) holder).init(bean, position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Every position returns the same type, so a setType change shows only after rows are rebound.
     * Any value other than STICKER means graffiti.
     */
    @Override
    public int getItemViewType(int position) {
        if (stickerAndGraffiti == StickerAndGraffitiView.StickerAndGraffiti.STICKER) {
            return VIEW_TYPE_STICKER;
        } else {
            return VIEW_TYPE_GRAFFITI;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public PowerfulImageView image;
        public FrameLayout mContainerFL;
        public CircularProgressBar progressBar;
        public ImageView mLogoView;

        public ViewHolder(View view) {
            super(view);
            image = (PowerfulImageView) view.findViewById(R.id.id_container_piv);
            mContainerFL = (FrameLayout) view.findViewById(R.id.id_container_piv_fl);
            progressBar = (CircularProgressBar) view.findViewById(R.id.id_circular_pb);
            mLogoView = (ImageView) view.findViewById(R.id.id_sticker_hot_logo);
        }

        public void init(MaterialUrlBean bean, int position) {
            // The tag is set on every bind, so a recycled bar carries the material URL of the item
            // it now shows.
            progressBar.setTag(bean.materialUrl);
            ViewGroup.LayoutParams layoutParams = mContainerFL.getLayoutParams();
            layoutParams.width = mWidth;
            layoutParams.height = mWidth;
            mContainerFL.setLayoutParams(layoutParams);
            image.displayWithDefaultHolder(bean.previewUrl, position);
            // The bar reflects bean.downloading at bind time and changes only on a rebind.
            if (bean.downloading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            // A badgeType of 0 hides the logo; any other value shows it.
            mLogoView.setVisibility(bean.badgeType == 0 ? View.GONE : View.VISIBLE);
            // The listener is reset on each bind, so the captured position and bean match the row
            // now shown.
            itemView.setOnClickListener(view -> {
                if (mStickerHelper != null) {
                    mStickerHelper.setILoadSuccess(path -> {
                        // Selection changes only after the helper reports a path, not at tap time.
                        // Until then, the previously selected item stays highlighted.
                        selectedMap.clear();
                        selectedMap.put(position, bean);
                        bean.path = path;
                        if (listener != null) {
                            listener.onItemClick(dataList.get(position), path, stickerAndGraffiti);
                        }
                        StickerSelectAdapter.this.notifyDataSetChanged();
                    });
                    mStickerHelper.setMaterialUrl(dataList.get(position), progressBar);
                }
            });
            // This is an identity check. After addData supplies new bean objects, an old selection
            // at the same position is no longer highlighted.
            if (selectedMap.get(position) == bean) {
                mContainerFL.setBackgroundResource(R.drawable.shape_sticker_on_bg);
            } else {
                mContainerFL.setBackgroundResource(R.drawable.shape_sticker_bg);
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class GraffitiViewHolder extends RecyclerView.ViewHolder {
        public PowerfulImageView image;
        public FrameLayout mContainerFL;
        public CircularProgressBar progressBar;
        public ImageView mLogoView;
        public FrameLayout mBgFl;

        public GraffitiViewHolder(View view) {
            super(view);
            image = (PowerfulImageView) view.findViewById(R.id.id_container_piv);
            mContainerFL = (FrameLayout) view.findViewById(R.id.id_container_piv_fl);
            progressBar = (CircularProgressBar) view.findViewById(R.id.id_circular_pb);
            mLogoView = (ImageView) view.findViewById(R.id.id_sticker_hot_logo);
            mBgFl = (FrameLayout) view.findViewById(R.id.id_container_piv_selector_fl);
        }

        /**
         * Binds the same way as the sticker holder, but shows selection by revealing mBgFl instead
         * of swapping the frame background.
         */
        public void init(MaterialUrlBean bean, int position) {
            progressBar.setTag(bean.materialUrl);
            ViewGroup.LayoutParams layoutParams = mContainerFL.getLayoutParams();
            layoutParams.width = mWidth;
            layoutParams.height = mWidth;
            mContainerFL.setLayoutParams(layoutParams);
            image.displayWithDefaultHolder(bean.previewUrl, position);
            if (bean.downloading) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
            mLogoView.setVisibility(bean.badgeType == 0 ? View.GONE : View.VISIBLE);
            itemView.setOnClickListener(view -> {
                if (mStickerHelper != null) {
                    mStickerHelper.setILoadSuccess(path -> {
                        selectedMap.clear();
                        selectedMap.put(position, bean);
                        bean.path = path;
                        if (listener != null) {
                            listener.onItemClick(dataList.get(position), path, stickerAndGraffiti);
                        }
                        StickerSelectAdapter.this.notifyDataSetChanged();
                    });
                    mStickerHelper.setMaterialUrl(dataList.get(position), progressBar);
                }
            });
            if (selectedMap.get(position) == bean) {
                mBgFl.setVisibility(View.VISIBLE);
            } else {
                mBgFl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the selected bean, the path the helper returned, and the current sticker or
     * graffiti type.
     */
    public interface ItemClickListener {
        void onItemClick(MaterialUrlBean bean, String path, StickerAndGraffitiView.StickerAndGraffiti stickerAndGraffiti);
    }
}
