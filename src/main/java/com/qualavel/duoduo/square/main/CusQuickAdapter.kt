package com.qualavel.duoduo.square.main

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qualavel.duoduo.square.R
import com.qualavel.duoduo.square.main.home.bean.HomeDataBean

import common.support.utils.DisplayUtil

/**
 * 首页模块列表的 Adapter：每个模块一个标题和一行横向列表，列表按模块类型交给皮肤、专辑、话题或短语的 Adapter。
 * 其他类型只显示标题。
 */
class CusQuickAdapter : BaseQuickAdapter<HomeDataBean.Module, BaseViewHolder>(R.layout.item_home_module) {

    override fun convert(helper: BaseViewHolder?, item: HomeDataBean.Module?) {
        helper?.setText(R.id.id_home_module_title_tv, item?.name)
        val list = helper?.getView<RecyclerView>(R.id.id_home_module_rv) ?: return
        list.layoutManager = LinearLayoutManager(list.context, LinearLayoutManager.HORIZONTAL, false)
        val adapter: BaseQuickAdapter<HomeDataBean.Module.Content, BaseViewHolder>? = when (item?.type) {
            TYPE_SKIN -> SkinAdapter(R.layout.item_auth_recommend_album, DisplayUtil.dip2px(120f))
            TYPE_ALBUM -> AlbumAdapter(R.layout.item_auth_recommend_album)
            TYPE_TOPIC -> TopicAdapter(R.layout.item_home_topic_and_phrase)
            TYPE_PHRASE -> PhraseAdapter(R.layout.item_home_topic_and_phrase)
            else -> null
        }
        adapter?.setNewData(item?.contentList)
        list.adapter = adapter
    }

    companion object {
        const val TYPE_SKIN = 1
        const val TYPE_ALBUM = 2
        const val TYPE_TOPIC = 3
        const val TYPE_PHRASE = 4
    }
}
