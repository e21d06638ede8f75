package com.qualavel.client.pinyin.ocr;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.EditText;

import com.brinotia.inputmethod.R;

import common.support.base.BaseActivity;
import common.support.utils.SPUtils;

/**
 * Shows the recognised text ("ocr_rlt_text") for editing. Sending stores it under "ocr_text" and
 * closes the screen; the keyboard commits it to the editor the next time input starts
 * (PinyinIME.tryCommitOcrText) and clears it.
 */
public class OcrTextActivity extends BaseActivity {
    private EditText mTextEt;

    @Override
    public int getContentView() {
        return R.layout.ocr_text_view;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public void initViews() {
        mTextEt = findViewById(R.id.ocrTextEt);
        String text = getIntent().getStringExtra("ocr_rlt_text");
        if (text != null) {
            mTextEt.setText(text);
            mTextEt.setSelection(text.length());
        }
        findViewById(R.id.ocrSendBtn).setOnClickListener(v -> {
            String result = mTextEt.getText().toString();
            if (!TextUtils.isEmpty(result)) {
                SPUtils.putString(this, "ocr_text", result);
            }
            finish();
        });
    }

    @Override
    public void initData() {
        setTitleText("识别结果");
        setTitleTextColor(Color.BLACK);
    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }
}
