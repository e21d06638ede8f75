/*
 * Builds a search match request; its helper methods write fixed string codes into position and
 * sourceType.
 */
package com.brinotia.jb.makeexpression.model.bean;

public class SearchMatchRequest {
    public String position; //需要匹配的场景，0-默认键盘场景，1-键盘场景，2-App场景
    public String sourceType; //图片类型
    public String tag; //匹配

    public void setAPP() {
        position = "2";
    }

    public void setKeyboard() {
        position = "1";
    }

    public void setHome() {
        sourceType = "1";
    }

    /**
     * Calls equals on the constant, so a null position returns false instead of throwing.
     */
    public boolean isApp() {
        return "2".equals(position);
    }
}
