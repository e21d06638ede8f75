/*
 * One hot search keyword from the server. The type field separates hot expressions from hot words,
 * and isSelect marks the chosen chip.
 */
package com.qualavel.client.pinyin.search.category.bean;

public class HotWordBean {
    public int status;
    public int id;
    public int type;
    public String keyword;

    public boolean isSelect;

    public boolean isHotExpression(){
        // Type 0 means a hot expression, type 1 a hot word, and any other value is neither.
        return type == 0;
    }
    public boolean isHotWord(){
        return type == 1;
    }
}
