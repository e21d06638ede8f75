/*
 * Binds each recommended album to a fixed-size card with a cover, title and rank badge. Items
 * arrive as Any and are cast to AuthAlbumBaseBean. Tapping the cover opens the album detail route
 * and then records a click count. Card size is worked out once, when the adapter is built, from
 * the screen width.
 */
package com.qualavel.duoduo.square.authAlbum.adapter

import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fennetec.modle.bean.AuthAlbumBaseBean
import com.qualavel.duoduo.square.R
import com.qualavel.duoduo.square.authAlbum.view.AlbumTopView
import common.support.utils.CountUtil
import common.support.utils.DisplayUtil
import common.support.widget.PowerfulImageView

class RecommendAlbumAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout
        .item_auth_recommend_album) {
    /**
     * The screen width less 35dp is divided by 2.8. For example, 1080px less 105px at density 3
     * leaves 975, and 975 / 2.8 gives 348.
     */
    private var itemWidth = ((DisplayUtil.screenWidthPx - DisplayUtil.dip2px(35f)) / 2.8f).toInt()
    /**
     * The height keeps a 120:88 ratio with integer division, so 348 * 88 / 120 gives 255.
     */
    private var itemHeight = itemWidth * 88 / 120

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        bindRecommendItem(helper, item as AuthAlbumBaseBean?)
    }

    private fun bindRecommendItem(holder: BaseViewHolder?, bean: AuthAlbumBaseBean?) {
        // 主图
        var travelImg: PowerfulImageView? =
                holder?.getView<PowerfulImageView>(R.id.home_skin_and_album_img)
        // The existing layout params are changed in place, which sets each card's size before the
        // image is shown.
        val lps = travelImg?.getLayoutParams()
        lps?.width = itemWidth
        lps?.height = itemHeight
        // The holder must be non-null here, because adapterPosition is force-unwrapped.
        travelImg?.displayWithDefaultHolder(bean?.coverUrl, holder?.adapterPosition!!)

        holder?.getView<TextView>(R.id.home_skin_and_album_title)?.text = bean?.name

        val topView: AlbumTopView? = holder?.getView<AlbumTopView>(R.id.id_album_top_view)
        topView?.setBg(R.drawable.shape_album_top_bg)
        // The rank badge is set only when the bean is non-null.
        bean?.let {
            val itemTopRank = it.weekTopRank
            topView?.setTopLevel(itemTopRank)
        }

        // The listener captures this row's bean, so a tap always uses the album bound at that
        // moment.
        travelImg?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ARouter.getInstance().build("/authAlbum/detail")
                        .withString("AUTH_ALBUM_DETAIL_NAME", bean?.name)
                        .withLong("AUTH_ALBUM_DETAIL_ID", bean?.id!!)
                        .withInt("AUTH_ALBUM_DETAIL_FROM", 0).navigation()
                // Any exception while building or sending the count is caught and dropped, so it
                // never affects the navigation already started.
                try {
                    val map: HashMap<String, String> = HashMap<String, String>()
                    // The album id is sent as a string under "content"; a null id becomes "null".
                    map["content"] = "" + bean?.id
                    CountUtil.doClick(1, 3038, map)
                } catch (exception: Exception) {
                }
            }
        })
    }
}
