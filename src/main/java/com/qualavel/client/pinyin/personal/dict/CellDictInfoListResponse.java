package com.qualavel.client.pinyin.personal.dict;

import java.util.List;
import java.util.Map;

import common.support.model.BaseResponse;

/**
 * 分类词库列表，按分组名归类。
 */
public class CellDictInfoListResponse extends BaseResponse {
    public CellDictInfoList data;

    public static class CellDictInfoList {
        public Map<String, List<CellDictInfo>> cikuMap;
    }
}
