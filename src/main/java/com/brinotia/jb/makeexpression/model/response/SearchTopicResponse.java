/*
 * Server response whose data is a single search topic with id, name, cover and description.
 */
package com.brinotia.jb.makeexpression.model.response;

import com.brinotia.jb.makeexpression.model.bean.SearchTopicBean;

import common.support.model.BaseResponse;

public class SearchTopicResponse extends BaseResponse {
    public SearchTopicBean data;
}
