/*
 * Binds each author list row: the item is cast to an author bean, and the avatar and name go into
 * the row's views. Tapping the entrance view routes to the author info page, passing the uid as
 * "userId". The companion helper does the same three bindings for a holder and bean passed to it
 * directly.
 */
package com.account.usercenter.activity

import android.view.View
import android.widget.TextView

import com.account.R
import com.account.usercenter.bean.AuthorListBean
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import common.support.thrid.img.widget.NetImageView

class AuthorListAdapter(layoutId: Int) : BaseQuickAdapter<Any?, BaseViewHolder?>(layoutId) {
    public override fun convert(helper: BaseViewHolder?, item: Any?) {
        // A null item gives a null bean, so the avatar and name bind null. A non-null item of any
        // other type throws ClassCastException.
        val bean = item as AuthorListBean.AuthorBean?
        if (null != helper) {
            val authorHead = helper.getView<NetImageView>(R.id.id_head_niv)
            authorHead?.displayWithDefaultHolder(bean?.authorAvatar, helper.adapterPosition)
        }
        if (null != helper) {
            val authorName = helper.getView<TextView>(R.id.id_author_name_tv)
            authorName?.text = bean?.authorName
        }
        if (null != helper) {
            val entrance = helper.getView<TextView>(R.id.id_author_entrance_tv)
            // The listener is replaced on every bind and captures this row's bean, so a recycled
            // view never routes to the author it showed before.
            entrance?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The uid is turned into a string even when it is missing: uid 42 sends "42",
                    // while a null bean or uid sends "null".
                    ARouter.getInstance().build("/account/author/info")
                            .withString("userId", bean?.authorUid.toString()).navigation()
                }
            })
        }
    }

    companion object {

        private fun bindAuthorItem(holder: BaseViewHolder?, bean: AuthorListBean.AuthorBean?) {
            if (null != holder) {
                val authorHead = holder.getView<NetImageView>(R.id.id_head_niv)
                authorHead?.displayWithDefaultHolder(bean?.authorAvatar, holder.adapterPosition)
            }
            if (null != holder) {
                val authorName = holder.getView<TextView>(R.id.id_author_name_tv)
                authorName?.text = bean?.authorName
            }
            if (null != holder) {
                val entrance = holder.getView<TextView>(R.id.id_author_entrance_tv)
                entrance?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ARouter.getInstance().build("/account/author/info")
                                .withString("userId", bean?.authorUid.toString()).navigation()
                    }
                })
            }
        }
    }
}
