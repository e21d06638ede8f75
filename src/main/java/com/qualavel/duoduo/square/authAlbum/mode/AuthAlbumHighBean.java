/*
 * Row model for a multi-type adapter list of authors. getItemType returns the itemType field,
 * which starts as NORMAL_ITEM_TYPE (1) and can be set to HEAD_ITEM_TYPE (2) to mark the row as a
 * header, letting the adapter pick a layout per row.
 */
package com.qualavel.duoduo.square.authAlbum.mode;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AuthAlbumHighBean implements MultiItemEntity {
    public long userId;

    public String nickname;
    public String avatar;
    public String title;
    public String name;
    public String description;
    public String location;
    public String thirdAvatar;
    public String background;
    public String avatarUpdateTime;
    public int status;
    public int recommendIndex;//推荐位
    public int gender;
    /**
     * Referring to NORMAL_ITEM_TYPE before its declaration compiles because it is a static
     * compile-time constant.
     */
    public int itemType = NORMAL_ITEM_TYPE;

    public final static int HEAD_ITEM_TYPE = 2;
    public final static int NORMAL_ITEM_TYPE = 1;

    @Override
    public int getItemType() {
        return itemType;
    }
}
