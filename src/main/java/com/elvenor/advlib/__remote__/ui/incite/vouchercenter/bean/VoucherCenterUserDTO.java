package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean;

/**
 * 个人信息接口的返回：用户当前的提现券数量
 */
public class VoucherCenterUserDTO {
    public int code;
    public String message;
    public VoucherCenterUserData data;

    public static class VoucherCenterUserData {
        public int ticket;

        public int getTicket() {
            return ticket;
        }
    }
}
