/*
 * Plain holder for one row of the search table, which SearchDatabase_Impl's schema check names;
 * isClick is stored as an integer column.
 */
package com.fennetec.db.search;

public class SearchEntity {
    /**
     * 标识，增量id
     **/
    public long id;

    /**
     * 搜索的词
     **/
    public String name;

    /**
     * 搜索次数
     **/
    public int count;

    /**
     * 来自哪里
     **/
    public int from;

    /**
     * 是否有点击
     **/
    public boolean isClick;

    /**
     * 搜索时间
     **/
    public long updateTime;

    /**
     * 用户ID
     **/
    public String userId;
}
