/*
 * Shows a notice title that opens a RichTextDialog with the full notice, and keeps the last shown
 * notice id and a closed flag in SPUtils. The init block inflates the layout, wires the close
 * button and starts hidden. setData then decides whether to show: no data, a zero id or an empty
 * title hides the view, and a new id clears the closed flag. Once the close button is tapped, the
 * same id stays hidden on later setData calls until a different id arrives.
 */
package com.qualavel.duoduo.square.main.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.qualavel.duoduo.square.R
import com.qualavel.duoduo.square.main.dialog.RichTextDialog
import com.qualavel.duoduo.square.main.home.bean.NoticeboardBean

import common.support.base.BaseApp
import common.support.utils.SPUtils

/**
 * 公告栏View
 */
class NoticeboardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * These keys are fixed strings read through the application context, so every instance shares
     * one stored id and one closed flag.
     */
    private val noticeboardIdKey = "NOTICE_BOARD_ID"
    private val closedStatusKey = "NOTICE_BOARD_STATUS"
    private lateinit var mTitleTv: TextView
    private var viewCache: HashMap<Int, View?>? = null
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_noticeboard, this, true)
        findViewById<TextView>(R.id.id_notice_board_title_tv).also { mTitleTv = it }
        findViewById<ImageView>(R.id.id_close_notice_board_title_iv).setOnClickListener {
            visibility = GONE
            setClosed(true)
        }
        visibility = GONE
    }

    private fun setClosed(isClosed: Boolean) {
        SPUtils.putBoolean(BaseApp.getContext(), closedStatusKey, isClosed)
    }

    private fun isClosed(): Boolean {
        return SPUtils.getBoolean(BaseApp.getContext(), closedStatusKey, false)
    }

    /**
     * Returns -1 when no id has been stored yet, so any first notice with a non-zero id other than
     * -1 counts as new.
     */
    fun getNoticeboardId(): Int {
        return SPUtils.getInt(BaseApp.getContext(), noticeboardIdKey, -1)
    }

    fun setNoticeboardId(noticeboardId: Int) {
        SPUtils.putInt(BaseApp.getContext(), noticeboardIdKey, noticeboardId)
    }

    fun setData(data: NoticeboardBean?) {
        if (data == null || data.id == 0 || TextUtils.isEmpty(data.title)) {
            visibility = GONE
            return
        } else {
            // a new noticeboard resets the closed state
            if (data.id != getNoticeboardId()) {
                setClosed(false)
            }
            // For example, with stored id 7 and the closed flag set, incoming id 7 stays hidden.
            // Incoming id 8 had the flag cleared just above, so it is shown.
            if (data.id == getNoticeboardId() && SPUtils.getBoolean(BaseApp.getContext(), closedStatusKey, false)) {
                visibility = GONE
                return
            }
        }
        visibility = VISIBLE
        // The id is stored only when the notice is shown, so the next call compares against the
        // last visible notice.
        setNoticeboardId(data.id)
        mTitleTv.text = data.title
        // Each call replaces the listener, and the lambda captures this data object, so the dialog
        // shows the notice from the latest setData.
        mTitleTv.setOnClickListener {
            val richTextDialog = RichTextDialog(context)
            richTextDialog.show()
            richTextDialog.showContent(data.title, data.content, data.onlineTime)
        }
    }

    // looks up a child view once and caches it by id
    private fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    private fun clearViewCache() {
        if (null != viewCache) {
            viewCache!!.clear()
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_noticeboard, this, true)
        mTitleTv = findViewById(R.id.id_notice_board_title_tv)
        // Closing hides the view now and persists the flag, which setData checks against the same
        // stored id.
        findViewById<ImageView>(R.id.id_close_notice_board_title_iv).setOnClickListener {
            visibility = GONE
            setClosed(true)
        }
        visibility = GONE
    }
}
