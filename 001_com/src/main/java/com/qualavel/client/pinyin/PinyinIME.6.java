package com.qualavel.client.pinyin;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.cloud.CloudFetchHelper;
import com.qualavel.client.pinyin.composing.ComposingBar;
import com.qualavel.client.pinyin.express.ExpressionServiceInterface;
import com.qualavel.client.pinyin.game.GameKeyboardHelper;
import com.qualavel.client.pinyin.helper.DictHelper;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.helper.InputHelper;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.skin.AnimationSkinController;
import com.qualavel.client.pinyin.symbolkb.SymbolKBHelper;
import com.qualavel.client.pinyin.toolbar.QmimeToolBarServiceInterface;
import com.qualavel.client.pinyin.utils.InputPermissionUtils;
import com.qualavel.client.pinyin.widiget.CandidateContainerV2;
import com.qualavel.client.pinyin.widiget.popwindows.chipboard.ClipboardCacheManager;
import com.qualavel.client.popwindow.candidate.LMoreCandidateAction;
import com.qualavel.client.support.InputMethodProxy;
import com.qualavel.client.support.sms.SMSManager;

import common.support.base.BaseApp;
import common.support.multiprocess.preference.SharedPreferenceProxy;
import common.support.net.Urls;
import common.support.share.bean.ExpressionXY;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.utils.ServiceUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserModeUtils;
import common.support.utils.UserUtils;
import java.util.HashMap;
import skin.support.observe.SkinObserver;

/**
 * Pinyin input method service. It builds the keyboard, toolbar and candidate views, and it tracks
 * editor and package changes between input sessions.
 */
