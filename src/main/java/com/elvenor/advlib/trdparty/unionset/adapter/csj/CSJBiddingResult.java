package com.elvenor.advlib.trdparty.unionset.adapter.csj;

import com.elvenor.advlib.__remote__.core.proto.response.CSJBiddingResponse;

/**
 * 穿山甲竞价胜出后按物料标记加载到的广告，带竞价结果
 */
public class CSJBiddingResult {
    private final CSJBiddingResponse biddingResponse;
    private Object adModel;

    public CSJBiddingResult(CSJBiddingResponse biddingResponse) {
        this.biddingResponse = biddingResponse;
    }

    public void setAdModel(Object adModel) {
        this.adModel = adModel;
    }
}
