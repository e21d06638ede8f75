/*
 * Describes one custom animation effect and reports its itemType to multi-type list adapters.
 */
package com.brinotia.jp.expression_skin.modle;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CusAnimEffectBean implements MultiItemEntity {
    public long id;
    public long materialId;
    public String name;
    public int previewImgId;
    public String previewImgUrl;
    public String materialUrl;
    public String particleFileName;
    public int bindBean;
    public int bindAdv;
    public int random;
    public String uniqKey;
    public int showMax;
    public int type;
    public boolean newAdd = false;
    public String createTime;

    /**
     * Set by the caller; getItemType returns it unchanged, so a MultiItemEntity adapter can pick a
     * layout for each item.
     */
    public int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

}
