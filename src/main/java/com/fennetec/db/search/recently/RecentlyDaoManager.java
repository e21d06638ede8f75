/*
 * Process-wide entry point for the recently used table. It opens RecentlyDatabase once and
 * forwards each call synchronously to its RecentlyDao, adding the fixed row limit or the current
 * time where the DAO needs them. It also registers itself as the database's first-create callback.
 */
package com.fennetec.db.search.recently;

import android.content.Context;

import java.util.List;

/**
 * 最近使用的表情，默认读取50条
 */
public class RecentlyDaoManager implements RecentlyDatabase.DatabaseCallback{
    private static final String TAG = RecentlyDaoManager.class.getSimpleName();

    /**
     * Shared by getAll and getNeedDeleteAll, so the first returns the 50 newest rows and the
     * second returns everything older; changing it moves both sides of that split together.
     */
    private static final int LIMIT_NUM = 50;

    private static RecentlyDaoManager instance;
    private RecentlyDatabase mRecentlyDatabase;

    private RecentlyDaoManager(Context context) {
        mRecentlyDatabase = RecentlyDatabase.getDefault(context,this::afterFirstCreate);
    }

    /**
     * Synchronized so only one instance is ever made; the context from the first call opens the
     * database, and contexts passed later are ignored.
     */
    public static synchronized RecentlyDaoManager getInstance(Context context) {
        if (instance == null) {
            instance = new RecentlyDaoManager(context);
        }
        return instance;
    }

    public void insert(RecentlyEntity entity){
        mRecentlyDatabase.getRecentlyDao().insert(entity);
    }

    public List<RecentlyEntity> getAll(){
        return mRecentlyDatabase.getRecentlyDao().getAll(LIMIT_NUM);
    }

    public int getCount(){
        return mRecentlyDatabase.getRecentlyDao().getCount();
    }

    public List<RecentlyEntity> getNeedDeleteAll(){
        return mRecentlyDatabase.getRecentlyDao().getNeedDeleteAll(LIMIT_NUM);
    }

    public List<RecentlyEntity> getRecentlyByPath(String path){
        return mRecentlyDatabase.getRecentlyDao().getRecentlyByPath(path);
    }

    public List<RecentlyEntity> getRecentlyImgId(String imgId){
        return mRecentlyDatabase.getRecentlyDao().getRecentlyByImgId(imgId);
    }

    /**
     * Stamps the current wall-clock time in milliseconds, which moves that entry to the front of
     * getAll's newest-first order.
     */
    public void updateTimeByPath(String path){
        mRecentlyDatabase.getRecentlyDao().updateTimeByPath(path,System.currentTimeMillis());
    }

    public void deleteOld(List<Long> deleteIdList){
        mRecentlyDatabase.getRecentlyDao().deleteOld(deleteIdList);
    }


    @Override
    public void afterFirstCreate(Context context) {

    }
}
