/*
 * Response wrapper for the album leaderboard; the presenter treats a null data field as a failure.
 */
package com.qualavel.duoduo.home.selected.bean.resp;

import com.qualavel.duoduo.home.selected.bean.ExpressionRankBean;

import common.support.model.BaseResponse;

/**
 * 说明：表情专辑排行
 */
public class ExpressionRankResp extends BaseResponse {
    public ExpressionRankBean data;
}
