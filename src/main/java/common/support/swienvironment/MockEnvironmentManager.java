/*
 * Keeps on/off settings and mock coordinates in one named preferences file reached through
 * SharedPreferenceProxy, with every method static and taking a Context. Boolean settings come in
 * save/read pairs that share a key and default to false. The send and search locations are written
 * as a "longitude,latitude" string and parsed back into a Location, or null when nothing usable is
 * stored. The class holds no state of its own; each call fetches the preferences again, so calls
 * may come in any order.
 */
package common.support.swienvironment;

import android.content.Context;
import android.text.TextUtils;

import common.support.location.bean.Location;
import common.support.multiprocess.preference.SharedPreferenceProxy;

public class MockEnvironmentManager {
    /**
     * All settings here share this one preferences file, so every key below must be unique within
     * it.
     */
    private static final String FILE_NAME = "mock_environment_settings";

    private static final String KEY_ENABLE_MOCK_SEND_LOCATION = "enable_mock_send_location";
    private static final String KEY_MOCK_SEND_LOCATION = "mock_send_location";

    /**
     * apply() updates the in-memory value at once and writes to disk in the background, so a read
     * right after sees the new flag.
     */
    public static void saveEnableMockSendLocation(Context context, boolean enable) {
        SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit().putBoolean(KEY_ENABLE_MOCK_SEND_LOCATION, enable).apply();
    }

    public static boolean isEnableMockSendLocation(Context context) {
        // Defaults to false when the flag has never been saved, so mocking stays off until it is
        // explicitly enabled.
        return SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).getBoolean(KEY_ENABLE_MOCK_SEND_LOCATION, false);
    }

    public static void saveMockSendLocation(Context context, String longitude, String latitude) {
        // An empty or null coordinate returns without writing, leaving any earlier stored pair
        // unchanged rather than clearing it.
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            return;
        }
        // Stored as longitude then latitude joined by a comma, e.g. "116.4" and "39.9" become
        // "116.4,39.9"; the getter relies on this order.
        String value = longitude + ',' + latitude;
        SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit().putString(KEY_MOCK_SEND_LOCATION, value).apply();
    }

    public static Location getMockSendLocation(Context context) {
        // The empty default marks a pair that was never saved and leads to a null result.
        String value = SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).getString(KEY_MOCK_SEND_LOCATION, "");
        if (!TextUtils.isEmpty(value)) {
            String[] s = value.split(",");
            // Only exactly two parts form a location; a coordinate that itself contains a comma
            // yields three parts and a null return.
            if (s != null && s.length == 2) {
                Location location = new Location();
                // Double.valueOf throws NumberFormatException when a stored part is not numeric;
                // "116.4,39.9" gives longitude 116.4 and latitude 39.9.
                location.longitude = Double.valueOf(s[0]);
                location.latitude = Double.valueOf(s[1]);
                return location;
            }
        }
        return null;
    }

    /**
     * The search location has its own keys but the same comma format as the send location, so the
     * two can be mocked independently.
     */
    private static final String KEY_ENABLE_MOCK_SEARCH_LOCATION = "enable_mock_search_location";
    private static final String KEY_MOCK_SEARCH_LOCATION = "mock_search_location";

    public static void saveEnableMockSearchLocation(Context context, boolean enable) {
        SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit().putBoolean(KEY_ENABLE_MOCK_SEARCH_LOCATION, enable).apply();
    }

    public static boolean isEnableMockSearchLocation(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).getBoolean(KEY_ENABLE_MOCK_SEARCH_LOCATION, false);
    }

    public static void saveMockSearchLocation(Context context, String longitude, String latitude) {
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            return;
        }
        String value = longitude + ',' + latitude;
        SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit().putString(KEY_MOCK_SEARCH_LOCATION, value).apply();
    }

    /**
     * Parses like getMockSendLocation: null when unset or not exactly two parts, and an exception
     * on a non-numeric part.
     */
    public static Location getMockSearchLocation(Context context) {
        String value = SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).getString(KEY_MOCK_SEARCH_LOCATION, "");
        if (!TextUtils.isEmpty(value)) {
            String[] s = value.split(",");
            if (s != null && s.length == 2) {
                Location location = new Location();
                location.longitude = Double.valueOf(s[0]);
                location.latitude = Double.valueOf(s[1]);
                return location;
            }
        }
        return null;
    }

    /**
     * Like the flags below, a plain boolean in the shared file that reads false until it is saved.
     */
    private static final String KEY_ENABLE_GAME_KEYBOARD_ANYWHERE = "enable_game_keyboard_anywhere";

    /**
     * 设置小游戏键盘是否可在任意位置调出
     */
    public static void saveEnableGameKeyboardAnywhere(Context context, boolean enable) {
        SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit().putBoolean(KEY_ENABLE_GAME_KEYBOARD_ANYWHERE, enable).apply();
    }

    /**
     * 获取小游戏键盘是否可在任意位置调出
     */
    public static boolean isEnableGameKeyboardAnywhere(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).getBoolean(KEY_ENABLE_GAME_KEYBOARD_ANYWHERE, false);
    }

    private static final String KEY_ENABLE_SYSTEM_LOG = "enable_system_log";

    public static void saveEnableSystemLog(Context context, boolean enable) {
        SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit().putBoolean(KEY_ENABLE_SYSTEM_LOG, enable).apply();
    }

    public static boolean isEnableSystemLog(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).getBoolean(KEY_ENABLE_SYSTEM_LOG, false);
    }

    private static final String KEY_ENABLE_BUGLY_DEVELOP_DEVICE = "enable_bugly_develop_device";
    public static void saveEnableBuglyDevelopDevice(Context context, boolean enable) {
        SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit().putBoolean(KEY_ENABLE_BUGLY_DEVELOP_DEVICE, enable).apply();
    }
    public static boolean isEnableBuglyDevelopDevice(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).getBoolean(KEY_ENABLE_BUGLY_DEVELOP_DEVICE, false);
    }

    private static final String KEY_ENABLE_LOCAL_EMOTION = "enable_local_emotion";
    public static void saveEnableLocalEmotion(Context context, boolean enable) {
        SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit().putBoolean(KEY_ENABLE_LOCAL_EMOTION, enable).apply();
    }
    public static boolean isEnableLocalEmotion(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).getBoolean(KEY_ENABLE_LOCAL_EMOTION, false);
    }

    private static final String KEY_ENABLE_LOCAL_SKIN = "enable_local_skin";
    public static void saveEnableLocalSkin(Context context, boolean enable) {
        SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit().putBoolean(KEY_ENABLE_LOCAL_SKIN, enable).apply();
    }
    public static boolean isEnableLocalSkin(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).getBoolean(KEY_ENABLE_LOCAL_SKIN, false);
    }

    private static final String KEY_ENABLE_KEYBOARD_ALBUM_NEW = "enable_keyboard_album_new";
    public static void saveEnableKeyboardAlbumNew(Context context, boolean enable) {
        SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).edit().putBoolean(KEY_ENABLE_KEYBOARD_ALBUM_NEW, enable).apply();
    }
    /**
     * Reads the key written by saveEnableKeyboardAlbumNew despite the different method name; false
     * when unset.
     */
    public static boolean isKeyboardAlbumNew(Context context) {
        return SharedPreferenceProxy.getSharedPreferences(context, FILE_NAME).getBoolean(KEY_ENABLE_KEYBOARD_ALBUM_NEW, false);
    }
}
