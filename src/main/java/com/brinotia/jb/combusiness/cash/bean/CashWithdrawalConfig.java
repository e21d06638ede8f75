package com.brinotia.jb.combusiness.cash.bean;

/**
 * description：提现配置
 */
public class CashWithdrawalConfig {
    /**
     * One withdrawal level; all fields are public and mutable.
     */
    public int levelId;//档位id
    public int amount;//金额
    public boolean isSelected;//是否选中
}
