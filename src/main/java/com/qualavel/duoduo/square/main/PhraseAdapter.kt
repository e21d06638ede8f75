/*
 * Binds each phrase entry from the home data to a MainTopicItemView by copying its fields into a
 * new TopicItem, using the entry's send count as the heat figure. Every row goes straight to a
 * static helper in the companion object, so binding reads no adapter state.
 */
package com.qualavel.duoduo.square.main

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qualavel.duoduo.square.R
import com.qualavel.duoduo.square.main.home.bean.HomeDataBean.Module.Content
import com.qualavel.duoduo.square.main.model.TopicItem
import com.qualavel.duoduo.square.main.widget.MainTopicItemView

/**
 * 短语的 Adapter
 */
class PhraseAdapter(private var layoutResId: Int) : BaseQuickAdapter<Content, BaseViewHolder>(layoutResId) {
    public override fun convert(helper: BaseViewHolder?, item: Content?) {
        bindTopicItem(helper, item)
    }

    companion object {
        private fun bindTopicItem(helper: BaseViewHolder?, item: Content?) {
            val topic = TopicItem()
            topic.name = item?.name
            topic.coverUrl = item?.coverUrl
            topic.coverUrlNew = item?.coverNewUrl
            topic.description = item?.description
            topic.heatNum = item?.sendCountStr
            // A missing id, including a null item, aborts binding with an exception, so every
            // phrase entry must carry an id.
            if (item?.id != null) {
                topic.id = item.id!!
            } else {
                throw NullPointerException()
            }
            helper?.getView<MainTopicItemView>(R.id.home_topic_and_phrase_item)?.bindData(topic, helper.adapterPosition)
        }
    }
}
