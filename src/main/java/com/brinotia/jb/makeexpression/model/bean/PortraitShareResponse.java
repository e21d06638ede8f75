/*
 * Server response whose payload is a single string in data.
 */
package com.brinotia.jb.makeexpression.model.bean;

import common.support.model.BaseResponse;

public class PortraitShareResponse extends BaseResponse {
    public String data;
}
