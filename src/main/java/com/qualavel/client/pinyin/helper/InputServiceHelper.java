/*
 * Static helpers that classify the focused editor by its EditorInfo (host package, IME action,
 * input type and extras), read and write text through an InputConnection, and push saved settings
 * into the input core and the sound/vibration manager. openInIMApp and closeInIMApp keep two
 * static fields, isInIMAPP and mShareChannel, which showSharePanel falls back on when none of its
 * own editor checks match. The same chain of chat checks picks a share channel in openInIMApp, a
 * client id in getClientId and a platform type in showSharePanel. Every chat check needs
 * isSendInputMode, so the editor's IME action decides whether a package counts as a chat.
 * trackWhenIMEWindowHidden gathers typing counters and keyboard state into maps and reports them
 * through CountUtil.
 */
package com.qualavel.client.pinyin.helper;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.fennetec.modle.response.WatermarkData;
import com.fennetec.utily.WatermarkManager;
import com.jk.lgxs.PlatformType;
import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.cloud.CloudFetchHelper;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.pic.ExpressionSendHelper;
import com.qualavel.client.pinyin.pic.MakeExpressionProgressListener;
import com.qualavel.client.pinyin.sound.SoundVibratiManger;
import com.qualavel.client.pinyin.utils.InputPermissionUtils;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import common.support.base.BaseApp;
import common.support.model.SoftKeyTyping;
import common.support.model.config.ParameterConfig;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import skin.support.utils.SkinPreference;

public class InputServiceHelper {
    /**
     * Shared static flag that only openInIMApp and closeInIMApp write; showSharePanel reads it to
     * decide whether mShareChannel may be used as a fallback channel.
     */
    public static boolean isInIMAPP = false;
    /**
     * Share channel recorded for the current editor; it is null whenever isInIMAPP is false,
     * because both fields are always set together.
     */
    public static PlatformType mShareChannel;
    public final static String PACKAGE_NAME_WEIXIN = "com.tencent.mm";
    public final static String PACKAGE_NAME_QQ = "com.tencent.mobileqq";
    public final static String PACKAGE_NAME_DINGDING = "com.alibaba.android.rimet";
    public final static String PACKAGE_NAME_WXWORK = "com.tencent.wework";
    public final static String PACKAGE_NAME_WEIBO = "com.sina.weibo";
    public final static String PACKAGE_NAME_MOMO = "com.immomo.momo";
    public final static String PACKAGE_NAME_SOUL = "cn.soulapp.android";


    public final static String PACKAGE_NAME_TALK = "com.ss.android.ugc.aweme";

    public final static String PACKAGE_NAME_KUAISHOU = "com.smile.gifmaker";

    public final static String PACKAGE_NAME_SGAME = "com.tencent.tmgp.sgame";

    public final static String PACKAGE_NAME_TALK_LITE = "com.ss.android.ugc.aweme.lite";

    public final static String PACKAGE_NAME_PUBGMHD = "com.tencent.tmgp.pubgmhd";

    public final static String PACKAGE_NAME_NETEASE = "com.netease";

    /**
     * 根据当前输入框判断是否在IM应用中，并记录分享渠道
     */
    public static void openInIMApp(EditorInfo attribute) {
        // Each branch tests a different package, so at most one can match. When none match, both
        // fields are cleared so a channel from an earlier editor does not carry over.
        if (isInWeiXinChat(attribute)) {
            isInIMAPP = true;
            mShareChannel = PlatformType.WEIXIN;
        } else if (isInQQChat(attribute)) {
            isInIMAPP = true;
            mShareChannel = PlatformType.QQ;
        } else if (isInDingDing(attribute)) {
            isInIMAPP = true;
            mShareChannel = PlatformType.DINGTALK;
        } else if (isInWxWork(attribute)) {
            isInIMAPP = true;
            mShareChannel = PlatformType.WXWORK;
        } else if (isInWeibo(attribute)) {
            isInIMAPP = true;
            mShareChannel = PlatformType.SINA_WB;
            } else if(isInMomo(attribute)){
            isInIMAPP = true;
            mShareChannel = PlatformType.MOMO;
        }else {
            isInIMAPP = false;
            mShareChannel = null;
        }
    }

