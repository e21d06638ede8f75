/*
 * Response wrapper whose data member carries a single ticket string.
 */
package common.support.model;

public class AddCoinResponse extends BaseResponse {

    public AddCoinData data;

    public class AddCoinData {
        public String ticket;
    }
}
