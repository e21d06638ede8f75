/*
 * When the owner's context is the IME and its extract area container exists, this logs a click and
 * shows an AssistOpenPopWindow of the owner's size just below that container. It logs a close when
 * that popup is dismissed.
 */
package com.qualavel.client.pinyin.widiget.popwindows

import android.view.View
import android.widget.PopupWindow

import com.qualavel.client.pinyin.PinyinIME

import common.support.base.BaseApp
import common.support.utils.CountUtil

class AssistOpenClickListener(private val owner: SettingPopupWindow) : View.OnClickListener {
    override fun onClick(view: View) {
        val owner = this.owner
        // 开启辅助功能点击事件
        val context = owner.context
        if (context is PinyinIME) {
            val container = context.extractAreaContainer
            if (container != null) {
                CountUtil.doClick(BaseApp.getContext(), 9, 193)
                val popupWindow = AssistOpenPopWindow(owner.context, owner.width, owner.height)
                popupWindow.setOnDismissListener(PopupWindow.OnDismissListener {
                    CountUtil.doClose(owner.context, 9, 192)
                })
                popupWindow.showAsDropDown(container, 0, 0)
            }
        }
        // This runs in every case, so the clicked view is hidden even when no popup could be
        // shown.
        view.visibility = View.GONE
    }
}
