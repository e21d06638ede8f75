/*
 * Shows a one-off guide dialog whose scroll area is set to two thirds of the screen height; it
 * closes from either the close icon or the confirm button. Builder creates the dialog and
 * configures its window before it is shown. showGuide reads a stored flag, so the guide appears
 * only while that flag is unset or true.
 */
package com.brinotia.jb.makeexpression.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ScrollView

import com.brinotia.jb.makeexpression.R

import common.support.base.BaseApp
import common.support.base.BaseDialog
import common.support.utils.DisplayUtil
import common.support.utils.SPUtils

/**
 * @desc   :功能表情收集弹框
 */

open class FunExpressionCollectionDialog(context: Context) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_fun_exprssion_collection)
        initView()
    }

    private fun initView() {
        val sc = findViewById<ScrollView>(R.id.id_toast_sv)
        val lp = sc.layoutParams

        // Uses integer arithmetic on the scroll view's own layout params object: a 1920px screen
        // gives 1280px, and a 1000px screen gives 666px.
        lp.height = DisplayUtil.screenhightPx * 2 / 3
        findViewById<View>(R.id.id_close_dialog_iv).setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.id_sure_tv).setOnClickListener {
            dismiss()
        }
    }

    open class Builder(private val mContext: Context) {

        fun create(): FunExpressionCollectionDialog {
            val dialog = FunExpressionCollectionDialog(mContext)

            val window = dialog.window
            // With no window, the attribute changes are skipped, but cancelling on an outside
            // touch still applies.
            if (window != null) {
                val params = window.attributes
                // above-sub-panel window type
                params.type = 1005
                // The window spans the full width and wraps its content's height.
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                params.horizontalMargin = 0.0f
                params.verticalMargin = 0.0f
                params.gravity = Gravity.CENTER
                window.attributes = params
                // A transparent window background, so only the layout's own shape shows.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Because the dialog window is focusable, this flag marks it as not needing to
                // interact with the input method.
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            }
            dialog.setCanceledOnTouchOutside(true)
            return dialog
        }
    }

    companion object {
        val KEY_FIRST_SHOW_DIALOG = "KEY_FIRST_SHOW_DIALOG_NEW"

        fun newInstance(context: Context): FunExpressionCollectionDialog {
            return Builder(context).create()
        }

        fun showGuide(context: Context) {
            // A missing preference counts as true, so the first call shows the guide. The flag is
            // written false before show(), so later calls display nothing, even after a show that
            // failed.
            if (SPUtils.getBoolean(BaseApp.getContext(), KEY_FIRST_SHOW_DIALOG, true)) {
                SPUtils.putBoolean(BaseApp.getContext(), KEY_FIRST_SHOW_DIALOG, false)
                newInstance(context).show()
            }
        }
    }
}