    public static void closeInIMApp() {

        // Resets the same pair of fields that openInIMApp sets, leaving showSharePanel with no
        // fallback channel.
        isInIMAPP = false;
        mShareChannel = null;
    }


    /**
     * 新引入的输入法
     */
    public static boolean isNewEnhancedInputmethod(InputMethodService service) {
        // The instanceof test is already false for null, so the explicit null check only makes
        // that case obvious.
        return service != null && service instanceof JianduoduoIME;
    }


    /**
     * 在特定app里特殊处理
     */
    public static boolean isInIMApp(EditorInfo attribute) {
        // Unlike openInIMApp and showSharePanel, this test leaves out isInMomo, so an editor in
        // PACKAGE_NAME_MOMO in send mode is not counted here.
        return isInWeiXinChat(attribute)
                || isInQQChat(attribute)
                || isInDingDing(attribute)
                || isInWxWork(attribute)
                || isInWeibo(attribute);
    }

    public static boolean isNotInIMApp(EditorInfo attribute) {
        return !isInIMApp(attribute);
    }


    /*
     * 获取光标前文本的应用白名单
     */
    public static boolean isInWhiteAppWhenGetCursorText(EditorInfo attribute){
        // Editors that pass isInIMApp are accepted before the package list is consulted; otherwise
        // the package must be one of the literal names in the switch below.
        if(isInIMApp(attribute)){
            return true;
        }else{
            if(attribute!=null){
               String packageName = attribute.packageName;
               switch (packageName){
                   case "com.taobao.taobao":
                   case "com.smile.gifmaker":
                   case "com.immomo.momo":
                   case "com.ss.android.ugc.aweme":
                   case "com.tencent.tmgp.sgame":
                   case "com.xunmeng.pinduoduo":
                   case "com.baidu.searchbox":
                   case "com.android.contacts":
                   case "cn.soulapp.android":
                   case "com.qualavel.client":
                   case "com.eg.android.AlipayGphone":
                   case "com.tencent.mtt":
                   case "com.kugou.android":
                   case "com.autonavi.minimap":
                   case "com.tencent.karaoke":
                   case "com.UCMobile":
                   case "com.qiyi.video":
                   case "com.jingdong.app.mall":
                   case "com.tencent.qqlive":
                       return true;
               }
            }
            return false;
        }
    }

    public static boolean needGameKeyboard(EditorInfo attribute) {
        // A game keyboard needs both a game package (PACKAGE_NAME_SGAME or PACKAGE_NAME_PUBGMHD)
        // and a platform that passes supportGameKeyboard.
        boolean isInGame = attribute != null &&
                (PACKAGE_NAME_SGAME.equals(attribute.packageName) ||
                        PACKAGE_NAME_PUBGMHD.equals(attribute.packageName));
        return isInGame && supportGameKeyboard();
    }

    public static boolean isGameKeyboardApp(String packageName) {
        // Same package test as needGameKeyboard, but on a bare name and without the API level
        // check.
        if (PACKAGE_NAME_SGAME.equals(packageName) || PACKAGE_NAME_PUBGMHD.equals(packageName)) {
            return true;
        }
        return false;
    }

    public static boolean isMultiScreenApp(String packageName){
        // Exact string match against a fixed list, so a null or unknown package gives false.
        if("com.vivo.smartmultiwindow".equals(packageName) || "com.huawei.hwdockbar".equals(packageName)
                || "com.youku.phone".equals(packageName) || "com.qiyi.video".equals(packageName)
                || "com.tencent.qqlive".equals(packageName) || "tv.danmaku.bili".equals(packageName)
                || "com.hunantv.imgo.activity".equals(packageName)){
            return true;
        }else{
            return false;
        }
    }

    public static boolean supportGameKeyboard() {
        // Android 8.0 (API 26) or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isInIMAndNotQQ(EditorInfo attribute) {
        // True for any of the five isInIMApp chats except the QQ chat editor.
        return isInIMApp(attribute) && !isInQQChat(attribute);
    }

