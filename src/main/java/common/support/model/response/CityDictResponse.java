/*
 * Response wrapping one CityDictData entry in data.
 */
package common.support.model.response;

import common.support.model.BaseResponse;

public class CityDictResponse extends BaseResponse {


    public CityDictData data;
}
