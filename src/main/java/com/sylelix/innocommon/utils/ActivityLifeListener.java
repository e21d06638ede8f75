/*
 * Watches activity lifecycle callbacks to produce app-level events. It reports app_exit when the
 * live-activity count drops to zero, app_stop when the app stays hidden, and app_resume when the
 * last stopped activity starts again. Each callback takes its page name from the annotation map
 * filled by InnoCommon.trackPage, or from the class name with "Activity" removed, and reports
 * create, resume and pause through InnoMainImpl. Started and stopped callbacks coordinate through
 * the static isAppHide flag and delayed Handler posts: a stop sets the flag and checks it 2000 ms
 * later, and a start clears it after 1000 ms. Every callback except onActivityDestroyed is
 * forwarded to the optional ActivityLifeCallbackListener.
 */
package com.sylelix.innocommon.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.pb.ActivityLifeCallbackListener;

/**
 * <p>描述：
 * 界面生命周期的回调
 * </p>
 */
public class ActivityLifeListener implements Application.ActivityLifecycleCallbacks {

    private static boolean isAppStart = false;
    /**
     * Static, so all instances share it. It is true from onActivityStopped until the delayed task
     * of a later onActivityStarted runs.
     */
    private static boolean isAppHide = false;
    private ActivityLifeCallbackListener activityLifeCallbackListener;
    /**
     * Static and shared by all instances: created minus destroyed activities. When it reaches 0 or
     * below, onActivityDestroyed reports app_exit, unless the activity is changing configuration.
     */
    private static int activity_num = 0;

