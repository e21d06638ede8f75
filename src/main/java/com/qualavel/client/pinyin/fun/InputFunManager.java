package com.qualavel.client.pinyin.fun;

import android.content.Context;
import android.view.inputmethod.InputConnection;

import com.dorvanor.sdk.BDAdvanceNativeRenderItem;
import com.qualavel.client.pinyin.fun.mode.FunMode;
import com.qualavel.client.pinyin.ChoiceNotifier;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;
import com.qualavel.client.pinyin.pic.IMEEmotionHelper;
import com.qualavel.client.popwindow.phrase.PhraseHelper;
import com.qualavel.client.support.InputMethodProxy;
import com.qualavel.jm.cat.CatAdLoadListener;
import com.qualavel.jm.cat.CatAdManagerHolder;

import common.support.base.BaseApp;
import common.support.utils.ConfigUtils;
import common.support.utils.DateUtils;
import common.support.utils.SPUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 键盘趣味功能: 偶像皮肤的语料(皮肤短语)开关与偶像数据, 以及设置面板里的猫咪广告.
 * 状态保存在 SharedPreferences 里, 键盘进程和主进程都读这一份.
 */
public class InputFunManager {

    private static final String KEY_OPEN_SKIN_PHRASE = "key_fun_open_skin_phrase";
    private static final String KEY_IDOL_ID = "key_fun_idol_id";
    private static final String KEY_PHRASE_ID = "key_fun_phrase_id";
    private static final String KEY_IDOL_KEY_WORD = "key_fun_idol_key_word";
    private static final String KEY_SKIN_NAME = "key_fun_skin_name";
    private static final String KEY_LAST_IDOL_NAME = "key_fun_last_idol_name";
    private static final String KEY_IDO_TYPE = "key_fun_ido_type";
    private static final String KEY_IDO_USE_TIME = "key_fun_ido_use_time";
    private static final String KEY_NEED_SHOW_GUIDE = "key_fun_need_show_guide";
    private static final String KEY_CAT_PET_CLICK_DAY = "key_fun_cat_pet_click_day";
    /**
     * 偶像类型: 明星行程.
     */
    private static final int IDO_TYPE_SUPER_STAR = 1;

    private static InputFunManager instance;

    /**
     * 当前偶像 id, -1 为没有偶像皮肤.
     */
    public long idolId;
    /**
     * 设置面板里展示的猫咪广告, 没加载到时为 null.
     */
    public BDAdvanceNativeRenderItem catAd;
    private boolean skinPhraseMonitor;
    /**
     * 设置面板的功能列表, checkConfigFunMode 后重建.
     */
    private List<FunMode> settingFun;

    public static synchronized InputFunManager ins() {
        if (instance == null) {
            instance = new InputFunManager();
        }
        return instance;
    }

    private InputFunManager() {
        idolId = SPUtils.getLong(context(), KEY_IDOL_ID, -1L);
    }

    private static Context context() {
        return BaseApp.getContext();
    }

    public boolean isOpenSkinPhrase() {
        return SPUtils.getBoolean(context(), KEY_OPEN_SKIN_PHRASE, false);
    }

    public void setOpenSkinPhrase(boolean open) {
        SPUtils.putBoolean(context(), KEY_OPEN_SKIN_PHRASE, open);
    }

    public void openSkinPhrase() {
        setOpenSkinPhrase(true);
    }

    public void closeSkinPhrase() {
        setOpenSkinPhrase(false);
    }

    /**
     * 直接打开指定语料.
     */
    public void openSkinPhraseDirect(long phraseId) {
        SPUtils.putLong(context(), KEY_PHRASE_ID, phraseId);
        openSkinPhrase();
    }

    /**
     * 语料下载成功后打开.
     */
    public void openSkinPhraseSuc(long phraseId) {
        openSkinPhraseDirect(phraseId);
    }

    /**
     * 偶像皮肤启用: 有偶像且皮肤短语打开.
     */
    public boolean isIdolStart() {
        return idolId > 0 && isOpenSkinPhrase();
    }

    public long getIdolId() {
        return idolId;
    }

    public long getPhraseId() {
        return SPUtils.getLong(context(), KEY_PHRASE_ID, 0L);
    }

    /**
     * 偶像皮肤的名字(关闭夜间模式时换回它).
     */
    public String getSkinName() {
        return SPUtils.getString(context(), KEY_SKIN_NAME, "");
    }

