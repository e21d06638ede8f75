package com.fennetec.modle.bean;

/**
 * 表情分类和这一类选中的数量。
 */
public class ClassificationBean {
    private String type;
    private int count;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
