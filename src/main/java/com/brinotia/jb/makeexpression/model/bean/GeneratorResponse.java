/*
 * Server response whose payload is a single integer in data.
 */
package com.brinotia.jb.makeexpression.model.bean;

import common.support.model.BaseResponse;

public class GeneratorResponse extends BaseResponse {
    public int data;
}
