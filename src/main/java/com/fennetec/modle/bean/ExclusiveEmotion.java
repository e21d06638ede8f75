/*
 * Entity for one emoticon image of an exclusive skin: its id and URL.
 */
package com.fennetec.modle.bean;

public class ExclusiveEmotion {

    /**
     * 独有皮肤单张表情包返回实体
     */
    public int imgId;
    public String imgUrl;
}
