/*
 * Response whose data wraps the experiment switches under abTestResMap.
 */
package common.support.model.config;

import common.support.model.BaseResponse;

public class ABTestConfigResp extends BaseResponse {

    public Data data;

    public class Data {
        public ABTestConfigBean abTestResMap;
    }
}
