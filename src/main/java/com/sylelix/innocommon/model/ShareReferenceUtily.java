/*
 * Queues events as a JSON array under the key "event" in the app's package-named shared
 * preferences, guarded by one static lock. saveEventData merges the "events" array of a new JSON
 * payload with whatever is already stored. getEventData returns the stored string and removes it
 * in one locked step, so each stored batch is handed out once. setData and getData reach the key
 * "event" through Tools without taking the lock.
 */
package com.sylelix.innocommon.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.Tools;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareReferenceUtily {
    public static final String EVENT = "event";
    private static final String TAG = ShareReferenceUtily.class.getSimpleName();
    private static ReentrantLock lock = new ReentrantLock();

    public static void setData(String data) {
        Tools.setSharedPreferencesData(InnoMainImpl.getContext(), "event", data);
    }

    public static String getData() {
        return Tools.getSharedPreferencesData(InnoMainImpl.getContext(), "event");
    }

    public static void saveEventData(String event) {
        try {
            lock.lock();
            // New events come first in the merged array, and stored ones are appended after them.
            JSONArray arr = new JSONObject(event).getJSONArray("events");
            new StringBuilder("events ==").append(arr.toString());
            SharedPreferences sp = InnoMainImpl.getContext().getSharedPreferences(InnoMainImpl.getContext().getPackageName(), Context.MODE_PRIVATE);
            String oldEvent = sp.getString(EVENT, "");
            // TextUtils.isDigitsOnly returns true for an empty string, so the first save skips the
            // merge.
            if (!TextUtils.isDigitsOnly(oldEvent)) {
                JSONArray p_arr = new JSONArray(oldEvent);
                for (int i = 0; i < p_arr.length(); i++) {
                    arr.put(p_arr.getJSONObject(i));
                }
            }
            String str = arr.toString();
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(EVENT, str);
            // commit writes synchronously while the lock is still held, so a concurrent
            // getEventData sees the merged array.
            edit.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

    public static String getEventData() {
        String eventStr;
        try {
            // Reading and removing happen under the same lock, so an event saved concurrently is
            // either returned now or kept for the next call.
            lock.lock();
            SharedPreferences sp = InnoMainImpl.getContext().getSharedPreferences(InnoMainImpl.getContext().getPackageName(), Context.MODE_PRIVATE);
            eventStr = sp.getString(EVENT, "");
            SharedPreferences.Editor edit = sp.edit();
            edit.remove(EVENT);
            edit.commit();
        } finally {
            lock.unlock();
        }
        return eventStr;
    }
}
