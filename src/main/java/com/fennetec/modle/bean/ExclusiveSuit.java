/*
 * Entity for one exclusive skin: id, name, image URLs and its emoticon images.
 */
package com.fennetec.modle.bean;

import java.util.List;

public class ExclusiveSuit {
    /**
     * 独有皮肤返回实体
     */
    public long suitId;
    public String suitName;
    public String unionId;
    public String coverImgUrl;
    public String originalImgUrl;
    public String compoundImgUrl;
    public List<ExclusiveEmotion> list;
}
