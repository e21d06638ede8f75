/*
 * Plain data carrier for the share title, content, QR code, icon and link.
 */
package com.qualavel.client.pinyin.search.bomb.bean;

public class BombShareBean {

    public String title; //分享标题
    public String content; //分享内容
    public String qrcode; //二维码
    public String iconUrl;
    public String shareLink; //分享链接地址
}
