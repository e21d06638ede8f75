/*
 * Wraps share details in the common base response so the request tool can parse them.
 */
package com.qualavel.client.pinyin.search.bomb.bean.resp;

import com.qualavel.client.pinyin.search.bomb.bean.BombShareBean;

import common.support.model.BaseResponse;

public class BombShareResponse extends BaseResponse {

    public BombShareBean data;
}
