/*
 * Binds skin and album entries to rows that show a preview image, a title and an ad marker. The
 * image of each row is sized from the width given to the constructor, so all rows in one list get
 * the same dimensions.
 */
package com.qualavel.duoduo.square.main

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qualavel.duoduo.square.R
import com.qualavel.duoduo.square.main.home.bean.HomeDataBean.Module.Content
import common.support.widget.PowerfulImageView

/**
 * 皮肤及专辑的 Adapter
 */
class SkinAdapter(layoutResId: Int, width: Int) : BaseQuickAdapter<Content, BaseViewHolder>(layoutResId) {

    private var layoutResId = layoutResId
    private var width: Int = width

    public override fun convert(helper: BaseViewHolder?, item: Content?) {
        bindSkinItem(helper, item)
    }

    /**
     * 绑定皮肤及专辑 item
     */
    private fun bindSkinItem(helper: BaseViewHolder?, item: Content?) {
        val img = helper?.getView<PowerfulImageView>(R.id.home_skin_and_album_img)
        img?.displayWithDefaultHolder(item?.recommendPreviewUrl, helper?.adapterPosition ?: 0)
        helper?.getView<TextView>(R.id.home_skin_and_album_title)?.let { it.text = item?.name }
        img?.layoutParams?.let { it.width = width }
        // The height is 0.775 of the width, truncated to an int, so a width of 400 gives 310.
        img?.layoutParams?.let { it.height = (width * 0.775f).toInt() }
        var logoIv = helper?.getView<ImageView>(R.id.id_ad_logo_iv)
        // The ad logo shows only when bindAdv equals 1; any other value, or a null item, hides it.
        if (item != null && item.bindAdv == 1) {
            logoIv?.visibility = View.VISIBLE
        } else {
            logoIv?.visibility = View.GONE
        }
    }
}
