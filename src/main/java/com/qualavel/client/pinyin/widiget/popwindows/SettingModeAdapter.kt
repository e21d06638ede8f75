/*
 * Binds each ModeItem into one tile of the settings grid. It sizes the tile from the popup
 * keyboard dimensions, shows either the coin views or the mode icon, and toggles the selected, new
 * and hot markers. Items with settingType 34 also get a native ad bound into their ad layout; ad
 * clicks are forwarded to InputFunManager and logged, and the item's hot flag is refreshed before
 * the hot marker is drawn. Tile size depends on accessibility state and the current skin name at
 * bind time.
 */
package com.qualavel.client.pinyin.widiget.popwindows

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brinotia.inputmethod.R
import com.qualavel.client.pinyin.Environment
import com.qualavel.client.pinyin.`fun`.InputFunManager
import com.qualavel.client.pinyin.inputmode.ModeItem
import com.qualavel.client.pinyin.utils.InputPermissionUtils
import com.qualavel.client.support.InputMethodProxy
import com.qualavel.jm.cat.CatAdListener
import com.qualavel.jm.cat.CatAdManagerHolder

import com.dorvanor.sdk.BDAdvanceNativeRenderItem

import common.support.utils.CountUtil
import common.support.utils.DisplayUtil
import common.support.widget.PowerfulImageView

import skin.support.content.res.SkinCompatResources
import skin.support.utils.SkinPreference

class SettingModeAdapter(isGameKeyboard: Boolean, resId: Int) : BaseQuickAdapter<ModeItem, BaseViewHolder>(resId) {

    override fun convert(helper: BaseViewHolder, item: ModeItem) {
        // Example: if popSkbHeight is 800 px and dip2px(50F) gives 150, height is 650. When the
        // extra 33.33 dp cut applies and gives 100, finalHeight is 550 and each tile is 275 px
        // tall.
        val height =
            Environment.getInstance().popSkbHeight - DisplayUtil.dip2px(50F)
        val currSkinName = SkinPreference.getInstance().skinName
        var finalHeight = height

        // Default and night skins without accessibility leave room for the hint bar
        if (!InputPermissionUtils.isAccessibilitySettingsOn(mContext)) {
            if (currSkinName == "" || currSkinName == "night") {
                finalHeight = height - DisplayUtil.dip2px(33.33F)
            }

        }
        // Each tile takes a quarter of the keyboard width and half of finalHeight.
        helper.itemView.layoutParams = ViewGroup.LayoutParams(
            Environment.getInstance().getSkbWidth(InputMethodProxy.ins().inputMethod.mSkbContainer.skbLayout) / 4,
            finalHeight / 2
        )
        helper.setText(R.id.modeName, item.modelName ?: "")
        // Any exception while setting the icon or coin views is swallowed. The lines after the
        // block set the icon visibility again from isCoin, so it is still right in that case.
        try {
            if (item.isCoin) {
                helper.getView<View>(R.id.iconModeIv).visibility = View.INVISIBLE
                helper.getView<View>(R.id.input_setting_coin_rmb).visibility = View.VISIBLE
                helper.getView<View>(R.id.input_setting_coin).visibility = View.VISIBLE
            } else {
                helper.getView<View>(R.id.iconModeIv).visibility = View.VISIBLE
                helper.getView<View>(R.id.input_setting_coin_rmb).visibility = View.INVISIBLE
                helper.getView<View>(R.id.input_setting_coin).visibility = View.INVISIBLE
                if (TextUtils.isEmpty(item.iconUrl)) {
                    helper.setImageResource(R.id.iconModeIv, item.iconRes)
                } else {
                    helper.getView<PowerfulImageView>(R.id.iconModeIv)
                        .displayWithDefaultCircleHolder(item.iconUrl, 0)
                }

            }
        } catch (ignored: Throwable) {
        }
        helper.getView<View>(R.id.iconModeIv).visibility = if (item.isCoin) View.INVISIBLE else View.VISIBLE
        // The selected state drives both the icon's selected drawable state and the visibility of
        // the selection mark.
        helper.getView<View>(R.id.iconModeIv).setSelected(item.isSelected)
        val ivSelectedStatus = helper.getView<ImageView>(R.id.ivSelectedStatus)
        // The drawable is loaded through the skin resources, so the mark follows the current skin.
        ivSelectedStatus.setImageDrawable(
            SkinCompatResources.getDrawableCompat(
                helper.itemView.context,
                R.drawable.sk_setting_item_select_icon
            )
        )

        helper.getView<View>(R.id.ivSelectedStatus).visibility =
            if (item.isSelected) View.VISIBLE else View.INVISIBLE
        val ivNewStatus = helper.getView<ImageView>(R.id.ivNewStatus)
        ivNewStatus.setImageResource(R.drawable.sk_setting_new_icon)

        helper.getView<View>(R.id.ivNewStatus).visibility =
            if (item.isShowNewFlag) View.VISIBLE else View.GONE
        // The layout is hidden first so that a recycled holder that showed an ad does not keep it
        // for other items.
        val catAdLayout: FrameLayout = helper.getView(R.id.cat_ad_layout)
        catAdLayout.visibility = View.GONE
        if (item.settingType == 34) {
            catAdLayout.visibility = View.VISIBLE
            val catAd = InputFunManager.ins().catAd
            // Without a loaded ad the layout is still visible, but nothing is bound into it.
            if (catAd != null) {
                CatAdManagerHolder.getInstance().bindCatNativeRenderAd(catAd, mContext, catAdLayout,
                    object : CatAdListener {
                        override fun onAdClick() {
                            InputFunManager.ins().catPetAdClick()
                            CountUtil.doClick(9, 2985, hashMapOf("type" to "34"))
                        }

                        override fun onAdShow(bdAdvanceFeedItem: BDAdvanceNativeRenderItem?) {
                        }

                    })
            }

            // This writes back into the item, so the hot marker below uses the fresh value for
            // this row.
            item.isShowHotFlag = InputFunManager.ins().catPetNeedShowDot();
        } else {
            catAdLayout.visibility = View.GONE
        }
        helper.getView<View>(R.id.ivHotStatus).visibility = if (item.isShowHotFlag) View.VISIBLE else View.GONE
    }
}