    public static boolean isInWeiXinChat(EditorInfo attribute) {
        // A chat editor in this package must be in send mode and carry the boolean extra
        // IS_CHAT_EDITOR; with no extras, or with the extra absent, the result is false.
        return  attribute != null
                && PACKAGE_NAME_WEIXIN.equals(attribute.packageName)
                && isSendInputMode(attribute)
                && attribute.extras!=null && attribute.extras.getBoolean("IS_CHAT_EDITOR");
    }

    public static boolean isInWeiXinApp(EditorInfo attribute) {
        // Package-only check that also matches non-chat editors in the same app.
        return  attribute != null
                && PACKAGE_NAME_WEIXIN.equals(attribute.packageName);
    }

    public static boolean isInQQChat(EditorInfo attribute) {
        // Needs send mode and an int extra SOGOU_EXPRESSION equal to 1; when the key is absent
        // getInt returns the default 0, so the result is false.
        return  attribute != null
                && PACKAGE_NAME_QQ.equals(attribute.packageName)
                && isSendInputMode(attribute)
                && attribute.extras!=null && attribute.extras.getInt("SOGOU_EXPRESSION",0)==1;
    }

    public static boolean isInQQApp(EditorInfo attribute) {
        return  attribute != null
                && PACKAGE_NAME_QQ.equals(attribute.packageName);
    }

    public static boolean isInDingDing(EditorInfo attribute) {
        // Unlike the WeiXin and QQ checks, only the package and send mode are tested, with no
        // extras.
        return ((attribute != null)
                && (PACKAGE_NAME_DINGDING.equals(attribute.packageName))
                && isSendInputMode(attribute)
        );
    }

    public static boolean isInWxWork(EditorInfo attribute) {
        return ((attribute != null)
                && (PACKAGE_NAME_WXWORK.equals(attribute.packageName))
                && isSendInputMode(attribute)
        );
    }

    public static boolean isInWeibo(EditorInfo attribute) {
        return ((attribute != null)
                && (PACKAGE_NAME_WEIBO.equals(attribute.packageName))
                && isSendInputMode(attribute)
        );
    }

    public static boolean isInMomo(EditorInfo attribute) {
        return ((attribute != null)
                && (PACKAGE_NAME_MOMO.equals(attribute.packageName))
                && isSendInputMode(attribute)
        );
    }
    /**
     * Any editor in PACKAGE_NAME_MOMO matches here, whatever its IME action, unlike isInMomo.
     */
    public static boolean isInMomoWithOutInputMode(EditorInfo attribute) {
        return  ((attribute != null)
                && (PACKAGE_NAME_MOMO.equals(attribute.packageName))
        );
    }
    public static boolean isInSoul(EditorInfo attribute){
        return ((attribute != null)
                && (PACKAGE_NAME_SOUL.equals(attribute.packageName))
        );
    }

    /**
     * Package-only variant of isInWeibo that skips isSendInputMode.
     */
    public static boolean isInWeiBoWithoutSendMode(EditorInfo attribute) {
        return ((attribute != null)
                && (PACKAGE_NAME_WEIBO.equals(attribute.packageName))
        );
    }

    public static boolean isInDouYin(EditorInfo attribute) {
        return ((attribute != null)
                && (PACKAGE_NAME_TALK.equals(attribute.packageName))
        );
    }

    public static boolean isInKuaiShou(EditorInfo attribute) {
        return ((attribute != null)
                && (PACKAGE_NAME_KUAISHOU.equals(attribute.packageName))
        );
    }
    public static boolean isInWangZeRongYao(EditorInfo attribute) {
        return ((attribute != null)
                && (PACKAGE_NAME_SGAME.equals(attribute.packageName))
        );
    }

    public static  boolean isInHePingJingYing(EditorInfo attribute){
        return ((attribute != null)
                && (PACKAGE_NAME_PUBGMHD.equals(attribute.packageName))
        );
    }

