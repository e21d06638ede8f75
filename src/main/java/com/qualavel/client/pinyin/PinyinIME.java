/*
 * Runs the pinyin keyboard as an Android InputMethodService. It builds its engine, helpers and
 * views once, on first use, and turns hardware and soft key presses into calls on the native input
 * core. It shows the InputCandidate that the core returns in the composing bar and the candidate
 * bar, and commits text through a wrapped InputConnection. A key enters through onKeyDown/onKeyUp
 * or responseSoftKeyEvent, passes through processKey or processEnglishKeyBoard, reaches the core
 * in getInputCandidate and comes back through refreshUi and refreshInputData; candidate taps
 * arrive through onItemClick. inputCandidate, mDecInfo, mImeState and the composing view are
 * shared state that resetKBUI and resetToIdleState clear together, and every lifecycle entry point
 * calls doCreate first because nearly all other code depends on the objects it builds.
 */
package com.qualavel.client.pinyin;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.os.Build;
import android.os.Handler;
import android.support.v4.view.LayoutInflaterCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.content.Context;
import android.os.Vibrator;
import android.view.inputmethod.CursorAnchorInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.CompletionInfo;
import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.CheckBox;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.sylelix.innosdk.pb.InnoMain;
import com.brinotia.inputmethod.R;
import com.lib.pinyincore.Cloud;
import com.lib.pinyincore.CloudPredictItem;
import com.lib.pinyincore.JavaCloudClientAgent;
import com.lib.pinyincore.JavaCloudResponseItem;
import com.qualavel.client.app.BuglyModule;
import com.qualavel.client.pinyin.cloud.CloudFetchHelper;
import com.qualavel.client.pinyin.cloud.CloudInputHelper;
import com.qualavel.client.pinyin.composing.ComposingBar;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.express.ExpressionServiceInterface;
import com.qualavel.client.pinyin.factory.ComponentFactory;
import com.qualavel.client.pinyin.game.GameKeyboardHelper;
import com.qualavel.client.pinyin.helper.DictHelper;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.helper.InputServiceRequstHelper;
import com.qualavel.client.pinyin.helper.ProcessKeyRecordTimeHelper;
import com.qualavel.client.pinyin.imcore.IMCoreInputSdk;
import com.qualavel.client.pinyin.pic.IMEBusinessHelper;
import com.qualavel.client.pinyin.receiver.ScreenLockReceiver;
import com.qualavel.client.pinyin.skin.AnimationSkinController;
import com.qualavel.client.pinyin.skin.SkinCompatDelegate2;
import com.qualavel.client.pinyin.sound.SoundVibratiManger;
import com.qualavel.client.pinyin.toolbar.QmimeToolBarServiceInterface;
import com.qualavel.client.pinyin.widiget.CandidateContainerV2;
import com.qualavel.client.pinyin.widiget.popwindows.chipboard.ClipboardCacheManager;
import com.qualavel.client.popwindow.candidate.ICandidateWindow;
import com.qualavel.client.popwindow.candidate.LMoreCandidateAction;
import com.qualavel.client.popwindow.candidate.MoreCandidateWindowProxy;
import com.qualavel.client.support.InputMethodProxy;
import com.qualavel.client.support.sms.SMSManager;
import com.qualavel.jm.cat.CatAdManagerHolder;
import com.lansalix.helper.SpeechHelper;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.PinyinCore;
import com.lib.pinyincore.JavaSpecialModeInfo;
import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.helper.InputHelper;
import com.qualavel.client.pinyin.symbolkb.SymbolKBHelper;
import com.qualavel.client.pinyin.utils.InputPermissionUtils;
import com.fennetec.GuideWindowManager;
import com.fennetec.utily.WatermarkManager;
import com.qualavel.client.pinyin.contact.ContactManager;
import com.qualavel.client.pinyin.fun.InputFunManager;
import com.qualavel.client.pinyin.widiget.ExpressionWxIconView;
import com.qualavel.client.pinyin.widiget.dialog.AssistExpressionDialog;
import com.qualavel.client.pinyin.widiget.popwindows.InputGuideWindow;
import com.qualavel.client.pinyin.window.banner.KeyboardBannerWindowHelper;
import com.qualavel.client.popwindow.SearchOverlayPopupWindow;
import com.qualavel.client.ui.KeyboardPermissionPolicyActivity;
import com.blankj.utilcode.util.ScreenUtils;
import com.lib.pinyincore.JavaPinyinRange;
import com.qualavel.client.pinyin.eventtrack.TrackHelper;
import com.fennetec.GuideWxEvent;
import com.brinotia.jb.makeexpression.event.ExpressionSwitchEvent;
import com.lib.pinyincore.JavaCloudAssociativeData;
import com.lib.pinyincore.JavaCloudAssociativeItem;
import com.lib.pinyincore.cloud.CloudFetchData;
import com.lib.pinyincore.cloud.Predict;

import common.support.base.BaseApp;
import common.support.constant.ConstantLib;
import common.support.model.event.OnConfigurationChangeEvent;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.multiprocess.preference.SharedPreferenceProxy;
import common.support.push.QjpPushManager;
import common.support.utils.CashEntranceHelper;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.MiitHelper;
import common.support.utils.OSUtils;
import common.support.utils.pools.ThreadPoolProxyFactory;
import common.support.widget.loading.KeyboardLoadingDialog;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;
import common.support.net.Urls;
import common.support.share.bean.ExpressionXY;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.ServiceUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserModeUtils;
import common.support.utils.UserUtils;
import common.support.model.SoftKeyTyping;
import common.support.model.banner.BusinessBean;
import common.support.utils.CpcPushManager;
import common.support.utils.TimeUtils;
import common.support.utils.SettingPermissionUtil;
import common.support.utils.StringUtils;
import common.support.widget.easypopup.EasyPopup;
import common.support.event.KeyboardFontEvent;
import common.support.utils.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.SkinCompatManager;
import skin.support.observe.SkinObserver;
import skin.support.utils.SkinPreference;
import skin.support.observe.SkinObservable;

/**
 * 输入法主界面类
 * 输入法的服务类，整个输入法交互的信号中枢
 * 输入法主类
 * Pinyin input method service. It builds the keyboard, toolbar and candidate views, and it tracks
 * editor and package changes between input sessions.
 * <p>Package:com.qualavel.client.pinyin</p>
 * <p>ClassName:PinyinIME</p>
 * Input method service for the pinyin keyboard. It also receives cloud data, candidate clicks and
 * expansion, clipboard and SMS text, and skin changes, so most callbacks first check that the
 * views they touch exist.
 */
