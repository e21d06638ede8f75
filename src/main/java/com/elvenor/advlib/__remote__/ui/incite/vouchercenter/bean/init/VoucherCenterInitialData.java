package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean.init;

import java.util.List;

/**
 * 领券中心的初始化数据：服务器时间、用户券数、规则、补次留任务与栏位、金刚位任务和日常任务
 */
public class VoucherCenterInitialData {
    public int current_time;
    public int ticket;
    public String task_rule;
    public String ci_liu_slot_id;
    public VoucherCenterAdTaskListItem ci_liu_task;
    public VoucherCenterAdTaskListItem sign_task;
    public List<VoucherCenterAdTaskListItem> ad_task_list;
    public List<VoucherCenterAdTaskListItem> common_task_list;
    /**
     * 客户端字段：是否首次请求（首次显示整页加载，否则显示加载提示）
     */
    public transient boolean isFirstRequest;

    public int getCurrentTime() {
        return current_time;
    }

    public int getInitialVoucherCount() {
        return ticket;
    }

    public String getTaskRule() {
        return task_rule;
    }

    public String getCiLiuSlotId() {
        return ci_liu_slot_id;
    }

    public VoucherCenterAdTaskListItem getCiLiuTask() {
        return ci_liu_task;
    }

    public VoucherCenterAdTaskListItem getSignTask() {
        return sign_task;
    }

    public List<VoucherCenterAdTaskListItem> getAdTaskList() {
        return ad_task_list;
    }

    public List<VoucherCenterAdTaskListItem> getCommonTaskList() {
        return common_task_list;
    }

    public boolean isFirstRequest() {
        return isFirstRequest;
    }
}
