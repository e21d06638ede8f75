/*
 * Binds topic entries to MainTopicItemView rows through a TopicItem built in a static companion
 * helper. It matches the phrase binding except that the heat figure comes from heatNum and the
 * vote count is copied as well.
 */
package com.qualavel.duoduo.square.main

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.qualavel.duoduo.square.R
import com.qualavel.duoduo.square.main.home.bean.HomeDataBean.Module.Content
import com.qualavel.duoduo.square.main.model.TopicItem
import com.qualavel.duoduo.square.main.widget.MainTopicItemView

/**
 * 话题的 Adapter
 */
class TopicAdapter(private var layoutResId: Int) : BaseQuickAdapter<Content, BaseViewHolder>(layoutResId) {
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
            topic.heatNum = item?.heatNum
            // An entry without an id throws, so the vote copy below runs only for a non-null item
            // that has an id.
            if (item?.id != null) {
                topic.id = item.id!!
            } else {
                throw NullPointerException()
            }
            topic.voteUp = item.voteUp
            helper?.getView<MainTopicItemView>(R.id.home_topic_and_phrase_item)?.bindData(topic, helper.adapterPosition)
        }
    }
}
