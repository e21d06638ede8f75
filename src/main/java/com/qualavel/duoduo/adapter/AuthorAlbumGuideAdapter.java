package com.qualavel.duoduo.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.qualavel.duoduo.R;

/**
 * 新用户内容引导: recommended author albums. The card opens the album, the button adds it to the
 * favourites ("已收藏" once added).
 */
public class AuthorAlbumGuideAdapter extends BaseQuickAdapter<AuthAlbumBaseBean, BaseViewHolder> {

    public AuthorAlbumGuideAdapter() {
        super(R.layout.item_author_album_guide);
    }

    @Override
    protected void convert(BaseViewHolder helper, AuthAlbumBaseBean item) {
        helper.addOnClickListener(R.id.id_root_view, R.id.id_function_tv);
        helper.setText(R.id.id_album_name_tv, item.name);
        helper.setText(R.id.id_function_tv, item.favor ? R.string.content_guide_favored : R.string.content_guide_favor);
        helper.getView(R.id.id_function_tv).setEnabled(!item.favor);
        Glide.with(mContext).load(item.coverUrl).into((ImageView) helper.getView(R.id.id_album_iv));
    }
}
