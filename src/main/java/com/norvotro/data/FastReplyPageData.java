/*
 * Display model for one phrase group: its title and texts, flags read by adapters, and, for
 * recommended modules, a cover, a subtitle and a nested list. Gson reads and writes its fields,
 * including the private ones.
 */
package com.norvotro.data;

import java.util.List;

public class FastReplyPageData { //其他界面Adapter展示数据结构
    private String phraseGroup;
    private List<String> phraseContents;
    /**
     * Both flags default to false; only the module path in FastReplyHelper sets them.
     */
    private boolean isNormal;
    private boolean canAdd;

    public String coverUrl;
    public String subTitle;
    public List<FastReplyPageData> recDatas;

    public boolean isCanAdd() {
        return canAdd;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public void setNormal(boolean normal) {
        isNormal = normal;
    }

    public void setCanAdd(boolean canAdd) {
        this.canAdd = canAdd;
    }

    public String getPhraseGroup() {
        return phraseGroup;
    }

    public void setPhraseGroup(String phraseGroup) {
        this.phraseGroup = phraseGroup;
    }

    public List<String> getPhraseContents() {
        return phraseContents;
    }

    public void setPhraseContents(List<String> phraseContents) {
        this.phraseContents = phraseContents;
    }
}
