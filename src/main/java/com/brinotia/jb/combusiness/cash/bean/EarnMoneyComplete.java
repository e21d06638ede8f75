/*
 * Earn-money report result: remaining count and the amount earned.
 */
package com.brinotia.jb.combusiness.cash.bean;

/**
 * description：上报赚钱任务完成
 */
public class EarnMoneyComplete {
    public int earnMoneyCount;//剩余赚钱次数
    public int earnMoney;//赚钱金额
}
