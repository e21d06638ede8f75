/*
 * Binds album list rows that show a title, a description, a cover, a rank marker and one action
 * control. The row's styling depends on layoutMode. Which control appears depends on whether the
 * album is already a favourite and whether it has an ad slot. Taps on the row root, the action
 * button and the lock view all go to the owner through the library's child-click mechanism.
 */
package com.qualavel.duoduo.square.authAlbum.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.view.AlbumTopView;

import common.support.color.ColorPlaceholderHelper;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.text.DrawableCenterTextView;

public class AuthAlbumListAdapter extends BaseQuickAdapter<AuthAlbumBaseBean, BaseViewHolder> {

    /**
     * Controls row styling in bindItem. Value 1 gives padded white rows with the top divider
     * hidden, and any other value, including the int default 0, shows the divider on every row
     * except position 0.
     */
    public int layoutMode;

    /**
     * Left and right padding in pixels, applied to the row root only when layoutMode is 1.
     */
    public int horizontalPadding;

    public AuthAlbumListAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Sets padding to 15dp in pixels and switches to the padded white row style.
     */
    private void initDimens() {
        horizontalPadding = DisplayUtil.dip2px(15);
        layoutMode = 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, AuthAlbumBaseBean item) {
        bindItem(helper, item);
    }

    private void bindItem(BaseViewHolder holder, AuthAlbumBaseBean bean) {
        if (layoutMode == 1) {
            holder.getView(R.id.auth_album_list_item_root).setPadding(horizontalPadding, 0, horizontalPadding, 0);
            holder.getView(R.id.auth_album_list_item_root).setBackgroundResource(R.color.white);
            holder.getView(R.id.auth_album_list_item_line_top).setVisibility(View.INVISIBLE);
        } else {
            // Hiding the divider at position 0 keeps a line from showing above the first row, and
            // every other row shows one to separate it from the row above.
            if (holder.getLayoutPosition() == 0) {
                holder.getView(R.id.auth_album_list_item_line_top).setVisibility(View.INVISIBLE);
            } else {
                holder.getView(R.id.auth_album_list_item_line_top).setVisibility(View.VISIBLE);
            }
        }
        TextView nameTv = holder.getView(R.id.auth_album_list_item_title);
        nameTv.setText(bean.name);
        TextView desTv = holder.getView(R.id.auth_album_list_item_sub_title);
        desTv.setText(bean.description);
        //指定封面url内容显示
        PowerfulImageView coverImg = holder.getView(R.id.auth_album_list_item_img);
        String url = bean.coverUrl;
        // A non-empty list cover takes priority, and a null or empty listCoverUrl falls back to
        // coverUrl.
        if (!TextUtils.isEmpty(bean.listCoverUrl)) {
            url = bean.listCoverUrl;
        }
        Glide.with(coverImg).load(url)
                .placeholder(ColorPlaceholderHelper.getPlaceholderColorDrawable(holder.getLayoutPosition()))
                .into(coverImg);

        holder.addOnClickListener(R.id.auth_album_list_item_root, R.id.auth_album_list_item_use_btn, R.id.id_lock_tv);
        TextView downLoadBtn = holder.getView(R.id.auth_album_list_item_use_btn);
        // The background and text colour are reset on each bind so that a recycled row never keeps
        // styling set elsewhere.
        downLoadBtn.setBackgroundResource(R.drawable.auth_album_list_item_use_bg);
        downLoadBtn.setTextColor(Color.parseColor("#7675FF"));
        DrawableCenterTextView lockTv = holder.getView(R.id.id_lock_tv);

        // The rules give exactly one visible control per row. A favourite shows the button
        // labelled for sending a sticker, a non-favourite with an ad slot shows only the lock
        // view, and any other row shows the download button.
        if (bean.favor) {
            lockTv.setVisibility(View.GONE);
            downLoadBtn.setVisibility(View.VISIBLE);
            downLoadBtn.setText("发表情");
        } else {
            //是否可以有广告位
            if (bean.hasAdv()) {
                lockTv.setVisibility(View.VISIBLE);
                downLoadBtn.setVisibility(View.GONE);
            } else {
                downLoadBtn.setText("下载");
                lockTv.setVisibility(View.GONE);
                downLoadBtn.setVisibility(View.VISIBLE);
            }
        }

        //设置top等级
        AlbumTopView topView = holder.getView(R.id.id_album_top_view);
        topView.setTopLevel(R.drawable.shape_album_list_top_bg);
        // The album's weekly rank is passed on to the top-level marker view.
        topView.setTopLevel(bean.weekTopRank);
    }
}
