/*
 * A single instance, once attachApplication registers it for lifecycle callbacks, keeps weak
 * references to created activities in creation order. It also keeps each activity's foreground or
 * background state keyed by hashCode. Started and stopped callbacks move a counter, and each move
 * to or from zero tells ShowStateCallback listeners the app was shown or hidden. Queries first
 * trim references whose activities were collected; the last entry is the most recently created
 * live activity.
 */
package com.brinotia.lib.utils.activitystack;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityStack implements Application.ActivityLifecycleCallbacks, IActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    public static IActivityStack get() {
        return INSTANCE;
    }

    /**
     * Weak references let destroyed activities be garbage collected even if their entry is not yet
     * removed.
     */
    private List<WeakReference<Activity>> activityList;
    /**
     * Maps activity hashCode to STATE_FOREGROUND or STATE_BACKGROUND, and is read by isBackground.
     */
    private Map<Integer, Integer> stateMap;

    private List<ShowStateCallback> showStateCallbacks;
    /**
     * Number of activities started but not yet stopped.
     */
    private int activeCount;

    private ActivityStack() {
        activityList = new CopyOnWriteArrayList<>();
        stateMap = new ConcurrentHashMap<>();
        showStateCallbacks = new ArrayList<>();
        activeCount = 0;
    }

    @Override
    public void attachApplication(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityList.add(new WeakReference<>(activity));
        stateMap.put(activity.hashCode(), STATE_FOREGROUND);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        stateMap.put(activity.hashCode(), STATE_FOREGROUND);
        active();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        stateMap.put(activity.hashCode(), STATE_FOREGROUND);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        stateMap.put(activity.hashCode(), STATE_BACKGROUND);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        stateMap.put(activity.hashCode(), STATE_BACKGROUND);
        inactive();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Walks backwards so a removal doesn't shift entries still to be visited.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            WeakReference<Activity> activityRef = activityList.get(i);
            if (activityRef.get() == activity) {
                activityList.remove(activityRef);
            }
        }
        stateMap.remove(activity.hashCode());
    }

    @Override
    public Activity getTopActivity() {
        trim();
        // When the trimmed list is empty, get(-1) throws IndexOutOfBoundsException.
        return activityList.get(activityList.size() - 1).get();
    }

    @Override
    public boolean isForeground() {
        return !isBackground();
    }

    @Override
    public boolean isBackground() {
        // Background only when no tracked activity is foreground, and also true when nothing is
        // tracked.
        for (int visibility : stateMap.values()) {
            if (visibility == STATE_FOREGROUND) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isEmpty() {
        trim();
        return activityList.size() == 0;
    }

    @Override
    public <T extends Activity> Collection<T> getAliveActivities(Class<T> clazz) {
        trim();
        List<T> list = new ArrayList<>();
        for (WeakReference<Activity> activityRef : activityList) {
            // isAssignableFrom also matches subclasses of clazz.
            if (activityRef.get() != null && clazz.isAssignableFrom(activityRef.get().getClass())) {
                list.add((T) activityRef.get());
            }
        }
        return list;
    }

    @Override
    public void addShowStateCallback(ShowStateCallback callback) {
        showStateCallbacks.add(callback);
    }

    @Override
    public void removeShowStateCallback(ShowStateCallback callback) {
        showStateCallbacks.remove(callback);
    }

    @Override
    public void quit() {
        // Only asks each live activity to finish; its entry is removed later in
        // onActivityDestroyed.
        for (WeakReference<Activity> activityRef : activityList) {
            if (activityRef != null && activityRef.get() != null) {
                activityRef.get().finish();
            }
        }
    }

    private void active() {
        // Notifies only on 0 to 1. When A opens B, B starts (1 to 2) before A stops (2 to 1), so
        // the count never hits zero and listeners hear nothing.
        if (activeCount == 0) {
            notifyShownStateChange(true);
        }
        activeCount++;
    }

    private void inactive() {
        // Reaching zero means the last started activity stopped, so listeners are told false.
        activeCount--;
        if (activeCount == 0) {
            notifyShownStateChange(false);
        }
    }

    private void notifyShownStateChange(boolean isShown) {
        for (ShowStateCallback cb : showStateCallbacks) {
            cb.onShowSateChange(isShown);
        }
    }

    private static final int STATE_FOREGROUND = 1;
    private static final int STATE_BACKGROUND = 2;

    /**
     * 剔除已被回收的activity
     */
    private void trim() {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            WeakReference<Activity> activityRef = activityList.get(i);
            if (activityRef.get() == null) {
                activityList.remove(activityRef);
            }
        }
    }
}
