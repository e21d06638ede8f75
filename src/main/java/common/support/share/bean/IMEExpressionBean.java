/*
 * Response body that carries a list of expression items directly as data.
 */
package common.support.share.bean;

import common.support.model.BaseResponse;

import java.util.ArrayList;

public class IMEExpressionBean extends BaseResponse {
    public ArrayList<IMEExpressionData> data;
}
