/*
 * Binds album tiles that each show a cover and a name, with every tile forced to the width held in
 * itemWidth. Taps on a tile root reach the owner through the library's child-click mechanism.
 */
package com.qualavel.duoduo.square.authAlbum.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.qualavel.duoduo.square.R;

import common.support.widget.PowerfulImageView;

public class AuthAlbumManagerAdapter extends BaseQuickAdapter<AuthAlbumBaseBean, BaseViewHolder> {

    /**
     * Width in pixels applied to every tile. It must be set before binding, because the default of
     * 0 gives tiles no width.
     */
    public int itemWidth;

    public AuthAlbumManagerAdapter(int layoutResId) {
        super(layoutResId);
    }

    private void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, AuthAlbumBaseBean item) {
        bindItem(helper, item);
    }

    private void bindItem(BaseViewHolder holder, AuthAlbumBaseBean bean) {
        holder.addOnClickListener(R.id.auth_album_normal_item_root);
        // Fresh layout params replace the item's own on each bind, with a fixed width and a height
        // that wraps its content.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.itemView.setLayoutParams(lp);
        PowerfulImageView coverImg = holder.getView(R.id.auth_album_item_img);
        // This uses only coverUrl and never listCoverUrl.
        coverImg.displayWithDefaultHolder(bean.coverUrl, holder.getLayoutPosition());
        TextView nameTv = holder.getView(R.id.auth_album_item_txt);
        nameTv.setText(bean.name);
    }
}
