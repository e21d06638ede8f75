/*
 * Holds one process-wide access point to the search history database and turns user actions into
 * DAO calls. The first getInstance call opens the database with this object as its first-create
 * callback; later calls reuse that instance and ignore their context. Recording a click runs
 * several separate updates, each in its own transaction, so they are not applied as one unit.
 */
package com.fennetec.db.search;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import common.support.utils.SPUtils;

import java.util.List;

public class SearchDaoManager implements SearchDatabase.DatabaseCallback{
    private static final String TAG = "SearchManager";
    private static final String KEY_SEARCH_DATABASE_INIT = "search_database_init";

    private static SearchDaoManager instance;

    private SearchDatabase mSkinDatabase;

    private SearchDaoManager(Context context) {
        mSkinDatabase = SearchDatabase.getDefault(context,this::afterFirstCreate);
    }

    /**
     * Synchronized so that two threads cannot both see null and build two databases.
     */
    public static synchronized SearchDaoManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchDaoManager(context);
        }
        return instance;
    }

    public long addSearchItem(SearchEntity entity) {
        return mSkinDatabase.getSearchDao().insert(entity);
    }

    public List<SearchEntity> getAll(int limit){
        return mSkinDatabase.getSearchDao().getAll(limit);
    }

    public List<SearchEntity> getSearchByText(String text){
        return mSkinDatabase.getSearchDao().getSearchListByText(text);
    }

    public void updateClickStatus(){
        mSkinDatabase.getSearchDao().updateFirstClick();
    }

    /**
     * Clears is_click on every row first, so afterwards only rows named like the handled entry
     * have is_click = 1.
     */
    public void updateCount(SearchEntity entity){
        mSkinDatabase.getSearchDao().updateFirstClick();
        updateCount(entity.name);
    }

    /**
     * Sets update_time to now, sets is_click and adds one to count for every row whose name equals
     * this text. A name with no row changes nothing, and null matches no row.
     */
    public void updateCount(String name){
        mSkinDatabase.getSearchDao().updateIsClick(name, System.currentTimeMillis());
        mSkinDatabase.getSearchDao().updateIsClick(name);
        mSkinDatabase.getSearchDao().updateCountByText(name);
    }

    public void delAll(){
        mSkinDatabase.getSearchDao().deleteAll();
    }

    /**
     * 组件初始化
     * @param context 上下文
     */
    public void init(Context context){
        // 1. 检查一次SharePreference,若未初始化,再次进行初始化的操作
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            return;
        }
        // Runs only when the permission check passes. The first such run stores true; later runs
        // find it set and skip the write.
        if (!SPUtils.getBoolean(context, KEY_SEARCH_DATABASE_INIT)) {
            SPUtils.putBoolean(context, KEY_SEARCH_DATABASE_INIT, true);
        }
    }

    /**
     * Runs once after the database file is first created. The body is empty, so first creation
     * triggers no extra work.
     */
    @Override
    public void afterFirstCreate(Context context) {

    }
}
