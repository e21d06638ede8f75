/*
 * Holds one entry of the bottom menu: its kind, selected flag, label, optional icon resource and
 * new-badge flag.
 */
package com.qualavel.client.pinyin.search.category.bean;

public class BottomMenuBean {

    public TYPE type;
    public boolean isSelect;
    public String name;
    public Integer resId;
    public boolean isNewStatus;//是否展示最新视图

    public enum TYPE{
        TYPE_EXPRESSION, TYPE_HOT, TYPE_HISTORY, TYPE_USED
    }
}
