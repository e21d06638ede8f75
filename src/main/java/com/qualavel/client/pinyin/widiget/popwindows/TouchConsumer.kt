/*
 * Stateless shared touch listener that claims every touch on any view it is set on.
 */
package com.qualavel.client.pinyin.widiget.popwindows

import android.view.MotionEvent
import android.view.View

internal object TouchConsumer : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return true // 消耗事件,不进行后续的点击事件
    }
}
