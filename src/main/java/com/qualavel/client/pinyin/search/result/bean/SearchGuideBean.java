/*
 * Pairs a search keyword with an action code that says where it leads.
 */
package com.qualavel.client.pinyin.search.result.bean;

public class SearchGuideBean {
    /** 0跳转到搜索结果页 */
    public int action;
    /** 关键字 */
    public String word;

    public boolean isSearchResult(){
        return action == 0;
    }
}
