package com.fennetec.extend.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 表情面板底栏的一项：文字标题，或图标（收藏的专辑封面）；选中与红点状态由底栏维护。
 */
public class BottomEmotionItem implements MultiItemEntity {
    private String text;
    public boolean isSelected;
    public boolean isShowIcon;
    public String iconPath;
    public boolean showDot;
    public long albumId;
    public int albumType;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isShowDot() {
        return showDot;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
