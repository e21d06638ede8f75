/*
 * Carries a combined search result: expression images plus emoji bomb entries, both as public
 * lists.
 */
package com.qualavel.client.pinyin.search.result.bean;

import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.client.pinyin.search.category.bean.EmojiBombBean;

import java.util.List;

public class SearchAllBean {

    public List<EmotionBean> images;
    public List<EmojiBombBean> emojiBombList;
}
