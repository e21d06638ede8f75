/*
 * Holds an author album's data as an entry for a multi-type list. getItemType returns itemType,
 * which is the normal album layout (1) unless it is set to MAIN_MORE_ALBUM_ITEM_TYPE. The boolean
 * helpers decode integer fields: level 1 to 3 for the medal tiers, weekTopRank 1 to 3 for this
 * week's top three, and bindAdv above zero for a bound ad.
 */
package com.fennetec.modle.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fennetec.modle.response.AuthAlbumDetailResponse;

import common.support.model.JddSubscriptVO;

import java.util.List;

public class AuthAlbumBaseBean implements MultiItemEntity {

    public static final int MAIN_NORMAL_ALBUM_ITEM_TYPE = 1; //默认的相册样式
    public static final int MAIN_MORE_ALBUM_ITEM_TYPE = 2;//更多相册样式

    /**
     * Starts as MAIN_NORMAL_ALBUM_ITEM_TYPE; set it to 2 for the "more albums" entry.
     */
    public int itemType = 1;

    public int rank;
    public long authorIpId;//作者IP ID
    public String ipName;//作者IP NAME
    public long authorId;
    public long id;
    public String name;

    public String coverUrl;
    public String listCoverUrl;
    public int sendTimes;
    public int favorTimes;
    public int bindAdv;

    /**
     * Any positive bindAdv counts, so 2 returns true while 0 or a negative value returns false.
     */
    public boolean hasAdv() {
        return bindAdv > 0;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * 相册等级 1为金牌,2为白金,3为钻石
     */
    public int level;
    /**
     * 本周第几名,0表示都不是
     */
    public int weekTopRank;

    public int status;
    /**
     * 推荐的索引值
     */
    public int recommendIndex;
    public String keyboardUrl;

    public JddSubscriptVO jddSubscriptVO;
    public String tags;
    public boolean hasMoreProducts;
    public String description;

    // 标识我是否是粉丝
    public boolean favor;

    /**
     * A level outside 1 to 3, such as 0, makes all three tier checks false.
     */
    public boolean isGoldLevel() {
        return level == 1;
    }

    public boolean isPlatinumLevel() {
        return level == 2;
    }

    public boolean isDiamondsLevel() {
        return level == 3;
    }

    /**
     * A weekTopRank of 0 makes all three rank checks false.
     */
    public boolean isTopOne() {
        return weekTopRank == 1;
    }

    public boolean isTopSecond() {
        return weekTopRank == 2;
    }

    public boolean isTopThree() {
        return weekTopRank == 3;
    }

    public List<AuthAlbumDetailResponse.Product> products;
}
