/*
 * Carries the id, name and cover image of one emoji bomb listed in hot search.
 */
package com.qualavel.client.pinyin.search.category.bean;

public class EmojiBombBean {

    public int id;
    public String name;
    public String coverImgUrl;
}
