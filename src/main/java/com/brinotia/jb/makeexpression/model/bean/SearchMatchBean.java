/*
 * Holds one search match: a result code, a type code, and payloads for an idol popup, an activity
 * uri, an operation-position bar and a skin. The predicates read matchType as 0 for no match, 1
 * for skin, 2 for activity, 3 for idol skin and 4 for common exclusive skin. They read matchResult
 * 2 as an empty exclusive skin.
 */
package com.brinotia.jb.makeexpression.model.bean;

import common.support.model.banner.BusinessBean;
import common.support.model.response.IDolDetailMode;
import common.support.model.skin.CusSkinModule;

public class SearchMatchBean {
    private int matchResult;
    private int matchType;//类型  图片/活动/皮肤/运营位
    private IDolDetailMode idolPopup;//运营位弹窗
    private String uri; //活动路径
    private BusinessBean jddOperatePositionDTO;//运营位底部条
    private CusSkinModule skinInfo;//皮肤


    //------------------匹配结果----------------------
    public boolean hasNoMatch() { //没有匹配的皮肤
        // Tests matchType, not matchResult; a freshly built bean has matchType 0 and so reports no
        // match.
        return matchType == 0;
    }

    public boolean needGoOn() { //需要继续匹配
        // True only for types 2, 3 and 4; for example, matchType 1 (skin) returns false here even
        // though isSkin returns true.
        return isActivity() || isIdoSkin() || isCommomSkin();
    }

    public boolean isEmptySkin() { //独家空皮肤
        // Reads matchResult rather than matchType, so it can be true alongside any of the type
        // predicates.
        return matchResult == 2;
    }

    //---------------------匹配类型--------------------
    public boolean isSkin() { // 有皮肤
        return matchType == 1;
    }

    public boolean isActivity() { //活动
        return matchType == 2;
    }

    public boolean isIdoSkin() { // 偶像皮肤
        return matchType == 3;
    }

    public boolean isCommomSkin() { //普通独家皮肤
        return matchType == 4;
    }

    public int getMatchResult() {
        return matchResult;
    }

    public void setMatchResult(int matchResult) {
        this.matchResult = matchResult;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public IDolDetailMode getIdolPopup() {
        return idolPopup;
    }

    public void setIdolPopup(IDolDetailMode idolPopup) {
        this.idolPopup = idolPopup;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public BusinessBean getJddOperatePositionDTO() {
        return jddOperatePositionDTO;
    }

    public void setJddOperatePositionDTO(BusinessBean jddOperatePositionDTO) {
        this.jddOperatePositionDTO = jddOperatePositionDTO;
    }

    public CusSkinModule getSkinInfo() {
        return skinInfo;
    }

    public void setSkinInfo(CusSkinModule skinInfo) {
        this.skinInfo = skinInfo;
    }
}
