/*
 * Response wrapper whose data field carries the fetched AliToken.
 */
package com.ali.speech;

import common.support.model.BaseResponse;

public class AliTokenResponse extends BaseResponse {
    public AliToken data;
}
