/*
 * Response whose data is a single boolean result.
 */
package com.qualavel.client.pinyin.collection.bean;

import common.support.model.BaseResponse;

public class FavorBeanResp extends BaseResponse
{

    public boolean data;
}
