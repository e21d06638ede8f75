/*
 * Response envelope whose nested Data pairs a list of topics with a separate list of subscript
 * badges.
 */
package com.qualavel.jm.community.bean.resp;

import com.qualavel.jm.community.bean.CommunityTopicBean;

import common.support.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class CommunityTopicResponse extends BaseResponse {

   public Data data;

    public class Data {
        public ArrayList<CommunityTopicBean> detailList;
        public List<SubscriptBean> subscriptList;
    }
}
