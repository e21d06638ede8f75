package com.fennetec.modle.response;

import com.fennetec.modle.bean.TopicBean;

import common.support.model.BaseResponse;
import common.support.model.banner.BusinessBean;

import java.util.List;

/**
 * 一个频道下的话题列表。
 */
public class SquareDetailResponse extends BaseResponse {

    public Data data;

    public class Data {
        public List<TopicBean> topicList;
        public List<BusinessBean> bannerList;
    }
}
