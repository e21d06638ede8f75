/*
 * Binds one home-data content item into a list row. The adapter's convert hands each holder and
 * item to a companion helper. The helper loads the cover image, sets the title and sets up the
 * rank badge from the item's weekly rank.
 */
package com.qualavel.duoduo.square.main

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qualavel.duoduo.square.R
import com.qualavel.duoduo.square.authAlbum.view.AlbumTopView
import com.qualavel.duoduo.square.main.home.bean.HomeDataBean

import common.support.widget.PowerfulImageView

class AlbumAdapter(layoutResId: Int) : BaseQuickAdapter<HomeDataBean.Module.Content, BaseViewHolder>(layoutResId) {

    private var layoutId: Int = layoutResId

    override fun convert(
        holder: BaseViewHolder?,
        item: HomeDataBean.Module.Content?
    ) {
        bindAlbumItem(holder, item)
    }

    companion object {

        private fun bindAlbumItem(holder: BaseViewHolder?, item : HomeDataBean.Module.Content?) {
            holder?.getView<PowerfulImageView>(R.id.home_skin_and_album_img)?.displayWithDefaultHolder(item?.coverUrl, holder.adapterPosition)
            holder?.getView<TextView>(R.id.home_skin_and_album_title)?.text = item?.name
            //显示排行图标
            var rankImg = holder?.getView<AlbumTopView>(R.id.id_album_top_view)
            rankImg?.setBg(R.drawable.shape_album_top_bg)
            // With a null item the rank view only gets its background, and setTopLevel is not
            // called.
            if (item != null) {
                val rank = item.weekTopRank
                rankImg?.setTopLevel(rank)
            }
        }

    }
}
