/*
 * Server response whose data is a list of hot search topics, each with recommended images.
 */
package com.brinotia.jb.makeexpression.model.response;

import com.brinotia.jb.makeexpression.model.bean.HotSearchTopicBean;

import common.support.model.BaseResponse;

import java.util.List;

public class HotSearchTopicResponse extends BaseResponse {
    public List<HotSearchTopicBean> data;
}
