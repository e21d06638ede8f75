/*
 * An adapter binds each clipboard string to one row's text view, and it reports at most 20 rows no
 * matter how many strings it holds.
 */
package com.qualavel.client.pinyin.widiget.popwindows.chipboard

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brinotia.inputmethod.R

class ClipboardAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_chipboard_data) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_chip_data, item)
    }

    override fun getItemCount(): Int {
        val count = super.getItemCount()
        return if (count > 20) 20 else count
    }
}
