/*
 * Holds a lovers keyboard's sense state as three integers, plus a nested ShareInfo with icon,
 * format, title, content, link and qrcode strings.
 */
package com.qualavel.client.pinyin.lovers.resp.bean;

public class SenseLoversKeyboardBean {


    public int senseStatus;
    public int senseIndex;
    public int sensePercentage;

    public ShareInfo shareInfo;

    public class ShareInfo{
        public String iconUrl;
        public String format;
        public String title;
        public String content;
        public String shareLink;
        public String qrcode;
    }
}
