/*
 * Binds author rank entries to list rows, filling in the rank label, the avatar, the author name
 * and the recommend index. Rows alternate between two background colors by layout position.
 * bindRankItem repeats the same binding steps as convert.
 */
package com.qualavel.duoduo.home.selected

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qualavel.duoduo.R
import com.qualavel.duoduo.home.selected.bean.AuthorRankBean

import common.support.thrid.img.widget.NetImageView

class AuthorRankListAdapter : BaseQuickAdapter<AuthorRankBean.AuthorRank, BaseViewHolder>(
    R.layout.item_author_rank_list
) {
    /**
     * The rank label is adapterPosition + 3 plus a trailing space, so the first row shows "3 " and
     * the fifth row shows "7 ". If recommendIndex is null, the label shows the text "null",
     * because calling toString() on a nullable value returns "null".
     */
    public override fun convert(helper: BaseViewHolder?, item: AuthorRankBean.AuthorRank?) {
        helper?.getView<TextView>(R.id.id_rank_position_tv)?.text =
            (helper.adapterPosition + 3).toString() + " "
        helper?.getView<NetImageView>(R.id.id_head_piv)?.let {
            it.displayWithDefaultHolder(item?.authorAvatar, helper.adapterPosition)
        }
        helper?.getView<TextView>(R.id.id_album_name_tv)?.text = item?.authorName
        helper?.getView<TextView>(R.id.id_hot_count_tv)?.text = item?.recommendIndex.toString()

        // Stripes use layoutPosition, while the rank label uses adapterPosition. The !! means a
        // null holder throws here.
        val position = helper?.layoutPosition!!
        // Even positions get #FAFAFA and odd positions get #FFFFFF. For example, position 0 is
        // grey and position 3 is white.
        if (position % 2 == 0) {
            helper!!.getView<View>(R.id.id_content_rl)?.setBackgroundColor(Color.parseColor("#FAFAFA"))
        } else {
            helper!!.getView<View>(R.id.id_content_rl)?.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
    }

    /**
     * Takes the same steps in the same order as convert, with the same null-holder precondition.
     */
    private fun bindRankItem(holder: BaseViewHolder?, item: AuthorRankBean.AuthorRank?) {
        holder?.getView<TextView>(R.id.id_rank_position_tv)?.text =
            (holder.adapterPosition + 3).toString() + " "
        holder?.getView<NetImageView>(R.id.id_head_piv)?.let {
            it.displayWithDefaultHolder(item?.authorAvatar, holder.adapterPosition)
        }
        holder?.getView<TextView>(R.id.id_album_name_tv)?.text = item?.authorName
        holder?.getView<TextView>(R.id.id_hot_count_tv)?.text = item?.recommendIndex.toString()

        val position = holder?.layoutPosition!!
        if (position % 2 == 0) {
            holder!!.getView<View>(R.id.id_content_rl)?.setBackgroundColor(Color.parseColor("#FAFAFA"))
        } else {
            holder!!.getView<View>(R.id.id_content_rl)?.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
    }
}
