/*
 * Source-retained annotation holding the int request codes: feed is 0 and splash is 1.
 */
package com.qualavel.jm.ad.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 用于设置广告请求号
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AdRequestType {
    int REQUEST_TYPE_FEED = 0;
    int REQUEST_TYPE_SPLASH = 1;
}
