/*
 * Fills a grid of the user's skins and supports a delete mode in which tiles are toggled in and
 * out of a selection list. Without a preview URL, positions 0 and 1 show fixed images and later
 * positions show an empty logo. setDel switches the mode and rebinds everything. setAllSelected
 * fills or clears the selection from index 2 on. Both paths report the selection count through
 * ISelectListener. Tiles after the first two that have no download URL show a marker whose click
 * goes to IUploadListener. isCheckDefaultSkin reports a flag that is updated only while binding.
 */
package com.brinotia.jp.expression_skin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.jp.expression_skin.R;

import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinBean;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.ArrayList;
import java.util.List;

public class MySkinAdapter extends MsBaseRecycleAdapter {

    /**
     * Uses the shorter screen side, so the tile width does not change with orientation. On a 1080
     * x 2340 px screen with dip2pxRough(14) = 42, each tile is (1080 - 126) / 2 = 477 px wide.
     */
    private int mWidth = (Math.min(DisplayUtil.screenWidthPx, DisplayUtil.screenhightPx) -
            (DisplayUtil.dip2pxRough(14) * 3)) / 2;
    private int mHeight = DisplayUtil.dip2pxRough(150);

    /**
     * Delete mode. It is changed only by setDel and read in bindView to decide whether selection
     * overlays appear.
     */
    private boolean isDel;
    /**
     * Set only when a checked module is bound: true if that module's id is -1. Its value reflects
     * the last checked item that was bound.
     */
    private boolean isDefaultSkin;
    /**
     * Filled by toggling tiles in delete mode or by setAllSelected. contains and remove rely on
     * the modules' equals.
     */
    private List<SkinBean> mSelectedList = new ArrayList<>();
    private ISelectListener listener;
    private IUploadListener uploadListener;

    public MySkinAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public BaseHolder setViewHolder(View view, int type) {
        return new SkinHolder(view);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object info) {
        SkinHolder skinHolder = (SkinHolder) holder;

        // A fixed-size params object is set on each bind, so every tile is mWidth x mHeight no
        // matter what the inflated layout holds.
        ViewGroup.LayoutParams mLp = new ViewGroup.LayoutParams(mWidth, mHeight);
        skinHolder.itemView.setLayoutParams(mLp);

        final CusSkinModule module = (CusSkinModule) info;
        skinHolder.text_title.setText(module.name);

        // With no preview URL, the position picks a built-in image. Position 0 also loses its
        // border, and the others get the border drawable.
        if (TextUtils.isEmpty(module.recommendPreviewUrl)) {
            if (position == 0) {
                skinHolder.mBorder.setBackground(null);
                skinHolder.image_skin.setImageResource(R.drawable.skin_list_my_skin_make);
            } else if (position == 1) {
                skinHolder.mBorder.setBackgroundResource(R.drawable.skin_item_border);
                skinHolder.image_skin.setImageResource(R.drawable.ic_default_skin);
            } else {
                skinHolder.mBorder.setBackgroundResource(R.drawable.skin_item_border);
                skinHolder.image_skin.setImageResource(R.drawable.ic_common_empty_logo_kind_1);
            }
        } else {
            skinHolder.mBorder.setBackgroundResource(R.drawable.skin_item_border);
            skinHolder.image_skin.displayWithDefaultHolder(module.recommendPreviewUrl, position);
        }

        // Only unchecked modules that have a preview URL can be selected, so the checked skin is
        // never offered for deletion. Each click flips membership in mSelectedList, flips the
        // icon's selected state, then reports the new count.
        if (isDel && !module.isChecked() && !TextUtils.isEmpty(module.recommendPreviewUrl)) {
            skinHolder.mFunctionView.setVisibility(View.VISIBLE);
            skinHolder.mDelIv.setVisibility(View.VISIBLE);
            skinHolder.mFunctionView.setOnClickListener(v -> {
                if (mSelectedList.contains(module)) {
                    mSelectedList.remove(module);
                    skinHolder.mDelIv.setSelected(false);
                } else {
                    mSelectedList.add(module);
                    skinHolder.mDelIv.setSelected(true);
                }
                if (listener != null) {
                    listener.selected(mSelectedList.size());
                }

            });
        } else {
            skinHolder.mFunctionView.setVisibility(View.GONE);
            skinHolder.mDelIv.setVisibility(View.GONE);
        }

        if (module.isChecked()) {
            skinHolder.mStatusTv.setVisibility(View.VISIBLE);
            // A checked module with id -1 sets the flag true, and any other checked module sets it
            // false.
            isDefaultSkin = module.id == -1;
        } else {
            skinHolder.mStatusTv.setVisibility(View.GONE);
        }

        // Holders are recycled, so the icon's selected state is re-derived from mSelectedList on
        // each bind instead of keeping the previous tile's state.
        if (mSelectedList.contains(module)) {
            skinHolder.mDelIv.setSelected(true);
        } else {
            skinHolder.mDelIv.setSelected(false);
        }

        // Positions 0 and 1 never show the marker. Other tiles show it only when both download URL
        // fields are empty.
        if (position != 0 && position != 1 && TextUtils.isEmpty(module.materialDownloadUrlV2) &&
                TextUtils.isEmpty(module.materialDownloadUrl)) {
            skinHolder.mNoSkinFileView.setVisibility(View.VISIBLE);
            skinHolder.mNoSkinFileLl.setOnClickListener(v -> {
                if (uploadListener != null) {
                    uploadListener.upload(module);
                }
            });
        } else {
            skinHolder.mNoSkinFileView.setVisibility(View.GONE);
            // Clearing the listener stops a recycled holder from uploading the module it was bound
            // to before.
            skinHolder.mNoSkinFileLl.setOnClickListener(null);
        }

    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object info) {

    }

