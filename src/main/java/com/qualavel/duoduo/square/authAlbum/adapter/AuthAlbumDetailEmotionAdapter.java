/*
 * Binds emotion beans to square image cells: each cell is sized to itemSize, loads the bean's URL
 * into a PowerfulImageView, and registers its root for child clicks.
 */
package com.qualavel.duoduo.square.authAlbum.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.square.R;

import common.support.widget.PowerfulImageView;

public class AuthAlbumDetailEmotionAdapter extends BaseQuickAdapter<EmotionBean, BaseViewHolder> {
    /**
     * Side length applied to every cell's width and height; it is 0 until something assigns it,
     * which would give zero-size cells.
     */
    public int itemSize;

    public AuthAlbumDetailEmotionAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, EmotionBean item) {
        helper.addOnClickListener(R.id.auth_album_detial_emotion_item_root);
        // Replaces the layout's own params so each cell is exactly itemSize by itemSize.
        helper.itemView.setLayoutParams(new ViewGroup.LayoutParams(itemSize, itemSize));
        PowerfulImageView imgView = helper.getView(R.id.auth_album_detial_emotion_item_img);
        imgView.displayWithDefaultHolder(item.getUrl(), helper.getLayoutPosition());
    }

    private void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }
}
