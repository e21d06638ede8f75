package common.support.kv;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于 MMKV 的键值存储。每个进程启动时先调用 initialize；getDefault 为默认文件，get(name) 为
 * 单独的文件。Parcelable 以序列化后的字节（Base64）保存。
 */
public class KVStorage implements IKVStorage {

    private static volatile KVStorage sDefault;
    private static final Map<String, KVStorage> sStorages = new HashMap<>();

    private final MMKV mmkv;

    private KVStorage(MMKV mmkv) {
        this.mmkv = mmkv;
    }

    public static void initialize(Context context) {
        MMKV.initialize(context);
    }

    public static IKVStorage getDefault() {
        if (sDefault == null) {
            synchronized (KVStorage.class) {
                if (sDefault == null) {
                    sDefault = new KVStorage(MMKV.defaultMMKV());
                }
            }
        }
        return sDefault;
    }

    public static IKVStorage get(String name) {
        return get(name, MMKV.SINGLE_PROCESS_MODE);
    }

    /**
     * @param mode MMKV.SINGLE_PROCESS_MODE（1）或 MMKV.MULTI_PROCESS_MODE（2）
     */
    public static IKVStorage get(String name, int mode) {
        synchronized (sStorages) {
            KVStorage storage = sStorages.get(name);
            if (storage == null) {
                storage = new KVStorage(MMKV.mmkvWithID(name, mode));
                sStorages.put(name, storage);
            }
            return storage;
        }
    }

    @Override
    public void saveString(String key, String value) {
        mmkv.putString(key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return mmkv.getString(key, defaultValue);
    }

    @Override
    public void saveInt(String key, int value) {
        mmkv.putInt(key, value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return mmkv.getInt(key, defaultValue);
    }

    @Override
    public void saveLong(String key, long value) {
        mmkv.putLong(key, value);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return mmkv.getLong(key, defaultValue);
    }

    @Override
    public void saveBoolean(String key, boolean value) {
        mmkv.putBoolean(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv.getBoolean(key, defaultValue);
    }

    /**
     * null 删除该键
     */
    @Override
    public void saveParcelable(String key, Parcelable value) {
        if (value == null) {
            mmkv.remove(key);
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            mmkv.putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            parcel.recycle();
        }
    }

    /**
     * 按 clazz 的 CREATOR 还原；键不存在或数据无法还原时返回默认值
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz, T defaultValue) {
        String encoded = getString(key, null);
        if (encoded == null) {
            return defaultValue;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(encoded, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) clazz.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (Exception e) {
            return defaultValue;
        } finally {
            parcel.recycle();
        }
    }
}
