package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

import java.util.List;

/**
 * 补次留栏位下发的广告
 */
public class VoucherCenterCiLiuData {
    public List<AdsObject> ads;

    public List<AdsObject> getCiLiuData() {
        return ads;
    }
}
