/*
 * Response envelope whose nested Data holds the list of notification entries.
 */
package com.qualavel.jm.community.bean.resp;

import com.qualavel.jm.community.bean.CommunityTipsBean;

import common.support.model.BaseResponse;

import java.util.List;

public class CommunityTipsResp extends BaseResponse {

    public Data data;

    public class Data {

        public List<CommunityTipsBean> list;

    }
}
