/*
 * Response wrapper whose data field carries one HomeData payload.
 */
package common.support.model;

public class HomeResponse extends BaseResponse {
    public HomeData data;
}
