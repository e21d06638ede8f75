package common.support.kv;

import android.os.Parcelable;

/**
 * 一个键值存储文件。读取时键不存在返回给定的默认值。
 */
public interface IKVStorage {

    void saveString(String key, String value);

    String getString(String key, String defaultValue);

    void saveInt(String key, int value);

    int getInt(String key, int defaultValue);

    void saveLong(String key, long value);

    long getLong(String key, long defaultValue);

    void saveBoolean(String key, boolean value);

    boolean getBoolean(String key, boolean defaultValue);

    void saveParcelable(String key, Parcelable value);

    <T extends Parcelable> T getParcelable(String key, Class<T> clazz, T defaultValue);
}
