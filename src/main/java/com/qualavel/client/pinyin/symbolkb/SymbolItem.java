package com.qualavel.client.pinyin.symbolkb;

/**
 * 符号面板中的一个符号。按更新时间排序，最近点击或排在文件前面的在前。
 */
public class SymbolItem implements Comparable<SymbolItem> {
    //符号，即标点
    private String label;
    //是否是英文符号
    private boolean isEnglish;
    //点击次数
    private int clickCount;
    //更新时间
    private long updateTime;
    //补全字段（unicode）
    private String completion;
    //符号类型 {@link SymbolType}
    private int symbolType;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isEnglish() {
        return isEnglish;
    }

    public void setEnglish(boolean english) {
        isEnglish = english;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getCompletion() {
        return completion;
    }

    public void setCompletion(String completion) {
        this.completion = completion;
    }

    public int getSymbolType() {
        return symbolType;
    }

    public void setSymbolType(int symbolType) {
        this.symbolType = symbolType;
    }

    @Override
    public int compareTo(SymbolItem other) {
        return Long.compare(other.updateTime, updateTime);
    }
}
