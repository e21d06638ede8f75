package com.qualavel.client.pinyin.symbolkb;

/**
 * 符号面板左侧的分类。
 */
public class LeftSymbolItem {
    //分类名
    private String text;
    //是否选中
    private boolean isSelect;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
