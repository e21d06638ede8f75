/*
 * Holds two public ints, bizId and bizType, each zero until set.
 */
package com.qualavel.duoduo.feeds.bean;

public class RecordBean {
    public int bizId;
    public int bizType;
}