    /**
     * 获取当前应用的标识，用于tracker上报
     */
    public static String getClientId(EditorInfo attribute) {
        // Same check order as openInIMApp but with no Momo case, so an editor there, a null
        // attribute or any other editor gets "50".
        if (isInWeiXinChat(attribute)) {
            return "1";
        } else if (isInQQChat(attribute)) {
            return "2";
        } else if (isInDingDing(attribute)) {
            return "3";
        } else if (isInWxWork(attribute)) {
            return "4";
        } else if (isInWeibo(attribute)) {
            return "5";
        }
        return "50";
    }

    /**
     * 是否是发送模式
     */
    public static boolean isSendInputMode(EditorInfo attribute) {
        // Keeping IME_FLAG_NO_ENTER_ACTION in the mask means an editor with that flag set never
        // equals a plain action constant. For example, IME_ACTION_DONE with the flag matches no
        // case and falls through to true.
        int actionType = attribute.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        // Callers must pass a non-null attribute because imeOptions is read directly; every
        // in-file caller checks for null first.
        switch (actionType) {
            case EditorInfo.IME_ACTION_GO:
                return false;
            case EditorInfo.IME_ACTION_SEARCH:
                return false;
            case EditorInfo.IME_ACTION_SEND:
                return true;
            case EditorInfo.IME_ACTION_NEXT:
                // 仅带多行标志的输入框按发送模式处理
                if ((attribute.inputType & EditorInfo.TYPE_MASK_FLAGS) != EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE) {
                    return false;
                }
                break;
            case EditorInfo.IME_ACTION_DONE:
                return false;
        }
        // Reached for IME_ACTION_SEND's neighbours that have no case (unspecified, none, previous)
        // and for the multi-line NEXT case, all of which count as send mode.
        return true;
    }

    public static String getCurrentEditText(InputConnection ic) {
        if (ic == null) {
            return null;
        }
        // A null from the host (no extracted text support) or null text gives null, unlike the
        // cursor helpers below, which give an empty string.
        ExtractedText request = ic.getExtractedText(new ExtractedTextRequest(), 0);
        if (request != null && request.text != null) {
            return request.text.toString();
        }
        return null;
    }

    public static void setComposingText(InputConnection ic, String str) {
        // A cursor position of 1 puts the cursor just after the composing text, as Android defines
        // for newCursorPosition.
        if (ic != null)
            ic.setComposingText(str, 1);
    }


    public static void commitText(InputConnection ic, String str) {
        if (ic != null) {
            // Does nothing when there is no connection, so the text is silently dropped.
            ic.commitText(str, 1);
        }
    }


    public static String getTextAfterCursor(PinyinIME service, int n) {
        String after = "";
        // service must be non-null. Flag 0 asks for plain text without styles, and the result may
        // be shorter than n near the end of the field.
        InputConnection inputConnection = service.getWrapperInputConnection();
        if (inputConnection != null) {
            CharSequence text = inputConnection.getTextAfterCursor(n, 0);
            if (text != null) {
                after = text.toString();
            }
        }
        return after;
    }

    public static String getTextBeforeCursor(PinyinIME service, int n) {

        String before = "";
        InputConnection inputConnection = service.getWrapperInputConnection();
        if (inputConnection != null) {
            CharSequence text = inputConnection.getTextBeforeCursor(n, 0);
            if (text != null) {
                before = text.toString();
            }
        }
        return before;
    }

    /**
     * 仅在白名单应用中获取光标前文本
     */
    public static String getTextBeforeCursorWhenLocalThink(InputMethodService service, int n) {
        // The text is read only for editors accepted by isInWhiteAppWhenGetCursorText; every other
        // editor gets "".
        if(isInWhiteAppWhenGetCursorText(service.getCurrentInputEditorInfo())){
            String before = "";
            // The cast requires the service to be a PinyinIME, otherwise a ClassCastException is
            // thrown.
            InputConnection inputConnection = ((PinyinIME)service).getWrapperInputConnection();
            if (inputConnection != null) {
                CharSequence text = inputConnection.getTextBeforeCursor(n, 0);
                if (text != null) {
                    before = text.toString();
                }
            }
            return before;
        }
        return "";
    }



