/*
 * Response model whose data object carries a list of emotion beans named images.
 */
package com.qualavel.client.pinyin.search.category.bean;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

import java.util.ArrayList;

public class IMEOnlineBean extends BaseResponse {
    public Data data;

    public class Data {
        public ArrayList<EmotionBean> images;
    }
}
