/*
 * Offers three sort choices as tappable text rows and reports the chosen one through an
 * IAlbumRankClick listener that the caller sets. Tapping elsewhere on the view hides it.
 */
package com.qualavel.duoduo.square.authAlbum.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.qualavel.duoduo.square.R

/**
 * 专辑排行
 */
open class AlbumRankView : LinearLayout {

    /**
     * Set through setIAlbumRankClickListener. The row handlers read it only when tapped, so it
     * must be set before the first tap.
     */
    private lateinit var clickListener: IAlbumRankClick

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_alubum_rank, this, true)

        // Each row sends a fixed code of 0, 1 or 2 together with its label. Listeners tell the
        // orders apart by these codes.
        findViewById<TextView>(R.id.id_default_sort_tv).setOnClickListener {
            clickListener?.onSortSelected(0, "默认排序")
        }
        findViewById<TextView>(R.id.id_new_sort_tv).setOnClickListener {
            clickListener?.onSortSelected(1, "最近上新")
        }
        findViewById<TextView>(R.id.id_pop_sort_tv).setOnClickListener {
            clickListener?.onSortSelected(2, "最受欢迎")
        }

        // The child rows consume their own clicks, so this fires only for taps outside them.
        this.setOnClickListener {
            visibility = View.GONE
        }
    }

    fun setCurrentName(name: String?) {
    }

    fun setIAlbumRankClickListener(listener: IAlbumRankClick) {
        this.clickListener = listener
    }

}
