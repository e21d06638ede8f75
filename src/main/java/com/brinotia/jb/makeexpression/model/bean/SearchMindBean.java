/*
 * One search suggestion with topic id, display text and an operation type code.
 */
package com.brinotia.jb.makeexpression.model.bean;

public class SearchMindBean {
    public long topicId;//话题ID
    public String text;//显示文案
    /**
     * Starts at -1 so an unset type matches none of the three predicates.
     */
    public int type = -1;//操作类型，0：话题；1：热门；2：搜索

    public boolean isTopic() {
        return type == 0;
    }

    public boolean isHotSearch() {
        return type == 1;
    }

    public boolean isPunchline() {
        return type == 2;
    }
}
