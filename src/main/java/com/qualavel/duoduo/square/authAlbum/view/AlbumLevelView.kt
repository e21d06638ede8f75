/*
 * Shows an album's level as a single text view with a leading icon, which is inflated into this
 * frame at construction. Callers pass a bean to setLevel. It picks the label and icon from the
 * first level check that holds. It hides the whole view when the bean is null or matches no level.
 */
package com.qualavel.duoduo.square.authAlbum.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.fennetec.modle.bean.AuthAlbumBaseBean
import com.qualavel.duoduo.square.R

/**
 * Description  专辑等级
 */
open class AlbumLevelView : FrameLayout {

    /**
     * Bound in init during construction, so it is ready before setLevel can run.
     */
    private lateinit var contentTv: TextView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.view_album_level, this, true)
        contentTv = findViewById(R.id.id_content_tv)
    }

    /**
     * The checks run in the order gold, platinum, diamonds, so a bean reporting more than one
     * level shows only the first match. Each shown branch sets VISIBLE again because an earlier
     * call may have hidden the view.
     */
    fun setLevel(bean: AuthAlbumBaseBean?) {
        if (bean == null) {
            visibility = View.GONE
            return
        }

        if (bean.isGoldLevel()) {
            visibility = View.VISIBLE
            contentTv.text = "黄金专辑"
            // This is a relative start drawable, so the icon sits before the text in both
            // left-to-right and right-to-left layouts.
            contentTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_album_gold_level, 0, 0, 0)
        } else if (bean.isPlatinumLevel()) {
            visibility = View.VISIBLE
            contentTv.text = "铂金专辑"
            contentTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_album_pt_levle, 0, 0, 0)
        } else if (bean.isDiamondsLevel()) {
            visibility = View.VISIBLE
            contentTv.text = "钻石专辑"
            contentTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_album_diamonds_level, 0, 0, 0)
        } else {
            visibility = View.GONE
        }
    }
}
