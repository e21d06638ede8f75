/*
 * Binds each album to one rank-list row: title, description, cover image, rank badge and tags. The
 * cover prefers listCoverUrl and falls back to coverUrl. Taps on the centre area are not handled
 * here; they are reported through BaseQuickAdapter's item-child click callback.
 */
package com.qualavel.duoduo.square.authAlbum.adapter

import android.text.TextUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennetec.modle.bean.AuthAlbumBaseBean
import com.qualavel.duoduo.square.R
import com.qualavel.duoduo.square.authAlbum.view.AlbumTopView
import common.support.color.ColorPlaceholderHelper
import common.support.widget.PowerfulImageView
import common.support.widget.TagsView
import android.widget.TextView

class AuthorAlbumRankListAdapter : BaseQuickAdapter<AuthAlbumBaseBean, BaseViewHolder>(R.layout.auth_album_rank_list_item_view) {

    override fun convert(helper: BaseViewHolder?, item: AuthAlbumBaseBean?) {
        bindAlbumItem(helper, item)
    }

    private fun bindAlbumItem(helper: BaseViewHolder?, bean: AuthAlbumBaseBean?) {
        // The holder and bean are force-unwrapped, so both must be non-null for every row.
        val titleTv = helper!!.getView<TextView>(R.id.auth_album_list_item_title)
        titleTv.text = bean!!.name
        val subTitleTv = helper.getView<TextView>(R.id.auth_album_list_item_sub_title)
        subTitleTv.text = bean.description

        //图片
        val imageView = helper.getView<PowerfulImageView>(R.id.auth_album_list_item_img)
        val imageUrl = bean.coverUrl
        // TextUtils.isEmpty treats null and "" alike, so a bean with listCoverUrl "" and coverUrl
        // "a" loads "a".
        val listCoverUrl = if (!TextUtils.isEmpty(bean.listCoverUrl)) {
            bean.listCoverUrl
        } else {
            imageUrl
        }
        // The placeholder colour comes from the row's layout position, so the colour depends on
        // the row's position in the list while the cover loads.
        Glide.with(imageView).load(listCoverUrl)
                .placeholder(ColorPlaceholderHelper.getPlaceholderColorDrawable(helper.layoutPosition))
                .into(imageView)
        // Registering the child id lets the adapter's item-child click listener receive taps on
        // this view.
        helper.addOnClickListener(R.id.auth_album_list_item_center)

        //排序
        val topView = helper.getView<AlbumTopView>(R.id.id_album_top_view)
        topView.setTopLevel(R.drawable.shape_album_list_top_bg)
        topView.setTopLevel(bean.weekTopRank)

        //标签
        val tagsView = helper.getView<TagsView>(R.id.id_tags_view)
        // The safe call skips tagging when the layout has no tags view; the row position goes in
        // with the tags and subscript data.
        tagsView?.setTags(bean.tags,bean.jddSubscriptVO,helper.layoutPosition)
    }
}
