/*
 * Shows a toast asking the user to edit the phrase-pack name first whenever the attached view is
 * clicked.
 */
package com.qualavel.duoduo.ui.phrase;

import android.view.View;

import common.support.utils.ToastUtils;

class NameHintClickListener implements View.OnClickListener {
    final PhraseCreateActivity activity;

    NameHintClickListener(PhraseCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.showSafeToast(activity,"请先编辑语弹包名称");
    }
}
