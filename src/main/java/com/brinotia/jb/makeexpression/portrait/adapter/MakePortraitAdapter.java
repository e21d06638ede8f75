/*
 * Binds each MakePortraitBean in the list to an item_make_portrait cell, showing its material
 * image, a progress bar while it downloads, and a background taken either from bundled drawables
 * or from PNG files in the folder passed to applySkin. The selected row is kept as a
 * position-to-bean map that is cleared before every put, so it never holds more than one entry. A
 * tap or selectOneItem puts a load-success callback on the shared MakePortraitHelper and then asks
 * it to fetch the material. That callback records the selection, stores the path in the bean,
 * tells the listener and redraws every row. putItem marks a row selected without loading anything
 * or telling the listener.
 */
package com.brinotia.jb.makeexpression.portrait.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.portrait.bean.MakePortraitBean;
import com.brinotia.jb.makeexpression.portrait.helper.MakePortraitHelper;
import com.brinotia.jb.makeexpression.portrait.helper.MakePortraitResHelper;

import common.support.widget.CircularProgressBar;
import common.support.widget.PowerfulImageView;

import java.util.HashMap;
import java.util.Map;

public class MakePortraitAdapter extends BaseQuickAdapter<MakePortraitBean, BaseViewHolder> {

    /**
     * Maps an adapter position to the bean selected there. convert checks it by identity, so
     * another bean instance at the same position does not count as selected.
     */
    private Map<Integer, MakePortraitBean> selectedMap = new HashMap<>();

    private ItemClickListener listener;

    /**
     * One helper serves every row, so its single callback slot is shared by all taps.
     */
    private MakePortraitHelper mMakePortraitHelper;

    /**
     * When true, backgrounds are decoded from files in the url folder, with the file name appended
     * after "/".
     */
    private boolean loadConfig;
    private String url;

    public MakePortraitAdapter(Context context) {
        super(R.layout.item_make_portrait);
        mMakePortraitHelper = new MakePortraitHelper(context);
    }

    /**
     * Redraws every row so that visible cells pick up the new background source at once.
     */
    public void applySkin(boolean loadConfig, String url) {
        this.loadConfig = loadConfig;
        this.url = url;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, final MakePortraitBean item) {
        FrameLayout mMetFl = helper.getView(R.id.id_met_fl);
        final PowerfulImageView bgPiv = helper.getView(R.id.id_bg_piv);
        final PowerfulImageView materialPiv = helper.getView(R.id.id_material_piv);
        final CircularProgressBar pb = helper.getView(R.id.id_circular_pb);
        materialPiv.display(item.materialUrl);
        // Both branches are needed because view holders are recycled, and a holder would otherwise
        // keep the visibility left by its previous item.
        if (item.downloading) {
            pb.setVisibility(View.VISIBLE);
        } else {
            pb.setVisibility(View.GONE);
        }

        if (loadConfig) {
            // If the file is missing, loadBackgroundLocalData does nothing and the frame keeps
            // whatever background the recycled holder already had.
            MakePortraitResHelper.loadBackgroundLocalData(mMetFl, url + "/ic_portrait_material_shadow_bg.png");
        } else {
            mMetFl.setBackgroundResource(R.drawable.ic_portrait_material_shadow_bg);
        }
        if (loadConfig) {
            // A position that is not in the map gives null, so the row is drawn unselected.
            if (selectedMap.get(helper.getAdapterPosition()) == item) {
                MakePortraitResHelper.loadBackgroundLocalData(bgPiv, url + "/ic_portrait_material_selected_bg.png");

            } else {
                MakePortraitResHelper.loadBackgroundLocalData(bgPiv, url + "/ic_portrait_material_bg.png");

            }
        } else {
            if (selectedMap.get(helper.getAdapterPosition()) == item) {
                bgPiv.setBackgroundResource(R.drawable.ic_portrait_material_selected_bg);
            } else {
                bgPiv.setBackgroundResource(R.drawable.ic_portrait_material_bg);

            }
        }
        // The helper keeps only one ILoadSuccess, so each tap replaces the previous one. Only the
        // item tapped last becomes selected when its load finishes. The position is read at tap
        // time, not when the callback runs.
        materialPiv.setOnClickListener(v -> {
            if (mMakePortraitHelper != null) {
                final int pos = helper.getAdapterPosition();
                mMakePortraitHelper.setILoadSuccess(path -> {
                    selectedMap.clear();
                    selectedMap.put(pos, item);
                    item.path = path;
                    if (listener != null) {
                        listener.onItemClick(item, pos, false);
                    }
                    notifyDataSetChanged();
                });
                // Passing this row's bar lets the helper show download progress inside the cell.
                mMakePortraitHelper.setMaterialUrl(item, pb);
            }
        });
    }

    /**
     * Selects a row without downloading or calling the listener; an out-of-range index is ignored,
     * e.g. putItem(3) on a three-item list returns at once.
     */
    public void putItem(int pos) {
        if (pos < 0 || pos >= this.getData().size()) {
            return;
        }
        MakePortraitBean item = getData().get(pos);
        selectedMap.clear();
        selectedMap.put(pos, item);
        notifyDataSetChanged();
    }

    /**
     * Selects a row from code, with no progress bar, and reports isSelect true to the listener. If
     * the bean is already downloading, the helper returns early and this callback never runs.
     */
    public void selectOneItem(final int pos) {
        if (pos < 0 || pos >= this.getData().size()) {
            return;
        }
        MakePortraitBean item = getData().get(pos);
        if (mMakePortraitHelper != null) {
            mMakePortraitHelper.setILoadSuccess(path -> {
                selectedMap.clear();
                selectedMap.put(pos, item);
                item.path = path;
                if (listener != null) {
                    listener.onItemClick(item, pos, true);
                }
                notifyDataSetChanged();
            });
            mMakePortraitHelper.setMaterialUrl(item, null);
        }
    }

    public void setOnPortraitItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        /**
         * isSelect is true when the call comes from selectOneItem and false when it comes from a
         * tap.
         */
        void onItemClick(MakePortraitBean item, int position, boolean isSelect);
    }
}
