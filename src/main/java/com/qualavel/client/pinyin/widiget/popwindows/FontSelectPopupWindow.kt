/*
 * Shows a popup panel over the keyboard that lists fonts in a two-column grid, loaded page by page
 * from the server, with a built-in default font placed ahead of the server results. The init block
 * inflates and sizes the window, builds the list, starts the first request and subscribes to
 * EventBus until the window is dismissed. loadKeyboardFont resets paging and replaces the list.
 * loadMoreKeyboardFont runs when the list scrolls to its footer and appends the next page; both
 * methods share page, pageSize and allLoaded. A tapped cell's position goes to
 * KeyboardFontAdapter, and the panel closes itself when the soft keyboard hides.
 */
package com.qualavel.client.pinyin.widiget.popwindows

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brinotia.inputmethod.R
import com.lzy.okgo.model.HttpParams
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import common.support.base.BaseApp
import common.support.model.event.OnSoftVisibleEvent
import common.support.model.font.FontModule
import common.support.net.CQRequestTool
import common.support.net.NetUtils
import common.support.utils.CountUtil
import common.support.widget.DefineLoadMoreView
import common.support.widget.KeyboardWindow

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FontSelectPopupWindow(private val context: Context, width: Int, height: Int) : KeyboardWindow() {

    lateinit var fontAdapter: KeyboardFontAdapter

    var recyclerView: SwipeRecyclerView? = null
    var loadMoreView: DefineLoadMoreView? = null

    /**
     * A page counts as full when it returns at least pageSize items, and page is the next page to
     * request. For example, a first response of 10 items moves page from 1 to 2, while a response
     * of 7 items leaves it at 1 and sets allLoaded.
     */
    val pageSize = 10
    var page = 1
    var allLoaded = false


    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_font_select, null)
        this.width = width
        this.height = height
        initView()

        // This registration is undone in the dismiss listener below, so onSoftVisible receives
        // events only while this window is open.
        EventBus.getDefault().register(this)
        setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                EventBus.getDefault().unregister(this@FontSelectPopupWindow)
            }
        })
        CountUtil.doShow(9, 3117)
    }

    private fun initView() {
        contentView.findViewById<ImageView>(R.id.iv_close_pop).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        // The layout must already be inflated into contentView, which is why init sets contentView
        // before calling initView.
        recyclerView = contentView.findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = GridLayoutManager(context, 2)
        fontAdapter = KeyboardFontAdapter(R.layout.item_keyboard_font)
        fontAdapter.bindToRecyclerView(recyclerView)
        // Each tap is passed to clickItem, which then handles enabling the font and showing its
        // progress.
        fontAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                fontAdapter.clickItem(position)
            }
        })
        loadMoreView = DefineLoadMoreView(context)
        loadMoreView!!.setShowMessage(true)
        // The footer view and the list both get a listener that calls loadMoreKeyboardFont, so
        // either of them can trigger the next page.
        loadMoreView!!.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                loadMoreKeyboardFont()
            }
        })
        recyclerView?.setLoadMoreListener(object : SwipeRecyclerView.LoadMoreListener {
            override fun onLoadMore() {
                loadMoreKeyboardFont()
            }
        })
        // The footer acts as the load-more indicator; loadMoreFinish and loadMoreError below
        // update its state.
        recyclerView?.setLoadMoreView(loadMoreView)
        recyclerView?.addFooterView(loadMoreView)

        // The first page is requested as soon as the views exist, so the grid fills without any
        // user action.
        loadKeyboardFont()
    }

    private fun loadKeyboardFont() {
        // Resetting to 1 makes this a fresh load whose result replaces the list instead of
        // continuing it.
        page = 1
        CQRequestTool.getCusSkinFont(BaseApp.getContext(), FontModule::class.java, object :
                NetUtils.OnGetNetDataListener<Any> {
            override fun onParams(params: HttpParams): HttpParams {
                params.put("page", page)
                params.put("size", pageSize)
                params.put("keyboardShown", 1)
                return params
            }

            override fun onSuccess(response: Any?) {
                val module = response as FontModule
                val fontList = mutableListOf<FontModule.SkinFont>()
                // With the local default font first, a full first page of 10 fonts gives the grid
                // 11 entries.
                fontList.add(FontModule.defaultFont())
                module.data?.let { fontList.addAll(it) }
                fontAdapter?.setNewData(fontList)

                // Null data or fewer than pageSize items marks the last page.
                // loadMoreFinish(false, false) then tells the list that no more pages exist, so
                // the footer stops asking for more.
                if (module.data != null && module.data.size >= pageSize) {
                    allLoaded = false
                    page += 1

                    recyclerView?.loadMoreFinish(false, true)
                } else {
                    allLoaded = true
                    recyclerView?.loadMoreFinish(false, false)
                }
            }

            override fun onFail(status: Int, msg: String, response: Any?) {
            }
        })
    }

    private fun loadMoreKeyboardFont() {
        CQRequestTool.getCusSkinFont(BaseApp.getContext(), FontModule::class.java, object :
                NetUtils.OnGetNetDataListener<Any> {
            override fun onParams(params: HttpParams): HttpParams {
                params.put("page", page)
                params.put("size", pageSize)
                params.put("keyboardShown", 1)
                return params
            }

            override fun onSuccess(response: Any?) {
                val module = response as FontModule
                // This only appends, so the default font stays at index 0 from the first load.
                module.data?.let { fontAdapter?.addData(it) }

                if (module.data != null && module.data.size >= pageSize) {
                    allLoaded = false
                    page += 1

                    recyclerView?.loadMoreFinish(false, true)
                } else {
                    allLoaded = true
                    recyclerView?.loadMoreFinish(false, false)
                }
            }

            override fun onFail(status: Int, msg: String, response: Any?) {
                // page is left unchanged here, so the next load-more request asks for the same
                // page again.
                recyclerView?.loadMoreError(65537, "")
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSoftVisible(event: OnSoftVisibleEvent) {
        // The window closes only when the keyboard is hidden and the window is still showing, so
        // dismiss is not called on a window that is already closed.
        if (!event.isShow && isShowing) {
            dismiss()
        }
    }
}