    public ActivityLifeListener() {

    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        try {
            // Incremented before reporting, so the count sent with setCreate includes this
            // activity; the first activity sends "1".
            activity_num++;
            setTouchListener(activity);
            if (activityLifeCallbackListener != null) {
                activityLifeCallbackListener.onActivityCreated(activity, savedInstanceState);
            }
            String pageName = getViewName(activity);
            if (TextUtils.isEmpty(pageName)) {
                pageName = getActivityViewName(activity);
            }
            InnoMainImpl.setCreate(pageName, String.valueOf(activity_num));
        } catch (Exception e) {
            Tools.e(e);
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            activity_num--;
            // A rotation or other configuration change destroys and recreates the activity.
            // Skipping the exit check here avoids an app_exit while the count briefly touches
            // zero.
            if (!activity.isChangingConfigurations()) {
                isCloseApp();
            }
            NetworkConnectChangedReceiver.unregist();
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        try {
            String pageName = getViewName(activity);
            if (TextUtils.isEmpty(pageName)) {
                pageName = getActivityViewName(activity);
            }
            Constant.prvePage = pageName;

            if (activityLifeCallbackListener != null) {
                activityLifeCallbackListener.onActivityPaused(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        try {
            String pageName = getViewName(activity);
            if (TextUtils.isEmpty(pageName)) {
                pageName = getActivityViewName(activity);
            }

            Constant.currentPage = pageName;
            if (activityLifeCallbackListener != null) {
                activityLifeCallbackListener.onActivityResumed(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        try {
            if (activityLifeCallbackListener != null) {
                activityLifeCallbackListener.onActivitySaveInstanceState(activity, outState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(final Activity activity) {
        try {
            // The delayed task clears isAppHide, which cancels the app_stop check that a stop
            // posted for 2000 ms later. Example: a stop at 0 ms and a start at 500 ms clear the
            // flag at 1500 ms, so no app_stop is sent. A start at 1500 ms clears it only at 2500
            // ms, after app_stop has been sent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isAppHide = false;

                    String pageName = getViewName(activity);
                    if (TextUtils.isEmpty(pageName)) {
                        pageName = getActivityViewName(activity);
                    }

                    // Incremented once per delayed start, before the resume is reported.
                    Constant.PAGE_SEQ++;
                    InnoMainImpl.setResume(pageName, String.valueOf(activity_num));

                    setTouchListener(activity);
                    isAppResume(activity);
                }
            }, 1000);

            if (activityLifeCallbackListener != null) {
                activityLifeCallbackListener.onActivityStarted(activity);
            }
        } catch (Exception e) {
            Tools.e(e);
        }

    }

    /**
     * Simple class name of the most recently stopped activity. It is an instance field, read by
     * isAppResume.
     */
    private String targetActivity;

    /**
     * 关于设置回调的时机
     * 1、客户在application中设置
     * 2、客户在其他的activity中设置
     *
     * @param activityLifeCallbackListener
     */

    public void setActivityLifeCallbackListener(ActivityLifeCallbackListener activityLifeCallbackListener) {
        try {
            this.activityLifeCallbackListener = activityLifeCallbackListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

        // Set before the try, so the name and the hide flag are updated even if naming or
        // reporting below throws.
        targetActivity = activity.getClass().getSimpleName();
        isAppHide = true;
        try {
            String pageName = getViewName(activity);
            if (TextUtils.isEmpty(pageName)) {
                pageName = getActivityViewName(activity);
            }

            InnoMainImpl.setPause(pageName, String.valueOf(activity_num));
            Constant.prvePage = pageName;
            isAppHide();

            if (activityLifeCallbackListener != null) {
                activityLifeCallbackListener.onActivityStopped(activity);
            }
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    /**
     * Returns null rather than "" when the class has no trackPage entry, because Map.get gives
     * null. Callers test with TextUtils.isEmpty, which treats both the same.
     */
    public String getViewName(Activity activity) {
        String pageName = "";
        try {
            String key = activity.getClass().getSimpleName();
            pageName = Constant.ALL_VIEW.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageName;
    }

    /**
     * String.replace removes every occurrence, and lowercase "activity" is tried only when
     * "Activity" is absent. Example: MainActivity gives "Main", and HomePage, with neither word,
     * gives "".
     */
    public String getActivityViewName(Activity activity) {
        String pageName = "";
        try {

            String key = activity.getClass().getSimpleName();
            if (key.contains("Activity")) {
                pageName = key.replace("Activity", "").trim();
            } else if (key.contains("activity")) {
                pageName = key.replace("activity", "").trim();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageName;
    }


    /**
     * A new session id and start time are created only when the started activity has the same
     * simple name as the last stopped one. Starting a different activity keeps the session. Before
     * any stop, targetActivity is null and nothing happens.
     */
    public void isAppResume(Activity activity) {
        try {
            if (targetActivity != null) {
                String key = activity.getClass().getSimpleName();
                if (key.equals(targetActivity)) {
                    Constant.currentStartTime = SystemClock.elapsedRealtime();
                    Constant.SESSION_ID = Tools.getRandomString(32);  //session的创建
                    InnoMainImpl.setAction("app_resume", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void isAppHide() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAppHide == true) {

                        long usetime = 0;
                        // A zero start time leaves usetime at 0, and a negative difference is
                        // clamped to 0. Example: a start at 10000 and a check at 70000 send
                        // "60000".
                        if (Constant.currentStartTime != 0) {
                            usetime = SystemClock.elapsedRealtime() - Constant.currentStartTime;
                        }

                        if (usetime < 0) {
                            usetime = 0;
                        }
                        InnoMainImpl.setAction("app_stop", String.valueOf(usetime), null);
                    }
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTouchListener(Activity activity) {

    }

    private void isCloseApp() {
        try {
            // Uses <= so that a count below zero also triggers app_exit. InnoMainImpl.isStart is
            // cleared after the exit is reported.
            if (activity_num <= 0) {
                InnoMainImpl.setAction("app_exit", null);
                InnoMainImpl.isStart = false;
            }
        } catch (Exception e) {
            Tools.e(e);
        }
    }

    public int getActivity_num() {
        return activity_num;
    }
}
