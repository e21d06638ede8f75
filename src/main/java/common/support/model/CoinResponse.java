/*
 * Response wrapper exposing its CoinResult payload through a getter and setter pair.
 */
package common.support.model;

public class CoinResponse extends BaseResponse {
    private CoinResult data;      // 金币余额

    public CoinResult getData() {
        return data;
    }

    public void setData(CoinResult data) {
        this.data = data;
    }
}
