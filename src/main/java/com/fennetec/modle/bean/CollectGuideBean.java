/*
 * Bundles the guideRes and hoverView ints with the ConstraintLayout params for one guide. The
 * constructor takes hoverView before params, which differs from the field order.
 */
package com.fennetec.modle.bean;

import android.support.constraint.ConstraintLayout;

public class CollectGuideBean {
    public int guideRes;
    public ConstraintLayout.LayoutParams params;
    public int hoverView;

    public CollectGuideBean(int guideRes, int hoverView, ConstraintLayout.LayoutParams params) {
        this.guideRes = guideRes;
        this.params = params;
        this.hoverView = hoverView;
    }
}
