/*
 * Describes one collection group of EmotionBean items with its title, covers and a numeric type
 * that the three checks map to a kind.
 */
package com.account.usercenter.bean;

import com.fennetec.modle.bean.EmotionBean;

import java.util.ArrayList;

public class CollectionBean {

    public String title;
    public String desc;
    public long id;
    /**
     * Only 0, 1 and 2 are tested, so any other value makes all three checks false.
     */
    public int type;
    public String smallCoverUrl;
    public String weakSmallCoverUrl;
    public ArrayList<EmotionBean> dataList;

    // 是否是自己需要添加的收藏表情合集组
    public boolean isOwnCollection() {
        return type == 0;
    }

    // 是否是专题合集组
    public boolean isSubject() {
        return type == 1;
    }

    // 是否是我的话题合集组
    public boolean isTopic() {
        return type == 2;
    }
}
