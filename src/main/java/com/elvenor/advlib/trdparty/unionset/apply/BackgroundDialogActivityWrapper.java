/*
 * Hosts one of several background view implementations inside a supplied Activity. It picks the
 * view from an integer intent extra and forwards lifecycle calls and back-press queries to it.
 * onCreate must run first, because it assigns both backgroundView and isAllowedBack. onStop,
 * onDestroy and isAllowedBack dereference backgroundView and would throw NullPointerException if
 * called earlier. When the intent asks for it, onCreate also sends an asynchronous
 * "intent_monitor" report built from further intent extras.
 */
package com.elvenor.advlib.trdparty.unionset.apply;

import android.app.Activity;

import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.FactoryUtils;
import com.elvenor.advlib.__remote__.ui.incite.TraceRcvBean;
import com.elvenor.advlib.__remote__.utils.LogMan;
import com.elvenor.advlib.__remote__.utils.network.NetUtils;
import com.elvenor.advlib.trdparty.unionset.apply.background.AppInstallerView;
import com.elvenor.advlib.trdparty.unionset.apply.background.AppUninstallView;
import com.elvenor.advlib.trdparty.unionset.apply.background.AwakenNotificationView;
import com.elvenor.advlib.trdparty.unionset.apply.background.BackgroundDialogView;
import com.elvenor.advlib.trdparty.unionset.apply.background.ClearFinishView;
import com.elvenor.advlib.trdparty.unionset.apply.background.ClearView;
import com.elvenor.advlib.trdparty.unionset.apply.background.DspBackgroundLiveView;
import com.elvenor.advlib.trdparty.unionset.apply.background.EmptyView;
import com.elvenor.advlib.trdparty.unionset.apply.background.FloatPermissionDialogView;
import com.elvenor.advlib.trdparty.unionset.apply.background.FloatSplashView;
import com.elvenor.advlib.trdparty.unionset.apply.background.HourBroadcastView;
import com.elvenor.advlib.trdparty.unionset.apply.background.IBackgroundView;
import com.elvenor.advlib.trdparty.unionset.apply.background.InteractionView;
import com.elvenor.advlib.trdparty.unionset.apply.background.OnePixelView;
import com.elvenor.advlib.trdparty.unionset.apply.background.RecallUserView;
import com.elvenor.advlib.trdparty.unionset.apply.background.RewardVideoView;
import com.elvenor.advlib.trdparty.unionset.apply.background.ScreenRecommendView;
import com.elvenor.advlib.trdparty.unionset.apply.background.SplashView;
import com.elvenor.advlib.trdparty.unionset.apply.background.WifiAcceleratedResultView;
import com.elvenor.advlib.trdparty.unionset.apply.background.WifiAcceleratedView;

import java.util.Map;

/**
 * Not an Activity itself: it receives the Activity only in onCreate and keeps just the chosen view
 * and the back flag as state.
 */
public class BackgroundDialogActivityWrapper {
    private static final String TAG = "BackgroundDialogActivit";
    /**
     * Intent extra keys. The ones read in this class are ALLOW_BACK, SOURCE_FROM, INTENT_REPORT,
     * INTENT_USE_ALARM, INTENT_USE_ALARM_ALLOW_IDLE, INTENT_FOLLOW_MAP, REACH_KEY and INTENT_UUID;
     * the remaining keys are not read here, and a key's string value can differ from its constant
     * name, so callers should use the constants.
     */
    public static final String INTENT_USE_ALARM = "intent_use_alarm";
    public static final String INTENT_REPORT = "intent_report";
    public static final String INTENT_UUID = "intent_uuid";
    public static final String REACH_KEY = "reach_key";
    public static final String INTENT_FOLLOW_MAP = "follow_map";
    public static final String IS_NEED_BACK = "is_need_back";
    public static final String COUNT_DOWN = "count_down";
    public static final String IS_BACKGROUND = "is_background";
    public static final String REPORT_TRACE_TYPE = "trace_type";
    public static final String TARGET_INTENT = "target_intent";
    public static final String INTENT_USE_ALARM_ALLOW_IDLE = "global_use_alarm_allow_idle";
    public static final String IS_DIRECT_JUMP = "is_direct_jump";
    public static final String ALLOW_BACK = "allow_back";
    public static final String LOG_TAG = "log_tag";
    public static final String IS_GLOBAL_LIMITED = "is_global_limited";
    public static final String SOURCE_FROM = "bg_source_from";
    public static final String IS_JUMP_TARGET_INTENT = "is_jump_target_intent";
    public static final String DELAY_TIME_OF_SHOWING_CLOSE = "delay_time_of_showing_close";
    public static final String DSP_END_TIME = "dsp_end_time";
    public static final String DSP_RANDOM_VALUE = "dsp_random_value";
    public static final String SLOT_ID = "slot_id";
    public static final String DSP_START_TIME = "dsp_start_time";
    public static final String WIFI_COUNT_DOWN = "wifi_count_down";
    public static final String IS_WIFI_FAILURE = "is_wifi_failure";
    public static final String WIFI_SPEED = "wifi_speed";
    public static final String  DELAY_FINISH_TIME = "is_need_auto_finish";