    /**
     * 偶像表情的关键词, 即换皮肤时记下的预测关键词.
     */
    public String getIdolEmotionKeyWord() {
        return getIdolKeyWord();
    }

    public String getIdolKeyWord() {
        return SPUtils.getString(context(), KEY_IDOL_KEY_WORD, "");
    }

    /**
     * 上一个偶像皮肤的关键词, 换了偶像后仍保留.
     */
    public String getLastIdolName() {
        return SPUtils.getString(context(), KEY_LAST_IDOL_NAME, "");
    }

    /**
     * 换上偶像皮肤时记下偶像、语料和预测关键词.
     */
    public void setSkinName(String skinName, long idolId, long corpusId, String predictWord, boolean openPhrase) {
        String lastKeyWord = getIdolKeyWord();
        if (lastKeyWord != null && lastKeyWord.length() > 0) {
            SPUtils.putString(context(), KEY_LAST_IDOL_NAME, lastKeyWord);
        }
        this.idolId = idolId;
        SPUtils.putString(context(), KEY_SKIN_NAME, skinName == null ? "" : skinName);
        SPUtils.putLong(context(), KEY_IDOL_ID, idolId);
        SPUtils.putLong(context(), KEY_PHRASE_ID, corpusId);
        SPUtils.putString(context(), KEY_IDOL_KEY_WORD, predictWord == null ? "" : predictWord);
        if (openPhrase) {
            openSkinPhrase();
        }
        resetIdoUseTime();
    }

    /**
     * 换成非偶像皮肤: 从此刻起计偶像皮肤停用的时间.
     */
    public void monitorIdoTime() {
        if (SPUtils.getLong(context(), KEY_IDO_USE_TIME, 0L) == 0L) {
            SPUtils.putLong(context(), KEY_IDO_USE_TIME, System.currentTimeMillis());
        }
    }

    public void resetIdoUseTime() {
        SPUtils.putLong(context(), KEY_IDO_USE_TIME, 0L);
    }

    /**
     * 清除偶像数据, 关闭皮肤短语.
     */
    public void clearIdoeData() {
        String lastKeyWord = getIdolKeyWord();
        if (lastKeyWord != null && lastKeyWord.length() > 0) {
            SPUtils.putString(context(), KEY_LAST_IDOL_NAME, lastKeyWord);
        }
        idolId = -1L;
        SPUtils.putLong(context(), KEY_IDOL_ID, -1L);
        SPUtils.putLong(context(), KEY_PHRASE_ID, 0L);
        SPUtils.putString(context(), KEY_IDOL_KEY_WORD, "");
        closeSkinPhrase();
    }

    public void setIdoType(int type) {
        SPUtils.putInt(context(), KEY_IDO_TYPE, type);
    }

    public boolean isSuperStarIdoType() {
        return SPUtils.getInt(context(), KEY_IDO_TYPE, 0) == IDO_TYPE_SUPER_STAR;
    }

    public void setNeedShowGuide(boolean needShowGuide) {
        SPUtils.putBoolean(context(), KEY_NEED_SHOW_GUIDE, needShowGuide);
    }

    /**
     * 皮肤短语的使用监测开关.
     */
    public void setSkinPhraseMonitor(boolean monitor) {
        this.skinPhraseMonitor = monitor;
    }

    /**
     * 屏蔽了某个预测表情后重新取表情: 丢掉缓存的本地表情, 下次打开时重新请求.
     */
    public void requestExpression() {
        IMEEmotionHelper.ins().cleanLocalEmotionData();
    }

    /**
     * 键盘显示时加载设置面板的猫咪广告(开关由服务端配置).
     */
    public void loadCatAd() {
        if (catAd != null || !ConfigUtils.isKeyboardCatAdShow()) {
            return;
        }
        CatAdManagerHolder.getInstance().loadCatNativeRenderAd(null, "YOUR_AD_POSITION_ID", new CatAdLoadListener() {
            @Override
            public void onAdLoad(BDAdvanceNativeRenderItem item) {
                catAd = item;
            }
        });
    }

    public void catPetAdClick() {
        SPUtils.putString(context(), KEY_CAT_PET_CLICK_DAY, DateUtils.getStringDateShort());
    }

    /**
     * 今天还没点过猫咪广告时显示红点.
     */
    public boolean catPetNeedShowDot() {
        return !DateUtils.getStringDateShort().equals(SPUtils.getString(context(), KEY_CAT_PET_CLICK_DAY, ""));
    }

