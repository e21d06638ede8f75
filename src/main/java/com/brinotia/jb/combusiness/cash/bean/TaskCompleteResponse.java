/*
 * Response type that the reward request in CashCPCHelper parses into.
 */
package com.brinotia.jb.combusiness.cash.bean;

import common.support.model.BaseResponse;

/**
 * description：上报完成任务
 */
public class TaskCompleteResponse extends BaseResponse {
    public TaskComplete data;
}
