/*
 * Describes one search category card. The type chooses the card's layout and behaviour, and object
 * holds its matching payload.
 */
package com.qualavel.client.pinyin.search.category.bean;

public class SearchTypeBean {
    public TYPE type;
    public String title;
    public String desc;
    public String coverUrl;
    public String btnDesc;
    /**
     * Holds a CusSkinModule, HotIpBombs or HotIpTopic to match the type, and is checked with
     * instanceof before each use.
     */
    public Object object;

    public enum TYPE{
        TYPE_SKIN, TYPE_BOMBS, TYPE_TOPIC
    }
}
