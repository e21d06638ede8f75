/*
 * Response whose data field carries a single integer count, zero when absent.
 */
package common.support.model;

public class UnreadNumResp extends BaseResponse{
    public int data;
}
