/*
 * Describes a coupon by id, cut and threshold; getTaskEvent returns an empty event when none is
 * set, so callers can always read an id.
 */
package com.galvono.jm.md.modle;

public class MdCouponBean {
    public int couponId;
    public int cut;
    public TaskEventBean taskEvent;
    public int threshold;

    public TaskEventBean getTaskEvent() {
        return taskEvent == null ? new TaskEventBean() : taskEvent;
    }
}