    /**
     * Values for the SOURCE_FROM extra, each mapped to one IBackgroundView in onCreate; 0, and any
     * value not listed, falls back to BackgroundDialogView.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_AWAKEN = 1;
    public static final int TYPE_RECOMMEND = 2;
    public static final int TYPE_ONE_PIXEl_AWAKEN = 3;
    public static final int TYPE_WIFI_ACCELERATED = 4;
    public static final int TYPE_WIFI_ACCELERATED_RESULT = 5;
    public static final int TYPE_REWARD_VIDEO = 6;
    public static final int TYPE_SPLASH_AD = 7;

    public static final int TYPE_INTERACTION_AD = 8;

    public static final int TYPE_FLOATING_WINDOW_PERMISSION = 9;

    public static final int TYPE_FLOAT_SPLASH = 10;

    public static final int TYPE_APP_INSTALLER = 11;

    public static final int TYPE_CLEAR = 12;

    public static final int TYPE_CLEAR_FINISH = 13;
    public static final int TYPE_HOUR_BROADCAST = 14;
    public static final int TYPE_APP_UNINSTALL = 15;

    public static final int TYPE_EMPTY_VIEW = 16;

    public static final int TYPE_DSP_BG = 17;

    public static final int TYPE_RECALL_USER = 18;

    public static final int TYPE_AWAKEN_NOTIFICATION = 19;


    /**
     * Assigned once in onCreate and never reassigned; null until then.
     */
    private IBackgroundView backgroundView;
    /**
     * Intent-level back permission, combined with the view's own answer in isAllowedBack.
     */
    private boolean isAllowedBack;

