/*
 * Application entry that sets up shared services according to the process it runs in.
 * onBaseContextAttached runs first and prepares multidex and patch loading. onCreate then sets up
 * key-value storage and crash reporting for every process. It runs a longer setup only in the main
 * process or the input method process; the input method branch also migrates preferences, loads
 * the default skin and records the first start time. Router, settings and share setup run on a
 * separate looper thread. The foreground and background callbacks keep timestamps in static
 * fields, and these drive the open ad and the usage counts.
 */
package com.qualavel.duoduo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.WindowManager;

import com.account.preference.activity.PreferenceListActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Root$$app;
import com.blankj.utilcode.util.Utils;
import com.brinotia.component.upgrade.AppUpgrade;
import com.brinotia.lib.simplehttp.appplatform.AppPlatformEnvironment;
import com.bun.miitmdid.core.JLibrary;
import com.elvenor.advlib.ui.front.BackgroundDialogActivity;
import com.elvenor.advlib.ui.front.LockScreenActivity;
import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.innosecure.InnoSecureUtils;
import com.brinotia.innotechpush.BrinotiaPushManager;
import com.brinotia.jb.makeexpression.util.SearchWordManager;
import com.jk.lgxs.PlatformConfig;
import com.kwad.sdk.api.SdkConfig;
import com.lzy.okgo.OkGo;
import com.qualavel.client.app.BuglyModule;
import com.qualavel.client.pinyin.InputMethodGuideActivity;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.composing.OnePiexlCpcActivity;
import com.qualavel.client.pinyin.pic.dialog.OnePiexlActivity;
import com.qualavel.duoduo.ui.GuideActivity;
import com.qualavel.duoduo.utils.AppFrontBackHelper;
import com.qualavel.hook.monitor.HookMonitor;
import com.qualavel.jm.ad.cpc.CpcManager;
import com.qualavel.jm.ad.openad.OpenAdHelper;
import com.qualavel.jm.cat.CatAdManagerHolder;
import com.qualavel.jm.ks.KsAdManager;
import com.tencent.bugly.beta.Beta;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;
import common.support.net.Urls;
import common.support.push.InnoPushReceiver;
import common.support.thrid.img.ImageLoaderManager;
import common.support.utils.ActivityStack;
import common.support.utils.AppModule;
import common.support.utils.BasePermissionUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.FileCopyUtils;
import common.support.utils.FileUtils;
import common.support.utils.SPAdUtils;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;
import common.support.utils.UIUtils;
import common.support.utils.UserUtils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import skin.support.SkinCompatManager;
import skin.support.utils.SkinFileUtils;

public class App extends BaseApp {
    private static final String TAG = "JianduoduoApp";
    /**
     * Set in onCreate, so it stays null until the application has been created.
     */
    private static App application;
    /**
     * Set when the class loads, so the first foreground interval is measured from that moment
     * until a real background event overwrites it.
     */
    private static long backGroundTime = System.currentTimeMillis();
    /**
     * Zero means no foreground start has been recorded. It is reset to zero after each duration
     * report.
     */
    private static long frontTime;
    /**
     * Public and static, written only by the lifecycle listener below.
     */
    public static boolean isForeground = true;
    /**
     * Time of the last move to the background, passed to the open ad helper. It is zero until the
     * first background event.
     */
    private static long mAdPluginCurrentTime;

