/*
 * Keeps one lazily created, process-wide instance that wraps the custom-skin database and forwards
 * add, delete and lookup-by-key calls to the DAO it gets from that database. The constructor
 * passes itself as the database callback, and its first-create hook is empty. init only writes a
 * shared-preference flag, once write-storage permission has been granted.
 */
package com.brinotia.jp.expression_skin.db.cus;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

import java.util.List;

public class CusSkinManager implements CusSkinDatabase.DatabaseCallback {

    private static final String TAG = "CusSkinManager";
    private static final String CUS_KEY_SKIN_DATABASE_INIT = "cus_skin_database_init";

    private CusSkinDatabase mSkinDatabase;
    /**
     * Created on the first getInstance call and never replaced after that.
     */
    private static CusSkinManager instance;

    private CusSkinManager() {
        mSkinDatabase = CusSkinDatabase.getDefault(this);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two managers, each opening its own
     * database handle.
     */
    public synchronized static CusSkinManager getInstance() {
        if (instance == null) {
            instance = new CusSkinManager();
        }
        return instance;
    }

    /**
     * Describe:添加皮肤
     */
    public long addSkin(CusSkinEntity entity) {
        // Returns whatever id the DAO insert produces for the new row.
        return mSkinDatabase.getSkinDao().insert(entity);
    }


    /**
     * Describe:删除皮肤
     */
    public void deleteSkin(String uniqKey) {
        mSkinDatabase.getSkinDao().delete(uniqKey);
    }


    /**
     * Describe:获取皮肤
     */
    public List<CusSkinEntity> getSkinByUniqKey(String uniqKey) {
        return mSkinDatabase.getSkinDao().getSkinById(uniqKey);
    }

    public void init(Context context) {
        // Without WRITE_EXTERNAL_STORAGE the method does nothing, so the flag stays unset until a
        // later call finds the permission granted.
        boolean hasPermissionToSaveData = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        //有权限且尚未初始化时，记下已初始化
        if (hasPermissionToSaveData && !SPUtils.getBoolean(BaseApp.getContext(), CUS_KEY_SKIN_DATABASE_INIT)) {
            SPUtils.putBoolean(BaseApp.getContext(), CUS_KEY_SKIN_DATABASE_INIT, true);
        }
    }

    @Override
    public void afterFirstCreate() {
    }
}
