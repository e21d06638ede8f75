/*
 * Response type whose payload is a single integer in data.
 */
package common.support.model;

public class CheckSkinResp extends BaseResponse {
    public int data;
}
