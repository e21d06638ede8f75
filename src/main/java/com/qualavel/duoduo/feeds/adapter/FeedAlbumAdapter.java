/*
 * Binds EmotionBean items to the item_feed_album layout by loading each item's URL into the row's
 * PowerfulImageView, passing the holder's adapter position along.
 */
package com.qualavel.duoduo.feeds.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.R;

import common.support.widget.PowerfulImageView;

import java.util.List;

public class FeedAlbumAdapter extends BaseQuickAdapter<EmotionBean, BaseViewHolder> {
    private FeedAlbumAdapter(List<EmotionBean> data) {
        super(R.layout.item_feed_album, data);
    }

    @Override
    public void convert(BaseViewHolder helper, EmotionBean item) {
        // Delegates to a static helper that reads only the holder and item, not adapter state.
        FeedAlbumAdapter.bindAlbumItem(helper, item);
    }

    private static void bindAlbumItem(BaseViewHolder helper, EmotionBean item) {
        PowerfulImageView playIcon = helper.getView(R.id.id_album_piv);
        // ViewHolder.getAdapterPosition returns -1 when the holder has no adapter position.
        playIcon.displayWithDefaultHolder(item.getUrl(), helper.getAdapterPosition());
    }
}
