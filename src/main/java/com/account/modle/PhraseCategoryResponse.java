/*
 * Response wrapper whose data is a single category payload.
 */
package com.account.modle;

import common.support.model.BaseResponse;

public class PhraseCategoryResponse extends BaseResponse {

    public PhraseCategoryModel data;
}
