/*
 * Binds one emotion image into each grid cell and sizes every cell as the same square.
 */
package com.account.usercenter.adapter;

import android.view.ViewGroup;

import com.account.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.EmotionBean;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

public class UserCollectionAlbumDetailAdapter extends BaseQuickAdapter<EmotionBean, BaseViewHolder> {

    /**
     * A quarter of the shorter screen side after 54dp is removed, so four squares fit per row in
     * either orientation; e.g. 1080px with 54dp as 162px gives (1080 - 162) / 4 = 229px.
     */
    int itemSize = (Math.min(DisplayUtil.screenWidthPx, DisplayUtil.screenhightPx) - DisplayUtil.dip2px(54.0F)) / 4;

    public UserCollectionAlbumDetailAdapter() {
        super(R.layout.item_user_collection_album_detail);
    }

    @Override
    public void convert(BaseViewHolder holder, EmotionBean data) {
        PowerfulImageView iv = holder.getView(R.id.id_image_piv);
        iv.displayWithDefaultHolder(data.getUrl(), holder.getLayoutPosition());
        // A new params object on each bind sets the recycled view to the square size.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemSize, itemSize);
        holder.itemView.setLayoutParams(params);
    }
}
