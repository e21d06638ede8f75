/*
 * Builds and runs a paged settings panel shown over the keyboard: tiles are grouped into pages of
 * at most eight in a horizontal RecyclerView, with two tabs and a page indicator kept in step with
 * paging. refreshSettingShow is the entry point; it runs initView, which finds the views, builds a
 * new adapter, fills it through loadSettingData and wires every listener, and then runs
 * checkAndShowAssistHint, which adjusts the accessibility hint and may drop or reload tiles. Tile
 * taps of settingType 7, 9 and 20 are handled here; the rest go to ModeMenuListener. The window
 * registers with EventBus when built, unregisters when dismissed and closes itself when the soft
 * keyboard hides. changeSkin loads a skin behind a progress popup and closes the panel once the
 * skin has loaded.
 */
package com.qualavel.client.pinyin.widiget.popwindows

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.PagerSnapHelper
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brinotia.inputmethod.R
import com.lib.pinyincore.IMCoreService
import com.qualavel.client.pinyin.Environment
import com.qualavel.client.pinyin.PinyinIME
import com.qualavel.client.pinyin.Settings
import com.qualavel.client.pinyin.`fun`.InputFunManager
import com.qualavel.client.pinyin.`fun`.mode.FunMode
import com.qualavel.client.pinyin.game.GameKeyboardTrack
import com.qualavel.client.pinyin.inputmode.ModeItem
import com.qualavel.client.pinyin.utils.DrawableUtil
import com.qualavel.client.pinyin.utils.InputPermissionUtils
import com.qualavel.client.pinyin.utils.ToastWindow
import com.qualavel.client.pinyin.widiget.popwindows.adapter.SettingAdapter
import com.qualavel.client.pinyin.widiget.popwindows.bean.SettingBean

import common.support.base.BaseApp
import common.support.base.BasePopupWindow
import common.support.model.event.OnSoftVisibleEvent
import common.support.utils.ConfigUtils
import common.support.utils.CountUtil
import common.support.widget.KeyboardWindow
import common.support.widget.banner.BannerIndicatorView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import skin.support.SkinCompatManager
import skin.support.content.res.SkinCompatResources
import skin.support.utils.SkinPreference
import skin.support.widget.SkinCompatSupportable

/**
 * Width and height are fixed at construction. The context inflates every view and is cast to
 * PinyinIME wherever the candidate container must reset its handwriting data.
 */
class SettingPopupWindow(val context: Context, width: Int, height: Int) : KeyboardWindow(), SkinCompatSupportable {

    private var mBannerIndicatorView: BannerIndicatorView? = null

    private var mCommonFunctionTv: TextView? = null

    private var mKeyboardSettingTv: TextView? = null

    private var mFuntionLl: View? = null

    /**
     * Each SettingBean in the adapter's data is one page: its type says which tab the page belongs
     * to (1 or 2), and its dataList holds that page's tiles.
     */
    internal var inputModeAdapter: SettingAdapter? = null

    /**
     * Written only by the snap helper during a fling, and capped so it never goes past the
     * indicator's last page.
     */
    private var mCurrentPosition = 0

    /** True unless the night skin is on: changeSkin(searchBarSkin) loads the skin in use again. */
    internal val searchBarSkin: Boolean get() = SkinPreference.getInstance().getSkinName() != "night"

