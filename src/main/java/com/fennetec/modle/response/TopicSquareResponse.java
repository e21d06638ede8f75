package com.fennetec.modle.response;

import common.support.model.BaseResponse;

import java.util.List;

/**
 * 话题广场的频道。
 */
public class TopicSquareResponse extends BaseResponse {

    public Data data;

    public class Data {
        public List<TopicChannel> channels;
    }

    public class TopicChannel {
        public long id;
        public String name;
        public int type;
        public boolean isSelected;
    }
}
