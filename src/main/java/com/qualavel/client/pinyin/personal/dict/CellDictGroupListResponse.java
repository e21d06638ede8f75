package com.qualavel.client.pinyin.personal.dict;

import java.util.List;

import common.support.model.BaseResponse;

/**
 * 分类词库的分组名。
 */
public class CellDictGroupListResponse extends BaseResponse {
    public List<String> data;
}