    /**
     * Runs once per instance, so this instance receives onSoftVisible only until its first dismiss
     * unregisters it.
     */
    init {
        // The layout is inflated with no parent, because a popup window has no view parent to
        // attach it to.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.input_pop_keyboard_setting, null)
        setWidth(width)
        setHeight(height)
        EventBus.getDefault().register(this)
        setOnDismissListener {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Called on every refreshSettingShow, so each call replaces the adapter and every listener.
     */
    private fun initView(isGameKeyboard: Boolean) {
        val settingModeRv = contentView.findViewById(R.id.inputModeRv) as RecyclerView
        mBannerIndicatorView = contentView.findViewById(R.id.id_banner_indicator_view) as BannerIndicatorView?
        mCommonFunctionTv = contentView.findViewById(R.id.id_common_function_tv) as TextView?
        mKeyboardSettingTv = contentView.findViewById(R.id.id_keyboard_setting_tv) as TextView?
        mFuntionLl = contentView.findViewById<View>(R.id.id_function_ll)

        // swallow touches on the tool bar
        val toolBar = contentView.findViewById(R.id.sk_pop_window_tool_bar) as RelativeLayout
        // Returning true consumes every touch, so taps on the bar never reach the views beneath
        // it.
        toolBar.setOnTouchListener { _, _ -> true }

        // close pop
        val closeBtn = contentView.findViewById(R.id.sk_pop_window_tool_bar_close) as ImageView
        // Before closing, the candidate container's handwriting data is reset; the safe cast skips
        // that step when the context is not a PinyinIME.
        closeBtn.setOnClickListener {
            val pinyinIME = context as? PinyinIME
            pinyinIME?.mSkbContainer?.initFullHwData()
            dismiss()
        }

        // The panel scrolls sideways, and each adapter item is one full page.
        settingModeRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Runs on each fling. The snap result from super is treated as the page about to show, and
        // tabs and indicator follow it. Example: with 3 pages, a result of 3 is capped to 2; if
        // page 2 has type 2, the keyboard tab becomes selected. The snap position itself comes
        // from a second call to super, so the cap applies only to the tabs and indicator.
        val pagerSnapHelper = object : PagerSnapHelper() {
            //确定当前选择的页面
            override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager,
                                                velocityX: Int, velocityY: Int): Int {
                // In game mode the panel has one page and no indicator, so nothing needs syncing.
                if (isGameKeyboard) {
                    return super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                }
                mCurrentPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                if (mCurrentPosition >= mBannerIndicatorView?.getBannerIndicatorSize()!!) {
                    mCurrentPosition = mBannerIndicatorView?.getBannerIndicatorSize()!! - 1
                }
                val settingBean = inputModeAdapter?.data?.get(mCurrentPosition)
                mCommonFunctionTv?.isSelected = settingBean != null && settingBean.type == 1
                mKeyboardSettingTv?.isSelected = settingBean != null && settingBean.type == 2
                mBannerIndicatorView?.setSelectedPage(mCurrentPosition)
                return super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
            }
        }
        // attachToRecyclerView throws IllegalStateException if a fling listener is already set.
        // initView runs again on every refresh against the same RecyclerView, so the previous
        // helper's listener must be cleared first. In game mode clearing it also leaves the list
        // without page snapping.
        settingModeRv.onFlingListener = null
        if (!isGameKeyboard) {
            pagerSnapHelper.attachToRecyclerView(settingModeRv)
        }

        // A fresh adapter is bound on every call and then filled with newly built pages, so tiles
        // always show the current stored settings.
        inputModeAdapter = SettingAdapter(isGameKeyboard)
        inputModeAdapter?.bindToRecyclerView(settingModeRv)
        val bean = mutableListOf<SettingBean>()
        loadSettingData(bean, isGameKeyboard)
        inputModeAdapter?.setNewData(bean)

        // The hint icon does something only while the accessibility service is off; once it is on,
        // taps are ignored.
        this.contentView?.findViewById<View>(R.id.iv_open_assist)?.setOnClickListener {
            if (!InputPermissionUtils.isAccessibilitySettingsOn(context)) {
                // send the user to the system accessibility settings
                val intent = Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS)
                // The context is a service rather than an Activity, so starting an activity
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        // getPosition is passed the page type (1 here, 2 below). A non-null result scrolls the
        // list and moves the indicator there. The tab highlight changes even when the result is
        // null.
        mCommonFunctionTv?.setOnClickListener {
            val currentPosition = inputModeAdapter?.getPosition(1)
            if (currentPosition != null) {
                settingModeRv.smoothScrollToPosition(currentPosition)
                mBannerIndicatorView?.setSelectedPage(currentPosition)
            }
            mCommonFunctionTv?.isSelected = true
            mKeyboardSettingTv?.isSelected = false
        }

        mKeyboardSettingTv?.setOnClickListener {
            val currentPosition = inputModeAdapter?.getPosition(2)
            if (currentPosition != null) {
                settingModeRv.smoothScrollToPosition(currentPosition)
                mBannerIndicatorView?.setSelectedPage(currentPosition)
            }
            mCommonFunctionTv?.isSelected = false
            mKeyboardSettingTv?.isSelected = true
        }

        // row is the page index and column the tile index within that page. Example: the third
        // tile on the second page gives row 1, column 2, so position is 1 and refreshes rebind
        // that whole page.
        inputModeAdapter?.setOnSettingItemClickListener { adapter, view, row, column -> val current = object { val item = inputModeAdapter!!.data[row].dataList[column]; val position = row }
            when (current.item.settingType) {
                // true is passed while the night skin is active, so a tap leaves night mode;
                // otherwise it enters night mode.
                7 -> {
                    changeSkin(SkinPreference.getInstance().getSkinName() == "night")
                }
                // Inverts the stored traditional-character flag; changeTraditional writes it and
                // refreshes the tile.
                9 -> {
                    val complexit = Settings.getSetting("complexit_confs_change_key")
                    changeTraditional(!complexit, current.position, isGameKeyboard)
                }
                // The new handwriting value is stored first. The toast then reports it as on or
                // off, and rebinding the page redraws the tile from the stored setting.
                20 -> {//键盘手写
                    val value = !Settings.getSetting("is_keyboard_hw_enable")
                    Settings.setting("is_keyboard_hw_enable", value)
                    ToastWindow.getToastView(context).setText("键盘手写已${if (value) "开启" else "关闭"}").show()
                    inputModeAdapter?.notifyItemChanged(current.position)
                }
                else -> {
                    // Every other settingType goes to a new ModeMenuListener, which is told
                    // whether the game keyboard is showing.
                    ModeMenuListener(this, isGameKeyboard).onItemClick(adapter, view, row, column)
                }
            }
        }
        // Runs after the tab views are found, so they take colours from the skin now in use.
        this.applySkin()
    }

    /**
     * Stores the flag, confirms it, and redraws the tile at page position. The value is then read
     * back, so the engine call, the toast, the click count and the game-keyboard tracking all use
     * what was actually stored rather than the argument. Finally the candidate container's
     * handwriting data is rebuilt.
     */
    fun changeTraditional(isTran: Boolean, position: Int, isGameKeyboard: Boolean) {
        Settings.setting("complexit_confs_change_key", isTran)
        Settings.setTraditionalConfirm(isTran)
        inputModeAdapter?.notifyItemChanged(position)
        val value = Settings.getSetting("complexit_confs_change_key")
        IMCoreService.b(value)
        ToastWindow.getToastView(context)
                .setText("繁体字输入已${if (value) "开启" else "关闭"}")
                .show()
        val data = HashMap<String, String>()
        data["state"] = if (value) "1" else "0"
        // The click is counted with state "1" when traditional input ends up on and "0" when it
        // ends up off.
        CountUtil.doClick(BaseApp.getContext(), 45, 533, data)
        if (isGameKeyboard) {
            GameKeyboardTrack.clickGameKeyboardTraditionSwitch(value)
        }
        val pinyinIME = context as? PinyinIME
        pinyinIME?.mSkbContainer?.initFullHwData()
    }

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * Splits tiles into pages of at most eight. Example: 11 common tiles and 5 keyboard tiles give
     * pages of 8 and 3 (type 1) plus one page of 5 (type 2), and the indicator is set to 3 pages.
     * Lists longer than 16 still make only two pages, the second holding everything past eight.
     */
    private fun loadSettingData(inputModes: MutableList<SettingBean>, isGameKeyboard: Boolean) {

        // Game mode shows one page of fixed tiles, hides the tab row and leaves the indicator
        // untouched.
        if (isGameKeyboard) {
            val gameList = initGameData()
            val commonBean = SettingBean()
            commonBean.type = 1
            commonBean.dataList = gameList
            inputModes.add(commonBean)
            mFuntionLl?.visibility = View.GONE
            return
        }


        // The configured function modes are checked before being read, and the same list feeds
        // both tab groups.
        InputFunManager.ins().checkConfigFunMode()
        val funModes = InputFunManager.ins().getSettingFun()

        val firstList = initFirstListData(funModes)
        if (firstList.size <= 8) {
            val commonBean = SettingBean()
            commonBean.type = 1
            commonBean.dataList = firstList
            inputModes.add(commonBean)
        } else {
            val commonBean = SettingBean()
            commonBean.type = 1
            // The first page is a copy, so removing its send tile (checkAndShowAssistHint) leaves
            // firstList, and the second page that is a view of it, intact.
            commonBean.dataList = firstList.subList(0, 8).toMutableList()
            inputModes.add(commonBean)

            val commonBean1 = SettingBean()
            commonBean1.type = 1
            // This page is a view over firstList rather than a copy.
            commonBean1.dataList = firstList.subList(8, firstList.size)
            inputModes.add(commonBean1)
        }

        val thirdData = initThirdData(funModes)
        if (thirdData.size <= 8) {
            val funBean = SettingBean()
            funBean.type = 2
            funBean.dataList = thirdData
            inputModes.add(funBean)
        } else {
            val funBean = SettingBean()
            funBean.type = 2
            // Both keyboard-setting pages are views over thirdData.
            funBean.dataList = thirdData.subList(0, 8)
            inputModes.add(funBean)
            val funBean1 = SettingBean()
            funBean1.type = 2
            funBean1.dataList = thirdData.subList(8, thirdData.size)
            inputModes.add(funBean1)
        }

        // The tab row and indicator are set up only on this path, always starting on the first
        // page with the common tab selected.
        mFuntionLl?.visibility = View.VISIBLE
        mBannerIndicatorView?.setSameCountWidth()
        mBannerIndicatorView?.initIndicator(inputModes.size)
        mBannerIndicatorView?.setSelectedPage(0)
        mCommonFunctionTv?.isSelected = true
        mKeyboardSettingTv?.isSelected = false
    }

    /**
     * Takes entries from the start of the list while mIndex is at most 50. It stops at the first
     * entry above 50, so a later entry at 50 or below is left out. A name matching no branch still
     * adds a tile with only its icon set. Each branch gives the tile a settingType, which the
     * click listener uses to route the tap.
     */
    private fun initFirstListData(functionList: List<FunMode>): MutableList<ModeItem> {
        val mutableList = mutableListOf<ModeItem>()
        for (bean in functionList) {
            if (bean.mIndex > 50) {
                break
            }

            val item = ModeItem()
            item.setIconRes(bean.mSettingIconId)

            when (bean.mFunName) {
                "input_tool_bar_expression_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setEngineType("setting_expression")
                    // The tile's on state is read from the setting keyed by its engine type
                    // ("setting_expression"); tiles with engine type "empty" have no stored state.
                    item.setSelected(Settings.getSetting(item.getEngineType()))
                    item.setSettingType(2)
                }
                "input_tool_bar_copy_cut_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSelected(false)
                    item.setSettingType(4)
                }
                "input_tool_bar_phrase_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setSelected(false)
                    item.setEngineType("empty")
                    item.setSettingType(16)
                }
                "input_tool_bar_voice_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSelected(false)
                    item.setSettingType(27)
                }
                "input_tool_bar_feedback_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSettingType(22)
                }
                "input_tool_bar_recharge_name" -> {
                    item.setSelected(false)
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSettingType(33)
                }
                "input_tool_bar_skin_name" -> {
                    item.setSelected(false)
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setShowNewFlag(Settings.getSettingSkinNewStatus())
                    item.setSettingType(12)
                }
                "input_tool_bar_search_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setSelected(false)
                    item.setEngineType("empty")
                    item.setSettingType(30)
                }
                "input_tool_bar_translate_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setEngineType("setting_translate")
                    item.setSelected(Settings.getSetting(item.getEngineType()))
                    item.setSettingType(31)
                }
                "input_tool_bar_input_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setSelected(false)
                    item.setEngineType("empty")
                    item.setSettingType(1)
                }
                "input_tool_bar_emotion_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setSelected(false)
                    item.setEngineType("empty")
                    item.setSettingType(26)
                }
                "input_tool_bar_send_name" -> {
                    item.setSelected(false)
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSettingType(13)
                }
                "input_setting_txt_edit_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSettingType(17)
                }
                "input_tool_bar_emosearch_name" -> {
                    item.setSelected(false)
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSettingType(15)
                }
                "input_tool_bar_orc_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSettingType(32)
                }
                "input_tool_bar_cat_pet" -> {
                    item.setSelected(false)
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSettingType(34)
                }

                "input_tool_bar_ido_tour_name" -> {
                    item.setSelected(false)
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSettingType(23)
                }
                "input_tool_bar_make_portrait" -> {
                    item.setSelected(false)
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSettingType(35)
                    item.setIconUrl(bean.mToolBarUrl)
                }



            }
            mutableList.add(item)
        }


        val mode = SkinPreference.getInstance()
        val skinName = mode.getSkinName()


        //是否显示启辅
        val isOpen = InputPermissionUtils.isAccessibilitySettingsOn(context)
        // This only turns the hint icon on; hiding it is done in checkAndShowAssistHint.
        if (!isOpen) {
            this.contentView?.findViewById<View>(R.id.iv_open_assist)?.visibility = View.VISIBLE
        }

        // When the idol mode is started, its own type decides; otherwise the keyboard star-journey
        // config decides.
        val superStarIdo = if (InputFunManager.ins().isIdolStart()) {
            InputFunManager.ins().isSuperStarIdoType()
        } else {
            ConfigUtils.isKeyboardStarJourneyStatus()
        }

        if (superStarIdo) {
            val map = HashMap<String, String>()
            // "from" is "0" only when the star-journey config is on and the idol mode is not
            // started; every other case reports "1".
            if (ConfigUtils.isKeyboardStarJourneyStatus() && !InputFunManager.ins().isIdolStart()) {
                map["from"] = "0"
            } else {
                map["from"] = "1"
            }

            CountUtil.doShow(9, 3139, map)

        }


        return mutableList


    }


    /**
     * Takes every entry whose mIndex is above 50. It uses continue rather than break, so the whole
     * list is scanned. A custom-toolbar tile is always added at the end, so this list is never
     * empty and at least one type 2 page always exists outside game mode.
     */
    private fun initThirdData(functionList: List<FunMode>): MutableList<ModeItem> {
        val mutableList = mutableListOf<ModeItem>()

        for (bean in functionList) {
            if (bean.mIndex <= 50) {
                continue
            }
            val item = ModeItem()
            item.setIconRes(bean.mSettingIconId)

            when (bean.mFunName) {
                "input_tool_bar_font_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSelected(false)
                    item.setSettingType(8)
                }
                "input_tool_bar_typeface_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSelected(false)
                    item.setSettingType(21)
                }
                "input_tool_bar_game_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setEngineType("setting_enable_game_keyboard")
                    item.setSelected(Settings.getSetting(item.getEngineType()))
                    item.setSettingType(14)
                }
                "input_tool_bar_voice_shake_name" -> {
                    item.setEngineType("empty")
                    item.setModelName(bean.mShowName)
                    item.setSelected(false)
                    item.setSettingType(6)
                }
                "input_tool_bar_resize_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setEngineType("change_height")
                    item.setSelected(false)
                    item.setSettingType(5)
                }
                "input_tool_bar_fuzzy_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSelected(Settings.getFuzzyStatus())
                    item.setSettingType(11)
                }
                "input_tool_bar_keyboard_hw_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setEngineType("is_keyboard_hw_enable")
                    item.setSelected(Settings.getSetting(item.getEngineType()))
                    item.setSettingType(20)
                }
                "input_tool_bar_complex_name" -> {
                    item.setModelName(bean.mShowName)
                    item.setEngineType("complexit_confs_change_key")
                    item.setSelected(Settings.getSetting(item.getEngineType()))
                    item.setSettingType(9)
                }
                "input_tool_bar_other_name" -> {
                    item.setSelected(false)
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSettingType(10)
                }
                "input_tool_bar_night_name" -> {
                    val mode = SkinPreference.getInstance()
                    val mSkinMode = mode.getSkinName()
                    // The night tile shows as on exactly when the current skin name is "night".
                    item.setSelected(mSkinMode == "night")
                    item.setModelName(bean.mShowName)
                    item.setEngineType("empty")
                    item.setSettingType(7)
                }
            }
            mutableList.add(item)
        }

        val customItem = ModeItem()
        customItem.setIconRes(R.drawable.input_tool_bar_cus_icon)
        customItem.setModelName("定制工具栏")
        customItem.setEngineType("empty")
        customItem.setSettingType(24)
        // The custom tile's display is counted each time this list is built.
        CountUtil.doShow(9, 2959)
        mutableList.add(customItem)


        return mutableList
    }

    /**
     * Always returns the same five tiles, which fit on one page. Their on states are read from
     * stored settings at build time.
     */
    private fun initGameData(): MutableList<ModeItem> {
        val mData = mutableListOf<ModeItem>()
        val gameItem = ModeItem()
        gameItem.setIconRes(R.drawable.sk_setting_game_keyboard_icon_game)
        gameItem.setModelName("游戏键盘")
        gameItem.setEngineType("setting_enable_game_keyboard")
        gameItem.setSelected(Settings.getSetting(gameItem.getEngineType()))
        gameItem.setSettingType(14)
        mData.add(gameItem)

        val soundItem = ModeItem()
        soundItem.setIconRes(R.drawable.sk_setting_noice_icon_game)
        soundItem.setEngineType("empty")
        soundItem.setModelName("声音和震动")
        soundItem.setSelected(false)
        soundItem.setSettingType(6)
        mData.add(soundItem)

        val handWrite = ModeItem()
        handWrite.setIconRes(R.drawable.sk_setting_keyboard_hw_icon_game)
        handWrite.setModelName("键盘手写")
        handWrite.setEngineType("is_keyboard_hw_enable")
        handWrite.setSelected(Settings.getSetting(handWrite.getEngineType()))
        handWrite.setSettingType(20)
        mData.add(handWrite)

        val chinese = ModeItem()
        chinese.setIconRes(R.drawable.sk_setting_fan_icon_game)
        chinese.setModelName("繁体")
        chinese.setEngineType("complexit_confs_change_key")
        chinese.setSelected(Settings.getSetting(chinese.getEngineType()))
        chinese.setSettingType(9)
        mData.add(chinese)

        val other = ModeItem()
        other.setIconRes(R.drawable.sk_setting_other_icon_game)
        other.setSelected(false)
        other.setModelName("更多设置")
        other.setEngineType("empty")
        other.setSettingType(10)
        mData.add(other)


        return mData
    }

    /**
     * 启辅的刷新检测
     */
    private fun checkAndShowAssistHint(isGameKeyboard:Boolean) {
        val mode = SkinPreference.getInstance()
        val skinName = mode.getSkinName()

        if (InputPermissionUtils.isAccessibilitySettingsOn(context) || isGameKeyboard) {
            contentView?.findViewById<View>(R.id.iv_open_assist)?.visibility = View.GONE

            val mutableList = inputModeAdapter?.data?.get(0)?.dataList
            var sendIndex = -1
            // If several tiles have type 13, the last one's index is kept, and only that one tile
            // is removed.
            mutableList?.forEachIndexed { index, item ->
                if (item.getSettingType() == 13) {
                    sendIndex = index
                }
            }
            if (sendIndex != -1) {
                inputModeAdapter?.data?.get(0)?.dataList?.removeAt(sendIndex)
                // The tile left page 0's grid, so page 0 is rebound; the pages themselves stay.
                inputModeAdapter?.notifyItemChanged(0)
            }

        } else if (skinName == "" || skinName == "night") {
            contentView?.findViewById<View>(R.id.iv_open_assist)?.visibility = View.VISIBLE

        } else {
            contentView?.findViewById<View>(R.id.iv_open_assist)?.visibility = View.GONE
            val list = mutableListOf<SettingBean>()
            loadSettingData(list, isGameKeyboard)
            inputModeAdapter?.setNewData(list)
        }

    }

    /**
     * initView must run first: checkAndShowAssistHint reads the adapter data it creates and
     * changes that data.
     */
    fun refreshSettingShow(isGameKeyboard: Boolean) {
        initView(isGameKeyboard)
        checkAndShowAssistHint(isGameKeyboard)

        // A display is counted only when the portrait-setting config is on.
        if (ConfigUtils.showSettingPortrait()) {
            CountUtil.doShow(9, 2986)

        }
    }


    /**
     * isNight true means the night skin is active, so the previous skin is restored: the idol skin
     * name when idol mode is started, otherwise the last saved skin name. An empty name is passed
     * on as "" with load type -1, and any other name uses Int.MAX_VALUE. isNight false loads
     * "night" with load type 1.
     */
    fun changeSkin(isNight: Boolean) {

        var skinName = ""
        val loadType = when (isNight) {
            true -> {
                val manager = InputFunManager.ins()
                if (manager.isIdolStart()) {
                    skinName = manager.getSkinName()
                } else {
                    val mResult = SkinPreference.getInstance()
                    skinName = mResult.getLastSkinName()
                }

                if (TextUtils.isEmpty(skinName)) {
                    skinName = ""
                    -1
                } else {
                    Int.MAX_VALUE
                }
            }
            else -> {
                skinName = "night"
                1
            }
        }

        //偶像皮肤融合
        val manager = InputFunManager.ins()
        val idolId = manager.getIdolId()
        val phraseId = manager.getPhraseId()
        val emotionKeyword = manager.getIdolEmotionKeyWord()

        val updateView = LayoutInflater.from(context).inflate(R.layout.pop_update_skin, null)
        // Covers this window's width and its height plus the candidate bar height. It is shown
        // when loading starts and closed on success or failure; success also closes this panel.
        val popupWindow = BasePopupWindow(updateView, width, this.height + Environment.getInstance().heightForCandidates)
        SkinCompatManager.getInstance().loadSkin(skinName, object : SkinCompatManager.SkinLoaderListener {
            override fun onSuccess() {
                popupWindow.dismiss()
                dismiss()
            }

            override fun onFailed() {
                popupWindow.dismiss()
            }

            override fun onStart() {
                // Anchored to the function tab row and shifted left by the common tab's width, or
                // by 0 if that tab is missing.
                popupWindow.show(mFuntionLl, Gravity.RIGHT, -(mCommonFunctionTv?.width ?: 0), 0)
                val map = HashMap<String, String>()

                // The click is counted with state "0" when leaving night mode and "1" when
                // entering it.
                if (isNight) {
                    map["state"] = "0"
                    map["from"] = "1"
                    CountUtil.doClick(BaseApp.getContext(), 9, 951, map)
                } else {
                    map["state"] = "1"
                    map["from"] = "1"
                    CountUtil.doClick(BaseApp.getContext(), 9, 951, map)
                }
            }

            override fun onProgress(percent: Int) {

            }
        }, loadType, 1)
    }

    /**
     * Delivered on the main thread, so dismiss runs on the UI thread. The panel closes when the
     * soft keyboard hides while it is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSoftVisible(event: OnSoftVisibleEvent) {
        if (!event.isShow && isShowing) {
            dismiss()
        }
    }

    /**
     * Each tab's background is a selector built from the current skin's off and on shapes, so
     * flipping isSelected switches its look; the text colour also comes from the skin.
     */
    override fun applySkin() {
        mCommonFunctionTv?.setTextColor(SkinCompatResources.getColor(context, R.color.color_setting_keyboard))
        mCommonFunctionTv?.background = DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context, R.drawable.shape_setting_off),
                SkinCompatResources.getDrawable(context, R.drawable.shape_setting_on))
        mKeyboardSettingTv?.setTextColor(SkinCompatResources.getColor(context, R.color.color_setting_keyboard))
        mKeyboardSettingTv?.background = DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(context, R.drawable.shape_setting_off),
                SkinCompatResources.getDrawable(context, R.drawable.shape_setting_on))
    }

}
