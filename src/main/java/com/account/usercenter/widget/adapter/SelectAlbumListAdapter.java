/*
 * Binds each row of the album selection list: the layout given to the base adapter provides a
 * cover image and a title, and convert fills them from each item.
 */
package com.account.usercenter.widget.adapter;

import android.widget.TextView;

import com.account.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.CreateUserAlbumBean;

import common.support.widget.PowerfulImageView;

public class SelectAlbumListAdapter extends BaseQuickAdapter
{
    public SelectAlbumListAdapter()
    {
        super(R.layout.item_select_album_list);
    }

    private static void bindItem(BaseViewHolder holder, CreateUserAlbumBean bean)
    {
        PowerfulImageView coverPv = holder.getView(R.id.id_cover_pv);
        TextView titleTv = holder.getView(R.id.id_title_tv);

        coverPv.displayWithDefaultCircleHolder(bean.coverUrl, holder.getLayoutPosition());
        titleTv.setText(bean.title);
    }

    @Override
    public void convert(BaseViewHolder holder, Object item)
    {
        // Every item is cast to CreateUserAlbumBean, so only that type may be put into the
        // adapter's data.
        CreateUserAlbumBean bean = (CreateUserAlbumBean) item;
        PowerfulImageView coverPv = holder.getView(R.id.id_cover_pv);
        TextView titleTv = holder.getView(R.id.id_title_tv);

        // Passes the row's layout position along with the cover URL to the circular-placeholder
        // display.
        coverPv.displayWithDefaultCircleHolder(bean.coverUrl, holder.getLayoutPosition());
        titleTv.setText(bean.title);
    }
}
