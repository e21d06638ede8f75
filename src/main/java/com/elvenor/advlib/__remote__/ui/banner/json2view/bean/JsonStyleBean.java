package com.elvenor.advlib.__remote__.ui.banner.json2view.bean;

/**
 * 一个下发的样式：样式ID与视图树（JSON 文本）
 */
public class JsonStyleBean {
    public String styleId;
    public String styleJson;
    public String type;
    public double minSdkVersion;
}
