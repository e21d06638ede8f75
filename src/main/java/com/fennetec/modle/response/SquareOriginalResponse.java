package com.fennetec.modle.response;

import com.fennetec.modle.bean.TopicBean;

import common.support.model.BaseResponse;
import common.support.model.banner.BusinessBean;

import java.util.List;

/**
 * 原创频道：top1、top2 两组和精选。
 */
public class SquareOriginalResponse extends BaseResponse {

    public OriginalData data;

    public class OriginalData {
        public TopicGroup top1;
        public TopicGroup top2;
        public TopicGroup selected;
        public List<BusinessBean> banners;
    }

    public class TopicGroup {
        public String name;
        public List<TopicBean> topics;
    }
}
