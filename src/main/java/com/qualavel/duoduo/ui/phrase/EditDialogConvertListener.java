/*
 * Fills the edit dialog's layout for a phrase group, set up for either the name or the description
 * depending on isEditName. It limits the input length, sets the field and container heights and
 * preloads the current text from the activity. It then wires the close button, the finish button
 * and a text watcher, passing each this listener so they can reach the activity and the flag, and
 * finally opens the keyboard.
 */
package com.qualavel.duoduo.ui.phrase;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavel.duoduo.R;

import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.utils.KeyBoardUtils;
import common.support.utils.UIUtils;

class EditDialogConvertListener extends ViewConvertListener {
    final PhraseCreateActivity activity;
    final boolean isEditName;
    final String title;

    EditDialogConvertListener(PhraseCreateActivity activity, boolean isEditName, String title) {
        this.activity = activity;
        this.isEditName = isEditName;
        this.title = title;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        ImageView ivCloseEdit = holder.getView(R.id.ivCloseEdit);
        TextView tvFinish = holder.getView(R.id.tvFinish);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        EditText etNickname = holder.getView(R.id.editPhrase);
        RelativeLayout relEditPhrase = holder.getView(R.id.editPhraseRelayout);
        // Name mode caps input at 8 characters and description mode at 20; both branches set the
        // same heights and differ only in the cap, the hint and the source text view.
        if (isEditName) {
            etNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            etNickname.getLayoutParams().height = UIUtils.dipToPx(45);
            etNickname.setHint("请输入语弹名称（8字以内)");
            relEditPhrase.getLayoutParams().height = UIUtils.dipToPx(112);
            etNickname.setText(activity.groupNameText.getText());
            // The cursor starts at the end of the preloaded text, e.g. an existing name of 5
            // characters puts it at index 5.
            etNickname.setSelection(activity.groupNameText.getText().length());

        } else {
            etNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            etNickname.getLayoutParams().height = UIUtils.dipToPx(45);
            etNickname.setHint("请输入语弹简介（20字以内)");
            relEditPhrase.getLayoutParams().height = UIUtils.dipToPx(112);
            etNickname.setText(activity.groupDesText.getText());
            etNickname.setSelection(activity.groupDesText.getText().length());
        }
        tvTitle.setText(title);
        ivCloseEdit.setOnClickListener(new EditCloseClickListener(this,etNickname,dialog));
        tvFinish.setOnClickListener(new EditFinishClickListener(this,etNickname,dialog));
        etNickname.addTextChangedListener(new EditTextWatcher(this,tvFinish,etNickname));
        KeyBoardUtils.openKeybord(etNickname,activity);
    }
}
