/*
 * Handles the content-check result for text typed into the edit dialog. A non-null result rejects
 * the text with a toast and leaves the dialog open. A null result closes the keyboard and the
 * dialog, then copies the text into either the group name or the description on
 * PhraseCreateActivity, chosen by the dialog's isEditName flag.
 */
package com.qualavel.duoduo.ui.phrase;

import android.view.View;

import common.support.net.IGetResultListener;
import common.support.utils.KeyBoardUtils;
import common.support.utils.ToastUtils;

class EditCheckResultListener implements IGetResultListener {
    final EditFinishClickListener outer;
    final String phrase;

    EditCheckResultListener(EditFinishClickListener outer, String phrase) {
        this.outer = outer;
        this.phrase = phrase;
    }

    @Override
    public void success(Object checkResult) {
        // Any non-null result counts as a rejection; only null lets the edit through.
        if(checkResult!=null){
            ToastUtils.showSafeToast(outer.outer.activity,"存在违规内容，请重新输入");
            return;
        }
        KeyBoardUtils.closeKeybord(outer.inputText,outer.outer.activity);
        outer.dialog.dismiss();
        if(outer.outer.isEditName){
            outer.outer.activity.groupNameText.setHint("");
            outer.outer.activity.groupNameText.setText(phrase);
            outer.outer.activity.nameEditIcon.setVisibility(View.VISIBLE);
            outer.outer.activity.group.name = phrase;
        }else{
            outer.outer.activity.groupDesText.setHint("");
            outer.outer.activity.groupDesText.setText(phrase);
            outer.outer.activity.desEditIcon.setVisibility(View.VISIBLE);
            outer.outer.activity.group.description = phrase;
        }
        outer.outer.activity.updateRightTextVisibility();
    }

    @Override
    public void fial(Object errorMsg) {
        ToastUtils.showSafeToast(outer.outer.activity,(String) errorMsg);
    }
}
