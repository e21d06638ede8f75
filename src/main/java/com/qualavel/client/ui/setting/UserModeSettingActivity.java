/*
 * Screen where the user chooses between a complete and a basic keyboard mode. initViews builds a
 * message with three tappable link ranges that open web pages and preselects one of two mode cards
 * from the stored mode. Tapping a card selects it, deselects the other and logs a click event.
 * Card taps only change what is shown: the stored mode changes only when confirm is pressed
 * (complete mode, then this screen closes) or refuse is pressed (basic mode, every stacked
 * activity closes, then a broadcast goes out). Leaving through the title bar back button stores
 * nothing.
 */
package com.qualavel.client.ui.setting;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.guide.UserModeGuideView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.utils.ActivityStack;
import common.support.utils.CountUtil;
import common.support.utils.NavigationHelper;
import common.support.utils.ResUtil;
import common.support.utils.UserModeUtils;

public class UserModeSettingActivity extends BaseActivity {

    private TextView messageTextView;
    private UserModeGuideView completeModeView;
    private UserModeGuideView basicModeView;
    private TextView confirmView;
    private TextView refuseView;

    @Override
    public int getContentView() {
        return R.layout.activity_user_mode_setting;
    }

    @Override
    public void initViews() {
        setTitleText("设置键盘模式");
        // Runs before the two mode checks further down, so the cards are preselected from the mode
        // as it stands after this call.
        UserModeUtils.refreshUserMode(getApplicationContext());
        messageTextView = findViewById(R.id.tv_message);
        String message = ResUtil.getString(getApplicationContext(), R.string.user_mode_message);
        // Each span calls super.updateDrawState first and only then sets its colour and removes
        // the underline; in the reverse order the default link styling would win. The ranges are
        // adjacent half-open intervals: 41–49, 49–57 and 57–62. They must be moved if the message
        // resource is reworded, and an end past the string length makes setSpan throw
        // IndexOutOfBoundsException.
        SpannableString spannable = new SpannableString(message);
        // Character ranges of the agreement, privacy and "learn more" links within the message text
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NavigationHelper.jumpToSystemWebActivity(getApplicationContext(),
                        "https://h5.app.example/license/agreement.html", "用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResUtil.getColor(BaseApp.getContext(),
                        R.color.common_txt_color));
                ds.setUnderlineText(false);
            }
        }, 41, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NavigationHelper.jumpToSystemWebActivity(getApplicationContext(),
                        "https://h5.app.example/license/privacy.html", "隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResUtil.getColor(BaseApp.getContext(),
                        R.color.common_txt_color));
                ds.setUnderlineText(false);
            }
        }, 49, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NavigationHelper.jumpToSystemWebActivity(getApplicationContext(),
                        "https://static.app.example/wap/prod/introduce.html", "了解更多");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResUtil.getColor(BaseApp.getContext(),
                        R.color.common_txt_color));
                ds.setUnderlineText(false);
            }
        }, 57, 62, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTextView.setText(spannable);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so the
        // links would be drawn but do nothing.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

        completeModeView = findViewById(R.id.view_complete_mode);
        completeModeView.setModeSelected(UserModeUtils.isCompleteUserMode(getApplicationContext()));
        completeModeView.setTitle("同意上述条款，开启完整体验模式");
        completeModeView.setContent("为您提供高效的输入和表达体验，部分输入的拼音、文字、使用场景将会上传至云端，仅用于为您提供更精确的云词库和皮肤、表情、语弹等更丰富的功能。");
        // basicModeView is assigned only further down, but this lambda reads it at click time,
        // after initViews has returned. The selection is visual only; nothing is persisted here.
        completeModeView.setOnClickListener(v -> {
            completeModeView.setModeSelected(true);
            basicModeView.setModeSelected(false);
            CountUtil.doClick(1, 3306);
        });

        basicModeView = findViewById(R.id.view_basic_mode);
        basicModeView.setModeSelected(UserModeUtils.isBasicUserMode(getApplicationContext()));
        basicModeView.setTitle("拒绝上述条款，开启基础打字模式");
        basicModeView.setContent("不收集任何数据即可使用文字、符号基本打字服务，但会导致部分功能缺失，如：皮肤、表情、语音、翻译等。");
        basicModeView.setOnClickListener(v -> {
            completeModeView.setModeSelected(false);
            basicModeView.setModeSelected(true);
            CountUtil.doClick(1, 3307);
        });

        confirmView = findViewById(R.id.btn_confirm);
        // Stores complete mode whichever card is selected, then closes only this screen.
        confirmView.setOnClickListener(v -> {
            UserModeUtils.setCompleteUserMode(getApplicationContext());
            finish();
            CountUtil.doClick(1, 3308);
        });
        refuseView = findViewById(R.id.btn_refuse);
        // Stores basic mode, finishes every activity held by ActivityStack and then broadcasts the
        // action string for other components. The mode is saved before the broadcast is sent.
        refuseView.setOnClickListener(v -> {
            UserModeUtils.setBasicUserMode(getApplicationContext());
            ActivityStack.getInstance().finishAll();
            sendBroadcast(new Intent("com.qualavel.duoduo.usermode.basic"));

            CountUtil.doClick(1, 3308);
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean needFullScreen() {
        return false;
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
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void titleBarRightClick() {

    }
}
