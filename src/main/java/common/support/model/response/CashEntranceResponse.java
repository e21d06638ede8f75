/*
 * Response wrapping one CashEntrance config in data.
 */
package common.support.model.response;

import common.support.model.BaseResponse;

public class CashEntranceResponse extends BaseResponse {


    public CashEntrance data;
}
