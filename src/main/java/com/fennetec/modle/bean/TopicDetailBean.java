package com.fennetec.modle.bean;

/**
 * 话题详情。
 */
public class TopicDetailBean {
    public int id;
    public String name;
    public String description;
    public String coverUrl;
    public String backgroundUrl;
    public String bgColor;
    public String fontColor;
    public int channelType;
    public boolean isFavor;
    public long sendTimes;
    public long hotIndex;
    public ShareInfo shareInfo;

    /**
     * 分享信息：标题、描述、图标、分享链接和二维码。
     */
    public static class ShareInfo {
        public String title;
        public String desc;
        public String content;
        public String iconUrl;
        public String shareLink;
        public String target;
        public String qrcode;
    }
}
