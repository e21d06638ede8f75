/*
 * Server response whose data holds one AutherImagesBean with author details and template.
 */
package com.brinotia.jb.makeexpression.model.response;

import com.brinotia.jb.makeexpression.model.bean.AutherImagesBean;

import common.support.model.BaseResponse;

public class AutherImagesResponse extends BaseResponse {
    public AutherImagesBean data;
}
