/*
 * Holds the emotion images returned for one page of an image query.
 */
package com.qualavel.client.pinyin.search.bomb.bean;

import com.fennetec.modle.bean.EmotionBean;

import java.util.List;

public class BombImageBean {
    public List<EmotionBean> images;
}
