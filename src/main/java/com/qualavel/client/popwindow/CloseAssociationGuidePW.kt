/*
 * Shows a popup over the keyboard area explaining that expression association can be reopened from
 * the toolbar, and offers a button that turns it off. The constructor builds the content and sizes
 * the popup only when the context is a PinyinIME. The close-association button clears the WeChat
 * and QQ expression icons, writes two settings as false, hides the candidates view, resets the
 * keyboard container, dismisses the popup and records a click count. The close icon, or a tap
 * anywhere else on the content, only dismisses it.
 */
package com.qualavel.client.popwindow

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brinotia.inputmethod.R
import com.qualavel.client.pinyin.Environment
import com.qualavel.client.pinyin.PinyinIME
import com.qualavel.client.pinyin.Settings
import com.qualavel.client.pinyin.widiget.ExpressionIconView
import com.qualavel.client.pinyin.widiget.ExpressionWxIconView

import common.support.base.BasePopupWindow
import common.support.utils.CountUtil

class CloseAssociationGuidePW(context: Context) : BasePopupWindow(context) {

    init {

        // For any other context this class sets no content view and no size.
        if (context is PinyinIME) {
            init(context)

            (context as? PinyinIME)?.mSkbContainer?.let {
                // The height matches the input area of the current keyboard layout, so the popup
                // covers the keyboard. The size is left unset when mSkbContainer is null.
                height = Environment.getInstance()
                    .getInputAreaHeight(it.skbLayout)
                width = Environment.getInstance().getSkbWidth(-1)
            }

        }
    }

    private fun init(context: Context) {
        // ColorDrawable() with no argument is fully transparent, so only the inflated layout is
        // visible.
        setBackgroundDrawable(ColorDrawable())
        outsideTouchable = true
        val view = LayoutInflater.from(context)
            .inflate(R.layout.pop_close_association_guide, null)
        contentView = view
        val tvLabel = view.findViewById<TextView>(R.id.id_toast_tv)

        val bmp: Bitmap = BitmapFactory.decodeResource(context.resources, R.drawable.input_tool_bar_setting_icon)
        
        val bitmapSpan = ImageSpan(context, bmp)


        val str = SpannableString("点击IC")
        // Indices 2 to 4 cover the two placeholder characters "IC", which the settings icon bitmap
        // replaces. SPAN_EXCLUSIVE_EXCLUSIVE stops text added at either edge from taking on the
        // image span.
        str.setSpan(bitmapSpan, 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvLabel.text = str

        tvLabel.append("在上方位置可以重新打开表情联想哦！")

        view.findViewById<TextView>(R.id.id_close_association_tv).setOnClickListener {
            ExpressionWxIconView.closeWxIconExpressionIcon()
            ExpressionIconView.closeQQExpressionIcon()
            // Both the translate and expression settings are set to false. The candidates view is
            // hidden so the change shows at once.
            Settings.setting("setting_translate", false)
            Settings.setting("setting_expression", false)
            (context as? PinyinIME)?.setCandidatesViewShown(false)
            (context as? PinyinIME)?.mSkbContainer?.initFullHwData()
            // The popup is dismissed before the click is counted. The count call gets the same
            // fixed pair of numbers on every click.
            dismiss()
            CountUtil.doClick(9, 3346)
        }

        view.findViewById<ImageView>(R.id.id_close_pw_iv).setOnClickListener {
            dismiss()
        }
        // Child views with their own listeners get their clicks first, so this handles taps on the
        // rest of the content.
        view.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Does nothing if the popup is already showing or the anchor is null, so repeat calls cannot
     * stack windows. When shown, it sits at the bottom-start of the anchor's window with zero
     * offsets.
     */
    fun showPW(anchor: View?) {
        if (isShowing) return
        if (anchor == null) return
        showAtLocation(anchor, Gravity.START or Gravity.BOTTOM, 0, 0)
    }
}
