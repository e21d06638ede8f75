/*
 * Extends BaseResponse with a nested data object that carries the list of keyword ad
 * configurations.
 */
package com.qualavel.jm.ad.config;

import common.support.model.BaseResponse;

import java.util.List;

public class AdKeywordConfigsResponse extends BaseResponse {


    public Data data;

    public static class Data {
        public List<AdKeywordConfigsBean> adKeywords;
    }
}
