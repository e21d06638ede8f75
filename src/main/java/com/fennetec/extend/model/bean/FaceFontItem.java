/*
 * Holds one emoticon entry: its label, an optional game label and image path, a kind (TYPE_EMOJI
 * or TYPE_FACE_FONT, or 0 when unset), a combo flag and grid layout fields. Both label getters
 * return an empty string instead of null.
 */
package com.fennetec.extend.model.bean;

public class FaceFontItem {

    public static final int TYPE_EMOJI = 1;
    public static final int TYPE_FACE_FONT = 2;

    private String label;
    private String gameLabel;
    public int type = 0;

    public boolean isCombo;

    //处理图片
    public String path;

    //处理布局
    public int spanCount;
    public boolean isLineEnd;

    public String getLabel() {
        return label == null ? "" : label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getGameLabel() {
        return gameLabel == null ? "" : gameLabel;
    }

    public void setGameLabel(String gameLabel) {
        this.gameLabel = gameLabel;
    }
}