    /**
     * 获取当前光标的位置
     */
    public int getCursorPosition(PinyinIME service) {
        // 0 is returned when there is no connection or the extracted text is null or empty.
        int position = 0;
        InputConnection ic = service.getWrapperInputConnection();
        if (ic != null) {
            ExtractedText request = ic.getExtractedText(
                    new ExtractedTextRequest(), 0);
            if (request != null && request.text != null
                    && !TextUtils.isEmpty(request.text.toString())) {
                // selectionStart is relative to the extracted text, whose request here asks for no
                // particular range.
                position = request.selectionStart;
            }
        }
        return position;
    }

    public static String getCurrentEditTextForFilter(PinyinIME service) {
        return InputServiceHelper.getCurrentEditText(service.getWrapperInputConnection());
    }


    public static boolean containsImeOptions(EditorInfo editorInfo, int imeOptions) {
        if (editorInfo == null) {
            return false;
        }
        // Every bit in the mask must be set. For example, a mask of IME_ACTION_SEND with
        // imeOptions IME_ACTION_SEND | IME_FLAG_NO_EXTRACT_UI gives true, and a mask of 0 always
        // gives true.
        return (editorInfo.imeOptions & imeOptions) == imeOptions;
    }

    public static boolean isNumberInputMode(EditorInfo editorInfo) {
        if (editorInfo == null) {
            return false;
        }


        // Only the class bits are compared, so variations such as a password number field still
        // count as number input.
        int type = editorInfo.inputType & EditorInfo.TYPE_MASK_CLASS;
        return type == EditorInfo.TYPE_CLASS_NUMBER
                || type == EditorInfo.TYPE_CLASS_PHONE
                || type == EditorInfo.TYPE_CLASS_DATETIME;
    }

    /**
     * 云预测定时器
     */
    public static void startFirstCloudFetch() {
        // 300 is used only when no config is loaded; a loaded config's cloudPredictInterval is
        // passed to the timer as-is.
        long interval = 300;
        ParameterConfig config = ConfigUtils.getConfig();
        if (config != null) {
            interval = config.cloudPredictInterval;
        }
        CloudFetchHelper.getInstance().cloudFetchTimer.startTimer(interval);
    }

    /**
     * 记录已展示固定模板时的版本号
     */
    public static void updateFixedTemplateVersionCode(Context context) {
        // Stores the app's current version code, so a later comparison with
        // DeviceUtils.getVersionCode can tell whether the template was shown in this version.
        SPUtils.putInt(context, "shownFixedTemplateVersionCode", DeviceUtils.getVersionCode(context));
    }

    /**
     * 根据不同应用适配分享渠道
     */
    public static void showSharePanel(InputMethodService service, IMEExpressionData data, String key, float similarity) {
        showSharePanel(service, data, key, similarity, null);
    }

    /**
     * @param listener 表情图片做好(发送前)时回调, 可为 null
     */
    public static void showSharePanel(InputMethodService service, IMEExpressionData data, String key, float similarity,
                                      MakeExpressionProgressListener listener) {
        PlatformType type;
        // The same editor chain as openInIMApp is checked again against the live editor, so a
        // channel found here takes priority over the recorded mShareChannel.
        if (isInWeiXinChat(service.getCurrentInputEditorInfo())) {
            type = PlatformType.WEIXIN;
        } else if (isInQQChat(service.getCurrentInputEditorInfo())) {
            type = PlatformType.QQ;
        } else if (isInDingDing(service.getCurrentInputEditorInfo())) {
            type = PlatformType.DINGTALK;
        } else if (isInWxWork(service.getCurrentInputEditorInfo())) {
            type = PlatformType.WXWORK;
        } else if (isInWeibo(service.getCurrentInputEditorInfo())) {
            type = PlatformType.SINA_WB;
        } else if (isInMomo(service.getCurrentInputEditorInfo())) {
            type = PlatformType.MOMO;
        } else if (isInIMAPP) {
            // Falls back to the channel saved by openInIMApp; when neither this nor any check
            // above applies, the method returns and nothing is sent.
            type = mShareChannel;
        } else {
            return;
        }

        // With no saved watermark string, the expression is sent without a watermark (status 0).
        if (StringUtils.isEmpty(SPUtils.getString(service, "watermark", null))) {
            data.watermarkStatus = 0;
        } else {
            WatermarkData watermarkData = WatermarkManager.getInstance().getCurrentWatermark(service);
            // A null current watermark leaves data.watermarkStatus and watermarkText as the caller
            // set them.
            if (watermarkData != null) {
                // A default state of 1 is sent as status 0; any other state is sent as status 2
                // with the watermark text attached.
                if (watermarkData.getDefaultState() != 1) {
                    data.watermarkStatus = 2;
                    data.watermarkText = watermarkData.getWatermarkText();
                } else {
                    data.watermarkStatus = 0;
                }
            }
        }

        // The service is cast to PinyinIME, so this path also requires that subclass.
        ExpressionSendHelper.getInstance().sendExpression((PinyinIME) service, data, key, similarity, type, listener);
    }

