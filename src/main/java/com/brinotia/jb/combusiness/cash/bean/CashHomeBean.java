/*
 * Cash home page state: balance and counts, the channel and amount-level lists offered for
 * selection, and the ad slot id and reward amounts that CashCPCHelper.gotoCpcAd reads when it
 * launches the ad page.
 */
package com.brinotia.jb.combusiness.cash.bean;

import java.util.List;

/**
 * description：提现首页bean
 */
public class CashHomeBean {
    public int moneyBalance;//现金总计
    public int earnMoneyCount;//赚钱个数
    public String earnMoneyText;//赚钱提示语
    public List<CashChannelBean> withdrawUsePartnerList;//支持提现渠道类型
    public List<CashWithdrawalConfig> withdrawLevelList;//提现金额配置
    public String pettyWithdrawAdPositionId;//高额提现广告id
    public int pettyWithdrawAliveAmount;//广告激活奖励金额
    public int pettyWithdrawPullNewAmount;//广告拉新奖励金额
    public int pettyWithdrawCount;//高额提现广告展示次数
    public int withdrawVideoCount;//剩余视频提现冷却时间
    public int withdrawDailyCount;//剩余每日提现额度
}
