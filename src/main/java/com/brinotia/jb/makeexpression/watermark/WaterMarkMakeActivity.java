/*
 * Drives a screen where the user types a short watermark text, previews it over an image and
 * uploads it. Each edit passes through a length filter, and then onTextChanged forwards the text
 * to the ImageEditView, which draws the preview. The toolbar's confirm button reads the text back
 * from that view, along with the current decoration's style, and sends both through the expression
 * model. A State value, set only by updateState, decides which panels and which toolbar button are
 * visible and what confirm and back do. The screen opens in TEXT_EDIT because initView ends by
 * switching to it.
 */
package com.brinotia.jb.makeexpression.watermark;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.UploadWatermarkResponse;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.util.PreferenceUtil;
import com.brinotia.jb.makeexpression.watermark.widget.ImageEditView;

import common.support.net.IGetResultListener;
import common.support.utils.CountUtil;
import common.support.utils.KeyBoardUtils;
import common.support.utils.ToastUtils;

import java.util.logging.Logger;

public class WaterMarkMakeActivity extends AppCompatActivity {

    /**
     * Budget in getTextLength units, so ten Latin characters or five CJK ideographs.
     */
    private static final int MAX_LENGTH = 10;

    private Logger logger = Logger.getLogger("WaterMarkMake");

    private TextView confirm;

    private View start;
    private View text_edit;
    private View style_edit;

    private Toolbar toolbar;
    private ImageEditView image;
    private EditText et_text_edit;

    /**
     * Starts as START, but initView switches it to TEXT_EDIT before the screen shows; the confirm
     * button and back handling branch on this value.
     */
    private State currentState = State.START;
    private IExpressionModle expressionModle;

    private TextView guideTipView;
    private ImageView text_delete;

    enum State {
        START,
        TEXT_EDIT,
        STYLE_EDIT,
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watermark_make);
        initView();

        // A tap on the background closes the soft keyboard if it is open; returning false leaves
        // the touch unconsumed.
        findViewById(R.id.container).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(KeyBoardUtils.isKeybordActive(WaterMarkMakeActivity.this, et_text_edit)){
                    KeyBoardUtils.closeKeybord(et_text_edit,WaterMarkMakeActivity.this);
                }

