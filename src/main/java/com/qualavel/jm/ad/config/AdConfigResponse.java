/*
 * Carries the ad position configs returned by the config request and cached as JSON; code and
 * message come from BaseResponse.
 */
package com.qualavel.jm.ad.config;

import common.support.model.BaseResponse;

import java.util.List;

public class AdConfigResponse extends BaseResponse {

    public List<AdConfigBean> data;

    @Override
    public String toString() {
        return "AdConfigResponse{" +
                "data=" + data +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