    public void onCreate(Activity activity) {
        LogMan.i(TAG, "BackgroundDialog onCreate");
        // A missing extra defaults to true, which leaves the back decision to the view alone.
        isAllowedBack = activity.getIntent().getBooleanExtra(ALLOW_BACK, true);
        // For example, SOURCE_FROM = 5 yields WifiAcceleratedResultView, while 42 matches no case,
        // hits default and yields BackgroundDialogView.
        int type = activity.getIntent().getIntExtra(SOURCE_FROM, TYPE_DEFAULT);
        switch (type) {
            // Both constants share one class, and the resolved type is passed to its constructor
            // so the instance receives which of the two selected it.
            case TYPE_AWAKEN:
            case TYPE_ONE_PIXEl_AWAKEN:
                backgroundView = new OnePixelView(type);
                break;
            case TYPE_RECOMMEND:
                backgroundView = new ScreenRecommendView();
                break;
            case TYPE_WIFI_ACCELERATED:
                backgroundView = new WifiAcceleratedView();
                break;
            case TYPE_WIFI_ACCELERATED_RESULT:
                backgroundView = new WifiAcceleratedResultView();
                break;
            case TYPE_REWARD_VIDEO:
                backgroundView = new RewardVideoView();
                break;
            case TYPE_SPLASH_AD:
                backgroundView = new SplashView();
                break;
            case TYPE_INTERACTION_AD:
                backgroundView = new InteractionView();
                break;
            case TYPE_FLOATING_WINDOW_PERMISSION:
                backgroundView = new FloatPermissionDialogView();
                break;
            case TYPE_CLEAR_FINISH:
                backgroundView = new ClearFinishView();
                break;
            case TYPE_FLOAT_SPLASH:
                backgroundView = new FloatSplashView();
                break;
            case TYPE_APP_INSTALLER:
                backgroundView = new AppInstallerView();
                break;
            case TYPE_CLEAR:
                backgroundView = new ClearView();
                break;
            case TYPE_HOUR_BROADCAST:
                backgroundView = new HourBroadcastView();
                break;
            case TYPE_APP_UNINSTALL:
                backgroundView = new AppUninstallView();
                break;

            // Like OnePixelView, EmptyView is constructed with the type value; the other views
            // take no arguments.
            case TYPE_EMPTY_VIEW:
                backgroundView = new EmptyView(type);
                break;
            case TYPE_DSP_BG:
                backgroundView = new DspBackgroundLiveView();
                break;
            case TYPE_RECALL_USER:
                backgroundView = new RecallUserView();
                break;
            case TYPE_AWAKEN_NOTIFICATION:
                backgroundView = new AwakenNotificationView();
                break;

            // Unknown types also land here, so backgroundView is never null once the switch ends.
            case TYPE_DEFAULT:
            default:
                backgroundView = new BackgroundDialogView();
                break;

        }
        LogMan.i(TAG, "BackgroundDialog sourceFrom：" + type);
        // The view's onCreate runs before the report, so an exception thrown here skips the report
        // entirely.
        backgroundView.onCreate(activity);
        // The report is sent only when INTENT_REPORT is true; an absent extra counts as false.
        if (activity.getIntent().getBooleanExtra(INTENT_REPORT, false)) {
            // Asynchronous report named "intent_monitor", sent with the application context rather
            // than the activity. The two alarm flags default to false when absent. opt_isbg is
            // sampled at this moment. opt_source_from is the resolved type, so an unknown value is
            // reported as it arrived even though the default view was used. The INTENT_FOLLOW_MAP
            // extra is cast to a raw Map and merged in before the reach key and uuid. How a null
            // map or clashing keys are handled depends on FactoryUtils.MapFactory.
            NetUtils.AsyncRcvReport(
                    ContextUtils.getAppContext(),
                    new TraceRcvBean(),
                    "intent_monitor",
                    new FactoryUtils.MapFactory()
                            .append("opt_use_alarm", activity.getIntent().getBooleanExtra(INTENT_USE_ALARM, false))
                            .append("opt_type", "show")
                            .append("opt_use_alarm_allow_idle", activity.getIntent().getBooleanExtra(INTENT_USE_ALARM_ALLOW_IDLE, false))
                            .append("opt_isbg", ContextUtils.isInBackground())
                            .append("opt_source_from", type)
                            .append((Map) activity.getIntent().getSerializableExtra(INTENT_FOLLOW_MAP))
                            .append("opt_reach_key", activity.getIntent().getStringExtra(REACH_KEY))
                            .append("opt_intent_uuid", activity.getIntent().getStringExtra(INTENT_UUID))
                            .getMap());
        }
    }

    /**
     * Delegates to the chosen view; onCreate must have run first.
     */
    public void onStop() {
        backgroundView.onStop();
    }

    /**
     * Delegates to the chosen view; like onStop, it needs a prior onCreate.
     */
    public void onDestroy() {
        backgroundView.onDestroy();
    }


    /**
     * Both sides must agree. A false ALLOW_BACK extra blocks back without consulting the view;
     * otherwise the view's own isAllowedBack decides. Example: with the extra absent (true) and
     * the view returning false, the result is false.
     */
    public boolean isAllowedBack() {
        if (!isAllowedBack) {
            return false;
        }
        return backgroundView.isAllowedBack();
    }
}
