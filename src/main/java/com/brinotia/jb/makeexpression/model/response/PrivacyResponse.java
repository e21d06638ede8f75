/*
 * Server response whose data is a list of privacy settings, each a type and status.
 */
package com.brinotia.jb.makeexpression.model.response;

import com.brinotia.jb.makeexpression.model.bean.PrivacyBean;

import common.support.model.BaseResponse;

import java.util.List;

public class PrivacyResponse extends BaseResponse {
    public List<PrivacyBean> data;
}
