/*
 * Response whose data field carries one IDolDetailMode on top of BaseResponse's fields.
 */
package com.qualavel.client.pinyin.fun.mode;

import common.support.model.BaseResponse;
import common.support.model.response.IDolDetailMode;

public class IDolModeDetailResponse extends BaseResponse {
    public IDolDetailMode data;
}
