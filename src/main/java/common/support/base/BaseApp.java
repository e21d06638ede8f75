package common.support.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.sylelix.innosdk.pb.InnoMain;
import com.tencent.tinker.entry.DefaultApplicationLike;

import common.support.model.UserTask;
import common.support.okgo.OKGoHelper;
import common.support.utils.SPUtils;

import java.util.List;

/**
 * 程序入口. The Application named in the manifest (a TinkerApplication) creates the app's
 * subclass of this class and hands it attachBaseContext and onCreate, so patches load before any
 * of the app's own code runs. The keyboard service runs in a process of its own, named after the
 * package with INPUT_METHOD_PROCESS_SUFFIX (android:process in the manifest); the main process
 * carries the package name itself.
 */
public class BaseApp extends DefaultApplicationLike {

    public static final String INPUT_METHOD_PROCESS_SUFFIX = ":ime";

    private static BaseApp instance;
    private static Context context;
    private static String processName;

    /** The keyboard's input engine loaded. */
    public static boolean isInitSoSuccess;
    /** The hot dictionary to load into the engine: 0 none, 1 reload the engine, 2 load into it. */
    public static int isNeedUpdateDict;
    public static boolean isNeedUpdatePersonalDict;
    public static boolean isNeedUpdateCityDic;
    public static boolean isNeedUpdateBanDic;
    public static boolean isNeedUpdateCellDict;

    /** A cold start whose launch has not been timed yet. */
    public static boolean isStartApp = true;
    public static boolean isStartHot;
    public static boolean isReportColdLaunch;
    public static boolean exitInput;
    /** When the process (or the last hot start) began, in milliseconds. */
    public static long startTime;
    public static long guideStartTime;
    public static long inputStartTime;
    public static long openAdAppStartTime;
    public static boolean openAdAppHotStart;

    public boolean antispamInit;
    private UserTask downAppUserTaskForSmallAct;
    private UserTask downAppUserTaskForTwoAct;

    public BaseApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                   long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent);
        instance = this;
        startTime = applicationStartMillisTime;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        context = getApplication();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplication();
        // The ad SDKs start once startup is over (the app's onCreate has set up KV storage by
        // then), and only after the user accepted the privacy policy.
        if (isMainProcess() || isInputmethodProcess()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (SPUtils.getPolicy(context)) {
                    initTTAd();
                }
            });
        }
    }

    public static BaseApp getInstance() {
        return instance;
    }

    /**
     * The application Context.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * True until the main page is closed for the first time (it then stores "FIRST_LANUCH_APP").
     */
    public static boolean checkIsFirstLaunchApp() {
        return SPUtils.getBoolean(getContext(), "FIRST_LANUCH_APP", true);
    }

    public static boolean isMainProcess() {
        String name = getProcessName();
        // An unknown name counts as the main process.
        return name == null || name.equals(getContext().getPackageName());
    }

    public static boolean isInputmethodProcess() {
        String name = getProcessName();
        return name != null && name.equals(getContext().getPackageName() + INPUT_METHOD_PROCESS_SUFFIX);
    }

    private static String getProcessName() {
        if (processName == null) {
            ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        processName = info.processName;
                    }
                }
            }
        }
        return processName;
    }

    /**
     * Starts the anti-spam client (it fetches the device token) once the user has accepted the
     * privacy policy; called again after each chance of consent, it does the work once.
     */
    public void initAntispam() {
        if (antispamInit || !SPUtils.getPolicy(getContext())) {
            return;
        }
        InnoMain.loadInfo(getContext());
        antispamInit = true;
    }

    /**
     * The network client of the keyboard process: timeouts, common headers with the anti-spam
     * token and the download folder.
     */
    public void initOKGO() {
        OKGoHelper.getInstance().init(getApplication(), InnoMain.checkInfo(getContext()), InnoMain.loadTuid(getContext()));
    }

    /**
     * Starts the ad SDKs; the app overrides it.
     */
    public void initTTAd() {
    }

    public UserTask getDownAppUserTaskForSmallAct() {
        return downAppUserTaskForSmallAct;
    }

    public UserTask getDownAppUserTaskForTwoAct() {
        return downAppUserTaskForTwoAct;
    }
}
