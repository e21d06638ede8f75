/*
 * Reacts to a skin load started from the settings popup and keeps the idol skin phrase in step
 * with it: the phrase is opened on start, closed on failure, and re-bound after success once the
 * new skin is applied.
 */
package com.qualavel.client.pinyin.widiget.popwindows

import com.qualavel.client.pinyin.`fun`.InputFunManager
import com.qualavel.client.pinyin.utils.ToastWindow
import com.qualavel.client.popwindow.NightSwitchTipPopupWindow
import com.qualavel.client.support.InputMethodProxy

import common.support.base.BasePopupWindow

import kotlin.jvm.internal.Ref

import skin.support.SkinCompatManager

class ChangeSkinListener(
        private val window: SettingPopupWindow,
        private val isNight: Boolean,
        private val skinName: String,
        private val idolId: Long,
        private val phraseId: Long,
        private val keyWord: Ref.ObjectRef<String>,
        private val pop: BasePopupWindow
) : SkinCompatManager.SkinLoaderListener {
    override fun onStart() {
        // An idolId of -1 or the "night" skin skips the phrase, and onFailed uses the same test,
        // so a phrase opened here is closed again on failure.
        if (InputFunManager.ins().idolId != -1L && skinName != "night") {
            InputFunManager.ins().openSkinPhrase()
        }
    }

    override fun onSuccess() {
        if (!NightSwitchTipPopupWindow.isNeedShowSwitchTip(window.context)) {
            // The toast is skipped while the night switch tip still needs showing; isNight true
            // reports night mode as turned off, false as turned on.
            ToastWindow.getToastView(window.context).setText("夜间模式" + if (isNight) "关闭" else "开启").show()
        }
        if (!isNight) {
            InputFunManager.ins().monitorIdoTime()
        } else {
            InputFunManager.ins().resetIdoUseTime()
        }
        InputMethodProxy.ins().updateSkin()
        if (InputFunManager.ins().isIdolStart && skinName != "night") {
            val keyboardContainer = InputMethodProxy.ins().inputMethod.keyboardContainer
            if (keyboardContainer != null) {
                // This is deferred 32 ms on the keyboard container and skipped if the container is
                // null. keyWord.element is read only when the task runs, so a later change to the
                // shared Ref is picked up.
                keyboardContainer.postDelayed({
                    InputFunManager.ins()
                            .setSkinName(skinName, idolId, phraseId, keyWord.element, false)
                    InputFunManager.ins().setSkinPhraseMonitor(true)
                }, 32)
            }
        }
    }

    override fun onFailed(message: String?) {
        if (InputFunManager.ins().idolId != -1L && skinName != "night") {
            InputFunManager.ins().closeSkinPhrase()
        }
        pop.dismiss()
    }
}