public class PinyinIME extends InputMethodService implements CloudFetchHelper.OnCloudFetchDataListener,
        CandidateContainerV2.OnCadidateItemClick, CandidateContainerV2.OnCandiateExpand, ClipboardCacheManager.OnClipboardChangeListener, LMoreCandidateAction, SMSManager.SmsListener, SkinObserver {
    static final String TAG = "PinyinIME";

    /**
     * 判断模拟删除字符是否显示
     */
    public static final boolean SIMULATE_KEY_DELETE = true;

    ///// 候选部分
    /**
     * 候选词显示容器
     * 候选栏View的容器
     */
    public CandidateContainerV2 candidateContainerV2; // the candidate view
    /**
     * the view containing tabs and candidates container.
     */
    public RelativeLayout candidateRelative;
    /**
     * Frame that holds mSkbContainer. onCreateInputView fills it, and resetFrame sets it back to
     * null on destroy and on a configuration change.
     */
    public RelativeLayout inputAreaFrame;
    /**
     * Toolbar view supplied by toolBarServiceInterface. It shares candidatesAreaFrame with
     * candidateRelative, and upDateCandidatesView shows one of the two and hides the other.
     */
    public View qmimeToolBarContainer;
    public View anchorView;
    /**
     * Set from ComponentFactory in doCreate. Several methods, such as dismissCandidateWindow and
     * upDateCandidatesView, call it with no null check, so they expect doCreate to have run.
     */
    public QmimeToolBarServiceInterface toolBarServiceInterface;
    /**
     * Also set in doCreate. It supplies the candidates view returned by onCreateCandidatesView,
     * and enter handling asks it through shouldSearchCorpus whether to run an expression search
     * instead of typing a newline.
     */
    public ExpressionServiceInterface expressionService;
    /**
     * Built in doCreate. onStartInput tells it whether the current editor gets the game keyboard,
     * and onEvaluateFullscreenMode returns false whenever it reports that the game keyboard is
     * needed.
     */
    private GameKeyboardHelper gameKeyboardHelper;
    /**
     * Created by the first showKeyboardLoading call, anchored to viewContonal as it was at that
     * moment, and reused for every later show.
     */
    private KeyboardLoadingDialog keyboardLoadingDialog;
    /**
     * 启用手势输入
     */
    public boolean mIsEnabledSlideInput = false;
    /**
     * Set by responseSoftKeyEvent when key code -1 recases the English candidates. Any other soft
     * key and onWindowHidden clear it, and needChangeEnText reads it.
     */
    public boolean mIsChangedEnCandsText = false;

    /**
     * Local decoding state that holds the spelling buffer and the composing string. onDestroy sets
     * it to null, which is why many methods check it and return early.
     */
    public DecodingInfo mDecInfo;

    /**
     * 记录用户上次commit的文字
     */
    private String mLastText;
    /**
     * 记录手写输入的当前文字
     */
    private String mHwCurrentText;

    /**
     * cancelShowing runs on every commit and candidate reset. It only resets the composing view
     * while pinyin is showing in it.
     */
    public PopupTimer mFloatingWindowTimer = new PopupTimer();

    /**
     * 悬浮的拼音窗口；拼音显示在键盘上方的 composingArea 里，这个窗口不弹出
     */
    public PopupWindow mFloatingWindow;

    /**
     * the container of floating window
     */
    public FrameLayout keyboardWindowContainer;

    // 输入法UI状态
    /**
     * 输入法状态
     */
    public ImeState mImeState = ImeState.STATE_IDLE;

    /**
     * the container of ComposingView
     */
    public FrameLayout composingAreaFrame;

    /**
     * the container of candidate views and its control buttons
     */
    public FrameLayout candidatesAreaFrame;

    /**
     * the container of extract area
     */
    public FrameLayout extractAreaFrame;
    /**
     * resetEmotionView restores its height from extractAreaHeight.
     */
    public LinearLayout extractAreaContainer;

    /**
     * 编辑联想的容器
     */
    public ComposingBar qmimeComposingContainer;
    /**
     * 键盘拼音合成栏
     */
    public ComposingView mComposingView;
    /**
     * 键盘显示容器
     */
    public SkbContainer mSkbContainer;

    /**
     * 编辑搜索的容器
     */
    public View viewContonal;//候选语显示的容器各种事件的点击判定
    /**
     * Game keyboard views, looked up from the keyboard layout in onCreateInputView.
     */
    public View gameLayout;
    public View gameMoveView;
    public View gameVoiceView;

    /**
     * the container of skb container
     */
    public FrameLayout keyboardContainer;

    /**
     * input mode switcher, only used in CN mode
     * 输入语言切换器（中文，英文，符号）
     * 输入模式管理器
     */
    public InputModeSwitcher mInputModeSwitcher;

    /**
     * True while the editor reports a composing region, that is, while neither candidatesStart nor
     * candidatesEnd in onUpdateSelection is -1. commitPreCandidate finishes composing only while
     * it is set.
     */
    private boolean hasCandidates;
    /**
     * Set when the cloud listener shows a cloud word in the composing view. onItemClick reports
     * that word once and then clears the flag, and cancelCloudRequest also clears it.
     */
    private boolean isShowedCloud;
    /**
     * Available candidates.
     * 用于记录输入的词,判断nextWord的依据。
     * 选择词事件通知器
     * 选择候选后的通知接口
     */
    public ChoiceNotifier mChoiceNotifier;
    /**
     * Handles keys on the English keyboard when word mode is off, and keys on the English symbol
     * keyboard.
     */
    private EnglishInputProcessor mImEn;

    public View inputViewContainer;//把键盘和候选框的根布局
    /**
     * 更多候选词
     * 点击更多候选之后的候选词窗口
     */
    public ICandidateWindow moreCandidatesWindow;//cand更多面板

    /**
     * Created once by initCloudInputAgent and handed to DictHelper.initInputCore. Its listener
     * puts cloud results into the composing view and the core.
     */
    private JavaCloudClientAgent javaCloudClientAgent;
    /**
     * Environment singleton set in doCreate. Several lifecycle methods call needDebug on it
     * without a null check, so they too depend on doCreate having run.
     */
    private Environment mEnvironment;
    /**
     * 当前的输入候选数据
     */
    private InputCandidate inputCandidate;
    /**
     * imeOptions of the editor as received in a non-restarting onStartInputView.
     * switch2SearchModel(false) puts it back after search mode has overwritten the editor's
     * options.
     */
    private int mCurrentEditorImeOptions;
    /**
     * Created in initPopwindow, or lazily by getWrapperInputConnection if that runs first; every
     * commit and key event in this class goes through it.
     */
    private WrapperInputConnection wrapperInputConnection;
    /**
     * Package of the current editor. previousPackageName changes only when onStartInput sees a
     * package different from this one, so restarts within one app keep the earlier app recorded.
     */
    private String currentPackageName;
    private String previousPackageName;

    /**
     * 候选词的起始下标 ... ...
     */
    private int mCandidatesStart;
    /**
     * Used in the 150 selection report. onItemClick sets it to 0 after each report and then adds
     * 1, so a report sees 1 unless selections that sent no report came in between.
     */
    private int thinkDepth = 1;

    // 待展示的剪切板文本
    /**
     * 是否要显示联想的提示
     */
    private String waitShowClipboardData = null;

    /**
     * Receiver for ACTION_SCREEN_OFF. registerScreenLockReceiver creates it from doCreate, and
     * onDestroy unregisters it and sets it back to null.
     */
    private ScreenLockReceiver screenLockReceiver;
    /**
     * Guard that makes doCreate run its setup only once per service instance.
     */
    private boolean created = false;
    /**
     * Delays cursor-based prediction after selection changes; onUpdateSelection starts it with 50
     * ms.
     */
    private CursorSelectionTimer cursorSelectionTimer;
    /**
     * Created on first use by getSkinDelegate and installed as the layout inflater factory in
     * doCreate.
     */
    private SkinCompatDelegate2 mSkinDelegate;
    /**
     * 皮肤动态加载活跃动画SkinController
     */
    private AnimationSkinController animationSkinController;
    /**
     * The first search load after the service starts waits 100 ms; later loads pass a 0 ms delay.
     */
    private boolean isShownSearch = false;
    /**
     * Selection start from the last onUpdateSelection, or -1 before any update. moveCursor and
     * commitResultText(String, boolean) compute positions from it rather than reading the editor
     * again.
     */
    int cursorPosition = -1;
    int extractAreaHeight = 0;
    /**
     * Lets the permission guide be considered only during the first launch task;
     * handleImeLaunchTask clears it once it has run.
     */
    private boolean isFirstPermission = true;


    /* 界面操作上状态 */
    public enum ImeState {
        STATE_BYPASS,
        STATE_IDLE,         // 显示虚拟键盘，没有输入
        STATE_INPUT,        // 用户开始输入的, 但是还没有确定最终输入的候选词(还在拼音阶段)
        STATE_COMPOSING,    // 编辑字符串阶段
        STATE_PREDICT,      // 选词阶段
        STATE_APP_COMPLETION, // app的自动完成阶段 (选词阶段, 属于编辑阶段)
    }

    /**
     * Sets the theme and starts crash reporting before super.onCreate; all other setup is left to
     * doCreate, which every entry point calls.
     */
    @Override
    public void onCreate() {
        //动态设置style
        setTheme();
        BuglyModule.initBugly(getApplicationContext());
        super.onCreate();
    }

    /**
     * 判断是否已经创建过了，防止多次执行onCreate
     *
     * 初始化输入法的核心对象
     */
    private void doCreate() {
        // The flag is set before any setup runs, so the repeated calls from onStartInput,
        // onKeyDown, onCreateInputView and the other entry points return at once.
        if(created){
            return;
        }
        created = true;

        Logger.refreshLogStatus(getApplicationContext());
        BaseApp.getInstance().initAntispam(); //初始化反作弊
        // Initialize Environment.
        mEnvironment = Environment.getInstance();
        mEnvironment.needDebug();
        initARouter();
        // initPopwindow runs while mInputModeSwitcher is still null; the later
        // InputMethodPopHelper init call in this method passes the real switcher.
        initPopwindow();
        initMiitHelper();
        //创建监听输入框显示和隐藏的窗口
        KbActiveFloatWindowManager.createWindow(this, KbActiveFloatWindowManager.inflateView(this),
                DisplayUtil.dp2px(70), WindowManager.LayoutParams.WRAP_CONTENT);

        ClipboardCacheManager.INSTANCE.init();
        // Listener id 3 is the key onDestroy passes to removeOnChipboardChangeListener, so both
        // places must use the same number.
        ClipboardCacheManager.INSTANCE.addOnChipboardChangeListener(3, this);
        // Installs the skin factory on this service's inflater before onCreateInputView or
        // onCreateCandidatesView inflate anything. A LayoutInflater accepts a factory only once,
        // which the created guard above ensures.
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), getSkinDelegate());

        // Create the data directory and settings.
        File dir = new File(ConstantLib.authDirPath);
        // Creates ConstantLib.authDirPath, with any missing parents, before the core is
        // initialized below.
        if (!dir.exists()) dir.mkdirs();
        // Builds the Settings singleton from the multi-process default preferences; initIMCore
        // below needs it.
        Settings.getInstance(SharedPreferenceProxy.getDefaultSharedPreferences(getApplicationContext()));


        /**
         *初始化输入引擎，必须在Environment、Settings初始化之后
         */
        initIMCore(2);
        DisplayUtil.initDisplay(this);

        //初始化本地输入核心对象
        mDecInfo = new DecodingInfo(this);
        mImEn = new EnglishInputProcessor();
        // mInputModeSwitcher must exist before the helpers further down, which receive it.
        mInputModeSwitcher = new InputModeSwitcher(this);
        mChoiceNotifier = new ChoiceNotifier(this, this);
        // Applies the current configuration to Environment once at startup; onConfigurationChanged
        // makes the same call on each later change.
        mEnvironment.onConfigurationChanged(getResources().getConfiguration(), this);
        /**
         * 从服务器上获取参数配置
         */
        InputServiceRequstHelper.getAppConfig(this,true);
        InputServiceRequstHelper.requestABTest(this);
        CashEntranceHelper.requestConfig(true,true);
        // Both services must be set here, because many later methods dereference them without
        // checking.
        expressionService = ComponentFactory.getInstance().getExpressionService();
        toolBarServiceInterface = ComponentFactory.getInstance().getToolBarService();

        //初始化推送
        QjpPushManager.getInstance().init();

        // Sends cloud prediction results back to cloudFetchCallBack and cloudFetchFail on this
        // service.
        CloudFetchHelper.getInstance().setOnCloudFetchDataListener(this);
        cursorSelectionTimer = new CursorSelectionTimer();
        //初始化所有上报数据的帮助类，这个类中的变量需要在整个输入服务中保存
        InputEveryStatusMananger.getInstance().init();

        //初始化输入法里面的弹窗，dismiss时候的回调信息
        InputMethodPopHelper.getInstance().init(this, mInputModeSwitcher);

        ProcessKeyRecordTimeHelper.getInstance().init(this, mInputModeSwitcher);
        // Gets the more-candidates panel that onExpand fills and dismissMoreWordPw closes, and
        // links it back to this service.
        moreCandidatesWindow = MoreCandidateWindowProxy.getCandidateWindowProxy();
        moreCandidatesWindow.setPinyinIME(this);
        gameKeyboardHelper = new GameKeyboardHelper(this, mEnvironment);
        animationSkinController = new AnimationSkinController(this);
        // Skin changes now reach updateSkin; onDestroy removes this observer.
        SkinCompatManager.getInstance().addObserver(this);
        // InputMethodProxy mirrors the lifecycle calls and gets the objects it needs from this
        // service.
        InputMethodProxy.ins().onCreate(this);
        InputMethodProxy.ins().setChoiceNotifier(mChoiceNotifier);
        InputMethodProxy.ins().setAnimationSkinController(animationSkinController);
        InputMethodProxy.ins().setGameKeyboardHelper(gameKeyboardHelper);

        registerScreenLockReceiver();
    }

    private void initARouter(){
        // Registers the route table and initializes ARouter on a pool thread, off the calling
        // thread; any exception is printed and otherwise ignored.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ARouter$$Root$$app.register(BaseApp.getInstance().getApplication());
                    ARouter.init(BaseApp.getInstance().getApplication());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化oaid
     */
    private void initMiitHelper(){
        try {
            // Runs only on API levels above O; on older versions no device id is requested.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                    @Override
                    public void OnIdsAvalid(String oaid) {
                        // When the OAID arrives it goes to InnoMain as an "oaid" action and to the
                        // ad manager.
                        Map<String, Object> map = new HashMap<>();
                        map.put("action", "oaid");
                        map.put("oaid", oaid);
                        InnoMain.changeValueMap(map);
                        CatAdManagerHolder.getInstance().setOAid(oaid);
                    }
                });
                miitHelper.DirectCall(this);
                miitHelper.getDeviceIds(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 管理所有弹出窗口需要的相关变量和窗口
     */
    private void initPopwindow(){
        InputMethodPopHelper.getInstance().init(this, mInputModeSwitcher);
        wrapperInputConnection = new WrapperInputConnection(this);
        mFloatingWindow = new PopupWindow(this);
    }

    private void setTheme(){
        // On Meizu devices at API 27 (O_MR1) the theme is left unchanged; everywhere else
        // ADPopTheme is applied.
        if (OSUtils.isMeizu() && Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) return;
        setTheme(R.style.ADPopTheme);
    }

    private void initCloudInputAgent() {
        // Created once; initIMCore can run again after a dictionary update, and it then reuses the
        // same agent.
        if (javaCloudClientAgent == null) {
            javaCloudClientAgent = new JavaCloudClientAgent();
            javaCloudClientAgent.setContext(this);
            javaCloudClientAgent.setListener(new CloudInputHelper.OnCloudDataListener() {

                @Override
                public void cloudCallBack(String input, Cloud cloud) {
                    // The count goes up for every callback, clipboard replies included, before any
                    // filtering.
                    InputEveryStatusMananger.getInstance().inputQueryBackNums++;
                    // "来自剪贴板" is the composing text that onSMSResultListener and
                    // onChipboardDataListener give clipboard candidates; a cloud reply for that
                    // input only clears the shown cloud result.
                    if ("来自剪贴板".equals(input)) {
                        mComposingView.setCloudResult(null);
                        return;
                    }

                    // Items are built in the order hz, hz1, then each predict entry, and each is
                    // numbered by its position. For example, an empty hz1 and one predict entry
                    // give hz as item 0 and the predict entry as item 1.
                    if (cloud != null && mComposingView != null) {
                        List<JavaCloudResponseItem> items = new ArrayList<>();
                        if (!TextUtils.isEmpty(cloud.hz)) {
                            items.add(new JavaCloudResponseItem(items.size(), cloud.type, cloud.freq, input, cloud.py, cloud.hz));
                        }
                        if (!TextUtils.isEmpty(cloud.hz1)) {
                            items.add(new JavaCloudResponseItem(items.size(), cloud.type1, cloud.freq1, input, cloud.py1, cloud.hz1));
                        }
                        if (cloud.predict != null && cloud.predict.size() > 0) {
                            for (CloudPredictItem predict : cloud.predict) {
                                items.add(new JavaCloudResponseItem(items.size(), predict.type, predict.freq, input, predict.py, predict.hz));
                            }
                        }

                        String counter = cloud.counter;
                        // A result is shown only when it has an original pinyin (opy), the
                        // composing bar still has text and the reply counter equals
                        // JavaCloudClientAgent.requestCloudInput, so a reply to an earlier request
                        // is dropped.
                        if (!TextUtils.isEmpty(cloud.opy) &&
                                !TextUtils.isEmpty(mComposingView.getComposStrTxt()) &&
                                !TextUtils.isEmpty(counter) && Long.valueOf(counter) == JavaCloudClientAgent.requestCloudInput) {

                            String hz1 = cloud.hz1;
                            String hz = cloud.hz;
                            // If the first cloud word is already in the candidate bar, the second
                            // word is shown with its own pinyin in its place. If the second word
                            // is missing or also a repeat, nothing is shown. For example, when hz
                            // repeats and hz1 is new, hz1 is shown with the flag false.
                            if(candidateContainerV2.isRepeatWord(hz)){
                                if(!TextUtils.isEmpty(hz1) && !candidateContainerV2.isRepeatWord(hz1)){
                                    cloud.hz = cloud.hz1;
                                    cloud.opy = cloud.opy1;
                                    cloud.py = cloud.py1;

                                    mComposingView.setCloudResult(cloud, false, Long.valueOf(counter));
                                    isShowedCloud = true;
                                }else{
                                    mComposingView.setCloudResult(null);
                                    isShowedCloud = false;
                                }
                            }else{
                                mComposingView.setCloudResult(cloud, true, Long.valueOf(counter));
                                isShowedCloud = true;
                            }

                            // The composing view is refreshed here only when moreCandidatesWindow
                            // is null.
                            if (moreCandidatesWindow == null) {
                                showCandidateComposingView(true);
                            }
                            // The items go to the core through setCloudData only when cloud.tp is
                            // 0.
                            if (cloud.tp == 0) {
                                JavaCloudResponseItem[] lastLocalResponseItemArray = new JavaCloudResponseItem[items.size()];
                                items.toArray(lastLocalResponseItemArray);
                                IMCoreInputSdk.getInstance().setCloudData(lastLocalResponseItemArray);
                            }
                        } else {
                            // Every rejected reply clears any earlier cloud word, so a stale
                            // suggestion does not stay on screen.
                            mComposingView.setCloudResult(null);
                            isShowedCloud = false;
                        }
                    }
                }

                @Override
                public void cancelCloudRequest() {
                    // The reset is posted to the composing view, so it runs on the main thread's
                    // message queue.
                    if (mComposingView != null) mComposingView.post(() -> {
                                mComposingView.resetCloudData();
                                isShowedCloud = false;
                            }
                    );
                }
            });
        }
    }

    /**
     * 初始化输入法核心库
     */
    public void initIMCore(int version) {
        // The agent is created first because DictHelper.initInputCore receives it.
        initCloudInputAgent();
        DictHelper.initInputCore(this, version, javaCloudClientAgent);
    }

    @Override
    public void onDestroy() {
        if (mEnvironment != null) {
            mEnvironment.needDebug();
        }
        // mDecInfo is set to null first, so any callback that still arrives finds it null and
        // returns early.
        mDecInfo = null;
        // The core is reset only if the native library loaded; the success flag is cleared further
        // down, so later calls skip the core.
        if (BaseApp.isInitSoSuccess) {
            IMCoreInputSdk.getInstance().reset();
        }
        SpeechHelper.getInstance(getApplicationContext()).speechRelease();
        Settings.releaseInstance();
        resetFrame();
        //退出整个输入法的时候，也需要将缓存的view清理
        CandidateViewManager.getInstance().resetViewLayout();
        BaseApp.isInitSoSuccess = false;
        // Uses the same listener id 3 that doCreate registered.
        ClipboardCacheManager.INSTANCE.removeOnChipboardChangeListener(3);
        InputMethodPopHelper.getInstance().destroy();
        IMEBusinessHelper.cleanShareImageDirectory(this);
        SkinCompatManager.getInstance().deleteObserver(this);

        if(animationSkinController  != null){
            animationSkinController.onDestroy();
        }

        unregisterScreenLockReceiver();

        //默认输入法已切换到其他输入法时上报
        String defaultInputMethod = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
        if (defaultInputMethod != null) {
            if (!defaultInputMethod.startsWith(getPackageName())) {
                Map<String,String> extparams = new HashMap<>();
                extparams.put("currentInputMethod", defaultInputMethod);
                CountUtil.doCount(getApplicationContext(), 9, 2622, extparams);
            }
        }
        super.onDestroy();
    }

    private void registerScreenLockReceiver() {
        // The null check keeps a second call from registering a second receiver.
        if (screenLockReceiver == null) {
            screenLockReceiver = new ScreenLockReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenLockReceiver, filter);
        }
    }

    private void unregisterScreenLockReceiver() {
        // Sets the field back to null, so a later register call creates and registers a fresh
        // receiver.
        if (screenLockReceiver != null) {
            unregisterReceiver(screenLockReceiver);
            screenLockReceiver = null;
        }
    }

    /**
     * After this, methods that check candidatesAreaFrame, such as upDateCandidatesView, do nothing
     * until onCreateInputView finds the frames again.
     */
    private void resetFrame() {
        inputAreaFrame = null;
        candidatesAreaFrame = null;
        extractAreaFrame = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // doCreate comes first because the steps below use mEnvironment and
        // animationSkinController.
        doCreate();
        DisplayUtil.initDisplay(this);
        // Open windows are closed and the cached candidate views are dropped before the new
        // configuration is applied, so the views are rebuilt at the new size.
        dismissAllWindow();
        Environment environment = Environment.getInstance();
        mEnvironment.needDebug();

        environment.onConfigurationChanged(newConfig, this);
        resetFrame();
        CandidateViewManager.getInstance().resetViewLayout();
        // Listeners are told that the keyboard is hidden and that the configuration changed before
        // the superclass handles the change.
        EventBus.getDefault().post(new OnSoftVisibleEvent(false));
        EventBus.getDefault().post(new OnConfigurationChangeEvent());
        super.onConfigurationChanged(newConfig);
        // Composing state then goes back to idle without committing anything.
        resetToIdleState(false);
        countConfigChangeData(newConfig);
        // Called with no null check; the object exists once doCreate has run.
        animationSkinController.onConfigurationChanged();
        if(expressionService != null){
            expressionService.changeFullScreenHeight();
        }
    }

    private void countConfigChangeData(Configuration newConfig) {
        // Only changes into landscape are counted.
        if (newConfig != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                CountUtil.doShow(this, 9, 256);
            }
        }
    }


    /**
     * 关闭所有附属于整个键盘的窗口，比如更多候选词
     */
    private void dismissAllWindow() {
        InputMethodPopHelper.getInstance().dismissAllPopWindow();
        //关闭更多候选词的PW
        dismissMoreWordPw();
        //关闭候选词的pop
        dismissCandidateWindow();
        //关闭百度语音的PW
        dismissBaiduVoiceWindow();
    }


    /**
     * 输入框切换的时候，需要dismiss的弹窗
     */
    public void dismissPopOrHidenSelf() {
        //当前的输入窗口显示任何浮窗，就不自动隐藏键盘
        boolean result = InputMethodPopHelper.getInstance().dismissSettingPop();
        boolean result2 = InputMethodPopHelper.getInstance().dismissKBModePw();
        boolean result3 = InputMethodPopHelper.getInstance().dismissEmotionCollectWindow();
        boolean result4 = InputMethodPopHelper.getInstance().dismissVoiceWindow();
        // Each dismiss call returns whether it closed a window. The keyboard is hidden only when
        // all four return false, so a call that closes a popup leaves the keyboard showing.
        if (!result && !result2 && !result3 && !result4) {
            requestHideSelf(0);
        }
        // The hide sound plays in both cases whenever key sound is on.
        if (Settings.getKeySound()) SoundVibratiManger.getInstance().playSoundHide();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Makes sure setup has run before processKey uses the helpers and processors.
        doCreate();
        //HOME键还是按单击吧
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN
                || keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_CAMERA
                || keyCode == KeyEvent.KEYCODE_MOVE_HOME
                || keyCode == KeyEvent.KEYCODE_HOME
                || keyCode == 300
                || keyCode == 304
                || keyCode == 354) {
            // These key codes, including 300, 304 and 354, skip processKey and get the default
            // handling.
            return super.onKeyDown(keyCode, event);
        } else {
            // The second argument is true only for auto-repeat. A first press has repeat count 0,
            // so processKey does only the space, apostrophe and back side effects and returns
            // true, and the real work happens on key up. A held key acts again on each repeat.
            if (processKey(event, event.getRepeatCount() != 0)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same setup guard as onKeyDown.
        doCreate();
        //HOME键还是按单击吧
        if (keyCode == KeyEvent.KEYCODE_UNKNOWN
                || keyCode == KeyEvent.KEYCODE_MENU
                || keyCode == KeyEvent.KEYCODE_CAMERA
                || keyCode == KeyEvent.KEYCODE_MOVE_HOME
                || keyCode == KeyEvent.KEYCODE_HOME
                || keyCode == 300
                || keyCode == 304
                || keyCode == 354) {
            return super.onKeyUp(keyCode, event);
        }

        // Key up always acts. After a handled key, the English shift state is adjusted, for
        // example back to lowercase after a letter.
        if (processKey(event, true)) {
            handleEnglishUpperLower(event.getKeyCode());
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handler bound to the looper of the thread that creates it, which is doCreate's thread. It
     * delays cursor-based prediction so that a quick series of selection updates leads to one
     * prediction.
     */
    class CursorSelectionTimer extends Handler implements Runnable {
        private boolean mTimerPending = false;

        public CursorSelectionTimer() {
        }

        public void startTimer(long delay) {
            // Cancels any pending run before posting, so each call pushes the run back. For
            // example, calls at 0 ms and 30 ms with a 50 ms delay give a single run at 80 ms.
            PinyinIME.this.cursorSelectionTimer.removeTimer();
            postDelayed(this, delay);
            mTimerPending = true;
        }

        public boolean removeTimer() {
            // Returns true only if a run was pending and has now been removed.
            if (mTimerPending) {
                mTimerPending = false;
                removeCallbacks(this);
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            try {
                // Predicts from up to 10 characters before the cursor; any exception is caught and
                // ignored.
                String textCode = InputServiceHelper.getTextBeforeCursor(PinyinIME.this, 10);
                //获取到当前光标前的文本再进行联想
                thinkForCursorMove(textCode);
                InputEveryStatusMananger.getInstance().isCommitScreen = false;
                mTimerPending = false;
            } catch (Exception e) {

            }
        }
    }

    /**
     * Adjusts the English shift state after a handled key, and does nothing with caps lock on or
     * before the views exist. In English word mode at a line start, delete keeps or sets initial
     * capitals only at the text or line start; other keys except enter drop to lowercase. Other
     * English modes simply drop to lowercase.
     */
    private void handleEnglishUpperLower(int keyCode) {
        if (mSkbContainer == null || mInputModeSwitcher == null
                || mInputModeSwitcher.isUpperCaseLocked()) {
            return;
        }
        if (mInputModeSwitcher.isEnglishWordWithSkb()) {
            if (mInputModeSwitcher.isEnterNoramlState()) {
                if (keyCode != KeyEvent.KEYCODE_ENTER) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        String beforeStr = InputServiceHelper.getTextBeforeCursor(this, 1);
                        // The text before the cursor is read after the delete. An empty string or
                        // a newline means the delete reached a line start, so control falls
                        // through to the initial-capital rule below. For example, deleting back to
                        // just after "Hi\n" gives a capital again.
                        if (!"\n".equals(beforeStr) && !"".equals(beforeStr)) {
                            if (mInputModeSwitcher.changeEnglishLower()) {
                                mSkbContainer.updateInputMode(true, keyCode);
                            }
                            return;
                        }
                    } else {
                        if (mInputModeSwitcher.changeEnglishLower()) {
                            mSkbContainer.updateInputMode(true, keyCode);
                        }
                        return;
                    }
                }
                // 回车或在行首删除后，按设置切换为首字母大写
                if (Settings.isInitialUpperCase()) {
                    if (mInputModeSwitcher.changeEnglishUpper()) {
                        mSkbContainer.updateInputMode(true, keyCode);
                    }
                }
                return;
            }
            if (mInputModeSwitcher.changeEnglishLower()) {
                mSkbContainer.updateInputMode(true, keyCode);
            }
        } else if (mInputModeSwitcher.isEnglishWithSkb()) {
            if (mInputModeSwitcher.changeEnglishLower()) {
                mSkbContainer.updateInputMode(true, keyCode);
            }
        }
    }

    /**
     * Called with true when composing text appears and false when it clears. Handwriting on the
     * keyboard is turned off while there is composing text and back on afterwards.
     */
    public void handleComposingStateChange(boolean isLength) {
        mInputModeSwitcher.changeComposingState(isLength);
        mSkbContainer.updateKeyboardToggleState();
        if (isLength) {
            mSkbContainer.setKeyboardHandWritingEnable(false);
        } else {
            mSkbContainer.setKeyboardHandWritingEnable(true);
        }
    }

    /**
     * 清空输入法内核的上下文
     */
    public void clearContext() {
        IMCoreInputSdk.getInstance().CoreClearContext();
    }

    public void clearContextNoInput() {
        // Clears the core context only when no candidate is selected (word position -1) or the bar
        // is hidden, so a space or delete during candidate choice keeps the context.
        if (candidateContainerV2 != null && (candidateContainerV2.getWordPosition() == -1 || !candidateContainerV2.isShown())) {
            IMCoreInputSdk.getInstance().CoreClearContext();
        }
    }

    /**
     * False while English word candidates are showing; otherwise true only when there is no
     * composing view or its text is empty.
     */
    public boolean isCanMoveCursor() {
        if (mInputModeSwitcher.isEnglishWordWithSkb() && candidateContainerV2 != null && candidateContainerV2.isShown()) {
            return false;
        }
        return mComposingView == null || TextUtils.isEmpty(mComposingView.getComposStrTxt());
    }

    /**
     * Main handler for hardware and synthesized key events; returns true when the key is consumed.
     * It maps letters, digits and a few symbols to characters, handles back and volume, stops on
     * non-real actions, then sends the key through the core path below or processEnglishKeyBoard.
     * Space can become select key 133, and delete becomes code 8 for the core.
     */
    private boolean processKey(KeyEvent event, boolean realAction) {
        int keyCode = event.getKeyCode();
        int unicodeChar = 0;
        // KeyEvent letter and digit codes are consecutive, so the offset gives the character. For
        // example, KEYCODE_D is KEYCODE_A + 3, which gives 'a' + 3 = 'd'.
        if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
            unicodeChar = 'a' + (keyCode - KeyEvent.KEYCODE_A);
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            unicodeChar = '0' + (keyCode - KeyEvent.KEYCODE_0);
        } else if (keyCode == KeyEvent.KEYCODE_COMMA) {
            unicodeChar = ',';
        } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
            unicodeChar = '.';
        } else if (keyCode == KeyEvent.KEYCODE_AT) {
            unicodeChar = '@';
        } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
            unicodeChar = ' ';
            // Space and apostrophe clear the core context here even on the key-down pass, before
            // the realAction check below.
            clearContextNoInput();
        } else if (keyCode == KeyEvent.KEYCODE_APOSTROPHE) {
            unicodeChar = '\'';
            clearContext();
        }
        // Back resets the keyboard, hides it and clears context, then returns false so the
        // superclass still handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            resetKBUI();
            requestHideSelf(0);
            clearContext();
            return false;
        }
        // Volume keys and the headset hook are left to the system.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            return false;
        }
        // First-press key-downs and synthesized key-downs stop here; see onKeyDown.
        if (!realAction) {
            return true;
        }
        // The flag is cleared on every real key; the delete branches below set it again, so
        // onItemClick's cursor-prediction report sees only the latest key.
        InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor = false;
        KeyRecordTracker.getInstance().onProcessKey(keyCode);
        int keyBoardType = KeyboardManager.getInstance().getKeyBoardMode(PinyinIME.this);
        // Without the candidate view nothing can be shown, so the key is left to the superclass.
        if (candidateContainerV2 == null) {
            return false;
        }
        // Every real key clears the shown cloud word; the agent can supply a new one for the new
        // input.
        if (mComposingView != null) {
            mComposingView.setCloudResult(null);
        }
        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            // 空格：候选栏有可选词时转为选词键(133)，否则直接发送空格
            if (candidateContainerV2.getWordPosition() != -1 && candidateContainerV2.isShown()) {
                // The KEY_SETTING_SWITCH_SPACE_THINKS setting lets space also pick prediction
                // candidates. With it off, space over predictions types a plain space and resets
                // the keyboard.
                boolean isSpaceThink = (boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_SPACE_THINKS", false);
                if (!candidateContainerV2.isThinksData() || isSpaceThink) {
                    keyCode = 133;
                } else {
                    sendChar(' ');
                    resetKBUI();
                    clearContextNoInput();
                    return true;
                }
            } else {
                sendChar(' ');
                resetKBUI();
                clearContextNoInput();
                return true;
            }
        }
        // Handles keyboards other than English when nothing is composing or IMCoreService.b() is
        // true; all other cases go to processEnglishKeyBoard at the end.
        if (!mInputModeSwitcher.isEnglishWithSkb()
                && (IMCoreService.b()
                || TextUtils.isEmpty(mDecInfo.getComposingStr()))) {
            // The English symbol keyboard is handled entirely by EnglishInputProcessor.
            if (mInputModeSwitcher.isEnSymbolWithSkb()) {
                return mImEn.processSymbolKey(getWrapperInputConnection(), event, realAction, this);
            }
            // Non-Chinese text modes handle characters and delete here. Enter falls through to the
            // code below only when IMCoreService.b() is true.
            if (!mInputModeSwitcher.isChineseText() && !(keyCode == KeyEvent.KEYCODE_ENTER && IMCoreService.b())) {
                if (unicodeChar != 0) {
                    // With nothing composing, the character is typed at once. In plain text fields
                    // it also feeds prediction with up to 63 characters before the cursor plus the
                    // new one. For example, "hell" before the cursor and 'o' predicts from
                    // "hello".
                    if (TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                        EditorInfo editorInfo = getCurrentInputEditorInfo();
                        int type = editorInfo != null ? (editorInfo.inputType & InputType.TYPE_MASK_CLASS) : 0;
                        if (type == InputType.TYPE_CLASS_TEXT) {
                            String beforeStr = InputServiceHelper.getTextBeforeCursor(PinyinIME.this, 63);
                            sendChar((char) unicodeChar);
                            thinkForCursorMove(beforeStr + (char) unicodeChar);
                        } else {
                            sendChar((char) unicodeChar);
                        }
                        LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), unicodeChar, "0", "0");
                        return false;
                    } else {
                        // With composing text, the character goes to the core when
                        // IMCoreService.b() is true, and to English processing otherwise.
                        if (IMCoreService.b()) {
                            int inputMode = mInputModeSwitcher.getInputMode();
                            if (getInputCandidate(unicodeChar, keyBoardType, inputMode)) {
                                refreshUi(keyCode, keyBoardType, inputMode);
                            }
                            return true;
                        }
                        return processEnglishKeyBoard(event, realAction, keyCode, keyBoardType);
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // With composing text, delete removes from the composition through the core as
                    // code 8; without it, one character is deleted from the editor.
                    if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                        int inputMode = mInputModeSwitcher.getInputMode();
                        if (getInputCandidate(8, keyBoardType, inputMode)) {
                            refreshUi(keyCode, keyBoardType, inputMode);
                        }
                        return true;
                    } else {
                        deleteInputContent(keyCode);
                    }
                }
                return false;
            }
            int inputMode = mInputModeSwitcher.getInputMode();
            // Select key: reads the index, dictionary, type and text of the highlighted candidate
            // at selectPos. If the list is too short, index 0 and empty text are used, and an
            // index of -1 is raised to 0.
            if (keyCode == 133) {
                String text = "";
                int selectIndex = 0;
                int dictId = -1;
                int type = 0;
                if (candidateContainerV2 != null && candidateContainerV2.wordAdapter != null) {
                    List<JavaCandidateData> candidateDatas = candidateContainerV2.wordAdapter.getData();
                    if (candidateDatas.size() > candidateContainerV2.selectPos) {
                        selectIndex = candidateDatas.get(candidateContainerV2.selectPos).m_index;
                        dictId = candidateDatas.get(candidateContainerV2.selectPos).m_srcDictId;
                        type = candidateDatas.get(candidateContainerV2.selectPos).m_type;
                        text = candidateDatas.get(candidateContainerV2.selectPos).m_text;
                    }
                }
                if (selectIndex == -1) {
                    selectIndex = 0;
                }
                onItemClick(selectIndex, text, type, dictId);
                clearContextNoInput();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter, in this order: run expression search if it is active; type a newline if
                // nothing is composing or the candidate is a clipboard item (candidateType 1);
                // otherwise send char code 13 to the core and commit the inputString it returns,
                // closing the compose editor first.
                clearContext();
                if (mInputModeSwitcher.getInputMode() == 1895825408) {
                    commitPreCandidate();
                }
                if (expressionService.shouldSearchCorpus()) {
                    expressionService.actionExpressSearch();
                } else {
                    if (mComposingView != null && TextUtils.isEmpty(mComposingView.getComposStrTxt())) {
                        sendChar('\n');
                        LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_LINE);
                    } else {
                        if (inputCandidate != null) {
                            if (inputCandidate.candidateType == 1) {
                                sendChar('\n');
                                LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_LINE);
                            } else {
                                if (!mInputModeSwitcher.isHWWithSkb() && !TextUtils.isEmpty(inputCandidate.composingString)) {
                                    if (mComposingView != null) {
                                        mComposingView.hideComposeEdit();
                                    }
                                    getInputCandidate(13, keyBoardType, mInputModeSwitcher.getInputMode());
                                    commitResultText(inputCandidate.inputString);
                                    LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_INPUT);
                                    LogInputUtil.INSTANCE.logChoose(inputCandidate.inputString, -1, -1,
                                            null, null);
                                }
                                resetKBUI();
                            }
                        }
                    }
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_0) {
                // Digit 0 is typed directly; on the T9 keyboard the context is also cleared when
                // no candidate is selected.
                sendChar((char) unicodeChar);
                if (mInputModeSwitcher.isT9WithSkb()) {
                    clearContextNoInput();
                }
                return true;
            } else {
                boolean clearContext = false;
                // 删除键交给内核时使用键值 8
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // When nothing is composing, the context is cleared after the core call
                    // through the clearContext flag. While composing, it is cleared first and the
                    // delete is marked as a cursor-move delete for onItemClick's report.
                    if (TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                        keyCode = 8;
                        clearContext = true;
                    } else {
                        InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor = true;
                        clearContextNoInput();
                        keyCode = 8;
                    }
                }
                // Code 400 reaches the core as 63. Code 401 reaches it as 39 only while composing,
                // and with no composition it is consumed with no effect.
                if (keyCode == 400) {
                    keyCode = 63;
                }
                if (keyCode == 401) {
                    if (TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                        return true;
                    }
                    keyCode = 39;
                }
                // On the T9 keyboard, key code 49 becomes 39 while composing.
                if (mInputModeSwitcher.isT9WithSkb() && keyCode == 49) {
                    if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                        keyCode = 39;
                    }
                }
                // In these two input modes the mapped character replaces the key code for every
                // key except delete.
                if ((inputMode == 285212672 ||
                        inputMode == -1862270976) && keyCode != 8) {
                    if (unicodeChar != 0) {
                        keyCode = unicodeChar;
                    }
                }
                // Leaves prediction state first, so the new key is not treated as a choice among
                // predictions.
                clearThinkBtn();
                // In these input modes, or over handwriting candidates, delete does not go to the
                // core. It logs and reports the clear, then resets the keyboard, unless cursor
                // association is on in an IM app and text still precedes the cursor. It then
                // deletes editor text when predictions or a composing region were showing.
                if ((inputMode == 1895825408
                        || inputMode == -1056964608
                        || candidateContainerV2.isHandWritingData()) && keyCode == 8) {
                    if (candidateContainerV2.isShown()) {
                        if (!candidateContainerV2.isThinksData()) {
                            if (inputCandidate != null && inputCandidate.dataList != null && inputCandidate.dataList.size() > 0) {
                                LogInputUtil.INSTANCE.logDeleteHwCtrl(CtrlLogAction.DELETE_ALL, inputCandidate.dataList.get(0).m_text);
                                reportPoint188(-1, 0, 0, 1);
                            }
                        }
                        ParameterConfig parameterConfig = ConfigUtils.getConfig();
                        if (parameterConfig != null && parameterConfig.cursorAssociationStatus == 1 && !InputServiceHelper.isNotInIMApp(getCurrentInputEditorInfo())) {
                            if (TextUtils.isEmpty(InputServiceHelper.getTextBeforeCursor(PinyinIME.this, 1))) {
                                resetKBUI();
                            }
                        } else {
                            resetKBUI();
                        }
                        if (candidateContainerV2.isThinksData() || hasCandidates) {
                            deleteInputContent(KeyEvent.KEYCODE_DEL);
                        }
                    } else {
                        deleteInputContent(KeyEvent.KEYCODE_DEL);
                    }
                } else {
                    // Usual path: give the core the preceding text, time the core call, refresh
                    // the UI only when the key was accepted, and for Chinese T9/QWERTY start a
                    // cloud fetch when IMCoreService.m() is true.
                    firstInputKeycode(keyCode, keyBoardType);
                    ProcessKeyRecordTimeHelper.getInstance().setPressDownKey(mSkbContainer.getSoftKeyDown(), keyCode, unicodeChar);
                    ProcessKeyRecordTimeHelper.getInstance().setBeforeCallCoreTime();
                    boolean hasResult = getInputCandidate(keyCode, keyBoardType, inputMode);
                    ProcessKeyRecordTimeHelper.getInstance().setAfterCallCoreTime();
                    if (hasResult) {
                        refreshUi(keyCode, keyBoardType, inputMode);
                    }
                    if (clearContext) {
                        clearContextNoInput();
                    }
                    if (mInputModeSwitcher.isChineseT9AndQWERTYMode(keyBoardType)) {
                        if (IMCoreService.m()) {
                            InputServiceHelper.startFirstCloudFetch();
                        }
                    }
                }
                return true;
            }
        } else {
            return processEnglishKeyBoard(event, realAction, keyCode, keyBoardType);
        }
    }

    private boolean processEnglishKeyBoard(KeyEvent event, boolean realAction, int keyCode, int keyBoardType) {
        // English word mode sends keys to the core as characters and mirrors the result as
        // composing text in the editor; the other English modes go to EnglishInputProcessor.
        if (mInputModeSwitcher.isEnglishWord()) {
            int inputMode = mInputModeSwitcher.getInputMode();
            if (keyCode == 133) {
                int selectIndex = 0;
                int dictId = -1;
                if (candidateContainerV2 != null && candidateContainerV2.wordAdapter != null) {
                    List<JavaCandidateData> candidateDatas = candidateContainerV2.wordAdapter.getData();
                    if (candidateDatas.size() > candidateContainerV2.selectPos) {
                        selectIndex = candidateDatas.get(candidateContainerV2.selectPos).m_index;
                        dictId = candidateDatas.get(candidateContainerV2.selectPos).m_srcDictId;
                    }
                }
                // A negative candidate index is treated as the first candidate.
                if (selectIndex < 0) {
                    selectIndex = 0;
                }
                if (keyCode <= KeyEvent.KEYCODE_9) {
                    int unicodeChar = '0' + (keyCode - KeyEvent.KEYCODE_0);
                    String sinkStr = String.valueOf((char) unicodeChar);
                    if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                        onItemClick(selectIndex, sinkStr, -1, dictId);
                    } else {
                        commitResultText(sinkStr);
                    }
                } else {
                    // Suffix " " with candidatesState -1 keeps the space as the suffix, and
                    // onItemClick then adds no automatic space of its own.
                    onItemClick(selectIndex, " ", -1, dictId);
                }
                clearContext();
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter runs expression search if active; otherwise it commits the composing
                // string, types a newline and resets.
                clearContext();
                if (expressionService.shouldSearchCorpus()) {
                    expressionService.actionExpressSearch();
                } else {
                    String composeStr = mDecInfo.getComposingStr();
                    if (!TextUtils.isEmpty(composeStr)) {
                        commitResultText(composeStr, true);
                        LogInputUtil.INSTANCE.logChoose(composeStr, -1, -1, null,
                                null);
                    }
                    sendChar('\n');
                    LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_LINE);
                    resetKBUI();
                }
                return true;
            } else {
                // Key codes become characters for the core. For example, KEYCODE_C (31) gives 31 -
                // 29 + 'a' = 99 ('c'); in uppercase mode 99 + 'A' - 'a' = 67 ('C'). Delete becomes
                // 8 and is marked as a cursor-move delete.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    keyCode = 8;
                    InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor = true;
                    clearContextNoInput();
                } else if (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_Z) {
                    keyCode -= KeyEvent.KEYCODE_A;
                    keyCode += 'a';
                    if (mInputModeSwitcher.isEnglishUpperCaseWithSkb()) {
                        keyCode += 'A';
                        keyCode -= 'a';
                    }
                } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
                    keyCode += '0';
                    keyCode -= KeyEvent.KEYCODE_0;
                } else if (keyCode == KeyEvent.KEYCODE_COMMA) {
                    keyCode = ',';
                } else if (keyCode == KeyEvent.KEYCODE_PERIOD) {
                    keyCode = '.';
                } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
                    keyCode = ' ';
                } else if (keyCode == KeyEvent.KEYCODE_AT) {
                    keyCode = '@';
                } else if (keyCode == -14 || keyCode == -11) {
                    keyCode = '.';
                } else if (keyCode == -13 || keyCode == -10) {
                    keyCode = ',';
                } else if (keyCode == -12) {
                    keyCode = '@';
                } else if (keyCode == 72) {
                    keyCode = '?';
                } else if (keyCode == 73) {
                    keyCode = '!';
                } else if (keyCode == 71) {
                    keyCode = ':';
                } else if (keyCode == 21) {
                    keyCode = '&';
                } else if (keyCode == 19) {
                    keyCode = '$';
                } else if (keyCode == 20) {
                    keyCode = '_';
                } else if (keyCode == 78) {
                    keyCode = '\"';
                } else if (keyCode != 134) { // 134 原样交给内核
                    // Codes not listed above use the event's display label, so a synthesized event
                    // passes its label character to the core.
                    keyCode = event.getDisplayLabel();
                }
                clearThinkBtn();
                ProcessKeyRecordTimeHelper.getInstance().setPressDownKey(mSkbContainer.getSoftKeyDown(), keyCode, keyCode);
                ProcessKeyRecordTimeHelper.getInstance().setBeforeCallCoreTime();
                boolean hasResult = getInputCandidate(keyCode, keyBoardType, inputMode);
                ProcessKeyRecordTimeHelper.getInstance().setAfterCallCoreTime();
                if (hasResult) {
                    // When the shift state calls for it, candidate texts are recased before the
                    // bar shows them.
                    if (needChangeEnText()) {
                        for (JavaCandidateData data : inputCandidate.dataList) {
                            data.m_text = changeEnText(data.m_text);
                        }
                    }
                    InputConnection inputConnection = getWrapperInputConnection();
                    if (inputConnection != null && inputCandidate != null) {
                        // The composing text is written into the editor unless translation has the
                        // focus.
                        if (expressionService == null || !expressionService.isFocusTranslate()) {
                            inputConnection.setComposingText(inputCandidate.composingString, 1);
                        }
                    }
                    refreshUi(keyCode, keyBoardType, inputMode);
                }
                return true;
            }
        } else {
            return mImEn.processKey(getWrapperInputConnection(), event,
                    mInputModeSwitcher.isEnglishUpperCaseWithSkb(), realAction, this);
        }
    }

    public void resetComposingView() {
        resetKBUI();
    }

    /**
     * Switches the input mode for a user-defined key and shows or hides the status icon that the
     * switch returns.
     */
    public void responseSoftKeyEventWb(SoftKey sKey) {
        updateIcon(mInputModeSwitcher.switchModeForUserKey(sKey.getKeyCode()));
    }


    /**
     * 响应按钮事件
     */
    public void responseSoftKeyEvent(SoftKey sKey, int keyRepeatCount) {
        if (sKey == null) {
            return;
        }

        if (getWrapperInputConnection() == null) {
            return;
        }

        if (expressionService != null) {
            // 按下键盘，取消掉正在执行的翻译任务
            expressionService.cancelTranslate();
        }

        int keyCode = sKey.getKeyCode();

        //Process the functional keys
        if (sKey.isKeyCodeKey()) {
            if (processFunctionKeys(keyCode, true)) {
                return;
            }
        }

        //Process the general keys
        boolean changeToCand = false;

        char uniChar = 0;
        // Only a one-byte label sets uniChar. With Android's UTF-8 default charset, any non-ASCII
        // label, such as a Chinese punctuation mark, leaves uniChar at 0.
        String strUniChar = sKey.getKeyLabel();
        if ((null != strUniChar) && (strUniChar.getBytes().length == 1)) {
            uniChar = strUniChar.charAt(0);
        }

        boolean isEnSymbolStatus = false;

        // changeToCand marks keys that must act on the current composition first, and needs
        // composing text. With IMCoreService.a() == 0 and b() true it covers codes -9, -7, -4 and
        // character keys.
        if (IMCoreService.a() == 0
                && IMCoreService.b()
                && (keyCode == -9 || keyCode == -7 || keyCode == -4 || uniChar != '\0')
                && !TextUtils.isEmpty(mDecInfo.getComposingStr())) {
            changeToCand = true;
        }

        if (!changeToCand) {
            // With IMCoreService.b() false, it also covers @, period, -12 and -14.
            if (!IMCoreService.b()
                    && !TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                if (keyCode == KeyEvent.KEYCODE_AT
                        || keyCode == KeyEvent.KEYCODE_PERIOD
                        || keyCode == -12
                        || keyCode == -14
                        || keyCode == -9
                        || keyCode == -7
                        || keyCode == -4
                        || uniChar > '\0') {
                    changeToCand = true;
                }
            }
        }


        // On number, English and English-symbol keyboards, any character key sets
        // isEnSymbolStatus.
        if (mInputModeSwitcher.isNumSkb() || mInputModeSwitcher.isEnglishWithSkb()
                || mInputModeSwitcher.isEnSymbolWithSkb()) {
            if (uniChar > 0) {
                isEnSymbolStatus = true;
            }
        }
        // User-defined keys are handled here unless changeToCand and isEnSymbolStatus are both
        // set.
        if (sKey.isUserDefKey() && (!changeToCand || !isEnSymbolStatus)) {
            processHWPreText(keyCode);
            // Function keys that the switcher handles end here. Outside English word mode and
            // without changeToCand, the keyboard-change step runs first and the context is
            // cleared.
            if (mInputModeSwitcher.isFuncationKey(keyCode, mChoiceNotifier, mSkbContainer)) {
                if (!mInputModeSwitcher.isEnglishWordWithSkb() && !changeToCand) {
                    processChangeKeyboardKey(keyCode);
                    mChoiceNotifier.onClickChoice(-1);
                    clearContext();
                }
                return;
            }
            if (!changeToCand) {
                processChangeKeyboardKey(keyCode);
            }
            // Without changeToCand, keys -7, -9 and -2 clear the core context.
            if (!changeToCand && (keyCode == -7 || keyCode == -9 || keyCode == -2)) {
                clearContext();
            }

            // Punctuation keys -10 to -14 commit their label: in Chinese text through
            // finishChineseTextInput with the label's first character, otherwise as plain text.
            // With changeToCand the label is committed only when it takes more than one byte.
            if (-10 == keyCode
                    || -11 == keyCode
                    || -12 == keyCode
                    || -13 == keyCode
                    || -14 == keyCode) {
                String string = sKey.getKeyLabel();
                if (!changeToCand || string.getBytes().length > 1) {
                    if (mInputModeSwitcher.isChineseText()) {
                        finishChineseTextInput(string.charAt(0));
                    } else {
                        commitResultText(string,true);
                    }
                }
            }
            //Then, change keyboard
            updateIcon(mInputModeSwitcher.switchModeForUserKey(keyCode));

            // Without changeToCand and outside English word mode, the composition and candidates
            // are dropped after a keyboard switch.
            if (!mInputModeSwitcher.isEnglishWordWithSkb() && !changeToCand) {
                resetKBUI();
            }

            // The first argument is true only for key code -1.
            mSkbContainer.updateInputMode(keyCode == -1, keyCode);

            if (!changeToCand) {
                if (-7 == keyCode || -10 == keyCode ||
                        keyCode == -2 || keyCode == -4) {
                    LogInputUtil.INSTANCE.resetLog(this);
                }
            }
            if (!changeToCand) {
                mChoiceNotifier.onClickChoice(-1);
            }
            // Any user-defined key allows repeated delete again.
            mDecInfo.acceptRepeatDelete = true;

        } else {
            if (!sKey.isKeyCodeKey() && (!changeToCand || !isEnSymbolStatus)) {
                // String keys: an apostrophe while pinyin is being typed goes into the spelling as
                // a separator; otherwise the composition is committed and the label follows it.
                if (sKey.isUniStrKey()) {
                    String keyLabel = sKey.getKeyLabel();
                    boolean separatorProcessed = false;
                    // 拼音输入中的分隔符交给内核处理
                    if (mInputModeSwitcher.isChineseTextWithSkb()
                            && (ImeState.STATE_INPUT == mImeState || ImeState.STATE_COMPOSING == mImeState)
                            && mDecInfo.length() > 0 && keyLabel.length() == 1 && keyLabel.charAt(0) == '\'') {
                        processSurfaceChange('\'', 0);
                        separatorProcessed = true;
                    }
                    if (!separatorProcessed) {
                        if (ImeState.STATE_INPUT == mImeState) {
                            commitResultText(mDecInfo.getCurrentFullSent(candidateContainerV2.getWordPosition()));
                        } else if (ImeState.STATE_COMPOSING == mImeState) {
                            commitResultText(mDecInfo.getComposingStr());
                        }
                        // With composing text, English word mode sends the character to the core,
                        // and other modes commit the current result plus the label through
                        // onItemClick. For example, result "你好" and label "?" commit "你好?".
                        if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                            if (mInputModeSwitcher.isEnglishWordWithSkb()) {
                                sendCharToCandidate(keyLabel.charAt(0), false);
                            } else {
                                onItemClick(-1, candidateContainerV2.getResult() + keyLabel, 0, -1);
                            }
                        } else {
                            commitResultText(keyLabel, true);
                        }
                        // After either of these two labels, the core context is cleared.
                        if ("\u3002".equals(keyLabel) || "\uff0c".equals(keyLabel)) {
                            clearContext();
                        }
                        resetToIdleState(false);
                    }
                    mChoiceNotifier.onClickChoice(-1);
                }
            } else {

                // Other keys are replayed as a soft-keyboard down/up pair with repeat count 0.
                // onKeyDown then does only the side effects and onKeyUp does the work.
                KeyEvent eventDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 0,
                        0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD);

                KeyEvent eventUp = new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0,
                        0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD);

                // Held delete: once acceptRepeatDelete is false, repeats beyond the first are
                // dropped. Any other key sets it back to true.
                if (sKey.getKeyCode() == KeyEvent.KEYCODE_DEL && keyRepeatCount > 1) {
                    if (mDecInfo == null) {
                        return;
                    }
                    if (!mDecInfo.acceptRepeatDelete) {
                        return;
                    }
                } else {
                    mDecInfo.acceptRepeatDelete = true;
                }

                // Composing emptiness is checked before and after the key, so a held delete stops
                // where the composition becomes empty. For example, holding delete over "ni"
                // empties it on a repeat; the flag turns false and the phone vibrates, so further
                // repeats leave the editor text alone.
                boolean lastStatus = TextUtils.isEmpty(mDecInfo.getComposingStr());

                onKeyDown(keyCode, eventDown);
                onKeyUp(keyCode, eventUp);

                boolean currentStatus = TextUtils.isEmpty(mDecInfo.getComposingStr());

                if (sKey.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    if (keyRepeatCount > 0 && !lastStatus && currentStatus) {
                        mDecInfo.acceptRepeatDelete = false;
                        SoundVibratiManger.getInstance().vibrateForRepeatDelete();
                    }
                }

                if (keyCode != KeyEvent.KEYCODE_DEL) {
                    mChoiceNotifier.onClickChoice(-1);
                }

            }

            // A keyboard that is not sticky goes back to the previous keyboard after each key, and
            // composing state returns to idle.
            if (!mSkbContainer.isCurrentSkbSticky()) {
                //Then, back to previous status
                updateIcon(mInputModeSwitcher.requestBackToPreviousSkb());
                resetToIdleState(false);
                mSkbContainer.updateInputMode();
            }
        }

        // Key code -1 in English mode with composing text recases every candidate and sets
        // mIsChangedEnCandsText; every other key clears that flag.
        if (keyCode == -1 &&
                mInputModeSwitcher.isEnglishWithSkb() &&
                !TextUtils.isEmpty(inputCandidate.composingString)) {
            for (JavaCandidateData candidateData : inputCandidate.dataList) {
                candidateData.m_text = changeEnText(candidateData.m_text);
            }

            mIsChangedEnCandsText = true;
            refreshUi(keyCode, KeyboardManager.getInstance().getKeyBoardMode(this), mInputModeSwitcher.getInputMode());
        } else
            mIsChangedEnCandsText = false;
    }

    /**
     * True after a -1 recase, or with caps lock on in English word mode while the composition has
     * fewer than two characters.
     */
    public boolean needChangeEnText() {
        return mIsChangedEnCandsText
                || (mInputModeSwitcher.isUpperCaseLocked() && mInputModeSwitcher.isEnglishWordWithSkb() &&
                (TextUtils.isEmpty(inputCandidate.composingString) || inputCandidate.composingString.length() < 2));
    }

    /**
     * Recases by the shift state. With caps lock "hello" becomes "HELLO"; with shift only the
     * first letter changes, so "hello" becomes "Hello" and "123" stays as it is; in lowercase mode
     * "Hello" becomes "hello". Null or empty text is returned unchanged.
     */
    public String changeEnText(String oText) {
        if (mInputModeSwitcher == null || TextUtils.isEmpty(oText)) {
            return oText;

        } else if (mInputModeSwitcher.isUpperCase()) {
            if (mInputModeSwitcher.isUpperCaseLocked()) {
                return oText.toUpperCase();
            } else {
                char c = oText.charAt(0);
                if (c >= 'a' && c <= 'z')
                    return oText.substring(0, 1).toUpperCase() + oText.substring(1);
                else
                    return oText;
            }

        } else {
            return oText.toLowerCase();
        }
    }

    /**
     * On handwriting keyboards, the switch keys -7, -9 and -2 finish the pending handwriting
     * composing text, which leaves it in the editor.
     */
    private void processHWPreText(int keyCode) {
        if (KeyboardManager.getInstance().isHalfHWKeyBoardMode() || KeyboardManager.getInstance().isFullHWKeyBoardMode()) {
            if (!TextUtils.isEmpty(mHwCurrentText) && (keyCode == -7 || keyCode == -9 ||
                    keyCode == -2)) {
                getWrapperInputConnection().finishComposingText();
            }
        }
    }

    /**
     * 切换键盘之前的处理
     */
    private void processChangeKeyboardKey(int keyCode) {
        // Chinese: with no pinyin showing, or on handwriting, the keyboard is reset and
        // handwriting is committed. Keys -7, -9 and -2 commit the current result. Any other key
        // except -13 and -14 resets the keyboard, and -8 also reports a delete.
        if (mInputModeSwitcher.isChineseTextWithSkb()) {
            if (!isPyAreaShow() || mInputModeSwitcher.isHWWithSkb()) {
                resetKBUI(true);
            } else if (keyCode == -7 || keyCode == -9 ||
                    keyCode == -2) {
                // 候选词直接上屏，后面的字母不上屏
                onItemClick(-1, candidateContainerV2.getResult(), 0, -1);
            } else if (keyCode != -13 && keyCode != -14) {
                resetKBUI(true);
                if (keyCode == -8) {
                    InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint = true;
                    reportPoint188(-1, 0, 0, 1);
                }
            }

        } else if (mInputModeSwitcher.isEnglishWordWithSkb() && (
                keyCode == -7
                        || keyCode == -2
                        || keyCode == -10
                        || keyCode == -9
                        || keyCode == -14)) {
            getWrapperInputConnection().finishComposingText();
            resetKBUI();
        }
    }

    /**
     * 输入中文形式情况下的处理
     */
    public void finishChineseTextInput(char uniChar) {
        // With pinyin showing, the current result plus the character is committed; '\0' adds
        // nothing. Otherwise the character is committed alone. Both go through onItemClick with
        // index -1.
        if (isPyAreaShow()) {
            String s = candidateContainerV2.getResult();
            if (uniChar != '\0')
                s += uniChar;
            onItemClick(-1, s, 0, -1);
            LogInputUtil.INSTANCE.logChoose(s, -1, -1, null,null);
        } else {
            onItemClick(-1, String.valueOf(uniChar), 0, -1);
            LogInputUtil.INSTANCE.logInputTxt(mSkbContainer.getSoftKeyDown(), uniChar, "0", "0");
        }
    }

    /**
     * 输入英文形式情况下的处理
     */
    public void finishEnglishWordMode(String strResult) {
        // Commits the composing string followed by the given text, or the text alone, then returns
        // to idle with no candidates.
        if (!TextUtils.isEmpty(strResult)) {
            LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), strResult.charAt(0), "0", "0");
        }
        String curr = mDecInfo.getComposingStr();
        if (!TextUtils.isEmpty(curr)) {
            commitResultText(curr + strResult, true);
            LogInputUtil.INSTANCE.logChoose(curr, -1, -1, null,null);
        } else {
            commitResultText(strResult, true);
        }
        resetToIdleState(false);
        mChoiceNotifier.onClickChoice(-1);
        resetKBUI();
    }

    public void sendCharToCandidate(char keyChar, boolean soft) {
        // With nothing composing, the character is committed at once. Otherwise it goes to the
        // core; if the core rejects it, finishEnglishWordMode commits the composition and the
        // character together.
        if (TextUtils.isEmpty(mDecInfo.getComposingStr())) {
            commitResultText(String.valueOf(keyChar));
            if (soft) {
                LogInputUtil.INSTANCE.logInputTxt(mSkbContainer.getSoftKeyDown(), keyChar, "0", "0");
            } else {
                LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), keyChar, "0", "0");
            }
            return;
        }

        int boardMode = KeyboardManager.getInstance().getKeyBoardMode(this);
        int inputMode = mInputModeSwitcher.getInputMode();
        if (getInputCandidate(keyChar, boardMode, inputMode)) {
            InputConnection ic = getWrapperInputConnection();
            if (ic != null) {
                if (!TextUtils.isEmpty(inputCandidate.composingString)) {
                    // Composing text is written into the editor only when IMCoreService.a() == 0
                    // and b() is false.
                    if (IMCoreService.a() == 0 && !IMCoreService.b()) {
                        ic.setComposingText(inputCandidate.composingString, 1);
                    }
                }
            }
            refreshUi(keyChar, boardMode, inputMode);
            if (soft) {
                LogInputUtil.INSTANCE.logInputTxt(mSkbContainer.getSoftKeyDown(), keyChar, "0", "0");
            } else {
                LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), keyChar, "0", "0");
            }
        } else {
            finishEnglishWordMode(String.valueOf(keyChar));
        }
    }

    // 0:left, 1:right
    public void moveCursor(int place){
        InputConnection connection = getWrapperInputConnection();
        if(connection == null){
            return;
        }
        // Moves by one from cursorPosition rather than rereading the editor; left stops at 0. For
        // example, with the cursor at 5, left sets the selection to 4..4 and cursorPosition to 4.
        if (place == 0 ) {
            if(cursorPosition > 0) {
                connection.setSelection(cursorPosition - 1, cursorPosition - 1);
                cursorPosition = cursorPosition - 1;
            }
        } else if (place == 1) {
            connection.setSelection(cursorPosition + 1, cursorPosition + 1);
            cursorPosition = cursorPosition + 1;
        }
    }

    private void firstInputKeycode(int keyCode, int boardMode) {
        // 8 is the backspace character code
        if (keyCode == 8) {
            return;
        }


        // Only editors in apps on the whitelist give the core context.
        if (!InputServiceHelper.isInWhiteAppWhenGetCursorText(getCurrentInputEditorInfo())) {
            return;
        }

        // On keyboard modes 0 and 1, the first letter of a new composition passes the preceding
        // text from updatePreInputStr to IMCoreService.e.
        if (boardMode == 0 || boardMode == 1) {
            if (inputCandidate == null || TextUtils.isEmpty(inputCandidate.composingString) || !isPyAreaShow()) {
                String startStr = InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1);
                IMCoreService.e(startStr);
            }
        }
    }

    @Override
    public void onUpdateCursorAnchorInfo(CursorAnchorInfo cursorAnchorInfo) {
        super.onUpdateCursorAnchorInfo(cursorAnchorInfo);
        InputConnection ic = getWrapperInputConnection();
        if (ic != null) {
            // In English word mode, when the selection is not a collapsed cursor at the end of the
            // composing text, the composition is finished and the keyboard reset. For example,
            // composing "hel" starting at 5 ends at 8, so moving the cursor to 3 triggers it.
            // onStartInputView requests these updates.
            if (mInputModeSwitcher != null &&
                    mInputModeSwitcher.isEnglishWordWithSkb() &&
                    !TextUtils.isEmpty(cursorAnchorInfo.getComposingText()) &&
                    cursorAnchorInfo.getComposingTextStart() >= 0 &&
                    ((cursorAnchorInfo.getSelectionEnd() != cursorAnchorInfo.getSelectionStart()) ||
                            (cursorAnchorInfo.getSelectionStart() != (cursorAnchorInfo.getComposingTextStart() +
                                    cursorAnchorInfo.getComposingText().length())))) {

                ic.finishComposingText();
                clearContext();
                resetKBUI();
            }
        }
    }

    /**
     * Feeds one key to the core for WB, stroke, and Chinese T9/QWERTY keyboards when the native
     * library is loaded, and stores the core's new InputCandidate. It returns false only when a
     * non-delete key is rejected, after a 200 ms vibration; every other path, including keyboards
     * it skips, returns true.
     */
    public boolean getInputCandidate(int keyCode, int boardMode, int inputMode) {
        if (mInputModeSwitcher.isWBMode(boardMode)
                || mInputModeSwitcher.isStrokes(boardMode)
                || !mInputModeSwitcher.isNotChineseT9AndQWERTYMode(boardMode)) {
            if (BaseApp.isInitSoSuccess) {
                int x = 0, y = 0;
                // Press coordinates of the last soft key go to the core; with no soft key they
                // stay 0.
                if (mSkbContainer.getSoftKeyDown() != null) {
                    x = mSkbContainer.getSoftKeyDown().pressX;
                    y = mSkbContainer.getSoftKeyDown().pressY;
                }

                boolean bProcessed;
                if (mIsEnabledSlideInput) {
                    bProcessed = PinyinCore.CoreProcessSlideKey(keyCode, x, y, 0);
                } else {
                    // With the compose editor open, the edit happens at its cursor by rebuilding
                    // the whole input string and processing it again. For example, for input
                    // "nihao" with the cursor mapped to input position 3, delete gives "ni" + "ao"
                    // = "niao" with cursor 2, and typing 'x' gives "nihxao" with cursor 4.
                    if (mComposingView != null && mComposingView.isShowingComposeEdit()) {
                        int nInputStrCursorPos = mComposingView.mComposeEditPopup.getComposeCursorPos();
                        // 8 is the backspace character code
                        if (keyCode == 8) {
                            if (nInputStrCursorPos > 0) {
                                String sInputStr = PinyinCore.CoreGetInputString();
                                int nStrCurPos = PinyinCore.CoreConvertComposePos2InputPos(nInputStrCursorPos);

                                sInputStr = sInputStr.substring(0, nStrCurPos - 1) + sInputStr.substring(nStrCurPos);
                                // Deleting the last character resets the core instead of
                                // processing an empty string.
                                if (TextUtils.isEmpty(sInputStr)) {
                                    PinyinCore.CoreReset();
                                    bProcessed = true;
                                } else {
                                    bProcessed = PinyinCore.CoreProcessString(sInputStr) > 0;
                                    if (bProcessed) {
                                        mComposingView.mComposeEditPopup.setInputStrCursorPos(nStrCurPos - 1);
                                    }
                                }
                            } else {
                                bProcessed = false;
                            }
                        } else {
                            String sInputStr = PinyinCore.CoreGetInputString();
                            int nStrCurPos = PinyinCore.CoreConvertComposePos2InputPos(nInputStrCursorPos);

                            sInputStr = sInputStr.substring(0, nStrCurPos) + (char) keyCode + sInputStr.substring(nStrCurPos);
                            bProcessed = PinyinCore.CoreProcessString(sInputStr) > 0;
                            if (bProcessed) {
                                mComposingView.mComposeEditPopup.setInputStrCursorPos(nStrCurPos + 1);
                            }
                        }
                    } else {
                        bProcessed = PinyinCore.CoreProcessKey(keyCode, x, y);
                    }
                }
                if (mInputModeSwitcher.isChineseText())
                    InputEveryStatusMananger.getInstance().coreHandleNums++;
                if (keyCode != 8) {
                    if (!bProcessed) {
                        long[] pattern = {0, 200};
                        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (vibrator != null) {
                            vibrator.vibrate(pattern, -1);
                        }
                        return false;
                    }
                    // Pending handwriting candidates are committed once a new key has been
                    // accepted.
                    if (candidateContainerV2.isHandWritingData()) {
                        commitPreCandidate();
                    }
                } else {
                    if (keyCode == 8) {  //输入的删除
                        if (inputCandidate != null && !TextUtils.isEmpty(inputCandidate.composingString)) {
                            LogInputUtil.INSTANCE.logDeleteCtrl(CtrlLogAction.DELETE_PINYIN, inputCandidate.composingString);
                        }
                    }
                }

                inputCandidate = IMCoreInputSdk.getInstance().onCoreProcessedKey(keyCode, boardMode, this);
            }
        }
        return true;
    }

    /**
     * Applies inputCandidate after a key; every caller passes the keyboard mode second and the
     * input mode third. When a delete leaves nothing composing, it closes the panels and resets,
     * and it deletes one editor character when no pinyin was showing. Otherwise it commits at once
     * in one input mode, then hands the result to refreshInputData.
     */
    public void refreshUi(int keyCode, int keyRepeatCount, int flag) {
        if (inputCandidate == null) return;
        if (TextUtils.isEmpty(inputCandidate.composingString) && keyCode == 8) {
            if (moreCandidatesWindow != null && moreCandidatesWindow.isShowing()) {
                dismissMoreWordPw();
            }
            // English candidates, or pinyin still showing in the composing bar, are reset and the
            // method stops without deleting editor text.
            if (candidateContainerV2.isShown() && mInputModeSwitcher.isEnglishWithSkb()) {
                resetKBUI();
                return;
            }
            if (isPyAreaShow()) {
                reportPoint188(-1, 0, 0,
                        InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint ? 1 : 0);
                resetKBUI();
                return;
            }
            // When cursor association is on in an IM app and text remains before the cursor, the
            // candidate bar stays up.
            if (candidateContainerV2.isShown()) {
                ParameterConfig parameterConfig = ConfigUtils.getConfig();
                // 开启光标关联时，光标前仍有文字则保留候选栏
                if (parameterConfig == null || parameterConfig.cursorAssociationStatus != 1
                        || InputServiceHelper.isNotInIMApp(getCurrentInputEditorInfo())) {
                    resetKBUI();
                } else {
                    String input = InputServiceHelper.getTextBeforeCursor(this, 1);
                    if (TextUtils.isEmpty(input)) {
                        resetKBUI();
                    }
                }
            }

            deleteInputContent(KeyEvent.KEYCODE_DEL);
            return;
        }
        if (keyCode == 8) {
            // Marks the delete, so the next 188 report sets isDelete.
            InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint = true;
        }
        if (!TextUtils.isEmpty(inputCandidate.composingString)) {
            candidateContainerV2.needClearThinkData(false);
        }

        boolean needCommint = false;
        boolean isShowHw = false;
        // The constant evaluates in int arithmetic to 0x91000000, that is -1862270976, the same
        // value processKey tests. In that input mode any inputString is reported and committed at
        // once.
        if (flag == (0x91000000 - 0xFFFFFFFF - 1)
                && !TextUtils.isEmpty(inputCandidate.inputString)) {
            reportWb150();
            commitResultText(inputCandidate.inputString, false);
            needCommint = true;
        }

        // isShowHw simply mirrors needCommint.
        if (!needCommint) {
            isShowHw = false;
        } else {
            isShowHw = true;
        }

        refreshInputData(inputCandidate, isShowHw, needCommint);
    }

    public void clearThinkBtn() {
        // Prediction state becomes idle and the bar's prediction data is marked as not to be
        // cleared.
        if (mImeState == ImeState.STATE_PREDICT) {
            mImeState = ImeState.STATE_IDLE;
            candidateContainerV2.needClearThinkData(false);
        }
    }

    public void reportPoint188(int index, int isCommit, int selectCount, int isDelete) {
        // Reports only while pinyin is showing. candidateNo is index + 1 for a single selection
        // and "0" otherwise; for example, index 2 with selectCount 1 gives "3".
        if (isPyAreaShow()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("mode", String.valueOf(KeyboardManager.getInstance()
                    .getKeyboardModeTrackerValueFor150(candidateContainerV2.isHandWritingData())));
            map.put("isDelete", String.valueOf(isDelete));
            map.put("isCommit", String.valueOf(isCommit));
            map.put("selectCount", String.valueOf(selectCount));
            String candidateNo = selectCount > 1 ? "0" : ("" + (index + 1));
            map.put("candidateNo", candidateNo);
            CountUtil.doCount(this, 9, 188, map);
            InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint = false;
        }
    }

    private void reportPoint189() {
        // Reports at most once per commit, because the flag is cleared here; English word mode is
        // counted under a separate event.
        if (InputEveryStatusMananger.getInstance().isCommited) {
            InputEveryStatusMananger.getInstance().isCommited = false;
            if (!mInputModeSwitcher.isEnglishWordWithSkb()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("mode", String.valueOf(KeyboardManager.getInstance()
                        .getKeyboardModeTrackerValueFor150(InputEveryStatusMananger.getInstance().isHandWritingCommited)));
                CountUtil.doCount(this, 9, 189, map);
            } else {
                CountUtil.doClick(this, 9, 866);
            }
            InputEveryStatusMananger.getInstance().isHandWritingCommited = false;
        }
    }

    /**
     * 刷新核心候选词列表
     */
    public void refreshCoreCandidate() {
        // Reloads candidates from the core for the current keyboard and shows them as a full
        // update.
        refreshInputData(IMCoreInputSdk.getInstance().updateCandidate(KeyboardManager.getInstance().getKeyBoardMode(this)), false, true);
    }

    /**
     * Collapse or expand button of the candidate bar. In name mode it clears special mode and
     * reloads; in Chinese text it calls IMCoreService.z() and reloads, with the fourth flag set on
     * handwriting keyboards. It then refreshes the composing view and handwriting state and closes
     * the panel.
     */
    @Override
    public void flodView() {
        boolean isHwMode = false;
        /* 合叠或者展开按钮 */
        if (KeyboardManager.getInstance().isHalfHWKeyBoardMode() ||
                KeyboardManager.getInstance().isFullHWKeyBoardMode()) {
            isHwMode = true;
        }

        if (KeyboardManager.getInstance().isNameSpecialMode()) {
            /* 清空名字混输数据 */
            resetSpecialMode(true);
            refreshInputData(IMCoreInputSdk.getInstance().updateCandidate(KeyboardManager.getInstance().getKeyBoardMode(this)), false, true);
            hideNameTitleModel();
        } else if (mInputModeSwitcher.isChineseText()) {
            IMCoreService.z();
            refreshInputData(IMCoreInputSdk.getInstance().updateCandidate(KeyboardManager.getInstance().getKeyBoardMode(this)), false, true, isHwMode);
        }

        /* 根据当前展示当前词或者拼音串更新合成串 */
        if (isHwMode) {
            // On handwriting keyboards the composing view follows the handwriting pinyin;
            // otherwise it follows the composing string.
            showCandidateComposingView(!TextUtils.isEmpty(inputCandidate.hwPinyinString));
        } else {
            showCandidateComposingView(!TextUtils.isEmpty(mDecInfo.getComposingStr()));
        }

        /* 手写状态 重置UI */
        if (KeyboardManager.getInstance().isFullHWKeyBoardMode() &&
                !KeyboardManager.getInstance().isEnglishMode() && mSkbContainer != null) {
            mSkbContainer.initFullHwData();
        }
        /* dismiss 展开的选词界面 */
        dismissMoreWordPw();
    }

    /**
     * 音节区域的逻辑，退格的时候用来删音节用
     */
    @Override
    public void deleteSyllable() {
        // Deletes through a simulated delete key. In name mode the core's special mode is cleared
        // first; on handwriting keyboards the panel is closed and handwriting data reset.
        if (!KeyboardManager.getInstance().isHalfHWKeyBoardMode() &&
                !KeyboardManager.getInstance().isFullHWKeyBoardMode()) {
            /* 名字混输需要退格线清空之前的 记录 */
            if (KeyboardManager.getInstance().isNameSpecialMode()) {
                IMCoreService.a((JavaSpecialModeInfo) null);
            }
            postDeleteKey(0);
        } else {
            /* dismiss 更多选词界面 */
            dismissMoreWordPw();
            /* 删除 */
            postDeleteKey(0);
            if (mSkbContainer != null) {
                mSkbContainer.initFullHwData();
            }
        }
    }

    @Override
    public void candidateWordItemClick(int postion, JavaCandidateData candidateData) {
        // Tells the notifier about the choice, resets handwriting data when needed, and selects
        // with from = 1 so the report marks it as coming from the expanded panel.
        if (mChoiceNotifier == null) return;
        mChoiceNotifier.onClickChoice(postion);

        /* 手写状态点击更新手写键盘状态 */
        if (KeyboardManager.getInstance().isFullHWKeyBoardMode() &&
                !KeyboardManager.getInstance().isEnglishMode() && mSkbContainer != null) {
            mSkbContainer.initFullHwData();
        }
        int curMode = KeyboardManager.getInstance().getKeyBoardMode(this);
        if (inputCandidate != null) {
            // On keyboard modes 3, 6, 2 and 4, the index is found by matching text against the
            // current list. For example, clicked text "好" at position 4 gives onItemClick(4, …).
            // Other modes use the candidate's own m_index.
            if (curMode == 3
                    || curMode == 6
                    || curMode == 2
                    || curMode == 4) {
                for (int i = 0; i < inputCandidate.dataList.size(); i++) {
                    String text = inputCandidate.dataList.get(i).m_text;
                    int dictId = inputCandidate.dataList.get(i).m_srcDictId;
                    if (!TextUtils.isEmpty(text) && candidateData.m_text.equals(text)) {
                        onItemClick(i, text, 0, dictId, 1);
                        break;
                    }
                }
            } else {
                onItemClick(candidateData.m_index, candidateData.m_text, candidateData.m_type, candidateData.m_srcDictId, 1);
            }
        }
    }

    @Override
    public void syllableItemClick(int m_index, String m_text, int m_type, JavaCandidateData data) {
        if (KeyboardManager.getInstance().isFullHWKeyBoardMode() &&
                !KeyboardManager.getInstance().isEnglishMode() && mSkbContainer != null) {
            mSkbContainer.initFullHwData();
        }
        // m_type 0 is punctuation: English word mode commits it with the composition, and other
        // modes select the given data first, then type the symbol and clear context. Type 1
        // chooses a syllable and any other type a stroke, after special mode is cleared.
        if (m_type == 0) { //标点符号点击
            char symbol = m_text.charAt(0);
            LogInputUtil.INSTANCE.logSyllable(symbol);
            if (mInputModeSwitcher.isEnglishWordWithSkb()) {
                finishEnglishWordMode(String.valueOf(symbol));
                dismissMoreWordPw();
            } else {
                if (data != null) {
                    onItemClick(data.m_index, data.m_text, data.m_type, data.m_srcDictId, 1);
                }
                sendChar(symbol);
                mChoiceNotifier.onClickChoice(-1);
                clearContext();
            }
        } else { //音节点击
            resetSpecialMode(true);
            hideNameTitleModel();
            if (m_type == 1) { //音节选择
                refreshInputData(IMCoreInputSdk.getInstance().requestSyllable(m_index), false, true);
            } else { //笔划选择
                refreshInputData(IMCoreInputSdk.getInstance().requestStroke(m_index), false, true);
            }
        }
    }

    @Override
    public void onChangeFocusMoreCandidate(int isCommit) {
        // The argument is used as a candidate index. The core's focus moves to it, and on
        // handwriting keyboards that candidate becomes composing text in the editor.
        String composingStr = PinyinCore.CoreChangeFocusCandidate(isCommit);
        if (mInputModeSwitcher != null && mInputModeSwitcher.isHWWithSkb()) {
            if (inputCandidate.dataList != null && inputCandidate.dataList.size() > 0 &&
                    isCommit >= 0 && isCommit < inputCandidate.dataList.size()) {
                commitDefaultCandidate(inputCandidate.dataList.get(isCommit).m_text);
            }

            // With the pinyin-tip setting on, handwriting shows the core's pinyin for the focused
            // candidate.
            boolean showHwToast = SPUtils.getBoolean(BaseApp.getContext(), "KEY_SETTING_SWITCH_HW_SHOW_PINYIN_TOAST", true);
            if (showHwToast) {
                inputCandidate.composingString = IMCoreService.i();
                inputCandidate.hwPinyinString = inputCandidate.composingString;
                if (!TextUtils.isEmpty(composingStr) && moreCandidatesWindow != null)
                    mComposingView.setComposStrTxt(inputCandidate.composingString);
            }
        } else {
            if (!TextUtils.isEmpty(composingStr) && moreCandidatesWindow != null)
                mComposingView.setComposStrTxt(composingStr);
        }
    }

    @Override
    public void reInput() {
        // Collapses the bar, empties the editor's composing text and resets.
        flodView();
        InputServiceHelper.setComposingText(getWrapperInputConnection(), "");
        resetKBUI();
    }

    private void triggerDeleteCandidate(String inputText) {
        /* 处理名字混输 */
        if (KeyboardManager.getInstance().isNameSpecialMode()) {
            hideNameTitleModel();
            updateComposingText();
            dismissMoreWordPw();
            /* 外侧退格 取消一些标记 */
            resetSpecialMode(false);
            return;
        }
        //如果当前是联想数据
        if (candidateContainerV2.isThinksData()) {
            mDecInfo.reset();
            inputText = "";
        }
        /* 删除键 更新 候选词 */
        if (!TextUtils.isEmpty(mDecInfo.getComposingStr())) {
            // Modes 3, 6, 2 and 4 hand the panel the current object itself; other modes copy its
            // candidates, syllables and composing string into a new InputCandidate.
            if (moreCandidatesWindow != null) {
                InputCandidate moreCandidates = new InputCandidate();
                int curMode = KeyboardManager.getInstance().getKeyBoardMode(this);
                if (curMode == 3
                        || curMode == 6
                        || curMode == 2
                        || curMode == 4) {
                    moreCandidates = inputCandidate;
                } else {
                    moreCandidates.dataList.addAll(inputCandidate.dataList);
                    moreCandidates.composingString = inputCandidate.composingString;
                    moreCandidates.syllableList.addAll(inputCandidate.syllableList);
                }
                moreCandidatesWindow.updateDataAfterDelete(moreCandidates, inputText);
            }
            updateComposingText();
        } else {
            // 没有内容 但是 更多候选框也不需要显示
            dismissMoreWordPw();
        }
    }

    public void commitPreCandidate() {
        // Finishes the composing region only while the editor reports one, then records the text,
        // marks the commit and reports it. Pending clipboard text is dropped in every case once
        // inputCandidate exists.
        if (inputCandidate == null) return;

        InputConnection inputConnection = getWrapperInputConnection();
        if (inputConnection != null && hasCandidates) {
            InputEveryStatusMananger.getInstance().isCommitScreen = true;
            inputConnection.finishComposingText();
            /* 设置上次输入内容 */
            mLastText = InputServiceHelper.getCurrentEditText(getWrapperInputConnection());
            InputEveryStatusMananger.getInstance().isCommited = true;
            InputEveryStatusMananger.getInstance().isHandWritingCommited = candidateContainerV2 != null && candidateContainerV2.isHandWritingData();
            InputEveryStatusMananger.getInstance().clearPreInputStr(this);
            report150();
        }
        waitShowClipboardData = "";
    }

    /**
     * 提交第一个候选词
     */
    public void commitDefaultCandidate(String commitStr) {
        // The handwriting choice is set as composing text, not committed, and the commit flags are
        // cleared because nothing is final yet.
        mHwCurrentText = commitStr;
        setComposingText(mHwCurrentText, false);
        waitShowClipboardData = "";
        InputEveryStatusMananger.getInstance().isCommited = false;
        InputEveryStatusMananger.getInstance().isHandWritingCommited = false;
    }

    private void logHWChoose() {
        // Only the first candidate, outside prediction, is logged as a handwriting choice.
        if (candidateContainerV2.getWordPosition() == 0 && !candidateContainerV2.isThinksData()) {
            LogInputUtil.INSTANCE.logHWChoose(mHwCurrentText, 0);
            reportPoint188(0, 1, 1, 0);
        }
    }

    /**
     * 埋点 150
     */
    private void reportWb150() {
        // Fixed-field selection report for the immediate commit in refreshUi; mode is "5".
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mode", "5");
        hashMap.put("candidateNo", "1");
        hashMap.put("candidatestate", "25");
        hashMap.put("sourceID", "-1");
        hashMap.put("typingCount", "1");
        hashMap.put("ClientId", InputServiceHelper.getClientId(getCurrentInputEditorInfo()));
        hashMap.put("from", "0");
        CountUtil.doClick(this, 9, 150, hashMap);
    }

    private void report150() {
        // candidatestate comes from the first candidate's type, or "0" when there are none.
        logHWChoose();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mode", "" + KeyboardManager.getInstance()
                .getKeyboardModeTrackerValueFor150(candidateContainerV2.isHandWritingData()));
        hashMap.put("candidateNo", "1");
        // 首个候选词的类型
        if (inputCandidate != null && inputCandidate.dataList != null && inputCandidate.dataList.size() > 0) {
            hashMap.put("candidatestate", "" + inputCandidate.dataList.get(0).m_type);
        } else {
            hashMap.put("candidatestate", "0");
        }
        hashMap.put("sourceID", "-1");
        hashMap.put("typingCount", "1");
        hashMap.put("ClientId", InputServiceHelper.getClientId(getCurrentInputEditorInfo()));
        hashMap.put("from", "0");
        hashMap.put("hwtype", String.valueOf(InputServiceHelper.getHwType()));
        CountUtil.doClick(this, 9, 150, hashMap);
    }

    /**
     * Passes false as the fourth flag.
     */
    public boolean refreshInputData(InputCandidate candidateData, boolean isHwData, boolean clearHWData) {
        return refreshInputData(candidateData, isHwData, clearHWData, false);
    }

    /**
     * Shows a new InputCandidate: it rebuilds the spelling and composing view, updates handwriting
     * enablement when composing starts or stops, fills the candidate bar and special-mode display,
     * and refreshes the panel and T9 syllables. Returns true only on the early reset path; the
     * third flag is not read. The fourth flag skips state changes and takes pinyin from
     * IMCoreService.i().
     */
    public boolean refreshInputData(InputCandidate inputCandidate, boolean onlyCandidate, boolean isBackSpace,
                                    boolean isPinYin26Key) {
        if (mDecInfo == null) {
            return false;
        }
        
        //当前候选是否为手写数据
        boolean isHandWriting = onlyCandidate && candidateContainerV2.isHandWritingData();
        // Becomes the current candidate; the reset path below replaces it with an empty one.
        this.inputCandidate = inputCandidate;

        /**
         * 还要显示目前候选词对应的拼音
         */
        boolean showPinyinTipInHW = SPUtils.getBoolean(BaseApp.getContext(),
                "KEY_SETTING_SWITCH_HW_SHOW_PINYIN_TOAST", true);
        if (showPinyinTipInHW && mInputModeSwitcher != null && isPinYin26Key) {
            inputCandidate.composingString = IMCoreService.i();
            inputCandidate.hwPinyinString = inputCandidate.composingString;
        }
        // Records whether the composition was empty before this update.
        boolean changeToIdle = TextUtils.isEmpty(mDecInfo.getComposingStr()) && !isPinYin26Key;
        if (!TextUtils.isEmpty(inputCandidate.composingString)) {
            char[] tPinyinStr = inputCandidate.composingString.toCharArray();

            // The spelling buffer is rebuilt one character at a time from composingString; for
            // example, "nihao" adds five characters.
            mDecInfo.clearSurfaceStr();
            for (int i = 0; i < tPinyinStr.length; i++) {
                mDecInfo.addSplChar(tPinyinStr[i], false);
            }
            mDecInfo.setmComposingStr(inputCandidate.composingString);

            if (moreCandidatesWindow == null || !moreCandidatesWindow.isShowing()) {
                showCandidateComposingView(true);
            }
        } else {
            showCandidateComposingView(false);
            mDecInfo.clearSurfaceStr();
            mDecInfo.reset();
            // With neither candidates-only nor the fourth flag, an empty composition resets the
            // whole keyboard and returns true.
            if (!onlyCandidate && !isPinYin26Key) {
                resetKBUI();
                return true;
            }
        }
        // Empty to text turns handwriting off through handleComposingStateChange(true); text to
        // empty turns it back on.
        if (!isPinYin26Key) {
            if (changeToIdle && !TextUtils.isEmpty(inputCandidate.composingString)) {
                handleComposingStateChange(true);
            } else if (!changeToIdle && TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                handleComposingStateChange(false);
            }
        }

        // The list is shown when it is not empty, and even when empty unless only candidates are
        // being updated.
        if (inputCandidate.dataList != null && (inputCandidate.dataList.size() != 0 || !onlyCandidate)) {

          candidateContainerV2.
                  updateWord(inputCandidate, onlyCandidate, gameKeyboardHelper.isGameKeyboard(), isPinYin26Key);
            JavaSpecialModeInfo modeInfo = IMCoreService.x();

            // Special mode info goes to the composing view as follows: mode 1 except on the game
            // keyboard, mode 2 only on QWERTY with a single composing character, any other mode
            // always, and null clears it.
            if (modeInfo != null && mComposingView != null) {
                if (modeInfo.m_mode == 1) {
                    if (!GameKeyboardUtil.isInGameKeyboard()) {
                        mComposingView.setSpecialModeInfo(modeInfo);
                    }
                } else if (modeInfo.m_mode == 2) {
                    if (KeyboardManager.getInstance().isQuertyKeyBoardMode()) {
                        String composingStr = inputCandidate.composingString;
                        //仅在26键且只有一个输入字符时设置
                        if ((!TextUtils.isEmpty(composingStr)) && composingStr.length() == 1) {
                            mComposingView.setSpecialModeInfo(modeInfo);
                        }
                    }
                } else {
                    mComposingView.setSpecialModeInfo(modeInfo);
                }
            } else if (mComposingView != null) {
                mComposingView.setSpecialModeInfo(modeInfo);
            }
            showCandidateWindow(true);
            //候选视图
            if (moreCandidatesWindow != null && moreCandidatesWindow.isShowing()) {
                // An open more-candidates panel is updated in place instead of being closed.
                triggerDeleteCandidate(inputCandidate.composingString);
            }

            // The T9 syllable column gets the new syllables, or is cleared when there are none.
            if (!isPinYin26Key && KeyboardManager.getInstance().isT9KeyBoardMode()) {
                //刷新音节键盘
                if (inputCandidate.syllableList != null && inputCandidate.syllableList.size() > 0) {
                    mSkbContainer.setLeftSkbDatas(inputCandidate.syllableList);
                } else {
                    mSkbContainer.clearLeftDatas();
                }
            }
        } else {
            // No list and no composition means nothing to show, so the keyboard resets.
            if (TextUtils.isEmpty(inputCandidate.composingString)) {
                mDecInfo.clearSurfaceStr();
                resetKBUI();
            }
        }

        /// 首选字展示
        {
            //符合某些条件才记录
            if (InputServiceHelper.isInWhiteAppWhenGetCursorText(getCurrentInputEditorInfo())) {

                // First-choice counting looks at up to five candidates and reports only when
                // onlyCandidate is true. For example, types [4, 13, 2] contain only 13, which
                // gives type 1; 13 together with 17 gives 3; 17 alone gives 2.
                List<JavaCandidateData> view_data = inputCandidate.dataList;
                if (view_data != null && view_data.size() > 0) {
                    boolean includeOneWordContainerDownCand = false;
                    boolean includeOneWordContainerUpCand = false;
                    int size = view_data.size();
                    int countAll = 5;
                    if (size < 5) {
                        countAll = view_data.size();
                    }
                    for (int i = 0; i < countAll; i++) {
                        if (view_data.get(i).m_type == 13) {
                            includeOneWordContainerDownCand = true;
                        }
                        if (view_data.get(i).m_type == 17) {
                            includeOneWordContainerUpCand = true;
                        }
                    }

                    if (onlyCandidate && (includeOneWordContainerDownCand || includeOneWordContainerUpCand)) {
                        HashMap mapParams = new HashMap<>();
                        int type;
                        if (includeOneWordContainerDownCand) {
                            if (includeOneWordContainerUpCand) {
                                type = 3; //同时包含两类首选
                            } else {
                                type = 1;
                            }
                        } else {
                            type = 2;
                        }
                        mapParams.put("type", type);
                        mapParams.put("mode", String.valueOf(
                                KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150(isHandWriting)));
                        mapParams.put("appname", InputEveryStatusMananger.getInstance().appStartName);
                        mapParams.put("candCount", size + "");
                        CountUtil.doShow(this, 9, 456, mapParams);
                    }
                }
            }
        }
        return false;
    }


    public void resetKBUI() {
        resetKBUI(false);
    }

    /**
     * Clears the core, local decoding, candidates and composing view, and closes the panel. With
     * pushMsg on a non-handwriting keyboard that shows handwriting candidates, those are committed
     * first; otherwise a non-empty composition turns handwriting back on.
     */
    public void resetKBUI(boolean pushMsg) {
        if (BaseApp.isInitSoSuccess) {
            IMCoreInputSdk.getInstance().reset();
        }
        if (pushMsg && !mInputModeSwitcher.isHWWithSkb() && candidateContainerV2 != null && candidateContainerV2.isHandWritingData()) {
            commitPreCandidate();
        } else {
            //清空预输入
            boolean resetState = (mDecInfo != null && !TextUtils.isEmpty(mDecInfo.getComposingStr()));
            if (resetState) {
                handleComposingStateChange(false);
            }

        }
        if (mDecInfo != null) {
            mDecInfo.reset();
        }
        // inputCandidate is replaced rather than set to null, so later reads of its fields find an
        // empty object.
        inputCandidate = new InputCandidate();
        if (null != mComposingView) {
            mComposingView.reset();
        }

        resetCandidateWindow();
        dismissMoreWordPw();
    }


    private boolean processFunctionKeys(int keyCode, boolean realAction) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes the more-candidates panel and shows the composing view again;
            // otherwise the keyboard container may consume it.
            if (dismissMoreWordPw()) {//关闭分类候选
                //展示二级候选
                showCandidateComposingView(true);
                return true;
            }
            if (isInputViewShown()) {//分类候选栏收起情况下
                if (mSkbContainer.handleBack(realAction)) {
                    return true;
                }
            }
        }

        // Modes other than Chinese text and English word handle enter, delete and space here;
        // non-real delete and space are consumed with no effect.
        if (!mInputModeSwitcher.isChineseText() && !mInputModeSwitcher.isEnglishWordWithSkb()) {

            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter with a composition returns false so that the usual key path commits it.
                if (mDecInfo != null && !TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                    return false;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                if (!realAction)
                    return true;

                // Delete with nothing composing removes one editor character.
                if (mDecInfo == null ||
                        TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                    deleteInputContent(keyCode);
                    return true;
                }
            }

            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (realAction) {
                    if (expressionService.shouldSearchCorpus()) {
                        expressionService.actionExpressSearch();
                    } else {
                        sendChar('\n');
                        LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.ENTER_LINE);
                        mChoiceNotifier.onClickChoice(-1);
                    }
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_SPACE) {//手机空格键被按下之后
                if (!realAction)
                    return true;
                // Space types a space, or finishes the Chinese composition when one exists.
                if (mDecInfo == null || TextUtils.isEmpty(mDecInfo.getComposingStr())) {
                    sendChar(' ');
                } else {
                    finishChineseTextInput('\0');
                }
                mChoiceNotifier.onClickChoice(-1);
                return true;

            }
        }
        return false;
    }


    /**
     * 处理拼音串的输入字符与删除键
     */
    private boolean processSurfaceChange(int keyEys, int keyCode) {
        // Returns true in every case; with a full spelling buffer only delete passes. It adds a
        // letter, an apostrophe that doesn't follow a separator, or (in composing state only) a
        // digit or space, then decodes again; delete removes before the cursor.
        if (mDecInfo.isSplStrFull() && KeyEvent.KEYCODE_DEL != keyCode) {
            return true;
        }

        if ((keyEys >= 'a' && keyEys <= 'z')
                || (keyEys == '\'' && !mDecInfo.charBeforeCursorIsSeparator())
                || ((keyEys >= '0' && keyEys <= '9') || keyEys == ' ') && ImeState.STATE_COMPOSING == mImeState) {
            mDecInfo.addSplChar((char) keyEys, false);
            chooseAndUpdate(-1);
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            mDecInfo.prepareDeleteBeforeCursor();
            chooseAndUpdate(-1);
        }
        return true;
    }


    private void changeToStateComposing(boolean updateUi) {
        // Sets the state even when updateUi is false; only the keyboard toggle depends on it.
        mImeState = ImeState.STATE_COMPOSING;
        if (!updateUi)
            return;
        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.toggleCandidateMode(true);
        }
    }


    public void changeToStateInput(boolean updateUi) {
        // With updateUi, the keyboard enters candidate mode and the candidate bar and composing
        // view are shown.
        mImeState = ImeState.STATE_INPUT;
        if (!updateUi)
            return;

        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.toggleCandidateMode(true);
        }
        showCandidateWindow(true);
        showCandidateComposingView(true);
    }

    public void simulateKeyEventDownUp(int keyCode) {
        // Sends both events straight to the editor connection, bypassing onKeyDown.
        InputConnection ic = getWrapperInputConnection();
        if (null == ic)
            return;
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    public void commitResultText(String resultText) {
        // Empty text commits nothing but still cancels the floating composing window and drops
        // pending clipboard text.
        if (!TextUtils.isEmpty(resultText)) {
            String realText = resultText;
            if (needChangeEnText()) {
                realText = changeEnText(resultText);
            }

            InputServiceHelper.commitText(getWrapperInputConnection(), realText);
        }
        //组合词浮层消失。
        mFloatingWindowTimer.cancelShowing();

        waitShowClipboardData = "";
    }

    public void setComposingText(String resultText, boolean hasData) {
        // Sets isHWPreCommitScreen so that the next onUpdateSelection, triggered by this composing
        // update, returns early.
        InputEveryStatusMananger.getInstance().isHWPreCommitScreen = true;
        InputServiceHelper.setComposingText(getWrapperInputConnection(), resultText);
        if (null != mComposingView && hasData) {//组合词浮层消失。
            mFloatingWindowTimer.cancelShowing();
        }
        waitShowClipboardData = "";
    }

    public void commitResultText(String resultText, boolean isHwSeperate) {
        InputConnection inputConnection = getWrapperInputConnection();
        if (inputConnection != null) {
            if (null != inputCandidate) {
                // When the core used context text before the cursor, that text is selected before
                // committing. For example, cursor 10 and context length 3 select 7..10.
                if (cursorPosition >= inputCandidate.mUsedContextTextLength && inputCandidate.mUsedContextTextLength > 0) {
                    inputConnection.setSelection(cursorPosition - inputCandidate.mUsedContextTextLength, cursorPosition);
                }
            }
        }

        String realText = resultText;
        if (needChangeEnText()) {
            realText = changeEnText(resultText);
        }

        InputServiceHelper.commitText(getWrapperInputConnection(), realText);
        if (null != mComposingView && isHwSeperate) {//组合词浮层消失。
            mFloatingWindowTimer.cancelShowing();
        }


    }

    private void updateComposingText() {
        // Shows the original spelling in the composing view; it does nothing before mDecInfo
        // exists.
        if (mDecInfo != null && mDecInfo.getOrigianlSplStr() != null) {
            mComposingView.setComposStrTxt(mDecInfo.getOrigianlSplStr().toString());
        }
    }

    /**
     * 重置为空闲状态
     *
     * @param updateUi 是否同时提交空文本
     */
    public void resetToIdleState(boolean updateUi) {
        // Returns at once when already idle, so repeated calls leave the composing view and
        // candidates untouched.
        if (ImeState.STATE_IDLE == mImeState)
            return;

        mImeState = ImeState.STATE_IDLE;

        if (null != mDecInfo) {
            mDecInfo.reset();
        }

        if (null != mComposingView) {
            mComposingView.reset();
        }

        if (updateUi) {
            commitResultText("");
        }

        resetCandidateWindow();
    }


    /**
     * Local decoding path: chooses candId, or -1 to decode again. A real choice with prediction
     * possible commits the active part and enters prediction; otherwise the state becomes
     * composing or input, and an empty composition goes to idle.
     */
    private void chooseAndUpdate(int candId) {
        if (ImeState.STATE_PREDICT != mImeState) {
            mDecInfo.chooseDecodingCandidate(candId);
        } else {
            mDecInfo.choosePredictChoice(candId);
        }

        if (mDecInfo.getComposingStr().length() > 0) {
            String resultStr;
            resultStr = mDecInfo.getComposingStrActivePart();

            //可以预测,且是选择编码的情况
            if (candId >= 0 && mDecInfo.canDoPrediction()) {
                commitResultText(resultStr);

                // Prepare for the prediction.
                mImeState = ImeState.STATE_PREDICT;

                if (null != mSkbContainer && mSkbContainer.isShown()) {
                    mSkbContainer.toggleCandidateMode(false);
                }

                if (Settings.getPrediction()) {
                    InputConnection ic = getWrapperInputConnection();
                    if (null != ic) {
                        // The three characters before the cursor seed the predictions.
                        CharSequence cs = ic.getTextBeforeCursor(3, 0);

                        if (null != cs) {
                            mDecInfo.preparePredicts(cs);
                        }
                    }
                } else {
                    mDecInfo.resetCandidates();
                }

                if (mDecInfo.mCandidatesList.size() > 0) {
                    showCandidateWindow(true);
                    showCandidateComposingView(false);
                } else {
                    resetToIdleState(false);
                }
            } else {
                if (ImeState.STATE_IDLE == mImeState) {
                    if (0 == mDecInfo.getSplStrDecodedLen()) {
                        changeToStateComposing(true);
                    } else {
                        changeToStateInput(true);
                    }
                } else if (mDecInfo.selectionFinished()) {
                    changeToStateComposing(true);
                }

                showCandidateComposingView(true);
                showCandidateWindow(true);

            }
        } else {
            resetToIdleState(false);
        }

    }


    @Override
    public void onConfigureWindow(Window win, boolean isFullscreen, boolean isCandidatesOnly) {
        // Any exception from the superclass is printed and ignored, and the extract frame
        // background is still set.
        try {
            super.onConfigureWindow(win, isFullscreen, isCandidatesOnly);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setExtractFrameBg();
    }

    private void setExtractFrameBg() {
        View frame = getWindow().findViewById(android.R.id.extractArea);
        if (null == frame)
            return;
        // Opaque white in landscape fullscreen, transparent in every other case.
        if (isFullscreenMode()
                && (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE))
            frame.setBackground(new ColorDrawable(0xffffffff));
        else
            frame.setBackground(new ColorDrawable(0x0));
    }


    @Override
    public View onCreateCandidatesView() {

        doCreate();

        mEnvironment.needDebug();

        //候选视图
        View view = expressionService.initExpressionContainer(this);
        if (isPyAreaShow()) {
            //隐藏浮窗
            mFloatingWindowTimer.cancelShowing();
        }
        detachFromParent(view);
        setCandidatesViewShown(false);
        mEnvironment.needDebug();
        return view;
    }


    /**
     * 关闭分类候选框
     */
    private boolean dismissMoreWordPw() {
        // Returns true only when it closed an open panel, after restoring search tags and
        // reporting result "0"; onExpand reports result "1" on open.
        if (null != moreCandidatesWindow && moreCandidatesWindow.isShowing()) {
            moreCandidatesWindow.dismissWindow();
            SearchManager.ins().showTagContent(PinyinIME.this);

            LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.TURN_CLOSE_PAGE);
            Map<String, String> mapParams = new HashMap<>();
            mapParams.put("result", "0");
            mapParams.put("mode", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150()));
            CountUtil.doClick(BaseApp.getContext(), 51, 420, mapParams);
            return true;
        }
        return false;
    }

    public void postDeleteKey(int deleteCount) {
        // Simulated delete with flag value 2, which is KeyEvent.FLAG_SOFT_KEYBOARD.
        KeyEvent keyEventDown = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 2);
        KeyEvent keyEventUp = new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 2);
        if (mDecInfo == null) {
            return;
        }
        // deleteCount works as the repeat count. Above 1 it is dropped once repeated delete is
        // blocked; above 0, emptying the composition blocks further repeats.
        if (deleteCount > 1) {
            if (!mDecInfo.acceptRepeatDelete) {
                return;
            }
        }
        mDecInfo.acceptRepeatDelete = true;
        boolean isEmptyComposingBeforeDelete = TextUtils.isEmpty(mDecInfo.getComposingStr());

        onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
        onKeyUp(KeyEvent.KEYCODE_DEL, keyEventUp);
        boolean isEmptyComposingAfterDelete = TextUtils.isEmpty(mDecInfo.getComposingStr());
        if (deleteCount > 0) {
            if (!isEmptyComposingBeforeDelete && isEmptyComposingAfterDelete) {
                mDecInfo.acceptRepeatDelete = false;
            }
        }
    }


    public void handleEmotionCollectClick(EmotionBean bean, int position, String path, int sourceId) {
        handleEmotionClick(bean, position, path, sourceId);
    }


    private void handleEmotionClick(EmotionBean emotion, int emotionSkinType, String emotionPreviewUrl, int pos) {
        // Works only in IM apps. When checkOpenPermission returns true, the permission popup is
        // shown instead. Only the emotion argument is read; start (1,2) and end (4,6) are fixed
        // values.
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
        SearchManager.ins().setClicked(false);
        InputServiceHelper.showSharePanel(this, data, "", 0.0f);
    }

    private void resetEmotionView() {
        if (extractAreaContainer != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    extractAreaContainer.getLayoutParams();
            layoutParams.height = extractAreaHeight;
            extractAreaContainer.setLayoutParams(layoutParams);
        }

    }

    private void dismissBaiduVoiceWindow() {
        // Releases voice input and closes the keyboard's popups, handwriting ones included.
        if (mSkbContainer != null) {
            mSkbContainer.baiduVoiceRelease();
            mSkbContainer.dismissPopups();
            mSkbContainer.dismissHwPopups();
        }
    }

    public void showCandidateComposingView(boolean forced) {
        // Forced, or with no composing view, refreshes the composing text; otherwise it only
        // cancels the floating window.
        if (mComposingView == null || forced) {
            updateComposingText();
        } else {
            mFloatingWindowTimer.cancelShowing();
        }
    }

    private void showCandidateWindow(boolean fullView) {
        // Full view selects state 2 (candidate bar shown), otherwise state 1 (toolbar shown); the
        // keyboard then lays out again.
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
        // Stops here before the candidate view exists; after it, the toolbar returns, search
        // closes and expression mode is on.
        if (candidateContainerV2 == null) {
            return;
        }
        upDateCandidatesView(1);
        toolBarServiceInterface.setSearchIronState(false);
        expressionService.setExpressMode(true);
        SearchManager.ins().closeSearchContent();
        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.toggleCandidateMode(false);
        }
    }

    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        // Outside fullscreen, the content inset is the visible inset, so the app's content area
        // ends at the top of the visible keyboard.
        if (!(isFullscreenMode())) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }

    private void upDateCandidatesView(int viewState) {
        // State 1 shows the toolbar and hides the candidate bar, and state 2 the reverse. Nothing
        // happens before the frames exist or for any other value.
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
        // Toggles search. Outside expression mode it switches expression mode on and resets
        // heights, hiding candidates unless translation is on. In expression mode it shows the
        // search state and loads search data; each branch is counted with type 1 or 0.
        if (isInputViewShown()) {
            HashMap keymap = new HashMap<>();
            if (!expressionService.getExpressionModel()) {
                if (!isOpenTranslate()) {//自动翻译模式
                    setCandidatesViewShown(false);
                }
                expressionService.setExpressMode(true);
                toolBarServiceInterface.setSearchIronState(false);
                resetFullInputMethodHeight(false);
                mSkbContainer.initFullHwData();
                keymap.put("type", 1);
            } else {
                CountUtil.doShow(BaseApp.getContext(), 9, 1053);
                toolBarServiceInterface.setSearchIronState(true);
                if (null != mChoiceNotifier) {
                    long delayTime = 0;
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
        // Shows or hides the candidates area, and for recent use with the keyboard up keeps
        // expression mode on.
        setCandidatesViewShown(recentUse);
        if (recentUse && expressionService != null && expressionService.getExpressionModel() &&
                isInputViewShown()) {
            expressionService.setExpressMode(true);
        }
    }

    public void resetCandidateWindow() {
        // Clears every candidate source: floating window, keyboard candidate mode and syllables,
        // local candidates and the bar, then shows the toolbar.
        if (mEnvironment != null) {
            mEnvironment.needDebug();
        }
        try {
            mFloatingWindowTimer.cancelShowing();
        } catch (Exception e) {
        }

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


    private void updateIcon(int iconId) {
        // A positive id shows that status icon; 0 or a negative id hides it.
        if (iconId > 0) {
            showStatusIcon(iconId);
        } else {
            hideStatusIcon();
        }
    }

    @Override
    public View onCreateInputView() {
        // Builds the view tree: viewContonal wraps inputViewContainer, the keyboard goes into
        // inputArea, toolbar and candidate bar share candidatesArea, and the composing bar fills
        // composingArea.
        doCreate();
        mEnvironment.needDebug();
        InputEveryStatusMananger.getInstance().onCreateStartTime = SystemClock.elapsedRealtime();
        LayoutInflater inflater = getLayoutInflater();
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
        mSkbContainer = (SkbContainer) inflater.inflate(R.layout.skb_container,
                null);

        // Frames are emptied before adding, so a rebuilt input view holds no children from an
        // earlier one.
        inputAreaFrame.removeAllViews();
        inputAreaFrame.addView(mSkbContainer);
        qmimeToolBarContainer = toolBarServiceInterface.initToolBar(this, mChoiceNotifier);
        //候选栏根部无论添加什么，都要先移除父view
        candidatesAreaFrame.removeAllViews();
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
        // The candidate container gets its controls and sends taps and expansion back to this
        // service.
        candidateContainerV2 = (CandidateContainerV2) candidateRelative.findViewById(R.id.candidates_containerv2);
        candidateContainerV2.initControl();
        //listener to notify input service when items in candidate are clicked
        candidateContainerV2.setOnCadidateItemClick(this);
        candidateContainerV2.setOnCandiateExpand(this);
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
        // Each new input view starts on the normal keyboard; onStartInput decides again for each
        // editor.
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

    public void switch2SearchModel(boolean model) {
        if (model) {
            // Search mode overwrites the editor's imeOptions; leaving it restores the value saved
            // in onStartInputView.
            getCurrentInputEditorInfo().imeOptions = (EditorInfo.IME_ACTION_SEARCH);
        } else {
            getCurrentInputEditorInfo().imeOptions = mCurrentEditorImeOptions;//当前编辑框原始选项
        }
        mInputModeSwitcher.prepareToggleStates(true);
        mSkbContainer.updateInputMode();
    }

    public void switch2DoneModel(boolean model) {
        // 144 is written into imeOptions; leaving resets to IME_ACTION_NONE only when the options
        // still hold 144.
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


    private void detachFromParent(View view) {
        // addView throws if a view already has a parent, so every reused view passes through here
        // first.
        if (view != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        doCreate();

        // For example, app A then app B gives previous A and current B; B restarting keeps A as
        // previous.
        if (TextUtils.isEmpty(currentPackageName)) {
            currentPackageName = attribute.packageName;
        } else if (!currentPackageName.equals(attribute.packageName)) {
            previousPackageName = currentPackageName;
            currentPackageName = attribute.packageName;
        }

        //微信界面 无状态栏界面  显示游戏键盘
        boolean currentEditorIsGameViewSkb = InputServiceHelper.needGameKeyboard(attribute) &&
                mEnvironment.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Full-keyboard candidates are the two chat apps tested by isInWeiXinApp and isInQQApp, in
        // landscape.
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
        // The game keyboard shows for landscape game editors, or when one of those chat apps
        // starts in landscape right after a game or multi-screen app.
        boolean showGameKeyboard = currentEditorIsGameViewSkb || gameKeyboardChange;
        gameKeyboardHelper.handleStartInput(attribute, showGameKeyboard, gameKeyboardChange);

        //检查SO
        if (BaseApp.isNeedUpdateDict > 0) {
            // A value of 1 releases the core and reloads with version 1; any other positive value
            // reloads with version 0. The flag returns to 0 only after a successful load, so a
            // failed load is retried on the next start.
            if (BaseApp.isNeedUpdateDict == 1) {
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
        DictHelper.reloadDictsIfNeeded();

        // OCR text is committed only on a fresh start, not on a restart.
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
        // A fresh start refreshes URLs, user data, settings, fuzzy and double-pinyin options,
        // handwriting, slide input, sound and vibration, then sets the keyboard mode for the
        // editor.
        if (!restarting) {
            BaseApp.getInstance().initAntispam();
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
            // Records the first start time only once.
            if (SPUtils.getLong(this, "INPUTMETHOD_FIRST_START_TIME", 0) == 0) {
                SPUtils.putLong(this, "INPUTMETHOD_FIRST_START_TIME", System.currentTimeMillis());
            }
            if (KeyboardManager.getInstance().isKeyWbChangePinyin()) {
                KeyboardManager.getInstance().setKeyWbChangePinyin(false);
                KeyboardManager.getInstance().setKeyWbChangePinyinRefresh(true);

            }
            mInputModeSwitcher.switchLanguageWithHkb();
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
            if (null != mChoiceNotifier) {
                mChoiceNotifier.onStartInputView(restarting);
            }
            // A restart only notifies the notifier and resets the keyboard.
            resetKBUI();
        }

        InputConnection ic = getWrapperInputConnection();
        if (null != ic) {
            // Asks for cursor updates, which arrive in onUpdateCursorAnchorInfo.
            ic.requestCursorUpdates(InputConnection.CURSOR_UPDATE_MONITOR);
            // In game apps the field's text is removed (up to its length on both sides of the
            // cursor) and committed again, inside one batch edit.
            if (InputServiceHelper.isInGameApp(this, info)) {
                String text = InputServiceHelper.getCurrentEditText(ic);
                if (!TextUtils.isEmpty(text)) {
                    ic.beginBatchEdit();
                    ic.deleteSurroundingText(text.length(), text.length());
                    ic.commitText(text, 1);
                    ic.endBatchEdit();
                }
            }
        }

        // Each start ends in idle state with logging started.
        resetToIdleState(false);
        LogInputUtil.INSTANCE.logStart(this);
        animationSkinController.onStartInputView(restarting);
    }

    @Override
    public boolean onEvaluateFullscreenMode() {
        doCreate();
        // Closes the settings and emotion popups and resets the full height before fullscreen is
        // decided.
        InputMethodPopHelper.getInstance().dismissSettingPop();
        InputMethodPopHelper.getInstance().dismissEmotionCollectWindow();
        if (mSkbContainer != null) {
            resetFullInputMethodHeight(false);
        }
        // The game keyboard never runs fullscreen, and neither does the keyboard in apps that
        // isInNetease matches.
        if(gameKeyboardHelper.needUseGameKeyboard()){
            return false;
        }
        boolean isFullscreenMode = super.onEvaluateFullscreenMode();
        if (gameKeyboardHelper.isInNetease()) {
            isFullscreenMode = false;
        }
        InputMethodProxy.ins().onEvaluateFullscreenMode(isFullscreenMode);
        return isFullscreenMode;
    }

    private void postANTI() {
        // Sends an "updau" action with the current date to InnoMain.
        Map<String, Object> map = new HashMap<>();
        map.put("action", "updau");
        map.put("time", TimeUtils.formatCurrentDate());

        InnoMain.changeValueMap(map);
    }

    @Override
    public void onFinishInputView(boolean finishingInput) {
        mEnvironment.needDebug();
        // Leaving the view returns to idle and hides the expression views.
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
        // Finishing input returns to idle and clears the candidates.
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

    @Override
    public void onWindowShown() {
        super.onWindowShown();
        Urls.refresh();
        UserUtils.refresh();
        InputMethodProxy.ins().onWindowShown();
        mEnvironment.needDebug();
        InputEveryStatusMananger.getInstance().keyboardStart = SystemClock.elapsedRealtime();
		// The editor's package becomes the app name for the core and for reports, or "" when there
		// is no editor.
		InputEveryStatusMananger.getInstance().appStartName = getCurrentInputEditorInfo() != null ? getCurrentInputEditorInfo().packageName : "";
        IMCoreService.setCurrentApp(InputEveryStatusMananger.getInstance().appStartName);
        InputEveryStatusMananger.getInstance().clearPreInputStr(this);
        InputServiceRequstHelper.reportAppPackage(this, InputEveryStatusMananger.getInstance().appStartName);
        // Configuration is fully refreshed when none is cached or there is no user id.
        if (ConfigUtils.getConfig() == null || TextUtils.isEmpty(UserUtils.getUserId())) {
            InputServiceRequstHelper.getAppConfig(this, true);
        } else {
            InputServiceRequstHelper.getAppConfig(this, false);
        }
        CashEntranceHelper.requestConfig(false, true);
        InputServiceRequstHelper.requestABTest(this);
        WatermarkManager.getInstance().updateCurrentWatermark(this, true);
        ExpressionWxIconView.setWxIconExpressionIcon();
        // Clipboard or OCR text saved while hidden is shown now, then cleared.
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
        // The first show after a fresh start reports launch time; later shows report without it.
        if (!manager.isShownAfterStartInputView() && manager.onStartInputTime > 0) {
            manager.setShownAfterStartInputView(true);
            reportPoint46(true);
            manager.onStartInputTime = 0;
        } else {
            reportPoint46(false);
        }
        // EventBus handlers run only between this registration and the unregister in
        // onWindowHidden.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        hideNameTitleModel();
        AssistExpressionDialog.checkStatus(this);
        IMEBusinessHelper.isInShare = false;
        // With translation on, the candidates area is shown at once.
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
        // Nothing is requested before the input view exists; the banner then shows over the
        // extract frame.
        if (extractAreaFrame == null) {
            return;
        }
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
        // When the server config no longer allows translation, the local setting is turned off.
        if (Settings.getSetting("setting_translate")) {
            boolean enable = ConfigUtils.isEnabledTranslate();
            if (enable) {
                return true;
            }
            Settings.setting("setting_translate", false);
        }
        return false;
    }

    public void refreshKeyboardHwEnabled() {
        // Refreshes the handwriting switch, then applies it to the keyboard.
        InputServiceHelper.refreshHandWriting();
        mSkbContainer.refreshKeyboardHandWritingSetting();
    }

    public void refreshSlideInputStatus() {
        if (mSkbContainer == null || mInputModeSwitcher == null) {
            return;
        }
        boolean slideInput = SPUtils.getBoolean(this, "KEY_SETTING_SWITCH_SLIDE_INPUT", false);
        // The core switches slide mode only when the setting changed; key centers are sent when it
        // turns on. The keyboard shows slide input only in Chinese QWERTY.
        if (mIsEnabledSlideInput != slideInput) {
            mIsEnabledSlideInput = slideInput;
            PinyinCore.CoreSwitchSlideMode(slideInput); // 设置键盘滑动打字模式
            if (slideInput && mSkbContainer != null) {
                mSkbContainer.coreSetKeyCenterArr();
            }
        }
        mSkbContainer.refreshSlideInputStateChanged(mIsEnabledSlideInput && mInputModeSwitcher.isChineseQweryMode());
    }

    /**
     * <pre>
     *      desc   : 判断是否需要展示隐私政策弹窗
     * </pre>
     */
    private boolean needShowPolicyGuide() {
        // True until the policy has been accepted.
        return !SPUtils.getPolicy(BaseApp.getContext());
    }

    private void handleImeLaunchTask() {
        // Runs once after each hide. Outside the game keyboard, a pending policy opens the policy
        // screen; otherwise the keyboard setup guide or the in-keyboard guide may show.
        if (InputEveryStatusMananger.getInstance().isWindowHidden) {
            if (!GameKeyboardUtil.isInGameKeyboard()) {
                if (needShowPolicyGuide() || (isFirstPermission && needShowPermissionGuide())) {
                    if (!KeyboardPermissionPolicyActivity.isActive) {
                        if (viewContonal != null) {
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
                        long lastCheckTimeSaved = SPUtils.getLong(this, "key_last_ch  eck_enhanced_input_time", 0);
                        // The guide opens when no time is saved, the clock went back, 24 * 60 * 60
                        // * 1000 = 86,400,000 ms have passed, or the settings jump never happened.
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
                                    // The guide shows only if the keyboard is still up 16 ms
                                    // later, and the shown count goes up by 1.
                                    if (isInputViewShown()) {
                                        int width = viewContonal.getWidth();
                                        int height = viewContonal.getHeight();
                                        InputGuideWindow.showInputGuide(PinyinIME.this, width, height);
                                        int count = SPUtils.getInt(getApplicationContext(), "key_keyboard_shown_count", 1);
                                        SPUtils.putInt(getApplicationContext(), "key_keyboard_shown_count", count + 1);
                                    }
                                }
                            }, 16);
                        }
                    }
                }
            }
            // Both flags are cleared, so later starts skip the guides until the next hide.
            isFirstPermission = false;
            InputEveryStatusMananger.getInstance().isWindowHidden = false;
        }
        InputServiceHelper.openInIMApp(getCurrentInputEditorInfo());
    }

    /**
     * 小键盘数字预测 --  数字的显示与否
     */
    private void reportCalcValueCand(boolean isShow) {
        // Shown is counted as a display, not shown as a click.
        if (isShow) {
            CountUtil.doShow(9, 2451);
        } else {
            CountUtil.doClick(9, 2452);
        }
    }

    private void reportPoint46(boolean withStartTime) {
        // Launch report with app, first-launch flag, typing counts, keyboard, night mode,
        // orientation and CPU architecture; a failure while reading counts leaves those fields
        // out.
        InputEveryStatusMananger manager = InputEveryStatusMananger.getInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put("appname", manager.appStartName);
        map.put("isFirst", manager.isFirstLaunch());
        if (withStartTime) {
            map.put("startTime", manager.getLaunchTime());
        }
        try {
            SoftKeyTyping inputCount = UserUtils.getUserInputCount();
            SoftKeyTyping inputTotalCount = UserUtils.getUserAllInputCount();
            map.put("typingCountT", inputCount != null ? String.valueOf(inputCount.typingCount) : "0");
            map.put("typingCountA", inputTotalCount != null ? String.valueOf(inputTotalCount.typingCount) : "0");
            map.put("keyboard", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValue()));
            map.put("night", SkinPreference.getInstance().isNightModel() ? "1" : "0");
        } catch (Exception ex) {

        }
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
            // Editors with TYPE_NULL get the text later as a clipboard candidate; the saved text
            // is cleared in both cases.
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
        // Hiding saves typing counts, clears expression data, all candidates, popups and guides,
        // resets the keyboard and special mode, and unregisters from EventBus.
        super.onWindowHidden();
        InputMethodProxy.ins().onWindowHidden();
        hideNameTitleModel();
        mIsChangedEnCandsText = false;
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

        // The candidates area is hidden for the next show.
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
        super.setCandidatesViewShown(shown);
        if (mSkbContainer != null) {
            mSkbContainer.updateFullWindowHeight(shown);
        }
    }

    /* 对于app的自动补齐 */
    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        // Completions are shown only in fullscreen with the keyboard visible.
        if (!isFullscreenMode()) {
            return;
        }

        if (null == completions || completions.length <= 0
                || mSkbContainer == null || !mSkbContainer.isShown()) {
            return;
        }

        // In non-Chinese modes, or when idle or predicting, the state becomes app completion and
        // the completions fill the candidate list.
        if (!mInputModeSwitcher.isChineseText() || ImeState.STATE_IDLE == mImeState
                || ImeState.STATE_PREDICT == mImeState) {
            mImeState = ImeState.STATE_APP_COMPLETION;
            mDecInfo.prepareAppCompletions(completions);
            showCandidateWindow(false);
        }
    }

    // 点击候选词时候的回调
    public void onChoiceTouched(int activeCandNo) {
        // Commits the chosen local candidate; nothing happens with no candidates.
        if (mDecInfo == null || mDecInfo.mCandidatesList.isEmpty()) {
            return;
        }
        commitResultText(mDecInfo.mCandidatesList.get(activeCandNo));
    }

    @Override
    public void requestHideSelf(int flags) {
        mEnvironment.needDebug();
        // Windows are closed before hiding; any Throwable from the superclass is ignored, and the
        // game popups close afterwards.
        dismissCandidateWindow();
        if (mSkbContainer != null && mSkbContainer.isShown()) {
            mSkbContainer.dismissPopups();
            mSkbContainer.dismissHwPopups();
        }
        try {
            super.requestHideSelf(flags);
        } catch (Throwable throwable) {

        }
        if (gameKeyboardHelper != null) {
            gameKeyboardHelper.dismissGamePopupWindow();
            gameKeyboardHelper.dismissGameVoicePopupWindow();
        }
    }

    /**
     * 如果没有权限， 弹弹窗提示
     */
    public void requestPermission(String content) {
        // Without storage permission the candidates area is hidden, and a popup over the keyboard
        // offers the system settings.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            setCandidatesViewShown(false);
            if (null == viewContonal || !isInputViewShown()) {
                return;
            }
            EasyPopup.create(this)
                    .setContentView(R.layout.pop_request_permission)
                    .setWidth(ScreenUtils.getScreenWidth())
                    .setHeight(viewContonal.getHeight())
                    .setOnViewListener((view, popup) -> {
                        view.findViewById(R.id.tv_open).setOnClickListener(v->{
                            //跳转系统设置页面
                            popup.dismiss();
                            new SettingPermissionUtil(PinyinIME.this).start();
                        });
                        view.findViewById(R.id.tv_close).setOnClickListener(v->{
                            popup.dismiss();
                        });
                    })
                    .showAtAnchorView(viewContonal,0,0);
        }

    }

    @Override
    public void onItemClickForCount(int index, JavaCandidateData data) {
        // Only intelligent-correction choices in the first two positions are counted.
        if (data.IsIntelligentCorrect()) {
            if (index < 2) {
                HashMap<String, String> map = new HashMap<>();
                map.put("mode", KeyboardManager.getInstance().isT9KeyBoardMode() ? "2" : "1");
                map.put("position", String.valueOf(index));
                CountUtil.doClick(this, 9, 667, map);
            }
        }
    }

    public void thinkForCursorMove(String cursorMovePos) {
        // The core's prediction for the text becomes the current candidate, shown as candidates
        // only. A first candidate of type 28 is counted as shown.
        inputCandidate = IMCoreInputSdk.getInstance().requestThinkStr(cursorMovePos);
        InputEveryStatusMananger.getInstance().isCursorThink = true;
        refreshInputData(inputCandidate, true, false);
        candidateContainerV2.needClearThinkData(true);
        if (inputCandidate != null) {
            if (!inputCandidate.dataList.isEmpty()) {
                if (inputCandidate.dataList.get(0).m_type == 28) {
                    reportCalcValueCand(true);
                }
            }
        }
    }

    public boolean onClickSymbol(char symbol) {
        if (candidateContainerV2 == null) {
            return false;
        }
        String result = "";
        // Prediction data is not prefixed. For example, result "你好" and '，' commit "你好，" through
        // onItemClick(-1, …).
        if (!candidateContainerV2.isThinksData()) {
            result = candidateContainerV2.getResult();
        }
        if (!TextUtils.isEmpty(result)) {
            if (mChoiceNotifier != null) {
                mChoiceNotifier.onClickChoice(-1);
            }
        }
        onItemClick(-1, result + symbol, 0, -1);
        return true;
    }

    /**
     * Candidate bar taps arrive with from 0; the expanded panel uses from 1.
     */
    @Override
    public void onItemClick(int index, String result, int candidatesState,
                            int sourceID) {
        onItemClick(index, result, candidatesState, sourceID, 0);
    }

    /**
     * Commits or advances after a choice. A negative index commits result as is. Handwriting asks
     * the core for a handwriting prediction or a choice, then commits the result. Other keyboards
     * send state 100 to the contact dialog, states 15 and 99 to a new prediction, and the rest to
     * a choice. It then commits inputString, adding English spacing, and reports.
     */
    public void onItemClick(int index, String result, int candidatesState,
                            int sourceID, int from) {
        // text appended after the committed input string
        String suffix = result;
        boolean isHandWriting = candidateContainerV2 != null && candidateContainerV2.isHandWritingData();
        JavaPinyinRange cPinyinRange = IMCoreService.o();
        boolean isSelectPy = cPinyinRange != null && cPinyinRange.m_length > 0;
        // Choices from the expanded panel leave name mode.
        if (from == 1) {
            if (KeyboardManager.getInstance().isNameSpecialMode()) {
                resetSpecialMode(false);
                hideNameTitleModel();
            }
        }
        KeyRecordTracker.getInstance().reset();
        // Negative index: commit as is, enter prediction and reset.
        if (index < 0) {
            if (!TextUtils.isEmpty(result)) {
                commitResultText(result, true);
            }
            mImeState = ImeState.STATE_PREDICT;
            candidateContainerV2.needClearThinkData(true);
            resetKBUI();
            return;
        }
        JavaCandidateData javaCandidateData = null;
        if (inputCandidate != null && inputCandidate.dataList != null && index < inputCandidate.dataList.size()) {
            javaCandidateData = inputCandidate.dataList.get(index);
        }
        if (javaCandidateData != null && javaCandidateData.m_type == 28) {
            reportCalcValueCand(false);
        }
        int mode = KeyboardManager.getInstance().getKeyBoardMode(this);

        // Handwriting strokes are cleared on modes 3 and 6 or with handwriting data.
        if (mode == 3 || mode == 6 || candidateContainerV2.isHandWritingData()) {
            if (mSkbContainer != null) {
                mSkbContainer.resetPainView();
            }
        }
        String dictName = "";
        int userSrcId = -1;
        if (inputCandidate != null && inputCandidate.dataList != null && index < inputCandidate.dataList.size()) {
            dictName = inputCandidate.dataList.get(index).m_srcDictName;
            userSrcId = inputCandidate.dataList.get(index).m_usrWordSrcDictId;
        }
        boolean commitComplete;

        if (mInputModeSwitcher.isChineseText()
                && (KeyboardManager.getInstance().isHalfHWKeyBoardMode() || KeyboardManager.getInstance().isFullHWKeyBoardMode())) {
            //此处对应的是手写模式下的数据选择逻辑

            String newInputString = InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1);
            // Outside prediction the choice goes to the handwriting prediction request and is
            // marked as a handwriting commit.
            if (!candidateContainerV2.isThinksData()) {//非联想的时候，走选择的判断
                inputCandidate = IMCoreInputSdk.getInstance().requestHWThinkStr(newInputString, index, mode);
                InputEveryStatusMananger.getInstance().isCommited = true;
                InputEveryStatusMananger.getInstance().isHandWritingCommited = true;
                LogInputUtil.INSTANCE.logHWChoose(result, index);
                reportPoint188(index, 1, 1, 0);

            } else {//联想结果直接词条完词
                inputCandidate = IMCoreInputSdk.getInstance().requestChooseStr(index, mode, newInputString);
                LogInputUtil.INSTANCE.logChoose(result, index, javaCandidateData != null ? javaCandidateData.m_type : 0,
                        inputCandidate.composingString, candidateContainerV2.getLogCandidateContent());
                TrackHelper.report455(this, result, index, candidatesState);
            }
            refreshInputData(inputCandidate, true, true);
            if (!TextUtils.isEmpty(result)) {
                commitResultText(result, true);
            }
            commitComplete = true;
        } else {
            InputEveryStatusMananger.getInstance().selectCount++;
            // 如果是点选联系人选项，则直接弹出联系人选择框
            if (candidatesState == 100) {
                TrackHelper.report455(this, result, index, candidatesState);
                // 点击联系人，弹联系人dialog
                ContactManager.showContactDialog(this, IMCoreService.C());
                IMCoreService.q();
                resetKBUI();
                return;
            }
            // Only candidatesState -1 keeps result as the suffix.
            if (candidatesState != -1) {
                suffix = "";
            }
            // With no candidate data a space is typed.
            if (inputCandidate == null) {
                sendChar(' ');
                commitComplete = true;
            } else {
                //提交时发送统计日志
                if (candidateContainerV2 != null) {
                    // The tracker list gives type, source id, dictionary name and typing count, in
                    // that order.
                    List<String> trackerCandidateTypeAndSourceId = candidateContainerV2.getTrackerCandidateTypeAndSourceId();
                    if (trackerCandidateTypeAndSourceId != null && trackerCandidateTypeAndSourceId.size() > 0) {
                        HashMap<String, String> trackMap = new HashMap<>();
                        String candiate_type = trackerCandidateTypeAndSourceId.get(0); //候选词类型
                        String source_id = trackerCandidateTypeAndSourceId.get(1); //候选词来源ID
                        String dictname = trackerCandidateTypeAndSourceId.get(2);
                        String typing_count = trackerCandidateTypeAndSourceId.get(3); //输入键盘字符数
                        trackMap.put("candicatetype", candiate_type);
                        trackMap.put("sourceID", source_id);
                        trackMap.put("dictname", dictname);
                        trackMap.put("typingcount", typing_count);
                        trackMap.put("candidatestate", String.valueOf(candidatesState));
                        String keyboardMode = KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150(candidateContainerV2.isHandWritingData()) + "";
                        trackMap.put("mode", keyboardMode);
                        trackMap.put("usrSrcID", String.valueOf(javaCandidateData != null ? javaCandidateData.m_usrWordSrcDictId : -1));
                        CountUtil.doClick(this, 9, 1009, trackMap);
                    }
                }
                String candidateContent = candidateContainerV2 == null ? "" : candidateContainerV2.getLogCandidateContent();
                String composingString = inputCandidate.composingString;
                if (candidatesState == 15 || candidatesState == 99) {
                    // 联想模式，再次请求联想
                    inputCandidate = IMCoreInputSdk.getInstance().requestThinkStr(result);
                    // States 15 and 99 ask the core for prediction from result and record it as
                    // the input string.
                    inputCandidate.inputString = result;
                    if (candidatesState == 15)  {
                        if (InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())) {
                            HashMap<String, String> thinkClickCount = new HashMap<>();
                            thinkClickCount.put("typingCount", TextUtils.isEmpty(result) ? "0" : String.valueOf(result.length()));
                            CountUtil.doClick(this, 9, 429, thinkClickCount);
                        }
                        LogInputUtil.INSTANCE.logChoose(result, index, 15,
                                inputCandidate.composingString, candidateContent);
                    } else {
                        LogInputUtil.INSTANCE.logChoose(result, -1, -1,
                                null, null);
                    }
                } else {
                    if (candidatesState == 9) {
                        JavaCandidateData candidate = IMCoreService.c(index);
                        if (candidate != null) {
                            LogInputUtil.INSTANCE.logChoose(result, index, candidate.m_type, inputCandidate.composingString, candidateContent);
                        }
                        inputCandidate = IMCoreInputSdk.getInstance().requestChooseStr(index, mode, InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1));
                    } else {
                        JavaCandidateData candidate = IMCoreService.c(index);
                        if (candidate != null)
                            LogInputUtil.INSTANCE.logChoose(result, index, candidate.m_type, inputCandidate.composingString, candidateContent);
                        inputCandidate = IMCoreInputSdk.getInstance().requestChooseStr(index, mode, InputEveryStatusMananger.getInstance().updatePreInputStr(this, 1));
                        TrackHelper.report455(this, result, index, candidatesState);
                    }
                }
                // The commit is complete only when nothing remains composing; a partial choice
                // leaves the rest of the pinyin.
                commitComplete = TextUtils.isEmpty(inputCandidate.composingString);
                if (!TextUtils.isEmpty(inputCandidate.inputString)) {
                    int changeModeNum = KeyboardManager.getInstance().getKeyBoardMode(this);
                    boolean complexConfSetting = Settings.getSetting("complexit_confs_change_key");
                    if (mInputModeSwitcher.isEnglishWordWithSkb()) {
                        InputConnection wrapperInputConnection = getWrapperInputConnection();
                        if (wrapperInputConnection == null || TextUtils.isEmpty(composingString)) {
                            String preWords = InputServiceHelper.getTextBeforeCursorWhenLocalThink(this, 1);
                            boolean isAlphabethOrNumber = false;
                            if (!TextUtils.isEmpty(preWords)) {
                                char word = preWords.charAt(preWords.length() - 1);
                                if (StringUtils.isAlphabet(word) || StringUtils.isNumber(word)) {
                                    isAlphabethOrNumber = true;
                                }
                            }
                            // For example, when "abc" precedes the cursor, "hello" becomes "
                            // hello".
                            String prefix = "";
                            if (isAlphabethOrNumber) {
                                prefix += " ";
                            }
                            String fullText = prefix + inputCandidate.inputString + suffix;
                            commitResultText(fullText, commitComplete);
                        } else {
                            wrapperInputConnection.beginBatchEdit();
                            String fullText, showText;
                            String space = " ";
                            // With auto space, "hello" with suffix "" commits "hello "; with
                            // suffix " " it commits "hello " without a second space.
                            if (space.equals(suffix) || !Settings.isAutoSpace()) {
                                space = "";
                            }
                            fullText = inputCandidate.inputString + suffix + space;
                            showText = fullText;
                            if (needChangeEnText()) {
                                showText = changeEnText(fullText);
                            }
                            wrapperInputConnection.commitText(showText, 1);
                            wrapperInputConnection.endBatchEdit();

                            // Without caps lock, the shift drops to lowercase after a word.
                            if (!mInputModeSwitcher.isUpperCaseLocked()) {
                                boolean shoudlChange = mInputModeSwitcher.changeEnglishLower();
                                if (shoudlChange) {
                                    mSkbContainer.updateInputMode(true, 0);
                                }
                            }

                        }
                        if (needChangeEnText()) {
                            List<JavaCandidateData> javaCandidateDatas = inputCandidate.dataList;
                            for (JavaCandidateData javaCandidateData1 : javaCandidateDatas) {
                                String text = javaCandidateData1.m_text;
                                String value = changeEnText(text);
                                javaCandidateData1.m_text = value;
                            }
                        }
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("candidateNo", (index + 1) + "");
                        CountUtil.doClick(this, 9, 867, hashMap);
                    } else {
                        reportPoint188(index, 1, InputEveryStatusMananger.getInstance().selectCount, (InputEveryStatusMananger.getInstance().isBackDeleteForLogPoint ? 1 : 0));
                        commitResultText(inputCandidate.inputString + suffix, commitComplete);
                        // Chinese choices on keyboard modes 0 and 1 start a cloud fetch with "2"
                        // unless the complexity setting is on.
                        if (!complexConfSetting) {
                            if (mInputModeSwitcher.isChineseText() && (changeModeNum == 0 || changeModeNum == 1)) {
                                if (inputCandidate.dataList != null && inputCandidate.dataList.size() > 0) {
                                    cloudFetchTimerCallBack("2");
                                }
                            }
                        }

                    }
                    //标记提交
                    InputEveryStatusMananger.getInstance().isCommited = true;
                    InputEveryStatusMananger.getInstance().isHandWritingCommited = candidateContainerV2 != null && candidateContainerV2.isHandWritingData();

                    dismissMoreWordPw();
                    // Cursor prediction reports type 1 after a cursor-move delete, 2 otherwise.
                    if(InputEveryStatusMananger.getInstance().isCursorThink) {//上报生成结果的上屏
                        HashMap<String,Object> map=new HashMap<>();
                        map.put("type",InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor?1:2);
                        map.put("candidateNo",index+1);
                        CountUtil.doCount(this,9,883,map);
                    }
                    InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor=false;
                    InputEveryStatusMananger.getInstance().isCursorThink=false;
                    InputEveryStatusMananger.getInstance().selectCount=0;
                }
                refreshInputData(inputCandidate, commitComplete, true);
            }

        }
        mChoiceNotifier.onClickChoice(-1);
        if (inputCandidate != null) {
            // 增加一次选择的统计
            if (!mInputModeSwitcher.isEnglishWordWithSkb()
                    && (!TextUtils.isEmpty(inputCandidate.inputString) || !TextUtils.isEmpty(result))) {
                // Report 150 fields; typingCount is the inputString length, or the result length
                // when that is empty.
                HashMap<String, String> hashMap = new HashMap<>();
                int keyboardMode = KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150(isHandWriting);
                hashMap.put("mode", keyboardMode + "");
                hashMap.put("thinkDepth", thinkDepth + "");
                //联想深度大于1时统一定为99
                String candidateNo = thinkDepth > 1 ? "99" : String.valueOf(index + 1);
                hashMap.put("candidateNo", candidateNo);
                hashMap.put("candidatestate", String.valueOf(candidatesState));
                hashMap.put("sourceID", String.valueOf(sourceID));
                if (!TextUtils.isEmpty(inputCandidate.inputString)) {
                    hashMap.put("typingCount", String.valueOf(inputCandidate.inputString.length()));
                } else {
                    hashMap.put("typingCount", String.valueOf(result.length()));
                }
                hashMap.put("ClientId", InputServiceHelper.getClientId(getCurrentInputEditorInfo()));
                hashMap.put("from", String.valueOf(from));
                hashMap.put("dictname", dictName);
                if (javaCandidateData != null) {
                    if (KeyboardManager.getInstance().isT9KeyBoardMode() || KeyboardManager.getInstance().isQuertyKeyBoardMode()) {
                        hashMap.put("pytype", String.valueOf(javaCandidateData.m_pyType));
                    }
                }
                hashMap.put("appname", InputEveryStatusMananger.getInstance().appStartName);
                hashMap.put("expand", from == 1 ? "1" : "0");
                hashMap.put("selPY", isSelectPy ? "1" : "0");
                hashMap.put("usrSrcID", String.valueOf(userSrcId));
                hashMap.put("hwtype", String.valueOf(InputServiceHelper.getHwType()));
                thinkDepth = 0;
                CountUtil.doClick(this, 9, 150, hashMap);
                if (mComposingView != null) {
                    mComposingView.reportSpecialMode();
                }
            }
        }
        if (candidatesState == 16) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("emoji", result);
            CountUtil.doClick(this, 51, 871, hashMap);
        }
        // Cloud words shown are reported once, with mode 2 for T9, 1 for QWERTY and 0 otherwise.
        thinkDepth++;
        if (isShowedCloud) {
            //上报展示云计算结果
            if (mComposingView != null && !TextUtils.isEmpty(mComposingView.getCloudResult())) {
                String model = "0";
                if (KeyboardManager.getInstance().isT9KeyBoardMode()) {
                    model = "2";
                } else if (KeyboardManager.getInstance().isQuertyKeyBoardMode()) {
                    model = "1";
                } else {
                    model = "0";
                }
                HashMap<String, String> mapDDD = new HashMap<String, String>();
                mapDDD.put("typingCount", "" + mComposingView.getCloudResult().length());
                mapDDD.put("type", mComposingView.isFirstCloud() ? "1" : "2");
                mapDDD.put("mode", model);
                CountUtil.doShow(BaseApp.getContext(), 9, 441, mapDDD);
                isShowedCloud = false;
            }
        }
        //候选区有纠错逻辑上报
        try {
            // A correction in the candidate bar is counted once, then cleared.
            if (candidateContainerV2.getAdapter().isHasCorrect()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("mode", KeyboardManager.getInstance().isT9KeyBoardMode() ? "2" : "1");
                CountUtil.doShow(this, 9, 490, map);
                candidateContainerV2.getAdapter().setHasCorrect(false);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        // After any choice the keyboard is in prediction state.
        mImeState = ImeState.STATE_PREDICT;
        candidateContainerV2.needClearThinkData(commitComplete);

    }
    @Override
    public void onClearThinkWord() {
        // Hides search tags and clears all candidates.
        SearchManager.ins().hideResultShowTag();
        resetCandidateWindow();
    }

    @Override
    public void onScrollBottomLoadMore() {
        int mode = KeyboardManager.getInstance().getKeyBoardMode(this);
        // Loads 40 more from the end of the list. For example, with 20 items the request starts at
        // 20; if the list grows to 60, 40 are inserted.
        int pos = inputCandidate.dataList.size();
        int oldSize = inputCandidate.dataList.size();
        IMCoreInputSdk.getInstance().updateCand(inputCandidate, mode, pos, 40);
        int newSize = inputCandidate.dataList.size() - oldSize;
        candidateContainerV2.insertWord(inputCandidate, false, pos, newSize);
    }

    @Override
    public void onChangeFocusCandidate(int index) {
        if (mDecInfo == null || inputCandidate == null) {
            return;
        }

        // Moves the core's focus. Handwriting commits that candidate as composing text and may
        // show its pinyin; other keyboards update the composing view when the core's string
        // differs.
        String composeStr = PinyinCore.CoreChangeFocusCandidate(index);

        if (mInputModeSwitcher != null && mInputModeSwitcher.isHWWithSkb()) {
            if (inputCandidate.dataList != null && inputCandidate.dataList.size() > 0 && index >= 0 && index < inputCandidate.dataList.size()) {
                commitDefaultCandidate(inputCandidate.dataList.get(index).m_text);
            }
            if (SPUtils.getBoolean(BaseApp.getContext(), "KEY_SETTING_SWITCH_HW_SHOW_PINYIN_TOAST", true)) {
                inputCandidate.composingString = IMCoreService.i();
                inputCandidate.hwPinyinString = inputCandidate.composingString;
                showChangeFocusCandidateComposingView();
            }
            return;
        }

        if (!TextUtils.isEmpty(composeStr) && !TextUtils.isEmpty(inputCandidate.composingString)) {
            if (!composeStr.equals(inputCandidate.composingString)) {
                inputCandidate.composingString = composeStr;
                showChangeFocusCandidateComposingView();
            }
        }
    }

    private void showChangeFocusCandidateComposingView() {
        // Rebuilds the spelling from composingString and shows it unless the panel is open; empty
        // text hides the view.
        if (!TextUtils.isEmpty(inputCandidate.composingString)) {
            char[] keyCodeList = inputCandidate.composingString.toCharArray();
            mDecInfo.clearSurfaceStr();
            for (int i = 0; i < keyCodeList.length; i++) {
                mDecInfo.addSplChar(keyCodeList[i], false);
            }
            mDecInfo.setmComposingStr(inputCandidate.composingString);
            //更多候选窗口没显示出来
            if (moreCandidatesWindow == null || !moreCandidatesWindow.isShowing()) {
                showCandidateComposingView(true);
            }
        } else {
            showCandidateComposingView(false);
        }
    }

    @Override
    public void onExpand() {
        // An open panel is only refreshed in name mode. Otherwise handwriting popups close, and
        // the window is the keyboard width and the candidate plus input height.
        mComposingView.hideComposeEdit();
        if (moreCandidatesWindow != null && moreCandidatesWindow.isShowing()) {
            if (KeyboardManager.getInstance().isNameSpecialMode()) {
                moreCandidatesWindow.updateCandidate();
            }
            return;
        }
        if(KeyboardManager.getInstance().isFullHWKeyBoardMode()&&!KeyboardManager.getInstance().isEnglishMode()){
            if(mSkbContainer != null) {
                mSkbContainer.dismissHwPopups();
                mSkbContainer.setHwOpen(false);
                resetFullInputMethodHeight(true);
            }
        }

        int mWindowWidth = mEnvironment.getSkbWidth(mSkbContainer.getSkbLayout());
        int mWindowHeight = mEnvironment.getHeightForCandidates()
                + mEnvironment.getInputAreaHeight(mSkbContainer.getSkbLayout());
        boolean visibleCandidate = false;
        boolean isEnglishCase = mInputModeSwitcher.isEnglishWordWithSkb();
        InputCandidate moreCand;
        int mode = KeyboardManager.getInstance().getKeyBoardMode(this);
        // Name mode and most keyboards load up to 200 candidates into a new object; modes 3, 6, 2
        // and 4 reuse the current one.
        if (KeyboardManager.getInstance().isNameSpecialMode()) {
            moreCand = new InputCandidate();
            IMCoreInputSdk.getInstance().updateCand(moreCand, mode, 0, 200);
            inputCandidate = moreCand;
            visibleCandidate = true;
        } else if (mode == 3 || mode == 6
                || mode == 2 || mode == 4) {   //其他不需要更多词库的类型 直接用当前输入框的候选词库即可
            moreCand = this.inputCandidate;
        } else {
            moreCand = new InputCandidate();
            IMCoreInputSdk.getInstance().updateCand(moreCand, mode, 0, 200);
            if (needChangeEnText() && !TextUtils.isEmpty(inputCandidate.composingString)) {
                for (JavaCandidateData data : moreCand.dataList) {
                    data.m_text = changeEnText(data.m_text);
                }
            }
            visibleCandidate = true;
        }

        moreCandidatesWindow.buildWindow(this, mDecInfo.getComposingStr(), moreCand,
                this, mWindowWidth, mWindowHeight, isEnglishCase,visibleCandidate,mInputModeSwitcher.getInputMode());
        moreCandidatesWindow.show(keyboardWindowContainer);

        LogInputUtil.INSTANCE.logCtrl(CtrlLogAction.TURN_OPEN_PAGE);
        //统计cand
        HashMap<String, Object> param = new HashMap<>();
        int keyboardMode = KeyboardManager.getInstance().getKeyBoardMode(this);
        // Keyboard mode 1 is counted as 1 and mode 0 as 2.
        if (1 == keyboardMode) {
            param.put("keyboard", 1);
        } else if (keyboardMode == 0) {
            param.put("keyboard", 2);
        }
        param.put("result", "1");
        param.put("mode", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150()));
        CountUtil.doClick(BaseApp.getContext(), 51, 420, param);

    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd, int candidatesStart, int candidatesEnd) {
        doCreate();
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        InputMethodProxy.ins().onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // hasCandidates follows the composing region; preceding-input context is cleared unless a
        // commit caused this update.
        boolean lastState = hasCandidates;
        hasCandidates = !(candidatesStart == -1 || candidatesEnd == -1);
        mCandidatesStart = candidatesStart;
        if (!InputEveryStatusMananger.getInstance().isCommitScreen) {
            InputEveryStatusMananger.getInstance().clearPreInputStr(this);
        }

        //手写输入时，去掉可能误触发的updateCursor事件
        if (InputEveryStatusMananger.getInstance().isHWPreCommitScreen) {
            // The update caused by setComposingText is skipped once.
            InputEveryStatusMananger.getInstance().isHWPreCommitScreen = false;
            return;
        }

        String currentText = InputServiceHelper.getCurrentEditText(getWrapperInputConnection());
        if (mChoiceNotifier != null) {
            mChoiceNotifier.onTextChange(false, currentText);
        }

        cursorPosition = newSelStart;
        // On handwriting keyboards, moving a one-character composing region away reports and
        // finishes it.
        if (mInputModeSwitcher.isHWWithSkb()) {
            if (cursorPosition != oldSelStart && newSelEnd != oldSelEnd
                    && (candidatesEnd - candidatesStart) == 1
                    && newSelEnd != candidatesEnd) {
                report150();
                getWrapperInputConnection().finishComposingText();
                resetCandidateWindow();
            } else if (cursorPosition == newSelEnd
                    && cursorPosition == oldSelStart && lastState && !hasCandidates) {
                if (LogInputUtil.INSTANCE.hasHwCandidate()) {
                    LogInputUtil.INSTANCE.logHWChoose(mHwCurrentText, 0);
                }
            }
        } else if (mInputModeSwitcher.isNumSkb() && TextUtils.isEmpty(mDecInfo.getComposingStr())) {
            // On number keyboards in text fields, up to 64 characters before the cursor feed
            // prediction.
            EditorInfo editorInfo = getCurrentInputEditorInfo();
            // 文本输入框中按光标前的文本联想
            if (editorInfo != null && ((editorInfo.inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT)) {
                String textCode = InputServiceHelper.getTextBeforeCursor(this, 64);
                thinkForCursorMove(textCode);
            }
        }
        if (cursorPosition == 0 && newSelEnd == 0) {
            LogInputUtil.INSTANCE.checkAndLogEnd(this, 0, 0, lastState, currentText);
        } else {
            LogInputUtil.INSTANCE.checkAndLogEnd(this, oldSelStart, oldSelEnd, lastState, currentText);
        }

        if (!mInputModeSwitcher.isEnglishWordWithSkb()) {
            ParameterConfig parameterConfig = ConfigUtils.getConfig();
            // 光标联想：输入框清空时重置键盘，否则延时按光标前文本联想
            if (parameterConfig != null && parameterConfig.cursorAssociationStatus == 1
                    && InputServiceHelper.isInIMApp(getCurrentInputEditorInfo())
                    && !InputEveryStatusMananger.getInstance().isCommitScreen) {
                // With cursor association in IM apps, an empty field resets the keyboard;
                // otherwise prediction waits 50 ms.
                if (cursorPosition == 0 && newSelEnd == 0 && !InputEveryStatusMananger.getInstance().isBackDeleteForMoveCursor) {
                    resetKBUI();
                } else {
                    if (cursorSelectionTimer != null) {
                        cursorSelectionTimer.startTimer(50L);
                    }
                }
            }
        }

        // Both flags reset after each update.
        InputEveryStatusMananger.getInstance().isCommitScreen = false;
        InputEveryStatusMananger.getInstance().isDeleteText = false;

    }



    private boolean isSame() {
        String currentText = InputServiceHelper.getCurrentEditText(getWrapperInputConnection());
        if (TextUtils.equals(mLastText, currentText)) {
            return true;
        } else {
            return false;
        }
    }
    public void resetFullInputMethodHeight(boolean isAdd){
        InputMethodProxy.ins().resetFullInputMethodHeight(isAdd);
    }

    @Override
    public void onSMSResultListener(String smsMsg) {
        // When the setting is off, SMS text is ignored. Otherwise it is shown as one clipboard
        // candidate, and it is also kept for the next onWindowShown.
        boolean flag = SPUtils.getBoolean(BaseApp.getContext(), "key_enable_shear_plate", true);
        if (!flag) {
            return;
        }
        if (isInputViewShown()) {
            if (candidateContainerV2 != null) {
                InputCandidate candidate = new InputCandidate();
                JavaCandidateData data = new JavaCandidateData();
                data.m_text = smsMsg;
                candidate.dataList = new ArrayList<>();
                candidate.dataList.add(data);
                candidate.composingString = "来自剪贴板";
                refreshInputData(candidate, true, false);
                mImeState = ImeState.STATE_IDLE;
                candidateContainerV2.isClipbroadData = true;
                candidateContainerV2.needClearThinkData(true);
                if (mComposingView != null) {
                    mComposingView.reset();

                }

            }
        }
        waitShowClipboardData = smsMsg;
    }

    /**
     * 系统剪切板监听回调
     *
     * @param str
     */
    @Override
    public boolean onChipboardDataListener(String str) {
        // Returns true when either setting is off; otherwise false. With the keyboard up the text
        // shows as a candidate of type 1, otherwise it waits for onWindowShown.
        boolean clipboardSetting = (Boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_CLIPBOARD", Boolean.TRUE);
        if (!clipboardSetting) {
            return true;
        }
        boolean flag = SPUtils.getBoolean(BaseApp.getContext(), "key_enable_shear_plate", true);
        if (!flag) {
            return true;
        }
        if (isInputViewShown()) {
            if (candidateContainerV2 != null && mComposingView != null) {
                InputCandidate candidate = new InputCandidate();
                JavaCandidateData data = new JavaCandidateData();
                data.m_text = str;
                candidate.dataList = new ArrayList<>();
                candidate.dataList.add(data);
                candidate.composingString = "来自剪贴板";
                candidate.candidateType = 1;
                refreshInputData(candidate, true, false);
                mImeState = ImeState.STATE_IDLE;
                candidateContainerV2.isClipbroadData = true;
                candidateContainerV2.needClearThinkData(true);
                mComposingView.reset();
            }
        }
        if (!isInputViewShown()) {
            waitShowClipboardData = str;
            return false;
        }
        return false;
    }

    /**
     * 输入框删除内容
     *
     * @param keyCode
     */
    private void deleteInputContent(int keyCode) {
        if (getWrapperInputConnection() == null) {
            return;
        }
        // Delete and back first go to the translation field, if it consumes them.
        if (keyCode == KeyEvent.KEYCODE_DEL || keyCode == KeyEvent.KEYCODE_BACK) {
            if (expressionService != null && expressionService.deleteTranslateEditText()) {
                return;
            }
        }

        simulateKeyEventDownUp(keyCode);
        reportPoint189();
    }

    /**
     * 修改键盘的高度
     */
    public void changeHeight(int changeHeight) {
        if (mSkbContainer != null) {
            mSkbContainer.changeKeyboardHeight(changeHeight);
        }
    }
    /**
     * 修改游戏键盘的尺寸
     */
    public void changeGameKeyboardSize() {
        if (mSkbContainer != null) {
            mSkbContainer.changeGameKeyboardSize();
        }
    }

    public void switchGameKeyboardWidth(int _width) {
        if (GameKeyboardUtil.isInGameKeyboard() && gameKeyboardHelper != null) {
            gameKeyboardHelper.switchKeyboardWidth(_width);
        }
    }
    /**
     * 修改游戏键盘的透明度
     */
    public void changeGameKeyboardAlpha() {
        float gameKeyboardAlpha = Settings.getGameKeyboardAlpha();
        if (inputViewContainer != null) {
            inputViewContainer.setAlpha(gameKeyboardAlpha);
        }
    }
    public void changHeightToDefault() {
        if (mSkbContainer != null) {
            mSkbContainer.changeHeightToDefault();
        }
    }
    public void hideSearchResultPop(){
        if(expressionService !=null){
            expressionService.hideSearchResult();
        }
    }

    /**
     * 字体修改
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeKeyboardFont(KeyboardFontEvent event) {
        // Reapplies the skin to the delegate, symbol keyboard, panel and proxy after a font
        // change.
        getSkinDelegate().applySkin();
        SymbolKBHelper.getInstance().applySkin();
        if (moreCandidatesWindow != null) {
            moreCandidatesWindow.applySkin();
        }
        InputMethodProxy.ins().updateSkin();
    }

    @Override
    public void updateSkin(SkinObservable o, Object arg) {
            // Reapplies the skin everywhere, including sounds.
            getSkinDelegate().applySkin();
            SymbolKBHelper.getInstance().applySkin();
            if (moreCandidatesWindow != null) {
                moreCandidatesWindow.applySkin();
            }
            if (qmimeComposingContainer != null) {
                qmimeComposingContainer.applySkin();
            }
            if (animationSkinController != null) {
                animationSkinController.updateSKin();
            }
            InputMethodProxy.ins().updateSkin();
            SoundVibratiManger.getInstance().applySkin(getApplicationContext(),arg);
    }
    public SkinCompatDelegate2 getSkinDelegate() {
        // Created on first use and then reused.
        if (mSkinDelegate == null) {
            mSkinDelegate = SkinCompatDelegate2.create(this);
        }
        return mSkinDelegate;
    }

    @Override
    public void cloudFetchTimerCallBack(String text) {
        // Complete user mode only, and setting 1 or Wi-Fi with setting 0.
        if(UserModeUtils.isCompleteUserMode(BaseApp.getContext())) {
            int cloudInputSetting = Settings.getCloudInputSettingInt();
            // 1: always on, 0: only on wifi
            if(cloudInputSetting == 1
                    || (cloudInputSetting == 0 && NetworkUtil.isWifi(BaseApp.getContext()))) {
                if (inputCandidate != null && inputCandidate.dataList != null) {
                    String preInput = InputEveryStatusMananger.getInstance().updatePreInputStr(this, 2);
                    StringBuilder candidate = new StringBuilder();
                    int size = inputCandidate.dataList.size();
                    // Up to six candidates are joined with "||", skipping type 16; for example,
                    // texts a, b, c give "a||b||c".
                    if (size > 6) {
                        size = 6;
                    }
                    for (int i = 0; i < size; i++) {
                        JavaCandidateData data = inputCandidate.dataList.get(i);
                        if (data != null && data.m_type != 16) {
                            candidate.append(data.m_text);
                            if (i < size - 1) {
                                candidate.append("||");
                            }
                        }
                    }
                    CloudFetchHelper.getInstance().requestCloudFetch(preInput, candidate.toString(), text);
                }
            }
        }
    }

    @Override
    public void cloudFetchCallBack(CloudFetchData fetchData) {
        // Each prediction becomes preceding text plus item array, and the set goes to
        // IMCoreService.a.
        List<Predict> predicts = fetchData.getPredict();
        if (predicts != null) {
            ArrayList<JavaCloudAssociativeData> cloudAssociativeDatas = new ArrayList<>();
            for (int i = 0; i < predicts.size(); i++) {
                JavaCloudAssociativeData javaCloudAssociativeData = new JavaCloudAssociativeData();
                javaCloudAssociativeData.m_precedingText = predicts.get(i).getCond();
                List<JavaCloudAssociativeItem> items = predicts.get(i).getCands();
                JavaCloudAssociativeItem[] javaCloudAssociativeItems = new JavaCloudAssociativeItem[items.size()];
                javaCloudAssociativeItems = items.toArray(javaCloudAssociativeItems);
                javaCloudAssociativeData.m_itemArr = javaCloudAssociativeItems;
                cloudAssociativeDatas.add(javaCloudAssociativeData);
            }
            if (cloudAssociativeDatas.size() > 0) {
                JavaCloudAssociativeData[] cloudAssociativeDataList = new JavaCloudAssociativeData[cloudAssociativeDatas.size()];
                cloudAssociativeDataList = cloudAssociativeDatas.toArray(cloudAssociativeDataList);
                IMCoreService.a(cloudAssociativeDataList);
            }
        }
    }

    @Override
    public void cloudFetchFail(String text) {

    }

    public void showOpenActivityPermission() {
        // Shown only with the keyboard up, unless "don't ask again" was checked; each button or
        // checkbox change is counted.
        boolean isShow = (boolean) SPUtils.get(this, "OpenActivityPermission", false);
        if (viewContonal != null && isInputViewShown() && !isShow) {//键盘显示在判定
            EasyPopup popup = EasyPopup.create(this)
                    .setContentView(R.layout.pop_request_open_activity_permission)
                    .setWidth(ScreenUtils.getScreenWidth())
                    .setHeight(viewContonal.getHeight() - 1)
                    .setOnViewListener((view, popup1) -> {
                        View cancel = view.findViewById(R.id.tv_cancel);
                        cancel.setOnClickListener(v -> {
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "0");
                            CountUtil.doClick(7, 2104, map);
                            popup1.dismiss();
                        });
                        View close = view.findViewById(R.id.tv_close);
                        close.setOnClickListener(v -> {
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "1");
                            CountUtil.doClick(7, 2104, map);
                            popup1.dismiss();
                        });
                        CheckBox checkBox = view.findViewById(R.id.cb_toast_again);
                        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "2");
                            CountUtil.doClick(7, 2104, map);
                            SPUtils.put(this, "OpenActivityPermission", isChecked);
                        });
                    });
            popup.showAtAnchorView(viewContonal,0,0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getShowEmotionEvent(ExpressionSwitchEvent event) {
        // Expression switch clears context, and on close hides candidates and data.
        clearContextNoInput();
        if (expressionService != null && event.close) {
            setCandidatesViewShown(false);
            expressionService.clearData();
        }
        dismissCandidateWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showExpressionWxGuide(GuideWxEvent event) {
        if (expressionService != null && event != null) {
            setCandidatesViewShown(false);
            expressionService.clearData();
            if (event.showCloseExpressionTip && toolBarServiceInterface != null) {
                clearContextNoInput();
                dismissCandidateWindow();
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("ClientId", InputServiceHelper.getClientId(getCurrentInputEditorInfo()));
        CountUtil.doClick(9, 2252, map);
    }

    public void closeCandidatesViewShown() {
        setCandidatesViewShown(false);
    }

    public void showSettingSwitchTip(String text) {
        toolBarServiceInterface.showSettingSwitchTip(text);
    }

    /**
     * run does nothing; the methods only reset views and remove callbacks.
     */
    public class PopupTimer extends Handler implements Runnable {
        @Override
        public void run() {
        }

        public void cancelShowing() {
            try {
                if (isPyAreaShow()) {
                    if (mComposingView != null) {
                        mComposingView.reset();
                    }
                    SearchManager.ins().hideResultShowTag();
                }
                removeCallbacks(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void cancelShowWithOutSearch() {
            // Unlike cancelShowing, this clears candidates and composing text but not search tags.
            try {
                if (isPyAreaShow()) {
                    mComposingView.setComposStrTxt("");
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
                removeCallbacks(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPyAreaShow() {
        // True when the composing bar shows text.
        return mComposingView != null && !TextUtils.isEmpty(mComposingView.getComposStrTxt());
    }

    public InputConnection getWrapperInputConnection() {
        // Created on first use when initPopwindow hasn't run.
        if (wrapperInputConnection == null) {
            wrapperInputConnection = new WrapperInputConnection(this);
        }
        return wrapperInputConnection;
    }

    @Override
    public void onViewClicked(boolean focusChanged) {
        super.onViewClicked(focusChanged);
    }

    public void sendChar(char chCode) {
        // Fire an key event.
        WrapperInputConnection connection = (WrapperInputConnection) getWrapperInputConnection();
        connection.sendKeyChar(chCode);
        if (chCode != '\n') {
            LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), chCode, "0", "0");
        }
    }

    public int getCandidatesStart() {
        return mCandidatesStart;
    }

    public void setSpecialModeInfo(JavaSpecialModeInfo specialModeInfo, int candidatesStart) {
        // candidatesStart is stored as extraValue before the mode goes to the keyboard manager and
        // the core.
        specialModeInfo.m_extraValue = candidatesStart;

        KeyboardManager.getInstance().setCurrentSpecialMode(specialModeInfo);
        IMCoreService.a(specialModeInfo);
    }

    public void setSpecialModeInfo(JavaSpecialModeInfo specialModeInfo) {
        KeyboardManager.getInstance().setCurrentSpecialMode(specialModeInfo);
        IMCoreService.a(specialModeInfo);
    }

    public void resetSpecialMode(boolean seNull) {
        // false keeps the core's special mode; true clears it.
        KeyboardManager.getInstance().setCurrentSpecialMode(null);
        if (seNull) {
            IMCoreService.a((JavaSpecialModeInfo) null);
        }
    }

    public void onCandiateExpand() {
        if(candidateContainerV2== null) return;
        candidateContainerV2.onCandiateExpand();
    }

    public void clearExpressionData() {
        if (expressionService != null) {
            expressionService.clearExpressionData();
        }
    }

    private void hideNameTitleModel() {
        if (mComposingView != null) {
            mComposingView.gongLeftTitleTv();
        }
    }
    public void showKeyboardLoading() {
        if (keyboardLoadingDialog == null) {
            keyboardLoadingDialog = new KeyboardLoadingDialog(this, viewContonal);
        }
        keyboardLoadingDialog.show();
    }

    public void dismissKeyboardLoading() {
        if (keyboardLoadingDialog != null) {
            keyboardLoadingDialog.dismiss();
        }
    }

    private boolean needShowPermissionGuide() {
        // Always false, so only the policy check opens the policy screen.
        return false;
    }
}
