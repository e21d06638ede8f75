/*
 * Response wrapper whose data field carries one red-packet receive result.
 */
package common.support.model.redpackage;

import common.support.model.BaseResponse;

public class PackageReceiveResponse extends BaseResponse {
    public PackageReceiveBean data;
}
