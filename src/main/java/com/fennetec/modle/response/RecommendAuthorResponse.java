package com.fennetec.modle.response;

import common.support.model.BaseResponse;

/**
 * 推荐作者；调用方只把整个返回交给 listener。
 */
public class RecommendAuthorResponse extends BaseResponse {
}