                return false;
            }
        });
        // Created after initView, so it exists before the first confirm tap can reach
        // uploadWatermark.
        expressionModle = new ExpressionModleImpl(this);
    }

    private void initView() {
        start = findViewById(R.id.start);
        text_edit = findViewById(R.id.text_edit);
        style_edit = findViewById(R.id.style_edit);

        initToolbar();
        image = (ImageEditView) findViewById(R.id.image);
        guideTipView = (TextView) findViewById(R.id.guide_tip_text);
        guideTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // consumes the click so it does not reach the views below
            }
        });
        findViewById(R.id.make_watermark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateState(State.TEXT_EDIT);
                // Focus is requested before the keyboard opens so the keyboard attaches to the
                // edit box.
                et_text_edit.requestFocus();
                KeyBoardUtils.openKeybord(et_text_edit,WaterMarkMakeActivity.this);
                MonitorHelper.clickWatermarkIntroduceMake();
            }
        });
        et_text_edit = (EditText) findViewById(R.id.et_text_edit);
        text_delete = (ImageView) findViewById(R.id.text_delete);
        text_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(et_text_edit != null){
                    // Clearing fires onTextChanged, which hides this button and resets the preview
                    // to its placeholder text.
                    et_text_edit.setText("");
                }
            }
        });
        et_text_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if(charSequence.length() != 0){
                    text_delete.setVisibility(View.VISIBLE);
                }else{
                    text_delete.setVisibility(View.GONE);
                }
                // An empty sequence makes the view fall back to its placeholder, so the preview
                // never goes blank.
                image.setWatermarkText(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Returning null accepts the insert unchanged and returning "" rejects it. When the insert
        // would push the total past MAX_LENGTH, the source is cut to 5 minus half the current
        // length (rounded up) characters, which fills the budget exactly when every kept character
        // is CJK. Example: pasting five CJK characters (10 units) after two Latin letters gives 2
        // + 10 = 12 > 10; 2 is even, so 5 - 1 = 4 characters are kept, giving 2 + 8 = 10.
        et_text_edit.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {

            if(getTextLength(dest.toString()) + getTextLength(source.toString()) >  MAX_LENGTH){

                if(getTextLength(dest.toString()) >= MAX_LENGTH){
                    return "";
                }else{

                    if(getTextLength(dest.toString()) == 0){
                        return source.toString().substring(0,5);
                    }
                    if(getTextLength(dest.toString()) % 2 == 0){
                        return source.toString().substring(0,5-(getTextLength(dest.toString()) / 2));
                    }else{
                        // An odd current length rounds the half up: with 3 units, 5 - (1 + 1) = 3
                        // characters are kept, at most 3 + 6 = 9 units.
                        return source.toString().substring(0,5-((getTextLength(dest.toString()) / 2)+1));
                    }
                }
            }
            return null;
        }});
        // Must run last, because updateState touches text_delete, guideTipView, the panels and
        // confirm, all of which are assigned above or in initToolbar.
        updateState(State.TEXT_EDIT);
        CountUtil.doShow(27, 1252);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard whenever the screen leaves the foreground.
        KeyBoardUtils.closeKeybord(et_text_edit,this);
    }

    public void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The confirm button is built in code and added to the toolbar's end; it must exist before
        // updateState sets its visibility and text.
        confirm = new TextView(this);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (currentState) {
                    case START:

                        break;
                    case TEXT_EDIT:
                        // Two gates: empty text, then fewer than 4 units (two CJK or four other
                        // characters). Each shows a toast and keeps the user on the screen.
                        if (TextUtils.isEmpty(et_text_edit.getText().toString())) {
                            ToastUtils.showSafeToast(WaterMarkMakeActivity.this,"请输入水印内容");
                            return;
                        }
                        if(!TextUtils.isEmpty(et_text_edit.getText().toString()) && getTextLength(et_text_edit.getText().toString()) < 4){
                            ToastUtils.showSafeToast(WaterMarkMakeActivity.this,"文字长度太短啦~");
                            return;
                        }
                        KeyBoardUtils.closeKeybord(et_text_edit,WaterMarkMakeActivity.this);
                        // curDecoration is created in ImageEditView.onSizeChanged, so this line
                        // relies on the image having been sized.
                        String style = image.getCurDecoration().getStyle();
                        logger.info(String.format("style = %s",style));
                        // The text is read from the preview, not the EditText; every edit is
                        // forwarded there, and the placeholder only appears for empty text, which
                        // is rejected above.
                        CharSequence watermarkText = image.getWatermarkText();
                        expressionModle.uploadWatermark(watermarkText.toString(), style, new IGetResultListener() {
                            @Override
                            public void success(Object o) {
                                Intent intent = new Intent();
                                // The caller receives RESULT_OK with an empty intent, and the
                                // screen closes.
                                setResult(RESULT_OK,intent);
                                finish();
                                MonitorHelper.clickSaveInWaterMarkMake();
                            }
                            @Override
                            public void fial(Object o) {
                                // A server response supplies its own message; any other failure
                                // object gets a generic toast.
                                if(o instanceof UploadWatermarkResponse){
                                    String message = ((UploadWatermarkResponse) o).getMessage();
                                    ToastUtils.showSafeToast(WaterMarkMakeActivity.this,message);
                                }else{
                                    ToastUtils.showSafeToast(WaterMarkMakeActivity.this,"上传失败");
                                }

                            }
                        });
                        // Logged as soon as the upload starts, before its outcome is known.
                        MonitorHelper.clickWatermarkSave();
                        break;
                    case STYLE_EDIT:
                        break;
                }
            }
        });
        confirm.setBackgroundColor(Color.parseColor("#00000000"));
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        confirm.setTextColor(Color.BLACK);
        confirm.setGravity(Gravity.CENTER);

        confirm.setPadding(dip2px(11), dip2px(4), dip2px(11), dip2px(4));
        Toolbar.LayoutParams paramsR = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END);
        paramsR.rightMargin = dip2px(15);
        toolbar.addView(confirm, paramsR);
    }


    @Override
    public void onBackPressed() {
        // Back does not change currentState, so the branch below logs the state the user left;
        // STYLE_EDIT logs nothing.
        super.onBackPressed();

        switch (currentState){
            case TEXT_EDIT:
                MonitorHelper.clickWatermarkTextEditReturn();
                break;
            case START:
                MonitorHelper.clickWatermarkIntroduceReturn();
                break;
        }
    }

    /**
     * Each branch records the new state and sets visibility on the panels and the confirm button,
     * so one panel is shown at a time and nothing from the previous state stays visible.
     */
    public void updateState(State newState) {

        switch (newState) {
            case START:
                currentState = State.START;
                start.setVisibility(View.VISIBLE);
                text_edit.setVisibility(View.GONE);
                confirm.setVisibility(View.GONE);
                style_edit.setVisibility(View.GONE);
                text_delete.setVisibility(View.GONE);
                guideTipView.setVisibility(View.GONE);
                break;
            case TEXT_EDIT:
                currentState = State.TEXT_EDIT;
                start.setVisibility(View.GONE);
                text_edit.setVisibility(View.VISIBLE);
                // Uses the same rule as the TextWatcher: the delete button is shown only while
                // there is text.
                if(et_text_edit != null && et_text_edit.getText().length() != 0){
                    text_delete.setVisibility(View.VISIBLE);
                }else{
                    text_delete.setVisibility(View.GONE);
                }
                confirm.setVisibility(View.VISIBLE);
                confirm.setText("保存");
                confirm.invalidate();
                style_edit.setVisibility(View.GONE);

                // The guide tip appears on the first TEXT_EDIT entry only; the flag is saved at
                // that first display, so every later entry hides the tip.
                boolean makeWaterMarkGuideShown = PreferenceUtil.isMakeWaterMarkGuideShown(this);
                guideTipView.setVisibility(makeWaterMarkGuideShown ? View.GONE : View.VISIBLE);
                if(!makeWaterMarkGuideShown){
                    MonitorHelper.showMakeWaterMarkGuideText();
                    PreferenceUtil.setMakeWaterMarkGuideShown(this, true);
                }
                break;
            case STYLE_EDIT:
                currentState = State.STYLE_EDIT;
                start.setVisibility(View.GONE);
                text_edit.setVisibility(View.GONE);
                text_delete.setVisibility(View.GONE);
                confirm.setVisibility(View.VISIBLE);
                confirm.setText("保存");
                confirm.invalidate();
                style_edit.setVisibility(View.VISIBLE);
                break;
        }
    }

    private int dip2px(float dipValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 3 gives 33.5,
        // which becomes 33.
        return (int) (dipValue * scale + 0.5f);
    }

    // CJK unified ideographs count as two, everything else as one
    private static int getTextLength(String str){
        // Example: "ab" followed by one CJK ideograph gives 1 + 1 + 2 = 4.
        int length = 0;
        for (int j = 0; j < str.length(); j++) {
            char c = str.charAt(j);
            if (c >= 19968 && c <= 40869) {
                length += 2;
            } else {
                length++;
            }
        }
        return length;
    }

}
