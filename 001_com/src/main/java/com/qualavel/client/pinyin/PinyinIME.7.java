package com.qualavel.client.pinyin;

import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import com.fennetec.GuideWindowManager;
import com.fennetec.utily.WatermarkManager;
import com.sylelix.innosdk.pb.InnoMain;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.PinyinCore;
import com.qualavel.client.pinyin.cloud.CloudFetchHelper;
import com.qualavel.client.pinyin.composing.ComposingBar;
import com.qualavel.client.pinyin.contact.ContactManager;
import com.qualavel.client.pinyin.express.ExpressionServiceInterface;
import com.qualavel.client.pinyin.fun.InputFunManager;
import com.qualavel.client.pinyin.game.GameKeyboardHelper;
import com.qualavel.client.pinyin.helper.DictHelper;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.helper.InputServiceRequstHelper;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.pic.IMEBusinessHelper;
import com.qualavel.client.pinyin.skin.AnimationSkinController;
import com.qualavel.client.pinyin.toolbar.QmimeToolBarServiceInterface;
import com.qualavel.client.pinyin.widiget.CandidateContainerV2;
import com.qualavel.client.pinyin.widiget.ExpressionWxIconView;
import com.qualavel.client.pinyin.widiget.dialog.AssistExpressionDialog;
import com.qualavel.client.pinyin.widiget.popwindows.InputGuideWindow;
import com.qualavel.client.pinyin.widiget.popwindows.chipboard.ClipboardCacheManager;
import com.qualavel.client.pinyin.window.banner.KeyboardBannerWindowHelper;
import com.qualavel.client.popwindow.SearchOverlayPopupWindow;
import com.qualavel.client.popwindow.candidate.LMoreCandidateAction;
import com.qualavel.client.support.InputMethodProxy;
import com.qualavel.client.support.sms.SMSManager;
import com.qualavel.client.ui.KeyboardPermissionPolicyActivity;

import common.support.base.BaseApp;
import common.support.model.SoftKeyTyping;
import common.support.model.banner.BusinessBean;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.net.Urls;
import common.support.utils.CashEntranceHelper;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.CpcPushManager;
import common.support.utils.SPUtils;
import common.support.utils.TimeUtils;
import common.support.utils.UserUtils;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import skin.support.observe.SkinObserver;
import skin.support.utils.SkinPreference;

