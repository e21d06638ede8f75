/*
 * Response wrapper for home data, also used as the response type of the daily task refresh.
 */
package com.galvono.jm.md.modle.resp;

import com.galvono.jm.md.modle.MdHomeBean;

import common.support.model.BaseResponse;

public class MdHomeResp extends BaseResponse {
    public MdHomeBean data;
}
