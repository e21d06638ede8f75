/*
 * Hot search payload made of emotion images and a list of emoji bombs.
 */
package com.qualavel.client.pinyin.search.category.bean;

import com.fennetec.modle.bean.EmotionBean;

import java.util.List;

public class HotSearchBean {
    public List<EmotionBean> images;
    public List<EmojiBombBean> emojiBombList;
}
