/*
 * On dismiss, logs a close event for the owner's context with the same counter arguments that
 * AssistOpenClickListener uses.
 */
package com.qualavel.client.pinyin.widiget.popwindows

import android.widget.PopupWindow

import common.support.utils.CountUtil

class DismissCloseListener(private val outer: ModeMenuListener) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        CountUtil.doClose(outer.owner.context, 9, 192)
    }
}
