/*
 * Response wrapper that adds the author leaderboard as data on top of the fields of BaseResponse.
 */
package com.qualavel.duoduo.home.selected.bean.resp;

import com.qualavel.duoduo.home.selected.bean.AuthorRankBean;

import common.support.model.BaseResponse;

/**
 * 说明：作者排行返回
 */
public class AuthorRankResp extends BaseResponse {
    public AuthorRankBean data;
}
