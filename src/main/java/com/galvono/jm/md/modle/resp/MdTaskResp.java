/*
 * Response wrapper that carries a single task in its data field.
 */
package com.galvono.jm.md.modle.resp;

import com.galvono.jm.md.modle.MdTaskBean;

import common.support.model.BaseResponse;

public class MdTaskResp extends BaseResponse {
    public MdTaskBean data;
}