public class PinyinIME extends InputMethodService
        implements CloudFetchHelper.OnCloudFetchDataListener,
        CandidateContainerV2.OnCadidateItemClick, CandidateContainerV2.OnCandiateExpand,
        ClipboardCacheManager.OnClipboardChangeListener, LMoreCandidateAction, SMSManager.SmsListener, SkinObserver {

    /**
     * 皮肤动态加载活跃动画SkinController
     */
    private AnimationSkinController animationSkinController;

    public CandidateContainerV2 candidateContainerV2;

    public ExpressionServiceInterface expressionService;

    public FrameLayout extractAreaFrame;

    private GameKeyboardHelper gameKeyboardHelper;

    public ChoiceNotifier mChoiceNotifier;

    public DecodingInfo mDecInfo;

    public InputModeSwitcher mInputModeSwitcher;

    public SkbContainer mSkbContainer;

    public ComposingBar qmimeComposingContainer;

    /* 界面操作上状态 */
    public enum ImeState {
        STATE_BYPASS,
        STATE_IDLE,         // 显示虚拟键盘，没有输入
        STATE_INPUT,        // 用户开始输入的, 但是还没有确定最终输入的候选词(还在拼音阶段)
        STATE_COMPOSING,    // 编辑字符串阶段
        STATE_PREDICT,      // 选词阶段
        STATE_APP_COMPLETION, // app的自动完成阶段 (选词阶段, 属于编辑阶段)
    }

    public ImeState mImeState = ImeState.STATE_IDLE;

    private Environment mEnvironment;

    public QmimeToolBarServiceInterface toolBarServiceInterface;

    // 待展示的剪切板文本
    private String waitShowClipboardData = null;


    public boolean mIsEnabledSlideInput = false;
    public boolean mIsChangedEnCandsText = false;

    @Override
    public boolean onEvaluateFullscreenMode() {
        doCreate();
        InputMethodPopHelper.getInstance().dismissSettingPop();
        InputMethodPopHelper.getInstance().dismissEmotionCollectWindow();
        if (mSkbContainer != null) {
            resetFullInputMethodHeight(false);
        }
        // The game keyboard always runs non-fullscreen, and this returns before the base class
        // evaluates the mode or the proxy is told of it.
        if(gameKeyboardHelper.needUseGameKeyboard()){
            return false;
        }
        boolean isFullscreenMode = super.onEvaluateFullscreenMode();
        // Inside Netease apps the base class's choice is overridden to non-fullscreen, and the
        // proxy receives that overridden value.
        if (gameKeyboardHelper.isInNetease()) {
            isFullscreenMode = false;
        }
        InputMethodProxy.ins().onEvaluateFullscreenMode(isFullscreenMode);
        return isFullscreenMode;
    }

    private void postANTI() {
        Map<String, Object> map = new HashMap<>();
        map.put("action", "updau");
        map.put("time", TimeUtils.formatCurrentDate());

        InnoMain.changeValueMap(map);
    }

    public View viewContonal;

    @Override
    public void onFinishInputView(boolean finishingInput) {
        mEnvironment.needDebug();
        // Both this and onFinishInput return to idle before the base class finishes the input.
        resetToIdleState(false);
        if (expressionService != null) {
            expressionService.hideInputView();
        }
        animationSkinController.onFinishInputView();
        super.onFinishInputView(finishingInput);
        mEnvironment.needDebug();
    }

    @Override
    public void onFinishInput() {
        mEnvironment.needDebug();
        resetToIdleState(false);
        resetCandidateWindow();
        super.onFinishInput();
    }

    @Override
    public void onFinishCandidatesView(boolean finishingInput) {
        mEnvironment.needDebug();
        resetToIdleState(false);
        super.onFinishCandidatesView(finishingInput);
    }

    private boolean isFirstPermission = true;

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        Urls.refresh();
        UserUtils.refresh();
        InputMethodProxy.ins().onWindowShown();
        mEnvironment.needDebug();
        InputEveryStatusMananger.getInstance().keyboardStart = SystemClock.elapsedRealtime();
		InputEveryStatusMananger.getInstance().appStartName = getCurrentInputEditorInfo() != null ? getCurrentInputEditorInfo().packageName : "";
        IMCoreService.setCurrentApp(InputEveryStatusMananger.getInstance().appStartName);
        InputEveryStatusMananger.getInstance().clearPreInputStr(this);
        InputServiceRequstHelper.reportAppPackage(this, InputEveryStatusMananger.getInstance().appStartName);
        // A missing config or an empty user id passes true to getAppConfig.
        if (ConfigUtils.getConfig() == null || TextUtils.isEmpty(UserUtils.getUserId())) {
            InputServiceRequstHelper.getAppConfig(this, true);
        } else {
            InputServiceRequstHelper.getAppConfig(this, false);
        }
        CashEntranceHelper.requestConfig(false, true);
        InputServiceRequstHelper.requestABTest(this);
        WatermarkManager.getInstance().updateCurrentWatermark(this, true);
        ExpressionWxIconView.setWxIconExpressionIcon();
        // Replays text deferred by tryCommitOcrText, then clears it so it is shown only once.
        if (!TextUtils.isEmpty(waitShowClipboardData)) {
            onChipboardDataListener(waitShowClipboardData);
            waitShowClipboardData = null;
        }
        EventBus.getDefault().post(new OnSoftVisibleEvent(true));
        if (expressionService != null) {
            expressionService.changeFullScreenHeight();
            expressionService.showRobotInfo();
        }
        if (candidateContainerV2 != null) {
            candidateContainerV2.refreshSettingConfig();
        }

        if (toolBarServiceInterface != null) {
            toolBarServiceInterface.loadSearchGuideText();
            toolBarServiceInterface.updateSearchRedDot(true);
        }
        InputEveryStatusMananger manager = InputEveryStatusMananger.getInstance();
        // The start time is only reported on the first show after onStartInputTime was set.
        // Zeroing it keeps later shows from reporting it again.
        if (!manager.isShownAfterStartInputView() && manager.onStartInputTime > 0) {
            manager.setShownAfterStartInputView(true);
            reportPoint46(true);
            manager.onStartInputTime = 0;
        } else {
            reportPoint46(false);
        }
        // EventBus rejects registering the same subscriber twice, so registration is guarded here
        // and unregistration in onWindowHidden.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        hideNameTitleModel();
        AssistExpressionDialog.checkStatus(this);
        IMEBusinessHelper.isInShare = false;
        if (isOpenTranslate()) {
            setCandidatesViewShown(true);
        }
        if (qmimeComposingContainer != null) {
            qmimeComposingContainer.showKeyboard(gameKeyboardHelper.isGameKeyboard());
        }
        showCashFloatWindow();
        InputFunManager.ins().loadCatAd();
        CpcPushManager.setWindowShown(this);
    }

    /**
     * 展示浮窗
     */
    public void showCashFloatWindow() {
        if (extractAreaFrame == null) {
            return;
        }
        // The banner is requested only when the keyboard cash entry is enabled and clearRecord
        // returns true. The float window is attached to extractAreaFrame, so nothing is shown
        // while that frame is null.
        if (CashEntranceHelper.isKeyboardCashShow() && KeyboardBannerWindowHelper.getInstance().clearRecord()) {
            InputServiceRequstHelper.requestBannerPosition(this, new KeyboardBannerWindowHelper.BannerListener() {
                @Override
                public void banner(BusinessBean businessBean) {
                    KbActiveFloatWindowManager.showFloatWindow(PinyinIME.this, extractAreaFrame, businessBean);
                }
            });
        }
    }

    public boolean isOpenTranslate() {
        if (Settings.getSetting("setting_translate")) {
            boolean enable = ConfigUtils.isEnabledTranslate();
            if (enable) {
                return true;
            }
            // Once the remote config disables translation, the local setting is switched off, so
            // it stays off even if the config enables it again later.
            Settings.setting("setting_translate", false);
        }
        return false;
    }

    public void refreshKeyboardHwEnabled() {
        InputServiceHelper.refreshHandWriting();
        mSkbContainer.refreshKeyboardHandWritingSetting();
    }

    public void refreshSlideInputStatus() {
        if (mSkbContainer == null || mInputModeSwitcher == null) {
            return;
        }
        boolean slideInput = SPUtils.getBoolean(this, "KEY_SETTING_SWITCH_SLIDE_INPUT", false);
        // The core is only switched when the stored setting differs from the current state, and
        // key centres are only pushed when slide input is turned on.
        if (mIsEnabledSlideInput != slideInput) {
            mIsEnabledSlideInput = slideInput;
            PinyinCore.CoreSwitchSlideMode(slideInput); // 设置键盘滑动打字模式
            if (slideInput && mSkbContainer != null) {
                mSkbContainer.coreSetKeyCenterArr();
            }
        }
        // Always refreshed. Slide input takes effect only in Chinese QWERTY mode.
        mSkbContainer.refreshSlideInputStateChanged(mIsEnabledSlideInput && mInputModeSwitcher.isChineseQweryMode());
    }

    /**
     * <pre>
     *      desc   : 判断是否需要展示隐私政策弹窗
     * </pre>
     */
    private boolean needShowPolicyGuide() {
        return !SPUtils.getPolicy(BaseApp.getContext());
    }

    private void handleImeLaunchTask() {
        if (InputEveryStatusMananger.getInstance().isWindowHidden) {
            if (!GameKeyboardUtil.isInGameKeyboard()) {
                // The policy guide is checked on every launch, but the permission guide only while
                // isFirstPermission is still true, which is only before the first launch handled
                // by this service instance.
                if (needShowPolicyGuide() || (isFirstPermission && needShowPermissionGuide())) {
                    if (!KeyboardPermissionPolicyActivity.isActive) {
                        if (viewContonal != null) {
                            // Each guide is posted 16 ms later on viewContonal rather than started
                            // at once. Nothing is posted while viewContonal is null.
                            viewContonal.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(PinyinIME.this, KeyboardPermissionPolicyActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }, 16);
                        }
                    }
                } else {
                    if (!InputServiceHelper.isNewEnhancedInputmethod(this)) {
                        // 没开启键盘时，引导去开启键盘
                        long lastCheckTime = System.currentTimeMillis();
                        // The read here and the two writes in the posted runnable use the same key
                        // string, so all of them must stay identical or the throttle never sees
                        // its own timestamp.
                        long lastCheckTimeSaved = SPUtils.getLong(this, "key_last_ch  eck_enhanced_input_time", 0);
                        // Shows the guide again after 24 h (24 * 60 * 60 * 1000 = 86,400,000 ms),
                        // when the saved time lies in the future because the clock was set back,
                        // or when the setting page was never opened. The timestamp is only saved
                        // once the activity is started.
                        if (lastCheckTimeSaved == 0 || lastCheckTime < lastCheckTimeSaved || (lastCheckTime - lastCheckTimeSaved) >= (24 * 60 * 60 * 1000)
                                || !SPUtils.getBoolean(this, "key_jump_inputmethod_setting", false)) {
                            if (viewContonal != null) {
                                viewContonal.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent("com.qualavel.client.pinyin.InputMethodGuideActivity");
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.putExtra("key_inputmethod_from_keyboard", true);
                                        startActivity(intent);
                                        SPUtils.putLong(getApplicationContext(), "key_last_ch  eck_enhanced_input_time", System.currentTimeMillis());
                                        SPUtils.putBoolean(getApplicationContext(), "key_jump_inputmethod_setting", true);
                                    }
                                }, 16);
                            }
                        }
                    } else {
                        if (viewContonal != null) {
                            viewContonal.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isInputViewShown()) {
                                        int width = viewContonal.getWidth();
                                        int height = viewContonal.getHeight();
                                        InputGuideWindow.showInputGuide(PinyinIME.this, width, height);
                                        // A missing count starts at 1, so the first stored value
                                        // is 2.
                                        int count = SPUtils.getInt(getApplicationContext(), "key_keyboard_shown_count", 1);
                                        SPUtils.putInt(getApplicationContext(), "key_keyboard_shown_count", count + 1);
                                    }
                                }
                            }, 16);
                        }
                    }
                }
            }
            // Clearing isWindowHidden means the guides run at most once per hide/show cycle, even
            // if this method is called again before the window is hidden.
            isFirstPermission = false;
            InputEveryStatusMananger.getInstance().isWindowHidden = false;
        }
        // This runs on every call, whether or not the window was hidden.
        InputServiceHelper.openInIMApp(getCurrentInputEditorInfo());
    }

    /**
     * 小键盘数字预测 --  数字的显示与否
     */
    private void reportCalcValueCand(boolean isShow) {
        // A shown number prediction is counted as a show event and a hidden one as a click event.
        if (isShow) {
            CountUtil.doShow(9, 2451);
        } else {
            CountUtil.doClick(9, 2452);
        }
    }

    private void reportPoint46(boolean withStartTime) {
        InputEveryStatusMananger manager = InputEveryStatusMananger.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("appname", manager.appStartName);
        map.put("isFirst", manager.isFirstLaunch());
        if (withStartTime) {
            map.put("startTime", manager.getLaunchTime());
        }
        // A failure here drops only the remaining fields of this block. The event is still sent.
        try {
            SoftKeyTyping inputCount = UserUtils.getUserInputCount();
            SoftKeyTyping inputTotalCount = UserUtils.getUserAllInputCount();
            map.put("typingCountT", inputCount != null ? String.valueOf(inputCount.typingCount) : "0");
            map.put("typingCountA", inputTotalCount != null ? String.valueOf(inputTotalCount.typingCount) : "0");
            map.put("keyboard", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValue()));
            map.put("night", SkinPreference.getInstance().isNightModel() ? "1" : "0");
        } catch (Exception ex) {

        }
        // "2" means the enhanced input method is active, otherwise "1".
        map.put("inputmethod", InputServiceHelper.isNewEnhancedInputmethod(this) ? "2" : "1");
        if (mEnvironment != null && mEnvironment.getConfiguration() != null) {
            map.put("orientation", String.valueOf(mEnvironment.getConfiguration().orientation));
        }
        String proArc = System.getProperty("os.arch");
        if (!TextUtils.isEmpty(proArc)) {
            map.put("cpuArch", proArc);
        }
        CountUtil.doShow(this, 9, 46, map);
    }

    private void tryCommitOcrText(EditorInfo attribute) {
        String ocrResult = SPUtils.getString(this, "ocr_text", "");
        if (!TextUtils.isEmpty(ocrResult)) {
            // An editor with TYPE_NULL takes no text, so the OCR text is kept until the window is
            // next shown. Either way the stored copy is cleared, so it is committed at most once.
            // attribute must not be null.
            if (attribute.inputType != InputType.TYPE_NULL) {
                commitResultText(ocrResult);
            } else {
                waitShowClipboardData = ocrResult;
            }
            SPUtils.putString(this, "ocr_text", "");
        }
    }

    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        InputMethodProxy.ins().onWindowHidden();
        hideNameTitleModel();
        mIsChangedEnCandsText = false;
        // Input counts are saved before the status manager is reset further down.
        UserUtils.saveUserInputCount(UserUtils.getUserInputCount());
        UserUtils.saveUserAllInputCount(UserUtils.getUserAllInputCount());

        IMCoreService.onInputHidden();
        ContactManager.autoImportContacts(this);
        if (expressionService != null) {
            if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())) {
                expressionService.hideContainerTrack("3");
            }
            expressionService.clearData();
            expressionService.dismissAllPop();
        }
        mChoiceNotifier.resetCurrentText();
        InputServiceHelper.trackWhenIMEWindowHidden(this);

        // Hiding the candidate area also updates the full window height through the override
        // below.
        setCandidatesViewShown(false); // 确保隐藏候选词区

        resetCandidateWindow();
        dismissCandidateWindow();
        dismissMoreWordPw();

        InputMethodPopHelper.getInstance().dismissAllPopWindow();
        GuideWindowManager.get().dismissAllGuide();
        InputGuideWindow.disPop();

        resetKBUI();

        resetSpecialMode(true);

        if (toolBarServiceInterface != null) {
            toolBarServiceInterface.dismissToolBar();
        }

        try {
            if (mSkbContainer != null) {
                // Full-window display is prevented before the popups are closed. Any exception
                // while closing is swallowed so the rest of the hide sequence still runs.
                mSkbContainer.setPreventShowFullWindow(true);
                mSkbContainer.dismissHwPopups();
                mSkbContainer.dismissSettingDialog();
                if (mSkbContainer.isShown()) {
                    mSkbContainer.dismissPopups();
                }
            }
        } catch (Exception e) {
        }

        EventBus.getDefault().post(new OnSoftVisibleEvent(false));
        DictHelper.checkDictUpdates(this);

        LogInputUtil.INSTANCE.logEnd(this);
        InputEveryStatusMananger.getInstance().reset();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        InputServiceHelper.closeInIMApp();
        dismissKeyboardLoading();
        SearchOverlayPopupWindow.dismissWindow();
        if (expressionService != null) {
            expressionService.cancelDialog();
        }
        if (qmimeComposingContainer != null) {
            qmimeComposingContainer.hideKeyboard();
        }
        KbActiveFloatWindowManager.disMissWindow();
        CpcPushManager.setWindowHidden(this);
    }

    /* 设置是否显示候选词区*/
    @Override
    public void setCandidatesViewShown(boolean shown) {
        // Keeps the keyboard's full-window height in step with whether the candidate area is
        // shown.
        super.setCandidatesViewShown(shown);
        if (mSkbContainer != null) {
            mSkbContainer.updateFullWindowHeight(shown);
        }
    }

    /* 对于app的自动补齐 */
    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        // App completions are only shown in fullscreen mode, and only when the list is non-empty
        // and the keyboard is visible.
        if (!isFullscreenMode()) {
            return;
        }

        if (null == completions || completions.length <= 0
                || mSkbContainer == null || !mSkbContainer.isShown()) {
            return;
        }

        // Completions replace candidates only when there is no Chinese text, or in the idle or
        // predict state, so pinyin still being composed is not overwritten.
        if (!mInputModeSwitcher.isChineseText() || ImeState.STATE_IDLE == mImeState
                || ImeState.STATE_PREDICT == mImeState) {
            mImeState = ImeState.STATE_APP_COMPLETION;
            mDecInfo.prepareAppCompletions(completions);
            showCandidateWindow(false);
        }
    }

    // 点击候选词时候的回调
    public void onChoiceTouched(int activeCandNo) {
        // A missing decoder or an empty candidate list makes a tap do nothing.
        if (mDecInfo == null || mDecInfo.mCandidatesList.isEmpty()) {
            return;
        }
        commitResultText(mDecInfo.mCandidatesList.get(activeCandNo));
    }

}
