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
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import skin.support.SkinCompatManager;
import skin.support.observe.SkinObserver;

public class PinyinIME extends InputMethodService implements CloudFetchHelper.OnCloudFetchDataListener,
        CandidateContainerV2.OnCadidateItemClick, CandidateContainerV2.OnCandiateExpand, ClipboardCacheManager.OnClipboardChangeListener, LMoreCandidateAction, SMSManager.SmsListener, SkinObserver {
    static final String TAG = "PinyinIME";

    /**
     * 判断模拟删除字符是否显示
     */
    public static final boolean SIMULATE_KEY_DELETE = true;

    public CandidateContainerV2 candidateContainerV2;
    /**
     * the view containing tabs and candidates container.
     */
    public RelativeLayout candidateRelative;
    public RelativeLayout inputAreaFrame;
    public View qmimeToolBarContainer;
    public View anchorView;
    public QmimeToolBarServiceInterface toolBarServiceInterface;
    public ExpressionServiceInterface expressionService;
    private GameKeyboardHelper gameKeyboardHelper;
    private KeyboardLoadingDialog keyboardLoadingDialog;
    /**
     * 启用手势输入
     */
    public boolean mIsEnabledSlideInput = false;
    public boolean mIsChangedEnCandsText = false;

    public DecodingInfo mDecInfo;

    private String mLastText;
    private String mHwCurrentText;

    public PopupTimer mFloatingWindowTimer = new PopupTimer();

    /**
     * the container of floating window
     */
    public FrameLayout keyboardWindowContainer;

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
    public LinearLayout extractAreaContainer;

    /**
     * 编辑联想的容器
     */
    public ComposingBar qmimeComposingContainer;
    public ComposingView mComposingView;
    public SkbContainer mSkbContainer;

    /**
     * 编辑搜索的容器
     */
    public View viewContonal;
    public View gameLayout;
    public View gameMoveView;
    public View gameVoiceView;

    /**
     * the container of skb container
     */
    public FrameLayout keyboardContainer;

    /**
     * input mode switcher, only used in CN mode
     */
    public InputModeSwitcher mInputModeSwitcher;

    private boolean hasCandidates;
    private boolean isShowedCloud;
    /**
     * Available candidates.
     * 用于记录输入的词,判断nextWord的依据。
     */
    public ChoiceNotifier mChoiceNotifier;
    private EnglishInputProcessor mImEn;

    public View inputViewContainer;
    /**
     * 更多候选词
     */
    public ICandidateWindow moreCandidatesWindow;

    private JavaCloudClientAgent javaCloudClientAgent;
    private Environment mEnvironment;
    private InputCandidate inputCandidate;
    private int mCurrentEditorImeOptions;
    private WrapperInputConnection wrapperInputConnection;
    private String currentPackageName;
    private String previousPackageName;

    /**
     * 候选词的起始下标 ... ...
     */
    private int mCandidatesStart;
    private int thinkDepth = 1;

    /**
     * 是否要显示联想的提示
     */
    private String waitShowClipboardData = null;

    private ScreenLockReceiver screenLockReceiver;
    private boolean created = false;
    private CursorSelectionTimer cursorSelectionTimer;
    private SkinCompatDelegate2 mSkinDelegate;
    private AnimationSkinController animationSkinController;
    private boolean isShownSearch = false;
    int cursorPosition = -1;
    int extractAreaHeight = 0;
    private boolean isFirstPermission = true;


    public enum ImeState {
        STATE_BYPASS,
        STATE_IDLE,
        STATE_INPUT,
        STATE_COMPOSING,
        STATE_PREDICT,
        STATE_APP_COMPLETION,
    }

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
        // The heavy setup runs once per service instance. onCreate does not call this; it runs
        // lazily from the first key event or configuration change.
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
        initPopwindow();
        initMiitHelper();
        //创建监听输入框显示和隐藏的窗口
        KbActiveFloatWindowManager.createWindow(this, KbActiveFloatWindowManager.inflateView(this),
                DisplayUtil.dp2px(70), WindowManager.LayoutParams.WRAP_CONTENT);

        ClipboardCacheManager.INSTANCE.init();
        // The listener is registered under key 3; onDestroy removes it with the same key, so both
        // must change together.
        ClipboardCacheManager.INSTANCE.addOnChipboardChangeListener(3, this);
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), getSkinDelegate());

        // Create the data directory and settings.
        File dir = new File(ConstantLib.authDirPath);
        if (!dir.exists()) dir.mkdirs();
        Settings.getInstance(SharedPreferenceProxy.getDefaultSharedPreferences(getApplicationContext()));


        /**
         *初始化输入引擎，必须在Environment、Settings初始化之后
         */
        initIMCore(2);
        DisplayUtil.initDisplay(this);

        //初始化本地输入核心对象
        mDecInfo = new DecodingInfo(this);
        mImEn = new EnglishInputProcessor();
        mInputModeSwitcher = new InputModeSwitcher(this);
        mChoiceNotifier = new ChoiceNotifier(this, this);
        // Runs after the decoding, mode-switcher and notifier objects exist, with the current
        // configuration.
        mEnvironment.onConfigurationChanged(getResources().getConfiguration(), this);
        /**
         * 从服务器上获取参数配置
         */
        InputServiceRequstHelper.getAppConfig(this,true);
        InputServiceRequstHelper.requestABTest(this);
        CashEntranceHelper.requestConfig(true,true);
        expressionService = ComponentFactory.getInstance().getExpressionService();
        toolBarServiceInterface = ComponentFactory.getInstance().getToolBarService();

        //初始化推送
        QjpPushManager.getInstance().init();

        CloudFetchHelper.getInstance().setOnCloudFetchDataListener(this);
        cursorSelectionTimer = new CursorSelectionTimer();
        //初始化所有上报数据的帮助类，这个类中的变量需要在整个输入服务中保存
        InputEveryStatusMananger.getInstance().init();

        //初始化输入法里面的弹窗，dismiss时候的回调信息
        InputMethodPopHelper.getInstance().init(this, mInputModeSwitcher);

        ProcessKeyRecordTimeHelper.getInstance().init(this, mInputModeSwitcher);
        moreCandidatesWindow = MoreCandidateWindowProxy.getCandidateWindowProxy();
        moreCandidatesWindow.setPinyinIME(this);
        gameKeyboardHelper = new GameKeyboardHelper(this, mEnvironment);
        animationSkinController = new AnimationSkinController(this);
        SkinCompatManager.getInstance().addObserver(this);
        InputMethodProxy.ins().onCreate(this);
        InputMethodProxy.ins().setChoiceNotifier(mChoiceNotifier);
        InputMethodProxy.ins().setAnimationSkinController(animationSkinController);
        InputMethodProxy.ins().setGameKeyboardHelper(gameKeyboardHelper);

        registerScreenLockReceiver();
    }

    private void initARouter(){
        // Router setup runs on a pool thread so it does not block service creation; an exception
        // is only printed.
        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                try {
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
            // The device id lookup runs only on SDK 27 and above; failures are printed and
            // otherwise ignored.
            if (Build.VERSION.SDK_INT > 26) {
                MiitHelper miitHelper = new MiitHelper(new MiitHelper.AppIdsUpdater() {
                    @Override
                    public void OnIdsAvalid(String oaid) {
                        // The id received in the callback is passed to both InnoMain and the ad
                        // manager.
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
    }

    private void setTheme(){
        // On Meizu devices with SDK 27 the custom theme is skipped and the default theme stays.
        if (OSUtils.isMeizu() && Build.VERSION.SDK_INT == 27) return;
        setTheme(R.style.ADPopTheme);
    }

    private void initCloudInputAgent() {
        if (javaCloudClientAgent == null) {
            javaCloudClientAgent = new JavaCloudClientAgent();
            javaCloudClientAgent.setContext(this);
            javaCloudClientAgent.setListener(new CloudInputHelper.OnCloudDataListener() {

                @Override
                public void cloudCallBack(String input, Cloud cloud) {
                    InputEveryStatusMananger.getInstance().inputQueryBackNums++;
                    // Input with this marker text only clears the cloud result and returns before
                    // the cloud data is read.
                    if ("来自剪贴板".equals(input)) {
                        mComposingView.setCloudResult(null);
                        return;
                    }

                    if (cloud != null && mComposingView != null) {
                        List<JavaCloudResponseItem> items = new ArrayList<>();
                        if (!TextUtils.isEmpty(cloud.hz)) {
                            // The index is the list size at insertion, so indexes stay 0-based and
                            // gap-free. With hz, hz1 and two predictions the indexes are 0, 1, 2,
                            // 3; if hz is empty, hz1 gets 0.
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
                        // Only the response whose counter matches the latest request id is shown,
                        // so a late reply to an older input clears the cloud result instead of
                        // showing stale text.
                        if (!TextUtils.isEmpty(cloud.opy) &&
                                !TextUtils.isEmpty(mComposingView.getComposStrTxt()) &&
                                !TextUtils.isEmpty(counter) && Long.valueOf(counter) == JavaCloudClientAgent.requestCloudInput) {

                            String hz1 = cloud.hz1;
                            String hz = cloud.hz;
                            // When the top cloud word already appears among the candidates, the
                            // second word is moved into the primary fields (hz, opy, py) so the
                            // composing view shows one entry that isn't a duplicate. If there is
                            // no usable second word, the cloud result is cleared.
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

                            if (moreCandidatesWindow == null) {
                                showCandidateComposingView(true);
                            }
                            // The collected items go to the input core only when tp is 0, even if
                            // nothing was shown above.
                            if (cloud.tp == 0) {
                                JavaCloudResponseItem[] lastLocalResponseItemArray = new JavaCloudResponseItem[items.size()];
                                items.toArray(lastLocalResponseItemArray);
                                IMCoreInputSdk.getInstance().setCloudData(lastLocalResponseItemArray);
                            }
                        } else {
                            mComposingView.setCloudResult(null);
                            isShowedCloud = false;
                        }
                    }
                }

                @Override
                public void cancelCloudRequest() {
                    // The reset is posted to the view's message queue rather than run in the
                    // caller. It is skipped when the composing view does not exist yet.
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
        initCloudInputAgent();
        DictHelper.initInputCore(this, version, javaCloudClientAgent);
    }

    @Override
    public void onDestroy() {
        if (mEnvironment != null) {
            mEnvironment.needDebug();
        }
        mDecInfo = null;
        // The native input core is reset only if its library loaded; the flag is then cleared so
        // later code does not use the released core.
        if (BaseApp.isInitSoSuccess) {
            IMCoreInputSdk.getInstance().reset();
        }
        SpeechHelper.getInstance(getApplicationContext()).speechRelease();
        Settings.releaseInstance();
        resetFrame();
        //退出整个输入法的时候，也需要将缓存的view清理
        CandidateViewManager.getInstance().resetViewLayout();
        BaseApp.isInitSoSuccess = false;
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
        // The setting can be null when no default input method is set. The count is sent only when
        // the default no longer starts with this package name.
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
        // The null check keeps the receiver from being registered twice, and unregistering sets it
        // back to null so it can be registered again.
        if (screenLockReceiver == null) {
            screenLockReceiver = new ScreenLockReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenLockReceiver, filter);
        }
    }

    private void unregisterScreenLockReceiver() {
        if (screenLockReceiver != null) {
            unregisterReceiver(screenLockReceiver);
            screenLockReceiver = null;
        }
    }

    private void resetFrame() {
        inputAreaFrame = null;
        candidatesAreaFrame = null;
        extractAreaFrame = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Ensures setup is done before the environment and the controllers below are used.
        doCreate();
        DisplayUtil.initDisplay(this);
        dismissAllWindow();
        Environment environment = Environment.getInstance();
        mEnvironment.needDebug();

        environment.onConfigurationChanged(newConfig, this);
        // Clearing the frames and the cached candidate layout makes the views be built again for
        // the new configuration.
        resetFrame();
        CandidateViewManager.getInstance().resetViewLayout();
        EventBus.getDefault().post(new OnSoftVisibleEvent(false));
        EventBus.getDefault().post(new OnConfigurationChangeEvent());
        super.onConfigurationChanged(newConfig);
        // Runs after super.onConfigurationChanged, so the input state is reset once the base class
        // has handled the change.
        resetToIdleState(false);
        countConfigChangeData(newConfig);
        animationSkinController.onConfigurationChanged();
        if(expressionService != null){
            expressionService.changeFullScreenHeight();
        }
    }

    private void countConfigChangeData(Configuration newConfig) {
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
        // Each dismiss call is stored in its own variable, so all four popups are closed even when
        // an earlier one was open.
        boolean result2 = InputMethodPopHelper.getInstance().dismissKBModePw();
        boolean result3 = InputMethodPopHelper.getInstance().dismissEmotionCollectWindow();
        boolean result4 = InputMethodPopHelper.getInstance().dismissVoiceWindow();
        // The keyboard hides itself only if none of the four popups was showing; otherwise this
        // call only closes the popup.
        if (!result && !result2 && !result3 && !result4) {
            requestHideSelf(0);
        }
        // The hide sound plays whenever key sound is on, even when only a popup was closed.
        if (Settings.getKeySound()) SoundVibratiManger.getInstance().playSoundHide();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        doCreate();
        //HOME键还是按单击吧
        if (keyCode == 0
                || keyCode == 82
                || keyCode == 27
                || keyCode == 122
                || keyCode == 3
                || keyCode == 300
                || keyCode == 304
                || keyCode == 354) {
            return super.onKeyDown(keyCode, event);
        } else {
            // A nonzero repeat count tells processKey that the key is being held down.
            if (processKey(event, event.getRepeatCount() != 0)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        doCreate();
        //HOME键还是按单击吧
        if (keyCode == 0
                || keyCode == 82
                || keyCode == 27
                || keyCode == 122
                || keyCode == 3
                || keyCode == 300
                || keyCode == 304
                || keyCode == 354) {
            return super.onKeyUp(keyCode, event);
        }

        // Key-up events are always passed with the second argument true. Upper/lower case handling
        // runs only when processKey consumed the event.
        if (processKey(event, true)) {
            handleEnglishUpperLower(event.getKeyCode());
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Posts one delayed run at a time that reads the text before the cursor and starts association
     * from it.
     */
    class CursorSelectionTimer extends Handler implements Runnable {

        private boolean mTimerPending = false;

        public void startTimer(long delay) {
            // Any pending run is cancelled before a new one is posted, so a burst of cursor moves
            // leads to at most one run after the last delay.
            cursorSelectionTimer.removeTimer();
            postDelayed(this, delay);
            mTimerPending = true;
        }

        public boolean removeTimer() {
            // Returns true only if a run was still pending and has been removed.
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
                // At most 10 characters before the cursor are read as the context for association.
                String beforeText = InputServiceHelper.getTextBeforeCursor(PinyinIME.this, 10);
                thinkForCursorMove(beforeText);
                InputEveryStatusMananger.getInstance().isCommitScreen = false;
                mTimerPending = false;
            } catch (Exception e) {
            }
        }
    }
}
