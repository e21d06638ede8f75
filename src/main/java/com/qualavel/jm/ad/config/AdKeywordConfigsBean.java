/*
 * Holds one keyword ad configuration; canShow treats only status 1 as enabled, so 0, the default,
 * hides it.
 */
package com.qualavel.jm.ad.config;

public class AdKeywordConfigsBean {

    //广告关键字
    public String appKeyword;
    //点击限制
    public int limitClick;
    //展现限制
    public int limitShow;

    public String createTime;
    //广告状态 1=开启
    public int status;
    //第三方广告位id
    public String dspPositionCode;

    public String updateTime;

    public int dspAppId;
    //第三方广告平台id
    public int dspId;

    public String appPackage;

    public boolean canShow() {
        return status == 1;
    }
}
