package com.account.usercenter.event;

/**
 * 完成添加的事件
 */
public class FinishAddEvent {
}
