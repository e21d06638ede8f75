/*
 * String codes that name the task kinds; the center presenter sends four of them as centerTasks,
 * leaving out SIGN_UP and EXCHANGE_COUPON.
 */
package com.galvono.jm.md.modle;

public class TaskCodeBean {
    public static String AD_VIDEO = "AD_VIDEO";
    public static String SIGN_UP = "SIGN_UP";
    public static String SKIN_CHANGE = "SKIN_CHANGE";
    public static String SUBJECT_COMMENT = "SUBJECT_COMMENT";
    public static String SUBJECT_BROWSE = "SUBJECT_BROWSE";
    public static String EXCHANGE_COUPON = "EXCHANGE_COUPON";
}
