package com.fennetec.modle.response;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * 表情列表：data.list 为这一页的表情。
 */
public class EmotionResponse extends BaseResponse {

    public Data data;

    public List<EmotionBean> getData() {
        return data == null ? null : data.list;
    }

    public class Data {
        public List<EmotionBean> list;

        public List<EmotionBean> getList() {
            return list;
        }
    }
}