    public App(Application appcontext, int appVersionCode, boolean debug,
               long startTime, long killTime, Intent intent) {
        super(appcontext, appVersionCode, debug, startTime, killTime, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        // These two calls run before the process check, so every process gets storage and crash
        // reporting, including processes that match neither branch.
        KVStorage.initialize(getContext());
        BuglyModule.initBugly(getContext());
        // 主进程
        if (isMainProcess()) {
            OkGo.getInstance().init(getApplication());
            initInnoSec();
            initAntispam();
            initInnoPush();
            initDisplay();
            initFilePath();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // Display metrics are set up after initDisplay in both branches.
            UIUtils.initDisplayMetrics(getContext(), wm, false);
            initBaseUrlManager();
            AppUpgrade.getInstance().init(getContext(), AppPlatformEnvironment.ONLINE, StringUtils.getChannel(getContext()));
            // ARouter is initialized on another thread, so it is not guaranteed to be ready when
            // onCreate returns.
            initAsync();
            obverseApp();
            initFresco();
            initHook();
            initSearchWordForm();
            ConfigUtils.getConfig();
            SPAdUtils.setLockScreen();
        }
        // 输入法进程
        else if (isInputmethodProcess()) {
            OkGo.getInstance().init(getApplication());
            // Runs first in this branch, before any later SPUtils read such as
            // checkFirstStartTime.
            SPUtils.migrateFromSharedPreferences(getContext());
            initInnoSec();
            initAntispam();
            initOKGO();
            initInnoPush();
            initDisplay();
            initFilePath();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            UIUtils.initDisplayMetrics(getContext(), wm, false);
            initBaseUrlManager();
            initAsync();
            // 初始化默认皮肤
            SkinCompatManager skinManager = SkinCompatManager.init(getContext());
            skinManager.setIsInitFromApp();
            skinManager.loadSkin();
            obverseApp();
            initFresco();
            initHook();
            initSearchWordForm();
            // First start time is recorded only in the input method process.
            checkFirstStartTime();
            ConfigUtils.getConfig();
        }
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Runs only on API levels above O, meaning 27 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            JLibrary.InitEntry(base);
        }
        // MultiDex.install has to run before classes from secondary dex files load. Tinker is
        // installed after it.
        MultiDex.install(base);
        Beta.installTinker(this);
    }

    private void initSearchWordForm() {
        SearchWordManager.getInstance().initOriginalFundData();
    }

    private void initHook() {
        HookMonitor.initHookMonitor(getContext());
    }


    /**
     * 记录每个版本第一次安装/升级的日期。
     * 如果没记录或者记录的时间晚于当前时间，按照当前时间记录
     */
    private void checkFirstStartTime() {
        String cacheVersionName = SPUtils.getString(getContext(), "FIRST_START_VERSION", "");
        long milliseconds = SPUtils.getLong(getContext(), "FIRST_START_TIME_FOR_THIS_VERSION", 0);
        long systemCurrentTime = System.currentTimeMillis();
        // When the stored version name is empty or differs from the hard-coded one, the user is
        // marked new, that version is stored, and execution falls through to store the current
        // time. When the version matches, the stored time is kept only if it is non-zero and not
        // later than now. For example, a stored time set in the future by a clock that later moved
        // back fails the check and is overwritten with now.
        if (TextUtils.isEmpty(cacheVersionName)
                || !cacheVersionName.equals("8.2.5.1")) {
            SPUtils.putBoolean(BaseApp.getContext(), "KEY_PREFERENCE_NEW_USER_V1", true);
            SPUtils.putString(getContext(), "FIRST_START_VERSION", "8.2.5.1");
        } else if (milliseconds != 0 && systemCurrentTime >= milliseconds) {
            return;
        }
        SPUtils.putLong(getContext(), "FIRST_START_TIME_FOR_THIS_VERSION", systemCurrentTime);
    }

