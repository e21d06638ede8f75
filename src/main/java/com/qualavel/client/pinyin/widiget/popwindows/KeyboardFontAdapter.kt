/*
 * Binds each font in the popup grid to a preview image and a selected marker, and starts enabling
 * a font when its cell is tapped. convert shows the marker on the cell whose id matches
 * KeyboardFontManager's current font and records that cell's position. When the manager reports
 * that the tapped font is enabled, clickItem uses this position to refresh both the old and the
 * new selected cells. Toasts report success, failure, or that another font is still being enabled.
 */
package com.qualavel.client.pinyin.widiget.popwindows

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brinotia.inputmethod.R
import com.qualavel.client.pinyin.KeyboardFontManager

import common.support.base.BaseApp
import common.support.model.font.FontModule
import common.support.utils.CountUtil
import common.support.utils.ToastUtils
import common.support.widget.CircularProgressBar

class KeyboardFontAdapter(resId: Int) : BaseQuickAdapter<FontModule.SkinFont, BaseViewHolder>
    (resId) {

    private var lastClickedFontId: Long = KeyboardFontManager.currentKeyboardFontId
    /**
     * Set during binding to the adapter position of the cell that shows the selected marker; it
     * stays -1 until such a cell is bound.
     */
    private var currentSelectedFontPosition = -1

    override fun convert(helper: BaseViewHolder?, item: FontModule.SkinFont?) {
        val imageView = helper!!.getView<ImageView>(R.id.image_view)
        // The default font uses a bundled drawable, while every other font loads its preview from
        // previewImgUrl through Glide.
        if (item!!.isDefault) {
            imageView.setImageResource(R.drawable.ic_default_keyboard_font)
        } else {
            Glide.with(imageView)
                .load(item.previewImgUrl)
                .into(imageView)
        }

        if (KeyboardFontManager.currentKeyboardFontId == item.id) {
            helper.getView<View>(R.id.selected_text).visibility = View.VISIBLE
            currentSelectedFontPosition = helper.adapterPosition
        } else {
            helper.getView<View>(R.id.selected_text).visibility = View.GONE
        }
    }


    fun clickItem(position: Int) {
        val item = data[position] as FontModule.SkinFont
        // getViewByPosition finds the cell's progress view through the bound RecyclerView. The
        // progress bar is tagged with the font's material URL and then handed to the manager.
        val progressBar = getViewByPosition(position, R.id.progress) as CircularProgressBar
        progressBar.tag = item.materialUrl
        KeyboardFontManager.setKeyboardFont(item, progressBar, object : KeyboardFontManager.KeyboardFontListener {
            override fun onFontEnabled() {
                // Rebinding both cells makes convert read the current font id again, which moves
                // the marker and updates currentSelectedFontPosition to the tapped cell.
                notifyItemChanged(currentSelectedFontPosition)
                notifyItemChanged(position)
                val paramsMap = HashMap<String, String>()
                paramsMap["ID"] = item.id.toString()
                paramsMap["content"] = item.name
                CountUtil.doClick(9, 3118, paramsMap)
                ToastUtils.showToast(BaseApp.getContext(), "字体启用成功，快去打字试试吧~")
            }

            override fun onFontEnableFail() {
                ToastUtils.showToast(BaseApp.getContext(), "字体启用失败，请重试~")
            }

            override fun onFontDownloading() {
                ToastUtils.showToast(BaseApp.getContext(), "有字体正在启用中，请稍后再启用~")
            }
        })
    }
}
