package com.elvenor.advlib.__remote__.ui.incite.vouchercenter.bean;

/**
 * 一次加券请求：完成的任务、补次留应用的包名与是否 tab 形式
 */
public class VoucherCenterAddVoucherBean {
    public int taskId;
    public String packageName;
    public boolean isTabType;

    public VoucherCenterAddVoucherBean(int taskId, String packageName, boolean isTabType) {
        this.taskId = taskId;
        this.packageName = packageName;
        this.isTabType = isTabType;
    }
}