    class SkinHolder extends BaseHolder {

        private View mBorder;
        private PowerfulImageView image_skin;
        private TextView text_title;
        private ImageView mDelIv;
        private TextView mStatusTv;
        private View mFunctionView;
        private View mNoSkinFileView;
        private View mNoSkinFileLl;

        public SkinHolder(View itemView) {
            super(itemView);
            mBorder = itemView.findViewById(R.id.image_skin_border);
            image_skin = itemView.findViewById(R.id.image_skin);
            text_title = itemView.findViewById(R.id.text_title);
            mDelIv = itemView.findViewById(R.id.id_del_iv);
            mStatusTv = itemView.findViewById(R.id.id_status_tv);
            mFunctionView = itemView.findViewById(R.id.id_function_fl);
            mNoSkinFileView = itemView.findViewById(R.id.id_no_skin_file_iv);
            mNoSkinFileLl = itemView.findViewById(R.id.id_no_skin_file_ll);
        }
    }


    /**
     * Entering delete mode starts from an empty selection, while leaving it keeps the list as is.
     * The full rebind makes the overlays appear or disappear.
     */
    public void setDel(boolean del) {
        isDel = del;
        if (isDel) {
            mSelectedList.clear();
        }
        notifyDataSetChanged();
    }

    public boolean isDel() {
        return isDel;
    }

    /**
     * Returns the adapter's own list, so changes made by the caller affect the selection state
     * used in bindView.
     */
    public List<SkinBean> getSelectedList() {
        return mSelectedList;
    }

    public boolean isCheckDefaultSkin() {
        return isDefaultSkin;
    }

    /**
     * Does nothing when there are two items or fewer. For example, with 5 items where item 3 is
     * checked, all = true selects items 2 and 4, and the listener receives 2. Each item is cast to
     * SkinBean.
     */
    public void setAllSelected(boolean all) {
        if (getDatas().size() > 2) {
            if (all) {
                mSelectedList.clear();
                // the first two items are the "make skin" and default skin entries
                for (int i = 2; i < getDatas().size(); i++) {
                    SkinBean skinBean = (SkinBean) getDatas().get(i);
                    if (!skinBean.isChecked()) {
                        mSelectedList.add(skinBean);
                    }

                }
            } else {
                mSelectedList.clear();
            }
            if (listener != null) {
                listener.selected(mSelectedList.size());
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Receives the current size of the selection list after each change.
     */
    public interface ISelectListener {
        void selected(int num);
    }

    public void setSelectListener(ISelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the module whose no-file marker was clicked.
     */
    public interface IUploadListener {
        void upload(CusSkinModule skinBean);
    }

    public void setOnUploadListener(IUploadListener listener) {
        this.uploadListener = listener;
    }

}
