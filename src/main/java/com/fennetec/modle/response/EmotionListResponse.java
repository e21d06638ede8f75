package com.fennetec.modle.response;

import com.fennetec.modle.bean.EmotionBean;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * 收藏、自制表情的一页：list 为表情，shareLink 为分享页地址。
 */
public class EmotionListResponse extends BaseResponse {

    public EmotionData data;

    public class EmotionData {
        public List<EmotionBean> list;
        public String shareLink;
    }
}
