/*
 * Response whose data carries the whole ParameterConfig.
 */
package common.support.model.config;

import common.support.model.BaseResponse;

public class AppConfig extends BaseResponse {

    public ParameterConfig data;

}