    private void initAsync() {
        // Looper.prepare gives this thread its own looper, so code that needs one can run here.
        // Looper.loop then blocks to keep the thread alive. An exception in any step skips the
        // steps after it.
        Thread thread = new Thread(() -> {
            try {
                Looper.prepare();
                // The generated root routes are registered before ARouter.init.
                ARouter$$Root$$app.register(getApplication());
                ARouter.init(getApplication());
                // Each of its two reflection blocks catches on its own, so a failure in the first
                // still lets the second run.
                closeAndroidPDialog();
                initSettings();
                Utils.init(getContext());
                AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
                initLoginXShare();
                Looper.loop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        thread.start();
    }

    private void initBaseUrlManager() {
        Urls.initBaseUrlManager(getContext());
    }

    private void initFilePath() {
        // mkdirs results are ignored, so a failed creation is not reported.
        File apkPathFile = new File(AppModule.getStorageDirectory_apk(getContext()) + "/");
        if (!apkPathFile.exists()) {
            apkPathFile.mkdirs();
        }
        String downloadDir = AppModule.getStorageDirectory_download(getContext());
        if (!TextUtils.isEmpty(downloadDir)) {
            File download = new File(downloadDir + "/");
            if (!download.exists()) {
                download.mkdirs();
            }
        }
        File localDir = new File(AppModule.getStorageDirectory_local(getContext()));
        if (!localDir.exists()) {
            localDir.mkdirs();
        }
        // Any old image cache directory has its contents deleted on every start where it exists.
        String oldGlideDir = AppModule.getOldGlideDirectory(getContext());
        if (!TextUtils.isEmpty(oldGlideDir)) {
            File oldGlide = new File(oldGlideDir);
            if (oldGlide.exists()) {
                FileUtils.deleteAllInDir(oldGlide);
            }
        }
        // Dictionary migration runs inside initFilePath, so it happens after the directories above
        // exist.
        initCoreDictPath();
        File skinDir = new File(SkinFileUtils.getSkinDir(getContext()) + File.separator);
        if (!skinDir.exists()) {
            skinDir.mkdirs();
        }
        String skinPhraseDirPath = AppModule.getOldSkinPhraseAnimationDirectory(getContext());
        // Runs on every start with no existence check in this method.
        FileUtils.deleteDir(new File(skinPhraseDirPath));
    }

    /**
     * 词库路径
     */
    private void initCoreDictPath() {
        // Does nothing in the main process, which also reaches here through initFilePath.
        if (isInputmethodProcess()) {
            String usrDictPath = AppModule.getUsrDictPath(getContext());

            if (!TextUtils.isEmpty(usrDictPath)) {
                File dicFile = new File(usrDictPath);
                if (!dicFile.exists()) {
                    dicFile.mkdirs();
                }
                String[] list = dicFile.list();
                // A non-empty user dictionary directory counts as already migrated, so no copy
                // happens.
                if (list != null && list.length > 0) {
                    return;
                }
                File file = new File(AppModule.getStorageDataDirectoryParent(getContext()));
                if (file.exists() && file.isDirectory()) {
                    // The filter accepts only names ending in .dat, and the replace callback
                    // answers false for every conflict.
                    FileCopyUtils.copyDir(file,
                            dicFile, new FileCopyUtils.OnReplaceListener() {
                                @Override
                                public boolean onReplace() {
                                    return false;
                                }
                            }, new FileCopyUtils.OnFilterListener() {
                                @Override
                                public boolean acceptFile(File file) {
                                    if (file != null && file.getName().endsWith(".dat")) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });
                    // After the copy, only .dat files whose copy of equal length exists in the
                    // user directory are removed from the old directory; other files stay.
                    File[] oldFiles = file.listFiles();
                    if (oldFiles != null) {
                        for (File oldFile : oldFiles) {
                            File copied = new File(dicFile, oldFile.getName());
                            // oldFile.isFile skips subdirectories. The length check leaves a file
                            // in place when its copy is missing or has a different size.
                            if (oldFile.isFile() && oldFile.getName().endsWith(".dat")
                                    && copied.isFile() && copied.length() == oldFile.length()) {
                                oldFile.delete();
                            }
                        }
                    }

                }
            }
        }
    }

    private void initFresco() {
        ImageLoaderManager.getInstance().init(getContext());
    }


    private void initInnoPush() {
        // The receiver is set before the dev flag is turned off.
        BrinotiaPushManager.getInstance().setPushRevicer(new InnoPushReceiver());
        BrinotiaPushManager.getInstance().setDev(false);
    }

    private void login() {
        Map<String, Object> params = new HashMap<>();
        params.put("action", "login");
        params.put("member_id", UserUtils.getUserId());
        InnoMain.changeValueMap(params);
    }


    private void closeAndroidPDialog() {
        try {
            Class PackageParserPackage =
                    Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> packageParserconstructor =
                    PackageParserPackage.getDeclaredConstructor(String.class);
            packageParserconstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            Method declaredMethod = aClass.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null target.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Setting this field on the current ActivityThread marks the hidden API warning as
            // already shown, so the platform does not show it.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化展示方面的设置
     **/
    private void initDisplay() {
        DisplayUtil.initDisplay(getContext());
    }

    private void initSettings() {
        // The returned instance is not kept. The call is made only for its effect on Settings.
        Settings.getInstance(PreferenceManager
                .getDefaultSharedPreferences(getContext()));
    }


    private void initLoginXShare() {
        PlatformConfig.setWeiXin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQ("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY", "com.qualavel.duoduo.fileprovider");
        // Logging is enabled for the share library.
        PlatformConfig.isLog(true);
    }

    @Override
    public void initTTAd() {
        CpcManager.getInstance().initTTAdManager(getContext());
        CpcManager.getInstance().initGdtAdManager(getContext());
        CatAdManagerHolder.getInstance().initCatAd(getContext());
        KsAdManager.getInstance()
                .init(
                        getContext(),
                        new SdkConfig.Builder()
                                .appId("YOUR_KS_APP_ID")
                                .appKey(DeviceUtils.getPackageName(getContext()))
                                .debug(true)
                                .build());
    }

    private void obverseApp() {
        AppFrontBackHelper helper = new AppFrontBackHelper();
        Application application = getApplication();
        // The listener is assigned before the callbacks are registered, so every transition
        // already has a listener.
        helper.statusListener = new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onAppForeground() {
                isForeground = true;
                frontTime = System.currentTimeMillis();
                // Time since the last move to the background. On the first foreground it is
                // measured from class load instead.
                long interval = System.currentTimeMillis() - backGroundTime;
                Activity activity = ActivityStack.getInstance().getPopActivity();
                if (activity != null) {
                    // The open ad is skipped when the top activity is one of the listed guide,
                    // settings, one-pixel, background dialog or lock-screen activities. It is also
                    // skipped when there is no activity at all.
                    if (!(activity instanceof GuideActivity)
                            && !(activity instanceof InputMethodGuideActivity)
                            && !(activity instanceof PreferenceListActivity)
                            && !(activity instanceof OnePiexlCpcActivity)
                            && !(activity instanceof OnePiexlActivity)
                            && !(activity instanceof BackgroundDialogActivity)
                            && !(activity instanceof LockScreenActivity)
                    ) {
                        //全局开屏
                        OpenAdHelper.showOpenAdWithDialog(activity, interval, mAdPluginCurrentTime);
                    }
                }
                boolean openit = BasePermissionUtils.checkInList(BaseApp.getContext());
                boolean isDefaultIme = BasePermissionUtils.checkIsDefault(BaseApp.getContext());

                Map<String, String> eventObject = new HashMap<>();
                eventObject.put("loadKeyboard", openit ? "1" : "0");
                eventObject.put("defaultKeyboard", isDefaultIme ? "1" : "0");
                if (activity != null) {
                    eventObject.put("from", activity.getComponentName().getClassName());
                }
                // The foreground event is counted only when a user id exists.
                if (!TextUtils.isEmpty(UserUtils.getUserId())) {
                    CountUtil.doCount(BaseApp.getContext(), 8, 44, eventObject);
                }
            }

            @Override
            public void onAppBackground() {
                mAdPluginCurrentTime = System.currentTimeMillis();
                isForeground = false;
                long currentTime = System.currentTimeMillis();
                // A duration is reported only when a foreground start was recorded and time has
                // moved forward. For example, a front time of 1000 and a current time of 4000 send
                // "3000". The reset to zero then makes a second background event without a
                // foreground in between send no time.
                if (frontTime > 0l && currentTime > frontTime) {
                    Map<String, String> eventObject = new HashMap<>();
                    eventObject.put("time", String.valueOf(currentTime - frontTime));
                    CountUtil.doCount(BaseApp.getContext(), 8, 45, eventObject);
                    frontTime = 0;
                } else {
                    CountUtil.doCount(BaseApp.getContext(), 8, 45);
                }
                // Stored last, as the reference point for the next foreground interval.
                backGroundTime = System.currentTimeMillis();
            }
        };
        application.registerActivityLifecycleCallbacks(helper.lifecycleCallbacks);
    }

    private void initInnoSec() {
        InnoSecureUtils.init(getContext());
    }
}
