/*
 * Shows a TOP1 to TOP3 badge over a background that the caller can swap. setTopLevel writes the
 * badge text and toggles visibility. setBg changes only the inner frame's background.
 */
package com.qualavel.duoduo.square.authAlbum.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.qualavel.duoduo.square.R

/**
 * Description  专辑TOP
 */
open class AlbumTopView : FrameLayout {

    private lateinit var contentFl: FrameLayout
    private lateinit var contentTv: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_album_top, this, true)
        contentFl = findViewById(R.id.id_content_fl)
        contentTv = findViewById(R.id.id_content_tv)
    }

    /**
     * Takes a drawable resource id and applies it to the inner frame, leaving this view's own
     * background untouched.
     */
    fun setBg(resId: Int) {
        contentFl.setBackgroundResource(resId)
    }

    /**
     * The first check hides values outside 0 to 3. The value 0 passes that check but reaches the
     * else branch. For example, -1, 0 and 4 all give GONE, while 2 shows TOP2.
     */
    fun setTopLevel(topLevel: Int) {
        if (topLevel < 0 || topLevel > 3) {
            visibility = View.GONE
            return
        }

        when (topLevel) {
            1 -> {
                visibility = View.VISIBLE
                contentTv.text = "TOP1"
            }
            2 -> {
                visibility = View.VISIBLE
                contentTv.text = "TOP2"
            }
            3 -> {
                visibility = View.VISIBLE
                contentTv.text = "TOP3"
            }
            else -> visibility = View.GONE
        }
    }
}
