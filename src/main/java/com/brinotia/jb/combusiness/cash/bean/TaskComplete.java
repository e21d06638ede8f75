/*
 * Task report result; CashCPCHelper shows taskMoney in its reward toast.
 */
package com.brinotia.jb.combusiness.cash.bean;

/**
 * description：任务完成返回
 */
public class TaskComplete {
    public int taskCount;//剩余任务可完成次数
    public int taskMoney;//完成任务可得金额
}
