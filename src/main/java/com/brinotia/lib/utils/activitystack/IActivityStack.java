/*
 * The contract for tracking an application's activities: attach to the Application, then query the
 * top or alive activities and foreground state, register show-state listeners, or finish all
 * activities.
 */
package com.brinotia.lib.utils.activitystack;

import android.app.Activity;
import android.app.Application;

import java.util.Collection;

public interface IActivityStack {

    void attachApplication(Application application);

    Activity getTopActivity();

    boolean isForeground();

    boolean isBackground();

    boolean isEmpty();

    <T extends Activity> Collection<T> getAliveActivities(Class<T> clazz);

    void addShowStateCallback(ShowStateCallback callback);

    void removeShowStateCallback(ShowStateCallback callback);

    void quit();

}
