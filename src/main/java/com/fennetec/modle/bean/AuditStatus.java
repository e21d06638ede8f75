/*
 * Maps integer audit codes to audit states and back.
 */
package com.fennetec.modle.bean;

/**
 * 审核状态定义
 *
 */
public enum AuditStatus {
    /**
     * 审核不通过
     */
    AUDIT_REJECT(0),
    /**
     * 审核通过
     */
    AUDIT_PASS(1),
    /**
     * 等待审核
     */
    AUDIT_PENDING(2);

    private int value = 0;

    AuditStatus(int value) {
        this.value = value;
    }

    /**
     * Overloads the built-in valueOf(String) rather than replacing it. Codes other than 0 and 1,
     * such as 5 or -1, become AUDIT_PENDING, so value() then returns 2, not the code passed in.
     */
    public static AuditStatus valueOf(int value) {
        switch (value) {
            case 0:
                return AUDIT_REJECT;
            case 1:
                return AUDIT_PASS;
            default:
                return AUDIT_PENDING;
        }
    }

    public final int value() {
        return this.value;
    }
}
