/*
 * Holds bind status as a String, unlike LoversStatusBean's integer status.
 */
package com.qualavel.client.pinyin.lovers.resp.bean;

public class UseLoversStatusBean {

    public String bindStatus;
    public String bindCode;  //绑定码
    public String shareUrl;  //分享内容
}
