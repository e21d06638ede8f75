/*
 * Response whose data is a list of key-value ItemConfig entries.
 */
package common.support.model.config;

import common.support.model.BaseResponse;

import java.util.List;

public class ModuleConfigResponse extends BaseResponse {

    public List<ItemConfig> data;

}
