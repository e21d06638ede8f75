/*
 * Routes taps on the input method's settings-panel grid to their actions. onItemClick finds the
 * tapped ModeItem through the owning SettingPopupWindow's inputModeAdapter. For most item types it
 * then closes the panel, sends one click event with the item's type and state, and branches on
 * settingType to open a popup, follow a route or toggle a stored setting. Toggles write through
 * Settings, flip the ModeItem's isSelected and refresh its cell with notifyItemChanged, so the
 * grid shows the new state without a rebuild. Most popups are sized from the panel's width and
 * height and anchored on containers reached by casting the panel's context to PinyinIME.
 */
package com.qualavel.client.pinyin.widiget.popwindows

import android.content.Intent
import android.inputmethodservice.InputMethodService
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brinotia.inputmethod.R
import com.jk.lgxs.LoginXShare
import com.jk.lgxs.PlatformType
import com.qualavel.client.pinyin.Environment
import com.qualavel.client.pinyin.KeyboardManager
import com.qualavel.client.pinyin.LogInputUtil
import com.qualavel.client.pinyin.PinyinIME
import com.qualavel.client.pinyin.Settings
import com.qualavel.client.pinyin.eventtrack.TrackHelper
import com.qualavel.client.pinyin.`fun`.InputFunManager
import com.qualavel.client.pinyin.`fun`.mode.FunMode
import com.qualavel.client.pinyin.game.GameKeyboardTrack
import com.qualavel.client.pinyin.helper.InputMethodPopHelper
import com.qualavel.client.pinyin.helper.InputServiceHelper
import com.qualavel.client.pinyin.inputmode.ModeItem
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil
import com.qualavel.client.pinyin.utils.InputPermissionUtils
import com.qualavel.client.pinyin.utils.ToastWindow
import com.qualavel.client.pinyin.widiget.ExpressionWxIconView
import com.qualavel.client.pinyin.widiget.popwindows.adapter.SettingAdapter
import com.qualavel.client.pinyin.widiget.popwindows.bean.SettingBean
import com.qualavel.client.pinyin.widiget.popwindows.chipboard.ClipboardWindow
import com.qualavel.client.popwindow.CloseAssociationGuidePW
import com.qualavel.client.popwindow.ConfirmOperationPopupWindow
import com.qualavel.client.popwindow.ExpressionSettingGuidePopupWindow
import com.qualavel.client.popwindow.NightSwitchTipPopupWindow
import com.qualavel.client.popwindow.phrase.PhraseHelper
import com.qualavel.client.popwindow.tour.guide.IdoTourGuidePopWindow
import com.qualavel.client.ui.setting.PageUtil
import com.qualavel.client.ui.setting.ThirdInSettingActivity

import common.ConvertApp
import common.support.base.BaseApp
import common.support.route.ARouterManager
import common.support.utils.ConfigUtils
import common.support.utils.CountUtil
import common.support.utils.DisplayUtil
import common.support.utils.JumpUtils
import common.support.utils.SPUtils
import common.support.utils.UserUtils

import java.util.HashMap

import skin.support.utils.SkinPreference

/**
 * Click handler for the setting panel's grid. position selects the SettingBean group in inputModeAdapter
 * and childPosition the ModeItem inside that group's dataList; isGameKeyboard is only passed on to the
 * traditional-character switch.
 */
class ModeMenuListener(private val settingPopupWindow: SettingPopupWindow, val isGameKeyboard: Boolean) : SettingAdapter.OnSettingItemClickListener {
    /** The settings popup this grid listener belongs to (its listeners reach it as outer.owner). */
    val owner: SettingPopupWindow get() = settingPopupWindow

