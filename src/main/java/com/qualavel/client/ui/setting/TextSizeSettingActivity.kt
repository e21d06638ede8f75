/*
 * Lets the user choose a text size between 18 and 26 and stores it as a Float in preferences, with
 * 22 as the default. The seek bar and the sample TextView both start from the stored value. Each
 * time the user releases the thumb, the sample is resized and the new value is written back. When
 * the screen is destroyed, the final position is reported as a step index.
 */
package com.qualavel.client.ui.setting

import android.widget.TextView
import com.brinotia.inputmethod.R
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import common.support.base.BaseActivity
import common.support.base.BaseApp
import common.support.utils.CountUtil
import common.support.utils.SPUtils

class TextSizeSettingActivity : BaseActivity() {
    override fun getContentView(): Int {
        return R.layout.activity_textsize_setting
    }

    override fun titleBarLeftClick() {
        finish()
    }

    override fun titleBarRightClick() {
        
    }

    override fun hasTitleBar(): Boolean {
        return true
    }

    override fun hasTitleBarLeftBtn(): Boolean {
        return true
    }

    override fun hasTitleBarRightBtn(): Boolean {
        return false
    }

    override fun needFullScreen(): Boolean {
        return false
    }

    override fun initData() {
    }

    override fun initViews() {
        setTitleText("候选文字大小")
        // The `as Float` cast throws ClassCastException if the stored object under this key is not
        // a Float.
        val sp = SPUtils.get(
            this,
            "wait_input_text_size_value",
            22F
        ) as Float
        findViewById<TextView>(R.id.tv_input_text).textSize = sp
        findViewById<RangeSeekBar>(R.id.sb_text_size).setRange(18F, 26F)
        findViewById<RangeSeekBar>(R.id.sb_text_size).progress = sp
        findViewById<RangeSeekBar>(R.id.sb_text_size).setOnRangeChangedListener(object :
            OnRangeChangedListener {
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {

            }

            override fun onStartTrackingTouch(
                view: RangeSeekBar?,
                isLeft: Boolean
            ) {

            }

            override fun onStopTrackingTouch(
                view: RangeSeekBar?,
                isLeft: Boolean
            ) {
                // The size is applied and saved only on release, not on every drag movement. It
                // falls back to 22 if the view or its left thumb is null.
                val selectSize = view?.leftSeekBar?.progress ?: 22F
                findViewById<TextView>(R.id.tv_input_text).textSize = selectSize
                SPUtils.put(this@TextSizeSettingActivity, "wait_input_text_size_value", selectSize)
            }
        })

        CountUtil.doShow(BaseApp.getContext(), 49, 399)
    }

    override fun onDestroy() {
        val selectSize = findViewById<RangeSeekBar>(R.id.sb_text_size)
            ?.leftSeekBar?.progress ?: 22F

        // Maps 18–26 onto 0–4, for example 22 gives "2.0" and 23 gives "2.5".
        val size = ((selectSize - 18) / 2).toString()
        CountUtil.doClose(BaseApp.getContext(), 49, 400, hashMapOf("size" to size))

        super.onDestroy()
    }
}
