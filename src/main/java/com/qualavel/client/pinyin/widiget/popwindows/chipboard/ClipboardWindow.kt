/*
 * Shows clipboard history in a popup over the keyboard. Each entry can be pasted, swiped away, or
 * long-pressed for item actions, and the whole list can be cleared. Stored history is loaded from
 * a shared-preferences JSON string. Every later change is written back through
 * ClipboardCacheManager.updateCache using the adapter's list, and new clipboard text arrives
 * through onChipboardDataListener. The constructor registers with ClipboardCacheManager and
 * EventBus, and the dismiss listener undoes both, so the two must stay paired.
 */
package com.qualavel.client.pinyin.widiget.popwindows.chipboard

import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.brinotia.inputmethod.R
import com.qualavel.client.pinyin.Environment
import com.qualavel.client.pinyin.PinyinIME
import com.qualavel.client.popwindow.ClipboardItemPopupWindow
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

import common.support.model.event.OnSoftVisibleEvent
import common.support.net.JsonUtil
import common.support.utils.CountUtil
import common.support.utils.SPUtils
import common.support.widget.KeyboardWindow
import common.support.widget.manager.WrapContentLinearLayoutManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.content.res.SkinCompatResources

class ClipboardWindow(private val context: Context, width:Int, height:Int) :
    KeyboardWindow() , ClipboardCacheManager.OnClipboardChangeListener, ClipboardItemPopupWindow.IClipboardItemPopupListener{
    private val adapter = ClipboardAdapter()
    init {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_chipboard, null)
        setWidth(width)
        setHeight(height)
        initView()
        // Key 2 is the slot this window uses; the dismiss listener removes the same key, so both
        // must change together.
        ClipboardCacheManager.addOnChipboardChangeListener(2, this)
        setOnDismissListener {
            ClipboardCacheManager.removeOnChipboardChangeListener(2)
            EventBus.getDefault().unregister(this)
        }
        // Unregistered again in the dismiss listener, so a dismissed window stops receiving
        // keyboard-visibility events.
        EventBus.getDefault().register(this)
    }

    private fun initView(){
        val layout = contentView.findViewById<RelativeLayout>(R.id.ll_chip_tools)
        val params = layout.layoutParams
        // The toolbar height is set to the candidate bar height from Environment by changing its
        // layout params.
        params.height = Environment.getInstance().heightForCandidates
        contentView.findViewById<RelativeLayout>(R.id.ll_chip_tools).setOnClickListener {
            // 拦截工具栏点击，不做处理
        }
        // Does not clear anything yet: it only shows the confirmation overlay, and the list is
        // cleared solely by the tv_confirm handler below.
        contentView.findViewById<ImageView>(R.id.iv_delete_all).setOnClickListener {
            CountUtil.doClick(context, 57, 204)
            val fl = contentView.findViewById<FrameLayout>(R.id.fl_delete_pop)
            fl.visibility = View.VISIBLE
        }
        contentView.findViewById<ImageView>(R.id.iv_close_pop).setOnClickListener {
            CountUtil.doClick(context, 57, 205)
            // Resets the keyboard container's handwriting data before the popup closes.
            val skbContainer = (context as PinyinIME).mSkbContainer
            skbContainer?.initFullHwData()
            dismiss()
        }
        // Tapping the overlay outside the confirm button cancels the clear-all and just hides it
        // again.
        contentView.findViewById<FrameLayout>(R.id.fl_delete_pop).setOnClickListener {
            CountUtil.doClick(context, 57, 206)
            val fl = contentView.findViewById<FrameLayout>(R.id.fl_delete_pop)
            fl.visibility = View.GONE
        }
        contentView.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            CountUtil.doClick(context, 57, 207)
            val fl = contentView.findViewById<FrameLayout>(R.id.fl_delete_pop)
            fl.visibility = View.GONE
            deleteAllChipData()
        }
        val mRecyclerView = contentView.findViewById<SwipeRecyclerView>(R.id.rv_chip_items)
        mRecyclerView.layoutManager = WrapContentLinearLayoutManager(context)
        contentView.findViewById<SwipeRecyclerView>(R.id.rv_chip_items)
            .setSwipeMenuCreator { swipeLeftMenu, swipeRightMenu, position ->
                val size = adapter.headerLayoutCount
                // While the adapter has any header view, rows get no swipe menu at all; otherwise
                // each row gets one 70dp delete item on its right side.
                if (size > 0) {
                    return@setSwipeMenuCreator
                }
                val deleteItem = SwipeMenuItem(context)
                    .setWidth(SizeUtils.dp2px(70f))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setText("删除")
                    .setTextSize(16)
                    .setTextColor(
                        SkinCompatResources.getColor(
                            context,
                            R.color.sk_copy_cut_content_item_delete_txt_color
                        )
                    )
                    .setBackgroundColor(
                        SkinCompatResources.getColor(
                            context,
                            R.color.sk_copy_cut_content_item_delete_bg_color
                        )
                    )
                swipeRightMenu.addMenuItem(deleteItem)
            }
        contentView.findViewById<SwipeRecyclerView>(R.id.rv_chip_items)
            .setOnItemMenuClickListener { menuBridge, adapterPosition ->
                menuBridge.closeMenu()
                // The menu is closed first, then the row at adapterPosition is removed and the
                // cache is rewritten.
                deleteChipData(adapterPosition)
            }
        adapter.bindToRecyclerView(contentView.findViewById(R.id.rv_chip_items))
        adapter.setOnItemClickListener { adapter, view, pos ->
            CountUtil.doClick(context, 57, 208)
            // A tap commits the tapped string straight into the editor.
            pasteChipData(this.adapter.getItem(pos) as String?)
        }
        adapter.setOnItemLongClickListener { adapter, view, position ->
            val popupWindow = ClipboardItemPopupWindow(context, this.width, this.height, position)
            popupWindow.setClipboardItemPopupListener(this)
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0)
            true
        }
        contentView.setBackgroundTintMode(PorterDuff.Mode.SRC_OVER)
        contentView.setBackground(
            SkinCompatResources.getDrawable(
                context,
                R.drawable.sk_pop_window_bg
            )
        )
        contentView.setBackgroundTintList(
            SkinCompatResources.getColorStateList(
                context,
                R.color.skin_input_method_pop_bg_tint_color
            )
        )
        // Runs last so that the adapter is already bound and the empty-tip view can be looked up.
        setCacheData()
    }

    /**
     * Non-empty text is inserted at index 0, so the list stays newest first, and the view scrolls
     * to it. Empty text is ignored, and true is returned either way.
     */
    override fun onChipboardDataListener(data: String): Boolean {
        if (!TextUtils.isEmpty(data)) {
            adapter.addData(0, data)
            refreshEmptyShow()
            contentView.findViewById<SwipeRecyclerView>(R.id.rv_chip_items).scrollToPosition(0)
        }
        return true
    }

    override fun onClipboardItemOp(opType: Int, itemPos: Int) {
        // opType 0 deletes the item. opType 1 opens the split window for that item inside the
        // keyboard window container and closes this popup. Any other value does nothing.
        when(opType){
            0 -> {
                deleteChipData(itemPos)
            }
            1 -> {
                val mWindow = ClipboardItemSplitWindow(context, width, height, adapter.getItem(itemPos))
                val fullSkbContainer = (context as? PinyinIME)?.keyboardWindowContainer
                mWindow.show(fullSkbContainer as View?)
                CountUtil.doClick(5, 3348)
                dismiss()
            }
        }
    }

    /**
     * 粘贴数据
     */
    private fun pasteChipData(data: String?) {
        val inputConnection = (context as? PinyinIME)?.wrapperInputConnection
        // A null item commits an empty string; newCursorPosition 1 leaves the cursor after the
        // inserted text.
        inputConnection?.commitText(data ?: "", 1)
    }

    /**
     * 删除当前数据
     */
    private fun deleteChipData(position: Int) {
        // Order matters: remove the row, update the empty tip from the new list, then persist the
        // whole remaining list.
        adapter.remove(position)
        refreshEmptyShow()
        ClipboardCacheManager.updateCache(adapter.data)
    }

    private fun setCacheData() {
        try {
            // A missing cache yields the default "", which shows an empty list with the empty tip.
            val cacheData = SPUtils.get(context, "chipboard_cache", "").toString()
            if (TextUtils.isEmpty(cacheData)) {
                adapter.setNewData(null)
                refreshEmptyShow()
                return
            }
            // Parsed as an untyped list and each element is turned into a string, so a cache of
            // ["a","b"] gives the rows "a" and "b".
            val data = JsonUtil.objectFromJson(cacheData, ArrayList::class.java)
            val list =  ArrayList<String>(10)
            for (obj in data) {
                list.add(obj.toString())
            }
            adapter.setNewData(list)
            refreshEmptyShow()
        } catch (e: Exception) {
            // Any failure while reading or parsing wipes the stored cache; the adapter is left as
            // it was.
            SPUtils.put(context, "chipboard_cache", "")
        }
    }

    /**
     * 删除全部数据
     */
    private fun deleteAllChipData() {
        adapter.setNewData(null)
        refreshEmptyShow()
        // Persists whatever adapter.data holds after the reset, the same way single deletes do.
        ClipboardCacheManager.updateCache(adapter.data)
    }

    /**
     * 刷新空数据提示
     */
    private fun refreshEmptyShow() {
        if (contentView != null) {
            val empty_tip = contentView.findViewById<View>(R.id.ll_empty_rv)
            if (empty_tip != null) {
                // The tip is visible only while the adapter holds no entries.
                empty_tip.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSoftVisible(event: OnSoftVisibleEvent) {
        // Closes the popup when the soft keyboard is reported hidden, but only if it is still
        // showing.
        if (!event.isShow && isShowing) {
            dismiss()
        }
    }
}
