/*
 * Static entry point that host apps call to start tracking and report events. startInno must run
 * first. It initialises InnoMainImpl with the context, restores the saved action sequence counter
 * from shared preferences, starts a session with a random 32-character id and a monotonic start
 * time, and reports app_start. Most other methods put their arguments into a small map and pass an
 * event name to InnoMainImpl.setAction or to one of its custom-event setters. State is shared
 * through static fields of Constant: page and fragment annotations, pending duration start times,
 * common report data and the debug flag.
 */
package com.sylelix.innocommon.pb;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.AppInfomation;
import com.sylelix.innocommon.utils.ReflectUtil;
import com.sylelix.innocommon.utils.StrUtils;
import com.sylelix.innocommon.utils.Tools;

import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>集成入口</p>
 *
 */
public class InnoCommon {


    public static void startInno(final Context context, final String appID, final String mchID, final Option option) {
        InnoMainImpl.init(context);
        /**
         * 从本地获取序号
         */
        try {
            String seq = Tools.getSharedPreferencesData(context, "@_seq");
            if (!TextUtils.isEmpty(seq)) {
                // Restores the counter saved earlier under "@_seq". An empty or missing value is
                // skipped. A non-numeric value throws NumberFormatException, which the catch below
                // prints, so ACTION_SEQ keeps whatever value it already had.
                Constant.ACTION_SEQ = Long.parseLong(seq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        InnoMainImpl.startInno(context, appID, option, mchID);

        //session的创建
        Constant.SESSION_ID = Tools.getRandomString(32);
        // elapsedRealtime is monotonic and keeps counting during deep sleep.
        // ActivityLifeListener.isAppHide subtracts this value to get the usetime it sends with
        // app_stop, so the result does not depend on wall-clock changes.
        Constant.currentStartTime = SystemClock.elapsedRealtime();

        InnoMainImpl.startInno(context, appID, option, mchID);
        //应用启动事件上报
        InnoMainImpl.setAction("app_start", null);
        /**
         * Debug模式开关
         */
        if (option != null) {
            // A null option leaves Constant.showDebug untouched. The flag is copied only after
            // app_start has been reported.
            Constant.showDebug = option.isShowDebug();
        }
    }

    /**
     * App生命周期回调，外部调取都可进行回调设置
     *
     * @param activityLifeCallbackListener
     */

    public static void setActivityLifeCallbackListener(ActivityLifeCallbackListener activityLifeCallbackListener) {
        try {
            // Any exception thrown while handing over the listener is printed and swallowed, so a
            // failed registration is silent to the caller.
            InnoMainImpl.setActivityLifeCallbackListener(activityLifeCallbackListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Option getOption() {
        return InnoMainImpl.getOption();
    }

    public static void trackPage(Activity activity, String annotation) {
        // Keyed by simple class name, so activity classes with the same simple name in different
        // packages share one entry and the later call wins. ActivityLifeListener.getViewName reads
        // this map before it falls back to a name built from the class.
        String key = activity.getClass().getSimpleName();
        Constant.ALL_VIEW.put(key, annotation);
    }

    /**
     * fragment
     *
     * @param fragment
     * @param annotation
     */
    public static void trackFragmentPage(Fragment fragment, String annotation) {
        // All three overloads write to the same map under the fragment's simple class name.
        // Support, framework and AndroidX fragments with one name therefore overwrite each other's
        // annotation.
        String key = fragment.getClass().getSimpleName();
        Constant.ALL_FRAGMENT_VIEW.put(key, annotation);
    }

    public static void trackFragmentPage(android.app.Fragment fragment, String annotation) {
        String key = fragment.getClass().getSimpleName();
        Constant.ALL_FRAGMENT_VIEW.put(key, annotation);
    }

    public static void trackFragmentPage(androidx.fragment.app.Fragment fragment, String annotation) {
        String key = fragment.getClass().getSimpleName();
        Constant.ALL_FRAGMENT_VIEW.put(key, annotation);
    }


    /**
     * 记录当前用户登陆行为
     * 用户标识接口:在App启动后可以得到用户身份标识的情况下调用。
     */
    public static void login(String id) {
        InnoMainImpl.setUserID(id);

        WeakHashMap<String, String> data = new WeakHashMap<String, String>();

        data.put("@_uid", AppInfomation.deviceInfo._member_id);

        InnoMainImpl.setAction("login", null);
    }

    /**
     * 设置 OpenId
     * @param openId
     */
    public static void setOpenId(String openId) {
        InnoMainImpl.setOpenId(openId);
    }

    public static void setOaId(String oaId) {
        InnoMainImpl.setOaId(oaId);
    }


    /**
     * 用户时长行为记录
     */
    public static void setDuration(String event, String msec) {
        // Both the event name and the elapsed time are sent as strings under "@_event" and
        // "@_duration" in a "duration" action. msec is neither parsed nor checked here.
        WeakHashMap<String, String> data = new WeakHashMap<String, String>();
        data.put("@_event", event);
        data.put("@_duration", msec);
        InnoMainImpl.setAction("duration", data);
    }

    /**
     * 用户画像
     * 用于SDK公参的使用
     *
     * @param commonData
     */
    public static void setCommonReport(Map<String, String> commonData) {
        // Stores the caller's map reference itself, so later changes the caller makes to that map
        // are seen wherever Constant.commonData is read. Passing null replaces any earlier data.
        Constant.commonData = commonData;
    }

    /**
     * 用户登出行为
     */
    public static void logout() {
        // The cleared user id is an empty string rather than null, and it is set before logout is
        // reported.
        InnoMainImpl.setUserID("");
        InnoMainImpl.setAction("logout", null);
    }

    /**
     * 时长统计开始标记
     *
     * @param event_id
     */
    public static void duration_start(String event_id) {
        // Stores wall-clock epoch milliseconds. Calling again with the same event_id before
        // duration_end overwrites the earlier start.
        Constant.ALL_DURATION.put(event_id, new Date().getTime());
    }

    /**
     * 时长统计结束标记
     *
     * @param event_id
     * @param attributes //参数为扩充区域
     */
    public static void duration_end(String event_id, Map<String, String> attributes) {
        try {
            // With no recorded start, get returns null and unboxing into a long throws
            // NullPointerException. The catch prints it and no duration is reported. Example: a
            // start stored at 1000 and an end at 3500 send "2500". The entry is removed, so a
            // second end for the same id goes the null path.
            long starttime = Constant.ALL_DURATION.get(event_id);
            Constant.ALL_DURATION.remove(event_id);
            long duration = System.currentTimeMillis() - starttime;

            setDuration(event_id, String.valueOf(duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册行为
     *
     * @param id
     */
    public static void register(String id) {
        InnoMainImpl.setUserID(id);

        WeakHashMap<String, String> data = new WeakHashMap<String, String>();

        data.put("@_uid", AppInfomation.deviceInfo._member_id);

        InnoMainImpl.setAction("sign_up", null);
    }

    /**
     * 分享行为
     *
     * @param button_name
     * @param attributes
     */
    public static void share(String button_name, Map<String, String> attributes) {
        Map<String, String> shareMap = new WeakHashMap<String, String>();
        // Attributes are copied in after this key, so an attribute named "@_page_action" replaces
        // the button name.
        shareMap.put("@_page_action", button_name);
        if (attributes != null && attributes.size() > 0) {
            shareMap.putAll(attributes);
        }
        InnoMainImpl.setAction("share", shareMap);
    }

    public static void http(Map<String, String> attributes) {
        InnoMainImpl.setAction("http_connection", attributes);
    }

    public static void pay(Map<String, String> attributes) {
        InnoMainImpl.setAction("pay", attributes);
    }

    public static void adver(Map<String, String> attributes) {
        InnoMainImpl.setAction("adver", attributes);
    }

    public static void setUserId(String uid) {
        InnoMainImpl.setUserID(uid);
    }


    /**
     * 隐私数据上传接口
     */
    public static void reportSensitiveInfo(String name, Map<String, String> property) {
        try {
            // The report is dropped when there is no option or when its filter-config switch is
            // off. It is also dropped when StrUtils.isAdvanceSize(name, 1.8f) returns true. Any
            // Throwable is caught, so a failure never reaches the caller.
            if (InnoMainImpl.getOption() == null || !InnoMainImpl.getOption().isRefreshFilterConfig()) {
                return;
            }
            if (StrUtils.isAdvanceSize(name, 1.8f)) {
                return;
            }
            InnoMainImpl.setFilterAction("sensitive", name, property);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 主动上传接口
     */
    public static void uploadSensitiveInfo() {
        InnoMainImpl.uploadFilter();
    }

    /**
     * 修改滤敏数据上传策略
     */
    public static void changeSensitiveUploadMode(boolean filterUploadAtTime) {
        // Unlike reportSensitiveInfo, this does not check getOption for null, so a null result
        // throws NullPointerException here.
        InnoCommon.getOption().setFilterUploadAtTime(filterUploadAtTime);
    }

    /**
     * 自定义事件点上报接口
     */
    public static void customEvent(String name, String annotation, Map<String, String> property) {
        // Arguments pass unchanged to InnoMainImpl. The click, show and close variants below
        // differ only in which InnoMainImpl setter they call.
        InnoMainImpl.setcustom(name, annotation, property);
    }

    /**
     * 自定义事件点点击事件上报
     *
     * @param name
     * @param annotation
     * @param property
     */
    public static void clickEvent(String name, String annotation, Map<String, String> property) {
        InnoMainImpl.setClickcustom(name, annotation, property);
    }

    /**
     * 自定义事件点曝光事件上报
     *
     * @param name
     * @param annotation
     * @param property
     */
    public static void showEvent(String name, String annotation, Map<String, String> property) {
        InnoMainImpl.setShowcustom(name, annotation, property);
    }

    /**
     * 自定义事件点关闭事件上报
     *
     * @param name
     * @param annotation
     * @param property
     */
    public static void closeEvent(String name, String annotation, Map<String, String> property) {
        InnoMainImpl.setClosecustom(name, annotation, property);
    }

    /**
     * 自定义Fragment
     *
     * @param fragment
     */
    public static void onFragmentResume(Object fragment) {
        try {
            // The start time is keyed by the fragment's hashCode and taken from elapsedRealtime,
            // and onFragmentPause reads and removes the same key. It is stored even when no
            // activity is found, so a later pause can still measure from it.
            InnoMainImpl.sAliveFragMapDuration.put(fragment.hashCode(), SystemClock.elapsedRealtime());
            Activity activity = ReflectUtil.getActivityFromFragment(fragment);
            if (activity != null) {
                InnoMainImpl.onFragmentResumeAction(activity, fragment.getClass().getSimpleName());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void onFragmentPause(Object fragment) {
        try {
            // A pause with no recorded resume returns here. Example: a resume at 50000 ms and a
            // pause at 53000 ms of elapsedRealtime give a duration of 3000. The entry is removed
            // before the activity lookup, so a repeated pause is ignored.
            if (InnoMainImpl.sAliveFragMapDuration.get(fragment.hashCode()) == null) return;
            long startTime = InnoMainImpl.sAliveFragMapDuration.get(fragment.hashCode());
            long duration = SystemClock.elapsedRealtime() - startTime;
            InnoMainImpl.sAliveFragMapDuration.remove(fragment.hashCode());
            Activity activity = ReflectUtil.getActivityFromFragment(fragment);
            if (activity != null) {
                InnoMainImpl.onFragmentPauseAction(activity, fragment.getClass().getSimpleName(), duration);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
