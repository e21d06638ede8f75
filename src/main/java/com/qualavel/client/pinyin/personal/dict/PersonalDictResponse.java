package com.qualavel.client.pinyin.personal.dict;

import java.util.List;

import common.support.model.BaseResponse;

/**
 * 个性词库列表。
 */
public class PersonalDictResponse extends BaseResponse {
    public List<PersonalDict> data;
}
