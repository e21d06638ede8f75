/*
 * A click opens the album detail route with the rank's name, its id as a long and a source flag of
 * 0. The id is force-unwrapped, so the rank must be non-null when clicked.
 */
package com.qualavel.duoduo.home.selected.widget

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.qualavel.duoduo.home.selected.bean.ExpressionRankBean

internal class ExpressionRankClickListener(private val rank: ExpressionRankBean.ExpressionRank?) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        ARouter.getInstance().build("/authAlbum/detail")
            .withString("AUTH_ALBUM_DETAIL_NAME", rank?.name)
            .withLong("AUTH_ALBUM_DETAIL_ID", rank?.id!!.toLong())
            .withInt("AUTH_ALBUM_DETAIL_FROM", 0).navigation()
    }
}
