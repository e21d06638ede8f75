/*
 * Response whose data field carries a list of IDolConfig entries.
 */
package com.qualavel.client.pinyin.fun.mode;

import common.support.model.BaseResponse;

import java.util.List;

public class IDolModeResponse extends BaseResponse {
    public List<IDolConfig> data;
}
