/*
 * Receives the raw earnMoney integer once the server has confirmed a reward.
 */
package com.brinotia.jb.combusiness.cash.superdouble;

/**
 * 监听任务是否完成
 */
public interface SuperDoubleTaskResultListener {
    public void onTaskCompleted(int earnMoney);
}
