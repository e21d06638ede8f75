/*
 * Pairs one emotion entry with a display name for hot search.
 */
package com.qualavel.client.pinyin.search.category.bean;

import com.fennetec.modle.bean.EmotionBean;

public class HotSearchData {
    public EmotionBean emotionBean;
    public String name;
}
