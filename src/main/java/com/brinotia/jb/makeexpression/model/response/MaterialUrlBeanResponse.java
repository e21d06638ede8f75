/*
 * Server response whose data is a list of downloadable material entries with their URLs.
 */
package com.brinotia.jb.makeexpression.model.response;

import com.brinotia.jb.makeexpression.model.bean.MaterialUrlBean;

import common.support.model.BaseResponse;

import java.util.List;

public class MaterialUrlBeanResponse extends BaseResponse {
    public List<MaterialUrlBean> data;
}
