package com.account.modle;

import common.support.model.BaseResponse;

public class TemplateDownloadResponse extends BaseResponse {

    /**
     * Stays 0, the Java default, until the response sets it.
     */
    public int data;
}