    /**
     * position selects the group and childPosition the entry inside it. The whole response runs
     * synchronously in this call, and the outcome is chosen only by the entry's settingType.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int, childPosition: Int) {
        val item: SettingBean? = settingPopupWindow.inputModeAdapter?.getItem(position)
        val modeList = item?.dataList
        // Resolves to null when the adapter, the group or its dataList is absent; otherwise the
        // tapped entry is taken from the group by childPosition.
        val itemListDet: ModeItem? = if (settingPopupWindow.inputModeAdapter == null || item == null || modeList == null) {
            null
        } else {
            // childPosition must be a valid index into the group's dataList, because the entry is
            // read by direct index.
            item.dataList?.get(childPosition)
        }
        //满足条件关闭面板
        if ((itemListDet == null || itemListDet.settingType != 11)
                && (itemListDet == null || itemListDet.settingType != 9)
                && (itemListDet == null || itemListDet.settingType != 2)
                && (itemListDet == null || itemListDet.settingType != 14)) {
            // Types 11, 9, 2 and 14 skip this early dismiss. Types 2 and 14, and the already-on
            // path of 9, dismiss the settings popup themselves after updating state. The confirm
            // path of 9 leaves the panel open behind its dialog. Every other type closes the panel
            // before its action runs.
            InputMethodPopHelper.getInstance().dismissSettingPop()
        }
        val map = HashMap<String, String>()
        map["type"] = itemListDet?.settingType.toString()
        // state is the inverse of the selection before any branch changes it. A selected item logs
        // "0" and an unselected one logs "1", which matches the state a toggle moves to.
        map["state"] = if (itemListDet?.isSelected!!) "0" else "1"
        CountUtil.doClick(9, 2985, map)
        // Branches are tried in order and the first equal settingType wins. A type with no branch
        // does nothing beyond the dismiss and the click event above.
        when (itemListDet.settingType) {
            -1 -> try {
                // Logged-in users go straight to the cash route. Others are sent to login with
                // after_login_to_route and is_route_intercept set, so the cash page can follow
                // sign-in.
                if (UserUtils.isLogin()) {
                    ARouter.getInstance().build("/business/cash").withString("from", "1").navigation()
                } else {
                    ARouter.getInstance().build("/account/login").withString("from", "0")
                            .withString("after_login_to_route", "/business/cash").withBoolean("is_route_intercept", true)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK).navigation()
                }
                CountUtil.doClick(33, 1293)
            } catch (e: Exception) {
                // The same click is counted here, so the tap is logged whether navigation
                // completes or throws.
                CountUtil.doClick(33, 1293)
            }
            35 -> {
                // Clears the item's new badge in memory before opening the portrait maker. No cell
                // refresh follows in this branch.
                itemListDet.showNewFlag = false
                ARouterManager.gotoMakePortrait(BaseApp.getContext())
            }
            17 -> {
                // as? yields null when the context is not a PinyinIME, and the edit window is then
                // built and shown with null.
                val txtEditPopupWindow = TxtEditPopupWindow(settingPopupWindow.context as? PinyinIME, settingPopupWindow.width, settingPopupWindow.height)
                txtEditPopupWindow.show((settingPopupWindow.context as? PinyinIME)?.keyboardWindowContainer)
            }
            19 -> {
                InputMethodPopHelper.getInstance().showKBModePw()
            }
            33 -> {
                // A null or empty recharge URL leaves the branch early. The panel is already
                // dismissed by then.
                if (TextUtils.isEmpty(ConfigUtils.getH5RechargeUrl())) {
                    return
                }
                JumpUtils.openUrl(settingPopupWindow.context, ConfigUtils.getH5RechargeUrl(), true)
            }
            31 -> {
                // translate is the requested new state, the opposite of the current selection, and
                // um logs it as 1 or 0.
                val translate = !itemListDet.isSelected
                val um = HashMap<String, String>()
                um["state"] = if (translate) "1" else "0"
                CountUtil.doClick(BaseApp.getContext(), 9, 3318, um)
                if (translate) {
                    // Turning translation on also needs ConfigUtils to report it enabled.
                    // Otherwise the item stays unselected, any running translation is closed, and
                    // a toast says the service is unavailable.
                    if (ConfigUtils.isEnabledTranslate()) {
                        itemListDet.isSelected = true
                        Settings.setting("setting_translate", true)
                        (settingPopupWindow.context as? PinyinIME)?.showExpressionContainer(true)
                    } else {
                        itemListDet.isSelected = false
                        val service = (settingPopupWindow.context as? PinyinIME)?.expressionService
                        service?.closeTranslate()
                        ToastWindow.getToastView(settingPopupWindow.context).setText("翻译服务暂不可用").show()
                        CountUtil.doClick(9, 2454)
                    }
                } else {
                    itemListDet.isSelected = false
                    val service = (settingPopupWindow.context as? PinyinIME)?.expressionService
                    service?.closeTranslate()
                }
                // Every path of the translate branch ends here, so the popup closes after either
                // outcome.
                settingPopupWindow.dismiss()

            }
            13 -> {
                val assistOpenPopWindow = AssistOpenPopWindow(settingPopupWindow.context, settingPopupWindow.width, settingPopupWindow.height)
                // When the assist window closes, the panel's skin is applied again using its
                // searchBarSkin value.
                assistOpenPopWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        settingPopupWindow.changeSkin(settingPopupWindow.searchBarSkin)
                    }
                })
                (settingPopupWindow.context as? PinyinIME)?.mSkbContainer?.initFullHwData()
                // The assist window drops down under the IME's extract area container with zero
                // offset.
                assistOpenPopWindow.showAsDropDown((settingPopupWindow.context as? PinyinIME)?.extractAreaContainer, 0, 0)
            }
            11 -> {
                val bundle = Bundle()
                // Opens ThirdInSettingActivity with KEY_INPUTSWITCHTITLE set to the fuzzy-sound
                // settings label. Type 11 never dismisses the panel in this method.
                bundle.putString("KEY_INPUTSWITCHTITLE", "模糊音设置")
                PageUtil.jumpToActivity(settingPopupWindow.context, ThirdInSettingActivity::class.java, bundle)
            }
            2 -> {
                // A selected item is not switched off here. The tap only shows
                // CloseAssociationGuidePW anchored on the tapped cell, and the stored setting
                // stays as it is.
                if (itemListDet.isSelected) {
                    CloseAssociationGuidePW(settingPopupWindow.context).showPW(view)
                } else {
                    // This is reached only when the item was off, so the flip turns it on. The new
                    // value is stored under the item's engineType key, and setting_translate is
                    // set to false while it is on.
                    itemListDet.isSelected = !itemListDet.isSelected
                    Settings.setting(itemListDet.engineType, itemListDet.isSelected)
                    if (itemListDet.isSelected) {
                        Settings.setting("setting_translate", false)
                    }
                    settingPopupWindow.inputModeAdapter?.notifyItemChanged(childPosition)
                    if (!itemListDet.isSelected) {
                        ExpressionSettingGuidePopupWindow.resetExpressionSettingGuideShow(settingPopupWindow.context)
                    }
                    // The toast appears only when NightSwitchTipPopupWindow reports that no switch
                    // tip is due. The setting-switch tip further down is shown in either case.
                    if (!NightSwitchTipPopupWindow.isNeedShowSwitchTip(settingPopupWindow.context)) {
                        ToastWindow.getToastView(settingPopupWindow.context).setText("表情联想" + if (Settings.getSetting("setting_expression")) "开启" else "关闭").show()
                    }
                    // Both outcomes hide the candidates view. The expression panel is opened as
                    // well only when setting_expression reads true.
                    if (Settings.getSetting("setting_expression")) {
                        (settingPopupWindow.context as? PinyinIME)?.setCandidatesViewShown(false)
                        ExpressionWxIconView.showExpressionPanel()
                    } else {
                        (settingPopupWindow.context as? PinyinIME)?.setCandidatesViewShown(false)
                    }
                    val tip1 = "表情联想已" + (if (itemListDet.isSelected) "开启，如需关闭记得点这里" else "关闭，如需开启记得点这里")
                    (settingPopupWindow.context as? PinyinIME)?.showSettingSwitchTip(tip1)
                }
                // This tracking, the full-HW refresh and the dismiss run after both the guide path
                // and the toggle path. ClientId is taken from the editor currently being served.
                var um1 = HashMap<String, String>()
                um1.put("state", if (itemListDet.isSelected) "1" else "0")
                um1.put("ClientId", InputServiceHelper.getClientId((settingPopupWindow.context as? PinyinIME)?.getCurrentInputEditorInfo()))
                CountUtil.doClick(BaseApp.getContext(), 27, 167, um1)
                (settingPopupWindow.context as? PinyinIME)?.mSkbContainer?.initFullHwData()
                settingPopupWindow.dismiss()
            }
            3 -> {
                // The fast-reply new badge is cleared both on the item and in stored settings, and
                // the hot status is saved before the popup opens.
                itemListDet.showNewFlag = false
                Settings.setting("is_show_fastreply_new_flag", false)
                Settings.saveFastReplyHotStatus()
                (settingPopupWindow.context as? PinyinIME)?.keyboardWindowContainer?.let {
                    // The fast-reply popup opens only when the keyboard window container exists.
                    // The cell refresh and click event below run either way.
                    InputMethodPopHelper.getInstance().showFastReplyPop((settingPopupWindow.context as InputMethodService), settingPopupWindow.width, settingPopupWindow.height, it, 0)
                }
                settingPopupWindow.inputModeAdapter?.notifyItemChanged(childPosition)
                CountUtil.doClick(settingPopupWindow.context, 77, 1093)
            }
            4 -> {
                // Without the extract area container, this tap does nothing beyond the shared
                // dismiss and event.
                if ((settingPopupWindow.context as? PinyinIME)?.extractAreaContainer != null) {
                    CountUtil.doClick(BaseApp.getContext(), 33, 203)
                    // 剪贴板关闭时跳转到设置页
                    if (SPUtils.getBoolean(BaseApp.getContext(), "key_enable_shear_plate", true)) {
                        val clipboardWindow = ClipboardWindow(settingPopupWindow.context, settingPopupWindow.width, settingPopupWindow.height)
                        clipboardWindow.show((settingPopupWindow.context as? PinyinIME)?.keyboardWindowContainer)
                        return
                    }
                    ARouter.getInstance().build("/inputmethod/other/setting")
                            .withBoolean("needToast", true)
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .navigation()
                }
            }
            7 -> {
                // itemDay is the current night flag from SkinPreference. The item is marked
                // selected when night mode was off, which is the state after this tap. For
                // example, night off gives false, so isSelected is true, changeSkin(false) runs
                // and the tip reads opened.
                val itemDay = SkinPreference.getInstance().isNightModel
                itemListDet.isSelected = !itemDay
                itemListDet.modelName = "夜间模式"
                // The tapped view and its modeName label are updated directly, and the cell is
                // also refreshed through notifyItemChanged below.
                view.isSelected = itemListDet.isSelected
                val tvModeName = view.findViewById<TextView>(R.id.modeName)
                tvModeName.text = itemListDet.modelName
                // changeSkin receives the night flag as it was before the tap.
                settingPopupWindow.changeSkin(itemDay)
                settingPopupWindow.inputModeAdapter?.notifyItemChanged(childPosition)
                CountUtil.doClick(BaseApp.getContext(), 33, 255)
                val night_tip = "夜间模式已" + (if (itemListDet.isSelected) "开启，如需关闭记得点这里" else "关闭，如需开启记得点这里")
                (settingPopupWindow.context as? PinyinIME)?.showSettingSwitchTip(night_tip)
                (settingPopupWindow.context as? PinyinIME)?.mSkbContainer?.initFullHwData()
            }
            21 -> {
                if ((settingPopupWindow.context as? PinyinIME)?.extractAreaContainer != null) {
                    // The font picker opens only when the extract area container exists and is
                    // shown over the keyboard window container.
                    val fontSelectPopupWindow = FontSelectPopupWindow(settingPopupWindow.context, settingPopupWindow.width, settingPopupWindow.height)
                    //弹框
                    fontSelectPopupWindow.show((settingPopupWindow.context as? PinyinIME)?.keyboardWindowContainer)

                }
            }
            22 -> {
                ARouter.getInstance().build("/me/feedback")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
            }
            8 -> {
                if ((settingPopupWindow.context as? PinyinIME)?.extractAreaContainer != null) {
                    CountUtil.doClick(BaseApp.getContext(), 33, 369)
                    // The text-size window, like the font picker, needs the extract area
                    // container. The click is counted before it opens.
                    val txtEditPopupWindow = TextSizeSettingPopWindow(settingPopupWindow.context,
                            settingPopupWindow.width, settingPopupWindow.height, false)
                    txtEditPopupWindow.show((settingPopupWindow.context as? PinyinIME)?.keyboardWindowContainer)
                }
            }
            5 -> {
                // Keyboard height can't be adjusted in full-screen handwriting mode. The branch
                // then toasts, refreshes full-HW data, dismisses and returns.
                if (KeyboardManager.getInstance().isFullHWKeyBoardMode) {
                    ToastWindow.getToastView(settingPopupWindow.context).setText("全屏手写模式不支持键盘调节").show()
                    (settingPopupWindow.context as? PinyinIME)?.mSkbContainer?.initFullHwData()
                    settingPopupWindow.dismiss()
                    return
                }
                // The height window is sized from the display's full height (y) and the panel
                // width, then shown at the bottom of viewContonal. Nothing happens when
                // extractAreaFrame is null.
                if ((settingPopupWindow.context as? PinyinIME)?.extractAreaFrame != null) {
                    (settingPopupWindow.context as? PinyinIME)?.expressionService?.changeFullScreenHeight()
                    val modifyKeyboardHeightWindow = ModifyKeyboardHeightWindow(settingPopupWindow.context, false)
                    // The context must be a PinyinIME here, because the plain cast throws
                    // otherwise.
                    modifyKeyboardHeightWindow.setPinYinKeyboard((settingPopupWindow.context as PinyinIME))
                    modifyKeyboardHeightWindow.setSize(DisplayUtil.getDisplaySize(settingPopupWindow.context).y, settingPopupWindow.width)
                    modifyKeyboardHeightWindow.showAtLocation((settingPopupWindow.context as? PinyinIME)?.viewContonal, Gravity.BOTTOM, 0, 0)
                    CountUtil.doClick(settingPopupWindow.context, 33, 362)
                }
            }
            12 -> {
                itemListDet.showNewFlag = false
                // Marks the skin new-badge as seen in storage before routing to the skin page and
                // tracking the keyboard icon click.
                Settings.saveSettingSkinNewStatus(false)
                ARouterManager.routerToSkinActivity(BaseApp.getContext())
                TrackHelper.clickKeyboardIcon()
            }
            14 -> {
                // switchVale is the new stored game-keyboard state. It picks between
                // toggleGameKeyboard and toggleFullKeyboard and sets the toast wording, while the
                // tip wording follows the item's flipped isSelected.
                val switchVale = !Settings.isEnableGameKeyboard()
                Settings.setEnableGameKeyboard(switchVale)
                itemListDet.isSelected = !itemListDet.isSelected
                settingPopupWindow.inputModeAdapter?.notifyItemChanged(childPosition)
                if (switchVale) {
                    (settingPopupWindow.context as? PinyinIME)?.toggleGameKeyboard()
                } else {
                    (settingPopupWindow.context as? PinyinIME)?.toggleFullKeyboard()
                }
                if (!NightSwitchTipPopupWindow.isNeedShowSwitchTip(settingPopupWindow.context)) {
                    ToastWindow.getToastView(settingPopupWindow.context).setText("游戏键盘已" + if (switchVale) "开启" else "关闭").show()
                }
                GameKeyboardTrack.clickGameKeyboardSwitch(switchVale)
                val tip = ("游戏键盘已" + if (itemListDet.isSelected) "开启，如需关闭记得点这里" else "关闭，如需开启记得点这里")
                (settingPopupWindow.context as? PinyinIME)?.showSettingSwitchTip(tip)
                (settingPopupWindow.context as? PinyinIME)?.mSkbContainer?.initFullHwData()
                settingPopupWindow.dismiss()
            }
            15 -> {
                // Launches a WeChat mini program through LoginXShare, then counts the click.
                LoginXShare.getInstance(BaseApp.getContext()).doWXLaunchMiniProgram(null, PlatformType.WEIXIN, "YOUR_MINI_PROGRAM_ID", "", null)
                CountUtil.doClick(BaseApp.getContext(), 9, 2752)
            }
            16 -> {
                itemListDet.showNewFlag = false
                (settingPopupWindow.context as? PinyinIME)?.keyboardWindowContainer?.let {
                    // The phrase panel opens only when the keyboard window container exists. It is
                    // given the app source computed from the current IME.
                    val appSource = PhraseHelper.getAppSource((settingPopupWindow.context as PinyinIME))
                    InputMethodPopHelper.getInstance().showPhrasePanel((settingPopupWindow.context as PinyinIME), settingPopupWindow.width, settingPopupWindow.height, it, 0, appSource, -1)
                }
            }
            20 -> {
                // The negated current selection is stored under engineType first, and the item is
                // flipped afterward so both agree. For example, a selected item writes false and
                // becomes unselected.
                Settings.setting(itemListDet.engineType, !itemListDet.isSelected)
                itemListDet.isSelected = !itemListDet.isSelected
                settingPopupWindow.inputModeAdapter?.notifyItemChanged(childPosition)
                (settingPopupWindow.context as? PinyinIME)?.refreshKeyboardHwEnabled()
                LogInputUtil.resetLog((settingPopupWindow.context as? PinyinIME))
                val tip = "手写已" + if (itemListDet.isSelected) "开启，如需关闭记得点这里" else "关闭，如需开启记得点这里"
                (settingPopupWindow.context as? PinyinIME)?.showSettingSwitchTip(tip)
            }
            9 -> {
                // When the stored key reads false, switching to traditional needs confirmation. A
                // dialog sized to the screen asks first, and changeTraditional(true, ...) runs
                // only if the user confirms. When the key reads true, changeTraditional(false,
                // ...) runs at once, deselects the item and dismisses.
                val selectKeyboardTab = Settings.getSetting("complexit_confs_change_key")
                if (!selectKeyboardTab) {
                    val screenWidth = Environment.getInstance().screenWidth
                    val screenHeight = Environment.getInstance().screenHeight
                    val confirmOperationPopupWindow = ConfirmOperationPopupWindow(settingPopupWindow.context, screenWidth, screenHeight)
                    confirmOperationPopupWindow.setData(0, "将切换到繁体字输入模式，您确定要切换吗？")
                    confirmOperationPopupWindow.setConfirmOperationPopupListener(ConfirmOperationPopupWindow.IConfirmOperationPopupListener { settingPopupWindow.changeTraditional(true, childPosition, isGameKeyboard) })
                    // The dialog is centered on the panel's root view. The panel stays open behind
                    // it because type 9 skipped the early dismiss.
                    confirmOperationPopupWindow.showAtLocation(settingPopupWindow.contentView.rootView, Gravity.CENTER, 0, 0)
                } else {
                    settingPopupWindow.changeTraditional(false, childPosition, isGameKeyboard)
                    itemListDet.isSelected = false
                    settingPopupWindow.dismiss()
                }
            }
            24 -> {
                // The IME height becomes 330dp plus the candidate height, and the toolbar window
                // is given twice the candidate height on top of 330dp. For example, if 330dp is
                // 990px and heightForCandidates is 150, changeHeight(1140) runs and the window
                // height is 1290. h is the panel's height before the change.
                val w = DisplayUtil.dip2px(330f)
                val h = settingPopupWindow.height
                val heightForCandidates = Environment.getInstance().heightForCandidates
                val keyboardHeight = heightForCandidates + w
                (settingPopupWindow.context as? PinyinIME)?.changeHeight(keyboardHeight)
                val editToolBarWindow = EditToolBarWindow(settingPopupWindow.context, settingPopupWindow.width, w + heightForCandidates * 2, h)
                editToolBarWindow.show((settingPopupWindow.context as? PinyinIME)?.keyboardWindowContainer)
                CountUtil.doClick(9, 2960)
            }
            23 -> {
                itemListDet.showNewFlag = false
                // Only a started idol of superstar type opens the ido panel, with typeId 1 and
                // from=1. That case returns even when the keyboard container is missing. Every
                // other case shows the phrase guide and logs from=0.
                if (InputFunManager.ins().isIdolStart) {
                    if (InputFunManager.ins().isSuperStarIdoType) {
                        if ((settingPopupWindow.context as? PinyinIME)?.keyboardWindowContainer != null) {
                            val typeId = 1
                            InputMethodPopHelper.getInstance().showIdoPanel((settingPopupWindow.context as InputMethodService),
                                    settingPopupWindow.width, settingPopupWindow.height,
                                    typeId)
                            val c = HashMap<String, String>()
                            c["from"] = "1"
                            CountUtil.doClick(9, 3140, c)
                        }
                        return
                    }
                }
                IdoTourGuidePopWindow.showPhraseGuide(settingPopupWindow.context)
                val c = HashMap<String, String>()
                c["from"] = "0"
                CountUtil.doClick(9, 3140, c)
            }

            26 -> {
                // Types 26, 27, 1 and 30 forward to InputFunManager as a toolbar click. Each
                // passes the IME's choice notifier and the FunMode name for emotion, voice, input
                // or search.
                InputFunManager.ins().toolBarItemClick((settingPopupWindow.context as? PinyinIME)?.mChoiceNotifier, FunMode("input_tool_bar_emotion_name"))
            }
            27 -> {
                InputFunManager.ins().toolBarItemClick((settingPopupWindow.context as? PinyinIME)?.mChoiceNotifier, FunMode("input_tool_bar_voice_name"))
            }
            1 -> {
                InputFunManager.ins().toolBarItemClick((settingPopupWindow.context as? PinyinIME)?.mChoiceNotifier, FunMode("input_tool_bar_input_name"))
            }
            16 -> {
                InputFunManager.ins().toolBarItemClick((settingPopupWindow.context as? PinyinIME)?.mChoiceNotifier, FunMode("input_tool_bar_phrase_name"))
            }

            30 -> {
                InputFunManager.ins().toolBarItemClick((settingPopupWindow.context as? PinyinIME)?.mChoiceNotifier, FunMode("input_tool_bar_search_name"))
            }

            32 -> {
                // Opens the OCR input route in a new task, then counts the click.
                ARouter.getInstance().build("/ocr/input")
                        .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .navigation()
                CountUtil.doClick(9, 3266)
            }

            6 -> {
                // The game-keyboard sound click is tracked as well, but only while the game
                // keyboard is active.
                InputMethodPopHelper.getInstance().showKeySoundSetPop(false)
                CountUtil.doClick(BaseApp.getContext(), 33, 482)
                if(GameKeyboardUtil.isInGameKeyboard()) {
                    GameKeyboardTrack.clickGameKeyboardSoundSetting()
                }

            }
            10 -> {
                // A true result from checkOpenPermission ends the branch before any navigation or
                // tracking.
                if (InputPermissionUtils.checkOpenPermission(settingPopupWindow.context)) {
                    return
                }
                // Fast-app builds open the main route with the panel's context. Every other build
                // opens the settings activity on its keyboard page.
                if (ConvertApp.isFastApp()) {
                    ARouterManager.gotoMainA().navigation(settingPopupWindow.context)
                } else if (ConvertApp.isDuoDuoApp()) {
                    ARouterManager.gotoSettingActivity(BaseApp.getContext(), "keyboard");
                }else {
                    ARouterManager.gotoSettingActivity(BaseApp.getContext(), "keyboard");
                }
                CountUtil.doClick(BaseApp.getContext(), 33, 401);
                // As with type 6, a game-keyboard click is tracked as well while the game keyboard
                // is active.
                if(GameKeyboardUtil.isInGameKeyboard()) {
                    GameKeyboardTrack.clickGameKeyboardOtherSetting()
                }

            }
        }
        return
    }
}
