/*
 * Response type whose data field carries a list of LoginBindInfo entries.
 */
package common.support.model;

import java.util.List;

public class BindListResponse extends BaseResponse {
    public List<LoginBindInfo> data;
}
