/*
 * Response wrapper whose data field carries one card-use result.
 */
package common.support.model.response.card;

import common.support.model.BaseResponse;

public class UseCardResponse extends BaseResponse{
    public CardUseData data;
}
