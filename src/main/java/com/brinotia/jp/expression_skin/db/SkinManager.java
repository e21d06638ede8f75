/*
 * Process-wide front for the skin database: a single SkinManager holds the SkinDatabase and passes
 * each read or write to its SkinDao. init seeds a default skin one time, gated by storage
 * permission and a stored boolean preference flag.
 */
package com.brinotia.jp.expression_skin.db;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import common.support.utils.SPUtils;

import java.util.List;

public class SkinManager implements SkinDatabase.DatabaseCallback {
    private static final String TAG = "SkinManager";
    private static final String KEY_SKIN_DATABASE_INIT = "skin_database_init";

    private static SkinManager instance;

    private SkinDatabase mSkinDatabase;

    private SkinManager(Context context) {
        // Passes itself as the DatabaseCallback so the database can report its first creation.
        mSkinDatabase = SkinDatabase.getDefault(context, this);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; only the first caller's
     * context reaches the database, and later contexts are ignored.
     */
    public static synchronized SkinManager getInstance(Context context) {
        if (instance == null) {
            instance = new SkinManager(context);
        }
        return instance;
    }

    public long addSkin(SkinEntity skinEntity) {
        return mSkinDatabase.getSkinDao().insert(skinEntity);
    }

    public void deleteSkin(long id) {
        mSkinDatabase.getSkinDao().delete(id);
    }

    public List<SkinEntity> getAllSkins() {
        return mSkinDatabase.getSkinDao().getAll();
    }

    public List<SkinEntity> getAllSkinsByUserId(String userId) {
        return mSkinDatabase.getSkinDao().getAllByUserId(userId);
    }

    public List<SkinEntity> getSkinBySkinId(int skinId) {
        return mSkinDatabase.getSkinDao().getSkinById(skinId);
    }

    public void setSkinStatusOn(int skinId) {
        mSkinDatabase.getSkinDao().updateSkinStatusOn(skinId);
    }

    public void setSkinStatusOff() {
        mSkinDatabase.getSkinDao().updateSkinStatusOff();
    }

    public List<SkinEntity> getSkinByStatusOn() {
        return mSkinDatabase.getSkinDao().getSkinByStatusOn();
    }

    public void init(Context context) {
        // Seeds only when write-storage permission is granted and the flag is unset; without
        // permission nothing is stored, so a later call made with permission still seeds.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && !SPUtils.getBoolean(context, KEY_SKIN_DATABASE_INIT)) {
            initData();
            // The flag is set after the insert, so if addSkin throws, the seed is retried on the
            // next init.
            SPUtils.putBoolean(context, KEY_SKIN_DATABASE_INIT, true);
        }
    }

    private void initData() {
        // Default row: skin id 0, status 1, creation time -1; all other fields stay at their
        // defaults.
        final SkinEntity defaultSkin = new SkinEntity();
        defaultSkin.skinId = 0;
        defaultSkin.status = 1;
        defaultSkin.name = "默认皮肤";
        defaultSkin.author = "示例键盘";
        defaultSkin.createTime = -1;


        addSkin(defaultSkin);
    }

    @Override
    public void afterFirstCreate(Context context) {

    }
}
