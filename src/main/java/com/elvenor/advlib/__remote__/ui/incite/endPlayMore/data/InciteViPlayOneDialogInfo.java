package com.elvenor.advlib.__remote__.ui.incite.endPlayMore.data;

/**
 * 再看一个视频弹窗的配置：样式、标题、"不再提醒"的天数与出现前需要关闭的次数
 */
public class InciteViPlayOneDialogInfo {
    private String styleId;
    private String tvTitle;
    private int tvIgnore;
    private int showIngoreNeedCloseCount;

    public String getStyleId() {
        return styleId;
    }

    public String getTvTitle() {
        return tvTitle;
    }

    public int getTvIgnore() {
        return tvIgnore;
    }

    public int getShowIngoreNeedCloseCount() {
        return showIngoreNeedCloseCount;
    }
}
