/*
 * Key-value storage facade over a single multi-process MMKV instance, with a static API shaped
 * like SharedPreferences helpers. The MMKV store is opened in the static initializer under
 * FILE_NAME, and every method shares it. migrateFromSharedPreferences copies an older
 * SharedPreferences file of the same name into the store once. Most methods take a Context that
 * their bodies never use and act on the MMKV instance directly.
 */
package common.support.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import common.support.base.BaseApp;

import java.util.Map;

@SuppressLint("ApplySharedPref")
public class SPUtils{

    @SuppressLint("StaticFieldLeak")
    private static SPUtils sInstance;

    // 文件名
    public static final String FILE_NAME = "htme_share_data";
    private static final String OLD_USER_POLICY = "OLD_USER_POLICY";
    public static final String POLICY_INFO= "policy";
    public static final String LOCAL_EXPRESSION_DATA = "common.support.utils.LOCAL_EXPRESSION_DATA";
    public static final String KEY_WEI_XIN_BIND = "key_wei_xin_bind";
    public static final String KEY_SAME_NICKNAME = "key_same_nickname";
    public static final String KEY_PORTRAIT_EMOTION_CLICKED = "key_portrait_emotion_clicked";
    public static final String KEY_EXCLUSIVE_EMOTION_CLICKED = "key_exclusive_emotion_clicked";

    /**
     * Opened once in the static block; MULTI_PROCESS_MODE lets the app's other processes read and
     * write the same store.
     */
    private static MMKV mmkv;
    /**
     * Kept inside MMKV itself, so the migration flag lives in the same store as the migrated data.
     */
    private static final String KEY_MMKV_MIGRATED="key_migrated_from_sp";

    static {
        mmkv = MMKV.mmkvWithID(FILE_NAME, MMKV.MULTI_PROCESS_MODE);
    }

    /**
     * Runs only while the flag is false: it imports every entry, clears the old file synchronously
     * with commit, then sets the flag. If the process dies before the flag is written, the import
     * runs again on the next call.
     */
    public static void migrateFromSharedPreferences(Context context){
        boolean hasMigrated=mmkv.getBoolean(KEY_MMKV_MIGRATED,false);
        if(!hasMigrated){
            SharedPreferences preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            mmkv.importFromSharedPreferences(preferences);
            //迁移之后需要把sp中的数据清除
            preferences.edit().clear().commit();
            mmkv.putBoolean(KEY_MMKV_MIGRATED,true);
        }
    }

    /**
     * Ignores the context argument and uses BaseApp's context; the value is stored under
     * OLD_USER_POLICY and read back with a default of false.
     */
    public static void setOldPolicy(Context context, boolean flag) {
        SPUtils.putBoolean(BaseApp.getContext(), OLD_USER_POLICY, flag);
    }

    public static boolean getOldPolicy(Context context) {
        return SPUtils.getBoolean(BaseApp.getContext(), OLD_USER_POLICY, false);
    }

    /**
     * Exceptions are logged and swallowed, so callers never see a write failure.
     */
    public static void setPolicy(Context context, boolean flag) {
        try {
            putBoolean(context, POLICY_INFO, flag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false both when the key is missing and when the read throws.
     */
    public static boolean getPolicy(Context context) {
        boolean result = false;
        try {
            result = getBoolean(context, POLICY_INFO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 保存数据到sp中
     *
     * @param key   键
     * @param value 值
     */
    public static void put(String key, Object value) {
        put(BaseApp.getContext(), key, value);
    }

    /**
     * 保存数据到sp中
     *
     * @param context 上下文
     * @param key     键
     * @param value   值
     */
    public static void put(Context context, String key, Object value) {
        // Picks the setter from the runtime type. String, Integer, Boolean, Float and Long use
        // typed setters, null is stored as an empty string, and anything else is stored as its
        // toString(). A Double 1.5 therefore becomes the string "1.5" and must later be read with
        // getString, not getFloat.
        if (value instanceof String) {
            mmkv.putString(key, (String) value);
        } else if (value instanceof Integer) {
            mmkv.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            mmkv.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            mmkv.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            mmkv.putLong(key, (Long) value);
        } else if (value == null){
            mmkv.putString(key, "");
        }else{
            mmkv.putString(key, value.toString());
        }
        mmkv.apply();
    }

    public static void putInt(Context context, String key, int value) {
        mmkv.putInt(key, value);
        mmkv.apply();
    }

    public static void putLong(Context context, String key, long value) {
        mmkv.putLong(key, value);
        mmkv.apply();
    }


    public static void putString(Context context, String key, String value) {
        mmkv.putString(key, value);
        mmkv.apply();
    }

    public static void putBoolean(Context context,String key, boolean value){
        mmkv.putBoolean(key,value);
        mmkv.apply();
    }


    public static int getInt(Context context, String key, int defValue) {
        return mmkv.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return mmkv.getLong(key, defValue);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return mmkv.getFloat(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return mmkv.getString(key, defValue);
    }

    /**
     * Returns false when the key is missing.
     */
    public static boolean getBoolean(Context context, String key) {
        return mmkv.getBoolean(key, false);
    }

    /**
     * 获取保存的数据
     *
     * @param context       上下文
     * @param key           键
     * @param defaultObject 默认值
     * @return 返回保存的值，不存在时返回默认值
     */
    public static boolean  getBoolean(Context context,String key, boolean defaultObject){
        return mmkv.getBoolean(key, defaultObject);
    }

    /**
     * The default's runtime type picks the typed getter, so the value must have been written as
     * that same type. A null default, an unlisted type such as Double, or a read that throws all
     * return null. Callers that cast the result, as in (Long) get(..., 0L), must box the default
     * as exactly that type.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        try {
            if (defaultObject instanceof String) {
                return mmkv.getString(key, (String) defaultObject);
            } else if (defaultObject instanceof Integer) {
                return mmkv.getInt(key, (Integer) defaultObject);
            } else if (defaultObject instanceof Boolean) {
                return mmkv.getBoolean(key, (Boolean) defaultObject);
            } else if (defaultObject instanceof Float) {
                return mmkv.getFloat(key, (Float) defaultObject);
            } else if (defaultObject instanceof Long) {
                return mmkv.getLong(key, (Long) defaultObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 移除保存的数据
     *
     * @param context 上下文
     * @param key     键
     */
    public static void remove(Context context,String key){
        mmkv.remove(key);
        mmkv.apply();
    }

    /**
     * 清除所有的保存数据
     *
     * @param context 上下文
     */
    public static void clear(Context context){
        // Removes every key, including the migration flag, so a later migrateFromSharedPreferences
        // call would import again.
        mmkv.clear();
        mmkv.apply();
    }

    /**
     * 查找数据中是否存在指定key
     *
     * @param context 上下文
     * @param key     键
     * @return 返回状态
     */
    public static boolean contains(Context context, String key){
        return mmkv.contains(key);
    }

    /**
     * 返回所有的键值对
     *
     * @param context 上下文
     * @return 返回map
     */
    public static Map<String,?> getAll(Context context){
        return mmkv.getAll();
    }

    /**
     * 获取单例
     */
    public static SPUtils getInstance(){
        if(sInstance==null){
            sInstance=new SPUtils();
        }
        return sInstance;
    }

}