    public static void trackWhenIMEWindowHidden(InputMethodService service) {
        // Every report below shares this single try block, so an exception in one skips all later
        // reports and is only printed.
        try {
            SoftKeyTyping userCount = UserUtils.getUserAllInputCount();
            SoftKeyTyping userInputCount = UserUtils.getUserInputCount();
            Map<String, String> paramMaps = new HashMap<>();
            // A null counter is reported as "0" rather than skipped.
            paramMaps.put("typingCountT", userInputCount != null ? String.valueOf(userInputCount.typingCount) : "0");
            paramMaps.put("typingCountA", userCount != null ? String.valueOf(userCount.typingCount) : "0");
            paramMaps.put("keyboard", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValue()));
            paramMaps.put("night", SkinPreference.getInstance().isNightModel() ? "1" : "0");
            paramMaps.put("gamekeyboard", GameKeyboardUtil.isInGameKeyboard() ? "1" : "0");
            // "2" is sent for a JianduoduoIME service and "1" for any other service.
            paramMaps.put("inputmethod", isNewEnhancedInputmethod(service) ? "2" : "1");
            CountUtil.doClose(service, 9, 47, paramMaps);
            Map<String, String> paramMaps2 = new HashMap<>();
            paramMaps2.put("type", InputPermissionUtils.isAccessibilitySettingsOn(service) ? "1" : "0");
            CountUtil.doCount(service, 9, 2312, paramMaps2);

            /**
             * A应用内首次点击开始到键盘键盘收起时长
             */
            if(!TextUtils.isEmpty(InputEveryStatusMananger.getInstance().appStartName) && InputEveryStatusMananger.getInstance().keyboardStart>0){
                HashMap<String, String> paramMaps1 = new HashMap<>();
                paramMaps1.put("durSoTime",String.format("%s",SystemClock.elapsedRealtime() - InputEveryStatusMananger.getInstance().keyboardStart));
                paramMaps1.put("AppName",InputEveryStatusMananger.getInstance().appStartName);
                CountUtil.doClose(service,9,1067,paramMaps1);
            }

            //九宫格和全键盘模式下单独统计
            if(KeyboardManager.getInstance().isT9KeyBoardMode() || KeyboardManager.getInstance().isQuertyKeyBoardMode()){
                if( InputEveryStatusMananger.getInstance().inputQueryNums>0){
                    HashMap paramMap = new HashMap();
                    paramMap.put("num",""+InputEveryStatusMananger.getInstance().inputQueryNums);
                    paramMap.put("mode",KeyboardManager.getInstance().isT9KeyBoardMode()?"2":"1");
                    CountUtil.doCount(service,9,1440,paramMap);
                }

                if( InputEveryStatusMananger.getInstance().coreHandleNums>0){
                    HashMap paramMap = new HashMap();
                    paramMap.put("num",""+InputEveryStatusMananger.getInstance().coreHandleNums);
                    paramMap.put("mode",KeyboardManager.getInstance().isT9KeyBoardMode()?"2":"1");
                    CountUtil.doCount(service,9,1441,paramMap);
                }

                if(InputEveryStatusMananger.getInstance().inputQueryBackNums>0){
                    HashMap paramMap = new HashMap();
                    paramMap.put("num",""+InputEveryStatusMananger.getInstance().inputQueryBackNums);
                    paramMap.put("mode",KeyboardManager.getInstance().isT9KeyBoardMode()?"2":"1");
                    CountUtil.doCount(service,9,1420,paramMap);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static boolean isInGameApp(Context context, EditorInfo info){

        try{
            // True only in landscape and only for PACKAGE_NAME_SGAME; any exception from the
            // orientation lookup is printed and the result is false.
            if(!Environment.getInstance().isPortrait()
            && InputServiceHelper.isInWangZeRongYao(info)){
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static void refreshFuzzyWordAndErrorCorrect() {
        // Each cast assumes the preference was stored with the same type as its default; a
        // different stored type throws ClassCastException, which nothing here catches.
        boolean errorCorrect = (boolean) SPUtils.get(BaseApp.getContext(),
                "KEY_SETTING_SWITCH_ERRORCORRECT", true);
        boolean isFuzzy = (boolean) SPUtils.get(BaseApp.getContext(),
                "KEY_SETTING_SWITCH_FUZZY_SYLLABLES", false);
        int syl = (int) SPUtils.get(BaseApp.getContext(),
                "KEY_SETTING_FRZZY_SYLLABLES_DATA", 0);

        boolean wsFuction = (boolean) SPUtils.get(BaseApp.getContext(),
                "KEY_SETTING_SWITCH_WB_CODE_TOAST", true);

        boolean wsMixCandidropPinyin = (boolean) SPUtils.get(BaseApp.getContext(),
                "KEY_SETTING_SWITCH_WB_AND_PINYIN", true);

        boolean wsethuse = (boolean) SPUtils.get(BaseApp.getContext(),
                "KEY_SETTING_SWITCH_WB_4CODE_COMMIT", false);

        boolean wsEmoji = (boolean) SPUtils.get(BaseApp.getContext(),
                "KEY_HW_EMOJI", true);

        boolean isAssociate = (boolean) SPUtils.get(BaseApp.getContext(),
                "KEY_SETTING_CONTACT_ASSOCIATE", true);

        // The fuzzy syllable data is passed only while the fuzzy switch is on, so a saved value
        // such as 5 is sent as 0 when the switch is off.
        IMCoreService.a(errorCorrect, (isFuzzy ? syl : 0), wsMixCandidropPinyin, wsFuction, wsethuse, wsEmoji, isAssociate);

    }

    public static void refreshHandWriting() {
        // Pushes the handwriting type stored by setHwType into the core; 0 is used when none has
        // been saved.
        IMCoreService.g(getHwType());
    }

    public static void setHwType(int type) {
        SPUtils.putInt(BaseApp.getContext(), "KEY_HW_TYPE", type);
    }

    public static int getHwType() {
        int type = (int) SPUtils.get(BaseApp.getContext(), "KEY_HW_TYPE", 0);
        return type;
    }

    public static void refreshShunagPin() {

        int type = Settings.getShuangPinSettingInt();
        // The setting is shifted down by one before it reaches the core, so a setting of 1 is
        // passed as 0.
        IMCoreService.h(type - 1);
    }

    public static void updateSound() {
        try {
            // Any exception while reading the setting or applying the volume is printed and the
            // old volume is kept.
            float duration = Settings.getSoundDuration();
            SoundVibratiManger.getInstance().setAudioVolume(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateVibration() {
        SoundVibratiManger.getInstance().setVibrator(Settings.getVibrateDuration());
    }

    public static String getCurrentPackageName(EditorInfo attribute) {
        if(attribute != null){
            return attribute.packageName ;
        }
        // Returns "" instead of null, so callers can compare the result without a null check.
        return "";
    }

    public static boolean sendPicAutoInQq() {
        ParameterConfig config = ConfigUtils.getConfig();
        if(config != null){
            // Without a loaded config this and sendGifByCopyInWx return true; with one, only a
            // flag value of exactly 1 gives true.
            return config.jddNewImageSendInterfaceQQEnable == 1;
        }
        return true;
    }

    public static boolean sendGifByCopyInWx() {
        ParameterConfig config = ConfigUtils.getConfig();
        if(config != null){
            return config.jddNewImageSendInterfaceWechatEnable == 1;
        }
        return true;
    }
}
