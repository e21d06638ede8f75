/*
 * Response wrapping one IMETemplateData payload in data.
 */
package common.support.model.response;

import common.support.model.BaseResponse;

public class IMETemplateResponse extends BaseResponse {


    public IMETemplateData data;
}
