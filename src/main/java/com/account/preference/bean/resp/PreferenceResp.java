/*
 * Response wrapper whose data object holds the returned items in samples; callers test data for
 * null before use.
 */
package com.account.preference.bean.resp;

import com.account.preference.bean.PreferenceBean;

import common.support.model.BaseResponse;

import java.util.List;

public class PreferenceResp extends BaseResponse{
    public PreferenceData data;

    public static class PreferenceData {
        public List<PreferenceBean> samples;
    }
}
