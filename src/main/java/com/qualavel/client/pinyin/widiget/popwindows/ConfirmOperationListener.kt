/*
 * After the user confirms, switches the owner to traditional mode for the chosen position, marks
 * the item selected and closes the owner popup; the which argument is not used.
 */
package com.qualavel.client.pinyin.widiget.popwindows

import com.qualavel.client.pinyin.inputmode.ModeItem
import com.qualavel.client.popwindow.ConfirmOperationPopupWindow

class ConfirmOperationListener(private val outer: ModeMenuListener, private val position: Int, private val item: ModeItem) :
        ConfirmOperationPopupWindow.IConfirmOperationPopupListener {
    override fun onConfirmOperation(which: Int) {
        outer.owner.changeTraditional(true, position, outer.isGameKeyboard)
        item.isSelected = true
        outer.owner.dismiss()
    }
}
