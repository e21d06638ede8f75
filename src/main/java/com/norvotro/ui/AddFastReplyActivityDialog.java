/*
 * A dialog-style screen that adds or edits one phrase in the stored most-used group. Callers open
 * it with createDialog, or with createDialogForResult passing an edit type and the text to edit;
 * onCreate reads those extras, and initView sets the title, the prefilled text and a 300-character
 * counter. Confirming loads the group through FastReplyHelper, inserts or replaces the text, saves
 * the group back and finishes with RESULT_OK. The screen also finishes whenever it stops.
 */
package com.norvotro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvotro.FastReplyHelper;
import com.norvotro.data.FastReplyPageData;
import com.java.fast_reply.R;

import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddFastReplyActivityDialog extends AppCompatActivity implements View.OnClickListener {

    private EditText etContent;
    private View leftbtn;
    private View rightbtn;
    private TextView tvTitle;
    private TextView tvNum;
    private int editType;
    private String editContent;

    public static void createDialog(Context ctx) {
        Intent i = new Intent(ctx, AddFastReplyActivityDialog.class);
        // NEW_TASK lets this start from a non-Activity context. No result comes back on this path,
        // and the edit type defaults to add.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    public static void createDialogForResult(Activity ctx, int requestCode, int editType, String editContent) {
        Intent i = new Intent(ctx, AddFastReplyActivityDialog.class);
        i.putExtra("EDIT_TYPE", editType);
        i.putExtra("EDIT_TXT", editContent);
        ctx.startActivityForResult(i, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.norvotro_edit_dialog);
        // Type 0 adds. onClick replaces only for type 1, so any other nonzero value shows the edit
        // title and prefill but still inserts at the front.
        editType = getIntent().getIntExtra("EDIT_TYPE", 0);//0 normal
        editContent = getIntent().getStringExtra("EDIT_TXT");
        initView();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvNum = findViewById(R.id.tvNum);
        leftbtn = findViewById(R.id.dialog_leftbtn);
        rightbtn = findViewById(R.id.dialog_rightbtn);
        etContent = findViewById(R.id.et_content);
        leftbtn.setOnClickListener(this);
        rightbtn.setOnClickListener(this);
        // The filter caps input at 300 characters, matching the counter's denominator; for
        // example, after typing 12 characters the counter shows 12/300.
        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = etContent.getText().toString();
                tvNum.setText(str.length() + "/" + 300);
            }
        });
        if (editType == 0) {
            tvTitle.setText("添加短语");
        } else {
            tvTitle.setText("编辑短语");
            if (editContent != null) {
                etContent.setText(editContent);
                // Placing the cursor at the end lets editing continue after the prefilled text.
                etContent.setSelection(editContent.length());
            }
        }
    }

    @Override
    public void onStop() {
        // Finishing on stop closes the dialog as soon as it leaves the screen, so the user cannot
        // come back to it.
        super.onStop();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_leftbtn) {
            finish();
        } else if (v.getId() == R.id.dialog_rightbtn) {
            String content = etContent.getText().toString();

            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast(this, "您还没有添加任何内容哦~");
                // 无内容不可添加
            } else {
                FastReplyPageData data = FastReplyHelper.getMostUsedPhrase();
                if (data != null && !TextUtils.isEmpty(content)) {
                    List<String> contents = data.getPhraseContents();
                    if (contents != null) {
                        // Edit mode replaces only the first entry equal to the original text; if
                        // none matches, the list is saved unchanged.
                        if (editType == 1) {
                            for (int i = 0; i < contents.size(); i++) {
                                if (contents.get(i).equals(editContent)) {
                                    contents.set(i, content);
                                    break;
                                }
                            }
                        } else {
                            // New phrases go to the front, so the latest addition is listed first.
                            contents.add(0, content);
                        }
                    } else {
                        // A group with no text list gets a new list holding only this text,
                        // whatever the edit type.
                        contents = new ArrayList<>();
                        contents.add(content);
                        data.setPhraseContents(contents);
                    }
                    FastReplyHelper.saveMostUsedPhrase(data);
                }
                CountUtil.doClick(this, 77, 1104);
                // RESULT_OK is set even when no group could be loaded and nothing was saved.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
