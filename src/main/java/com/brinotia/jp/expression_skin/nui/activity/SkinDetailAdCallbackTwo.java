/*
 * Calls resetAdStatus on the SkinDetailActivity passed to the constructor whenever an ad dialog is
 * dismissed.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import com.qualavel.jm.ad.businiess.callback.IAdvModelCallback;

class SkinDetailAdCallbackTwo implements IAdvModelCallback {

    //持有外部类的引用
    final SkinDetailActivity activity;

    SkinDetailAdCallbackTwo(SkinDetailActivity act) {
        activity = act;
    }

    @Override
    public void onAdvDialogDismiss() {
        activity.resetAdStatus();
    }
}
