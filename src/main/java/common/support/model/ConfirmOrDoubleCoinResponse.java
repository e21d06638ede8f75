/*
 * Response wrapper whose data is a static nested class of three int fields, which stay 0 unless
 * assigned.
 */
package common.support.model;

public class ConfirmOrDoubleCoinResponse extends BaseResponse {

    public ConfirmDoubleData data;

    public static class ConfirmDoubleData {
        public int coin; // 奖励数
        public int times; // 次数
        public int balance; // 余额
    }
}