    /**
     * 配置可能变了: 下次取设置面板的功能时重建列表.
     */
    public void checkConfigFunMode() {
        settingFun = null;
    }

    /**
     * 设置面板的功能: FunMode 里每个有位置(…_INDEX)的功能一项, 带它的名字、显示名和图标, 按位置排序;
     * 工具栏自己的设置、关闭按钮不在其中.
     */
    public List<FunMode> getSettingFun() {
        if (settingFun != null) {
            return settingFun;
        }
        List<FunMode> list = new ArrayList<>();
        String prefix = "INPUT_TOOL_BAR_";
        for (Field field : FunMode.class.getFields()) {
            String name = field.getName();
            if (field.getType() != String.class || !name.startsWith(prefix) || name.endsWith("_SHOW_NAME")) {
                continue;
            }
            String key = name.substring(prefix.length()).replaceAll("_NAME$", "");
            Integer index = funConstant(prefix + key + "_INDEX");
            if (index == null || "SETTING".equals(key) || "CLOSE".equals(key)) {
                continue;
            }
            try {
                Integer pressed = funConstant(prefix + key + "_ICON_PRESSED");
                Integer toolBarIcon = funConstant(prefix + key + "_ICON");
                Integer settingIcon = funConstant("INPUT_SETTING_" + key + "_ICON");
                Field showName = FunMode.class.getField(prefix + key + "_SHOW_NAME");
                list.add(new FunMode(toolBarIcon == null ? -1 : toolBarIcon, pressed == null ? -1 : pressed,
                        settingIcon == null ? -1 : settingIcon, (String) field.get(null), (String) showName.get(null), index));
            } catch (Exception e) {
                // 没有显示名的功能不进设置面板
            }
        }
        Collections.sort(list, (a, b) -> a.mIndex - b.mIndex);
        settingFun = list;
        return list;
    }

    /**
     * 清空输入框里已输入的文字(光标前后), 例如离开键盘去找偶像皮肤时.
     */
    public void deleteInputText() {
        PinyinIME ime = InputMethodProxy.ins().getInputMethod();
        InputConnection ic = ime == null ? null : ime.getCurrentInputConnection();
        if (ic == null) {
            return;
        }
        CharSequence before = ic.getTextBeforeCursor(Integer.MAX_VALUE / 2, 0);
        CharSequence after = ic.getTextAfterCursor(Integer.MAX_VALUE / 2, 0);
        ic.deleteSurroundingText(before == null ? 0 : before.length(), after == null ? 0 : after.length());
    }

    /**
     * 设置面板里点了工具栏上也有的功能: 和点工具栏上的那个按钮一样.
     */
    public void toolBarItemClick(ChoiceNotifier choiceNotifier, FunMode funMode) {
        PinyinIME ime = InputMethodProxy.ins().getInputMethod();
        if (choiceNotifier == null || ime == null || funMode == null || funMode.mFunName == null) {
            return;
        }
        switch (funMode.mFunName) {
            case FunMode.INPUT_TOOL_BAR_EMOTION_NAME:
                choiceNotifier.onKBEmotion(false);
                break;
            case FunMode.INPUT_TOOL_BAR_VOICE_NAME:
                InputMethodPopHelper.getInstance().showOrDismissVoiceWindow();
                break;
            case FunMode.INPUT_TOOL_BAR_INPUT_NAME:
                choiceNotifier.onKBModeChange();
                break;
            case FunMode.INPUT_TOOL_BAR_SEARCH_NAME:
                ime.showSearchContainer();
                break;
            case FunMode.INPUT_TOOL_BAR_PHRASE_NAME:
                int height = Environment.getInstance().getHeightForCandidates() + Environment.getInstance().getInputAreaHeight(ime.mSkbContainer.getSkbLayout());
                int width = Environment.getInstance().getSkbWidth(ime.mSkbContainer.getSkbLayout());
                InputMethodPopHelper.getInstance().showPhrasePanel(ime, width, height, ime.keyboardWindowContainer, 0, PhraseHelper.getAppSource(ime), -1);
                break;
            default:
                break;
        }
    }

    private static Integer funConstant(String name) {
        try {
            return FunMode.class.getField(name).getInt(null);
        } catch (Exception e) {
            return null;
        }
    }
}
