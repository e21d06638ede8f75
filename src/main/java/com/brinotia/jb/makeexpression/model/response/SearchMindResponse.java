/*
 * Server response whose data is a list of search suggestions, each with a type code.
 */
package com.brinotia.jb.makeexpression.model.response;

import com.brinotia.jb.makeexpression.model.bean.SearchMindBean;

import common.support.model.BaseResponse;

import java.util.List;

public class SearchMindResponse extends BaseResponse {
    public List<SearchMindBean> data;
}
