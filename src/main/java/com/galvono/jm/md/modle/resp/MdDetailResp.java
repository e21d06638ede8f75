/*
 * Response wrapper for the account flow; data nests the record list inside the inner MdDetail
 * class.
 */
package com.galvono.jm.md.modle.resp;

import com.galvono.jm.md.modle.MdDetailBean;

import common.support.model.BaseResponse;

import java.util.List;

public class MdDetailResp extends BaseResponse {
    public MdDetail data;
    public class MdDetail{
        public List<MdDetailBean> list;
    }
}