public class PinyinIME extends InputMethodService implements
        CloudFetchHelper.OnCloudFetchDataListener,
        CandidateContainerV2.OnCadidateItemClick,
        CandidateContainerV2.OnCandiateExpand,
        ClipboardCacheManager.OnClipboardChangeListener,
        LMoreCandidateAction,
        SMSManager.SmsListener,
        SkinObserver {

    public ExpressionServiceInterface expressionService;
    public QmimeToolBarServiceInterface toolBarServiceInterface;


    public PopupTimer mFloatingWindowTimer = new PopupTimer();

    public View viewContonal;
    public View inputViewContainer;
    public LinearLayout extractAreaContainer;
    public FrameLayout keyboardContainer;
    public FrameLayout keyboardWindowContainer;

    public View qmimeToolBarContainer;
    public ComposingBar qmimeComposingContainer;
    public RelativeLayout inputAreaFrame;
    public FrameLayout candidatesAreaFrame;
    public FrameLayout composingAreaFrame;
    public FrameLayout extractAreaFrame;
    public CandidateContainerV2 candidateContainerV2;
    public RelativeLayout candidateRelative;
    public View anchorView;
    public View gameLayout;
    public View gameMoveView;
    public View gameVoiceView;

    private Environment mEnvironment;
    public DecodingInfo mDecInfo;
    public ComposingView mComposingView;
    public SkbContainer mSkbContainer;
    public InputModeSwitcher mInputModeSwitcher;
    public ChoiceNotifier mChoiceNotifier;

    private GameKeyboardHelper gameKeyboardHelper;
    private AnimationSkinController animationSkinController;
    private boolean isShownSearch = false;


    private void handleEmotionClick(EmotionBean emotion, int emotionSkinType, String emotionPreviewUrl, int pos) {
        // Order matters: the app check comes first, then the permission prompt. Only then is the
        // share data built.
        if (InputServiceHelper.isNotInIMApp(getCurrentInputEditorInfo())) {
            ToastUtils.showToast(this, "表情收藏仅在QQ和微信聊天中使用");
            return;
        }
        if (InputPermissionUtils.checkOpenPermission(this)) {
            showOpenActivityPermission();
            return;
        }
        IMEExpressionData data = new IMEExpressionData();
        data.imgId = emotion.getImgId();
        data.start = new ExpressionXY(1, 2);
        data.end = new ExpressionXY(4, 6);
        data.isGif = emotion.getIsGif();
        data.url = emotion.getUrl();
        data.gifUrl = emotion.getGifUrl();
        data.imgType = emotion.getImgType();
        data.imgName = emotion.getImgName();
        data.isRecentlyUsed = emotion.isRecentlyUsed;
        // The search click flag is cleared before the share panel opens.
        SearchManager.ins().setClicked(false);
        InputServiceHelper.showSharePanel(this, data, "", 0.0f);
    }

    int extractAreaHeight = 0;

    private void resetEmotionView() {
        if (extractAreaContainer != null) {
            // Assumes the container's parent is a RelativeLayout. It restores the height kept in
            // extractAreaHeight, and a height of 0 collapses the area.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    extractAreaContainer.getLayoutParams();
            layoutParams.height = extractAreaHeight;
            extractAreaContainer.setLayoutParams(layoutParams);
        }

    }

    /**
     * Releases voice input before closing the keyboard's popups. Nothing happens before the
     * keyboard exists.
     */
    private void dismissBaiduVoiceWindow() {
        if (mSkbContainer != null) {
            mSkbContainer.baiduVoiceRelease();
            mSkbContainer.dismissPopups();
            mSkbContainer.dismissHwPopups();
        }
    }

    public void showCandidateComposingView(boolean forced) {
        // Composing text is refreshed when there is no composing view or when forced. Otherwise
        // only the pending floating-window timer is cancelled.
        if (mComposingView == null || forced) {
            updateComposingText();
        } else {
            mFloatingWindowTimer.cancelShowing();
        }
    }

    private void showCandidateWindow(boolean fullView) {
        // A full view uses state 2, which shows candidates instead of the toolbar.
        if (fullView) {
            upDateCandidatesView(2);
        } else {
            upDateCandidatesView(1);
        }
        if (mSkbContainer != null) {
            mSkbContainer.requestLayout();
        }
    }

    private void dismissCandidateWindow() {
        if (mEnvironment != null) {
            mEnvironment.needDebug();
        }
        try {
            mFloatingWindowTimer.cancelShowing();
            SymbolKBHelper.getInstance().dismissSymbolKb();
        } catch (Exception e) {
        }
        // The timer and symbol keyboard are dismissed even before the input view exists.
        // Everything after this line needs the views and services set up in onCreateInputView.
        if (candidateContainerV2 == null) {
            return;
        }
        upDateCandidatesView(1);
        toolBarServiceInterface.setSearchIronState(false);
        expressionService.setExpressMode(true);
        SearchManager.ins().closeSearchContent();
        // Candidate mode is switched off only while the keyboard is on screen.
        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.toggleCandidateMode(false);
        }
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        // Outside fullscreen the content top is moved up to the visible top, so the app lays out
        // its content above the visible part of the input window.
        if (!(isFullscreenMode())) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    /**
     * 1 shows the toolbar and hides the candidate row. 2 hides the toolbar and shows the candidate
     * row. Any other value does nothing. A null frame means the input view has not been created
     * yet.
     */
    private void upDateCandidatesView(int viewState) {
        switch (viewState) {
            case 1:
                if (candidatesAreaFrame != null) {
                    toolBarServiceInterface.setToolBarVisibility(View.VISIBLE);
                    candidateRelative.setVisibility(View.GONE);
                    candidatesAreaFrame.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                if (candidatesAreaFrame != null) {
                    toolBarServiceInterface.setToolBarVisibility(View.GONE);
                    candidateRelative.setVisibility(View.VISIBLE);
                    candidatesAreaFrame.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 显示搜索表情布局
     */
    public void showSearchContainer() {
        if (isInputViewShown()) {
            HashMap keymap = new HashMap<>();
            if (!expressionService.getExpressionModel()) {
                // The candidates view is left as it is while auto-translate is on.
                if (!isOpenTranslate()) {//自动翻译模式
                    setCandidatesViewShown(false);
                }
                expressionService.setExpressMode(true);
                toolBarServiceInterface.setSearchIronState(false);
                resetFullInputMethodHeight(false);
                mSkbContainer.initFullHwData();
                // Reported type is 1 when expression mode was off and 0 when it was already on.
                keymap.put("type", 1);
            } else {
                CountUtil.doShow(BaseApp.getContext(), 9, 1053);
                toolBarServiceInterface.setSearchIronState(true);
                if (null != mChoiceNotifier) {
                    long delayTime = 0;
                    // Only the first search load after the service starts waits 100 ms. Later
                    // loads start at once, since isShownSearch is never set back to false.
                    if (!isShownSearch) {
                        delayTime = 100;
                        isShownSearch = true;
                    }
                    mChoiceNotifier.loadSearchData(delayTime);
                }
                keymap.put("type", 0);
            }
            CountUtil.doClick(BaseApp.getContext(), 9, 1052, keymap);

        }
    }

    /**
     * 显示最近使用表情布局/iron
     */
    public void showExpressionContainer(boolean recentUse) {
        // Runs for both true and false. Express mode is set only when recentUse is true, the
        // service exists, the model is on and the input view is showing.
        setCandidatesViewShown(recentUse);
        if (recentUse && expressionService != null && expressionService.getExpressionModel() &&
                isInputViewShown()) {
            expressionService.setExpressMode(true);
        }
    }

    public void resetCandidateWindow() {
        if (mEnvironment != null) {
            mEnvironment.needDebug();
        }
        try {
            mFloatingWindowTimer.cancelShowing();
        } catch (Exception e) {
        }

        // Leaves candidate mode and clears the keyboard's side data before the decoder candidates
        // and the container are cleared.
        if (mSkbContainer != null) {
            mSkbContainer.toggleCandidateMode(false);
            mSkbContainer.clearLeftDatas();
        }
        if (mDecInfo != null) {
            mDecInfo.resetCandidates();
        }
        if (candidateContainerV2 != null) {
            candidateContainerV2.clearData();
            showCandidateWindow(false);
        }
    }


    /**
     * A positive id shows the status icon. Zero or a negative id hides it.
     */
    private void updateIcon(int iconId) {
        if (iconId > 0) {
            showStatusIcon(iconId);
        } else {
            hideStatusIcon();
        }
    }

    @Override
    public View onCreateInputView() {
        // Runs first because mEnvironment and the helpers used below are set up there.
        doCreate();
        mEnvironment.needDebug();
        InputEveryStatusMananger.getInstance().onCreateStartTime = SystemClock.elapsedRealtime();
        LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
        viewContonal = inflater.inflate(R.layout.layout_input_method, null);
        inputViewContainer = inflater.inflate(R.layout.layout_input_method_keyboard, null);
        ((ViewGroup) viewContonal).addView(inputViewContainer);
        anchorView = viewContonal.findViewById(R.id.anchor_view);
        extractAreaContainer = (LinearLayout) inputViewContainer.findViewById(R.id.ll_extractArea);
        keyboardContainer = (FrameLayout) inputViewContainer.findViewById(R.id.keyboard_container);
        keyboardWindowContainer = (FrameLayout) inputViewContainer.findViewById(R.id.keyboard_window_container);
        inputAreaFrame = (RelativeLayout) inputViewContainer
                .findViewById(R.id.inputArea);
        candidatesAreaFrame = (FrameLayout) inputViewContainer
                .findViewById(R.id.candidatesArea);
        composingAreaFrame = (FrameLayout) inputViewContainer
                .findViewById(R.id.composingArea);
        extractAreaFrame = (FrameLayout) inputViewContainer
                .findViewById(R.id.extractArea);
        gameLayout = inputViewContainer.findViewById(R.id.game_layout);
        gameMoveView = inputViewContainer.findViewById(R.id.game_move_view);
        gameVoiceView = inputViewContainer.findViewById(R.id.game_voice_view);
        // A View can have only one parent, and addView throws if the child is still attached. So
        // each frame is emptied and each reused view is detached before being added.
        mSkbContainer = (SkbContainer) inflater.inflate(R.layout.skb_container,
                null);

        inputAreaFrame.removeAllViews();
        inputAreaFrame.addView(mSkbContainer);
        qmimeToolBarContainer = toolBarServiceInterface.initToolBar(this, mChoiceNotifier);
        //候选栏根部无论添加什么，都要先移除父view
        candidatesAreaFrame.removeAllViews();
        // The toolbar comes from a service and may still be attached to the hierarchy of an
        // earlier input view.
        detachFromParent(qmimeToolBarContainer);
        candidatesAreaFrame.addView(qmimeToolBarContainer);
        qmimeComposingContainer = new ComposingBar(this);
        composingAreaFrame.removeAllViews();
        detachFromParent(qmimeComposingContainer);
        composingAreaFrame.addView(qmimeComposingContainer);
        mComposingView = qmimeComposingContainer.getComposingView();
        mComposingView.setImei(this);
        candidateRelative = (RelativeLayout) CandidateViewManager
                .getInstance().createCandidateView(inflater, 2);
        candidateContainerV2 = (CandidateContainerV2) candidateRelative.findViewById(R.id.candidates_containerv2);
        candidateContainerV2.initControl();
        //listener to notify input service when items in candidate are clicked
        candidateContainerV2.setOnCadidateItemClick(this);
        candidateContainerV2.setOnCandiateExpand(this);
        // The candidate view comes from CandidateViewManager and may still be attached elsewhere,
        // like the toolbar.
        detachFromParent(candidateRelative);
        candidatesAreaFrame.addView(candidateRelative);
        //默认隐藏
        candidateRelative.setVisibility(View.GONE);
        extractAreaFrame.removeAllViews();
        mSkbContainer.setService(this, mChoiceNotifier);
        mSkbContainer.setInputModeSwitcher(mInputModeSwitcher);
        inputAreaFrame.setVisibility(View.VISIBLE);
        candidatesAreaFrame.setVisibility(View.VISIBLE);
        mFloatingWindowTimer.cancelShowing();
        InputMethodProxy.ins().onCreateInputView();
        animationSkinController.onCreateInputView();
        gameKeyboardHelper.setIsGameKeyboard(false);
        return viewContonal;
    }

    public void playParticleEffect(int keyCode, int index) {
        animationSkinController.playParticleEffect(keyCode, index);
    }

    public boolean isGameKeyboard() {
        return gameKeyboardHelper.isGameKeyboard();
    }

    public void toggleFullKeyboard() {
        gameKeyboardHelper.toggleFullKeyboard();
    }

    public void toggleGameKeyboard() {
        gameKeyboardHelper.toggleGameKeyboard();
    }

    private int mCurrentEditorImeOptions;
    private String currentPackageName;
    private String previousPackageName;

    /**
     * Replaces imeOptions as a whole, so any flags the editor had are dropped until the saved
     * value is restored.
     */
    public void switch2SearchModel(boolean model) {
        if (model) {
            getCurrentInputEditorInfo().imeOptions = (EditorInfo.IME_ACTION_SEARCH);
        } else {
            getCurrentInputEditorInfo().imeOptions = mCurrentEditorImeOptions;//当前编辑框原始选项
        }
        mInputModeSwitcher.prepareToggleStates(true);
        mSkbContainer.updateInputMode();
    }

    public void switch2DoneModel(boolean model) {
        if (model) {
            getCurrentInputEditorInfo().imeOptions = 144;
            mInputModeSwitcher.prepareToggleStates(true);
            mSkbContainer.updateInputMode();
        } else if (getCurrentInputEditorInfo().imeOptions == 144) {
            getCurrentInputEditorInfo().imeOptions = EditorInfo.IME_ACTION_NONE;
            mInputModeSwitcher.prepareToggleStates(true);
            mSkbContainer.updateInputMode();
        }
    }


    /**
     * Does nothing for null or for a parent that is not a ViewGroup.
     */
    private void detachFromParent(View view) {
        if (view != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        // Also called here because onStartInput can arrive before onCreateInputView.
        doCreate();

        // previousPackageName changes only when the package actually differs. Starting input in A,
        // then B, then B again leaves previous = A and current = B.
        if (TextUtils.isEmpty(currentPackageName)) {
            currentPackageName = attribute.packageName;
        } else if (!currentPackageName.equals(attribute.packageName)) {
            previousPackageName = currentPackageName;
            currentPackageName = attribute.packageName;
        }

        //微信界面 无状态栏界面  显示游戏键盘
        boolean currentEditorIsGameViewSkb = InputServiceHelper.needGameKeyboard(attribute) &&
                mEnvironment.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean currentEditorIsOpenFullKeyboard = (InputServiceHelper.isInWeiXinApp(attribute) || InputServiceHelper.isInQQApp(attribute))
                && mEnvironment.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;


        if (mEnvironment.needDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("onStartInput package:").append(attribute.packageName)
                    .append(" ccontentType: ")
                    .append(attribute.inputType).append(" Restarting:")
                    .append(restarting)
                    .append(",isInGameKeyboardEditor:")
                    .append(currentEditorIsGameViewSkb);
        }

        // 从游戏退出或者从微信随聊
        boolean gameKeyboardChange = (InputServiceHelper.isGameKeyboardApp(previousPackageName) && currentEditorIsOpenFullKeyboard)
                || (InputServiceHelper.isMultiScreenApp(previousPackageName) && currentEditorIsOpenFullKeyboard);
        // The game keyboard is shown either for a game editor in landscape or when coming back to
        // a landscape chat editor from a game or multi-screen app.
        boolean showGameKeyboard = currentEditorIsGameViewSkb || gameKeyboardChange;
        gameKeyboardHelper.handleStartInput(attribute, showGameKeyboard, gameKeyboardChange);

        //检查SO
        if (BaseApp.isNeedUpdateDict > 0) {
            if (BaseApp.isNeedUpdateDict == 1) {
                // Cleared before the release so that a failed initIMCore leaves the success flag
                // false.
                BaseApp.isInitSoSuccess = false;
                IMCoreService.releaseCore();
                initIMCore(1);
            } else {
                initIMCore(0);
            }
            if (BaseApp.isInitSoSuccess) {
                BaseApp.isNeedUpdateDict = 0; //成功
            }
        }
        //DictHelper检查
        DictHelper.checkDict();

        if (!restarting) {
            tryCommitOcrText(attribute);
        }
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        InputMethodProxy.ins().onStartInputView(info, restarting);
        if (mEnvironment.needDebug()) {
            StringBuilder debugsb = new StringBuilder();
            debugsb.append("onStartInputView  contentType: ").append(info.inputType).append(" Restarting:").append(restarting);
        }
        String packageName = info.packageName;
        if (!restarting) {
            BaseApp.getInstance().initAntispam();
            // Saves the editor's own imeOptions so switch2SearchModel(false) can put them back. It
            // is only taken when not restarting, so a restart after a search switch keeps the
            // earlier value.
            mCurrentEditorImeOptions = info.imeOptions;//获取初始数据，否则搜索以后软键盘发送和换行起不到作用
            InputEveryStatusMananger.getInstance().onStartInputTime = SystemClock.elapsedRealtime();
            InputEveryStatusMananger.getInstance().setShownAfterStartInputView(false);
            Urls.refresh();
            UserUtils.refresh();
            Settings.getInstance(SharedPreferenceProxy.getDefaultSharedPreferences(getApplicationContext())).refresh();//更新配置选项
            UserModeUtils.refreshUserMode(getApplicationContext());
            // update fuzzy words and error correction for input method
            InputServiceHelper.refreshFuzzyWordAndErrorCorrect();
            // update shuangpin
            InputServiceHelper.refreshShunagPin();
            //刷新手写键盘开关配置项
            refreshKeyboardHwEnabled();
            refreshSlideInputStatus();
            Settings.initKeySound();
            InputServiceHelper.updateSound();
            InputServiceHelper.updateVibration();
            // 0 means no first-start time has been stored, so the time is written only once.
            if (SPUtils.getLong(this, "INPUTMETHOD_FIRST_START_TIME", 0) == 0) {
                SPUtils.putLong(this, "INPUTMETHOD_FIRST_START_TIME", System.currentTimeMillis());
            }
            // The switch flag is used once. It is cleared here and turned into a refresh request.
            if (KeyboardManager.getInstance().isKeyWbChangePinyin()) {
                KeyboardManager.getInstance().setKeyWbChangePinyin(false);
                KeyboardManager.getInstance().setKeyWbChangePinyinRefresh(true);

            }
            mInputModeSwitcher.switchLanguageWithHkb();
            // The returned icon id feeds updateIcon, which hides the icon when the id is not
            // positive.
            updateIcon(mInputModeSwitcher.requestInputWithSkb(info));
            mSkbContainer.updateInputMode();
            gameKeyboardHelper.handleStartInputView();
            postANTI();
            if (null != mChoiceNotifier) {
                mChoiceNotifier.onStartInputView(restarting);
            }
            InputHelper.handleCoreHighCostFunc(getApplicationContext(), info);
            handleImeLaunchTask();
            tryCommitOcrText(info);
            if (BaseApp.getInstance().antispamInit) {
                ServiceUtils.checkMainProcessStatus(this);
            }
        } else {
            // A restart keeps the settings loaded earlier and only resets the keyboard UI.
            if (null != mChoiceNotifier) {
                mChoiceNotifier.onStartInputView(restarting);
            }
            resetKBUI();
        }

        InputConnection ic = getWrapperInputConnection();
        if (null != ic) {
            // Asks for ongoing cursor updates for this editor, not a one-off report.
            ic.requestCursorUpdates(InputConnection.CURSOR_UPDATE_MONITOR);
            if (InputServiceHelper.isInGameApp(this, info)) {
                String text = InputServiceHelper.getCurrentEditText(ic);
                if (!TextUtils.isEmpty(text)) {
                    ic.beginBatchEdit();
                    // Deletes up to text.length() characters on each side of the cursor and
                    // commits the same text again inside one batch edit, so the editor sees a
                    // single change. Example: "abc" with the cursor at the end deletes 3 before
                    // and 0 after, then re-inserts "abc" with the cursor after it.
                    ic.deleteSurroundingText(text.length(), text.length());
                    ic.commitText(text, 1);
                    ic.endBatchEdit();
                }
            }
        }

        // Runs for both fresh starts and restarts, after any text has been rewritten above.
        resetToIdleState(false);
        LogInputUtil.INSTANCE.logStart(this);
        animationSkinController.onStartInputView(restarting);
    }
}
