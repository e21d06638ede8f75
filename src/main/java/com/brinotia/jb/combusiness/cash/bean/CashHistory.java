package com.brinotia.jb.combusiness.cash.bean;

import java.io.Serializable;

/**
 * description：提现历史
 */
public class CashHistory implements Serializable {
    /**
     * Serializable, so a record can travel in an Intent or Bundle extra; moneyAmount is text.
     */
    public int status;//提现状态
    public int channel;//提现渠道
    public String nickname;//支付宝提现人姓名
    public String moneyAmount;//提现金额
    public String errorMessage; //审核不成功时的文案
    public String applyTime;//提现申请时间
    public String finishTime;//提现完成时间
    public int coin;//提现扣款金币
    public String alipayUserId;//aliPay id
}
