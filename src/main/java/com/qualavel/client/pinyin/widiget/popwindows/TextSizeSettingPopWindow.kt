/*
 * A popup lets the user choose an input text size from 18 to 26 with a seek bar. The stored size
 * is applied to a sample text view and saved under "wait_input_text_size_value", with 22 as the
 * default. The popup registers with EventBus when it is built and unregisters when it is
 * dismissed, so it can close itself when the soft keyboard hides. Its close button refreshes the
 * IME views and then shows a hint chosen by `from`.
 */
package com.qualavel.client.pinyin.widiget.popwindows

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.brinotia.inputmethod.R
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.qualavel.client.pinyin.PinyinIME
import com.qualavel.client.pinyin.utils.ToastWindow

import common.support.base.BaseApp
import common.support.model.event.OnSoftVisibleEvent
import common.support.utils.CountUtil
import common.support.utils.SPUtils
import common.support.widget.KeyboardWindow

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.content.res.SkinCompatResources

class TextSizeSettingPopWindow (private val context: Context, width: Int, height: Int, var from: Boolean) : KeyboardWindow() {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.pop_textsize_setting, null)
        contentView = view
        setWidth(width)
        setHeight(height)
        initView()
        EventBus.getDefault().register(this)
        // Unregistering here pairs with the registration above, so each dismissed popup stops
        // receiving events.
        setOnDismissListener(PopupWindow.OnDismissListener {
            EventBus.getDefault().unregister(this)
        })
    }

    private fun initView() {
        // This value sets both the preview and the thumb, so the two start out matching the saved
        // size.
        val size = SPUtils.get(context, "wait_input_text_size_value", 22f) as Float
        contentView.findViewById<TextView>(R.id.tv_input_text).textSize = size
        // The range is set before the progress, so the stored size is applied on the 18–26 scale.
        contentView.findViewById<RangeSeekBar>(R.id.sb_text_size).setRange(18f, 26f)
        contentView.findViewById<RangeSeekBar>(R.id.sb_text_size).setProgress(size)
        contentView.findViewById<RangeSeekBar>(R.id.sb_text_size).setOnRangeChangedListener(object: OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeftThumb: Boolean) {

            }

            // The size is only applied and saved when the thumb is released, because
            // onRangeChanged does nothing while dragging.
            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeftThumb: Boolean) {
                // This falls back to 22 if the view or its left thumb is null.
                val value = view?.leftSeekBar?.progress?.toFloat() ?: 22f
                val tv = contentView.findViewById<TextView>(R.id.tv_input_text)
                tv.textSize = value
                // The reported step is (size − 18) / 2, so a size of 22 is sent as "2.0".
                CountUtil.doCount(BaseApp.getContext(), 42, 371, hashMapOf("size" to ((value-18f)/2).toString()))
                // the stored size is read back from the popup's own seek bar
                val bar = contentView.findViewById<RangeSeekBar>(R.id.sb_text_size)
                SPUtils.put(context, "wait_input_text_size_value", (bar?.leftSeekBar?.progress?.toFloat() ?: 22f))
            }
        })
        contentView.findViewById<ImageView>(R.id.iv_close_pop).setOnClickListener {
            CountUtil.doClick(BaseApp.getContext(), 58, 370)
            // The cast is null-safe, so if the context is not PinyinIME the refresh calls and the
            // setting tip are skipped.
            val pinyinIME = context as? PinyinIME
            pinyinIME?.candidateContainerV2?.refreshSettingConfig()
            pinyinIME?.mSkbContainer?.initFullHwData()
            dismiss()
            // When `from` is true a toast is shown; otherwise the IME shows its setting-switch
            // tip.
            if (from) {
                ToastWindow.getToastView(context)
                    .setText("调节字体大小请在工具栏点击按钮").show()
            } else {
                pinyinIME?.showSettingSwitchTip("字体大小设置已更改，如需修改记得点这里")
            }
        }
        val sb = contentView.findViewById<RangeSeekBar>(R.id.sb_text_size)
        // Every bar colour comes from the same skin colour resource, so the bar follows the
        // current skin.
        sb.setProgressColor(SkinCompatResources.getColor(context, R.color.sk_font_content_prog_line_color))
        sb.leftSeekBar.setIndicatorBackgroundColor(SkinCompatResources.getColor(context, R.color.sk_font_content_prog_line_color))
        sb.setProgressDefaultColor(SkinCompatResources.getColor(context, R.color.sk_font_content_prog_line_color))
        sb.setStepsColor(SkinCompatResources.getColor(context, R.color.sk_font_content_prog_line_color))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSoftVisible(event: OnSoftVisibleEvent) {
        // The popup closes only when the keyboard is hidden while it is showing, and dismissing it
        // also unregisters it.
        if (!event.isShow && isShowing) {
            dismiss()
            CountUtil.doCount(BaseApp.getContext(), 42, 372)
        }
    }
}
