/*
 * Payload that is serialized to JSON for the reward page link; its only field, activity_type, is
 * fixed at 108.
 */
package com.brinotia.jb.combusiness.cash.superdouble;

/**
 * 跳转到超级赚币页面
 */
public class SuperDoublePage {
    public int activity_type = 108;
}
