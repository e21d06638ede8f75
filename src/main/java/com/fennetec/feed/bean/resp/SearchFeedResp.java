/*
 * Response envelope for the search feed request: besides the base response fields, data holds the
 * feed items and the IP mall goods list.
 */
package com.fennetec.feed.bean.resp;

import com.fennetec.feed.bean.IpMallGoodsBean;
import com.fennetec.feed.bean.SearchFeedBean;

import common.support.model.BaseResponse;

import java.util.List;

public class SearchFeedResp extends BaseResponse {

    public Data data;

    public class Data {
        public List<SearchFeedBean> list;
        public List<IpMallGoodsBean> ipMallGoods;
    }

}
