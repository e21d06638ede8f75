/*
 * Shows a consent screen where the user picks complete mode or basic mode before going on.
 * initViews builds a message with three tappable ranges that open web pages. It wires two option
 * views that keep basicModeSelected in step with the highlighted one, and confirm and refuse
 * buttons that store the chosen mode through UserModeUtils, report events through CountUtil and
 * finish. Confirming complete mode then opens either the preference list or the main screen,
 * depending on a stored flag and DateUtils.isToday(). onResume runs that same routing whenever
 * complete mode is already stored, so the screen is left without any user input.
 */
package com.qualavel.client.pinyin.guide;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;
import common.support.utils.DateUtils;
import common.support.utils.NavigationHelper;
import common.support.utils.ResUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserModeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The overrides below give BaseActivity the layout and the full-screen and title-bar choices;
 * initData and both title-bar click hooks are left empty.
 */
public class UserModeGuideActivity extends BaseActivity {

    private TextView messageTextView;
    private UserModeGuideView completeModeView;
    private UserModeGuideView basicModeView;
    private TextView confirmView;
    private TextView refuseView;
    /**
     * Starts false, matching the basic view being unselected at first; only the confirm handler
     * reads it.
     */
    private boolean basicModeSelected;

    @Override
    public int getContentView() {
        return R.layout.activity_user_mode_guide;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void initViews() {
        setStatusBarDarkFont(true);
        messageTextView = (TextView) findViewById(R.id.tv_message);
        String message = ResUtil.getString(getApplicationContext(), R.string.user_mode_message);
        SpannableString spannableString = new SpannableString(message);
        // The span offsets are fixed character positions in R.string.user_mode_message. If that
        // text changes, these ranges must change with it. setSpan throws if the string is shorter
        // than 62 characters.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Passes the page address and a title; no event is reported for this link, unlike
                // the third one.
                NavigationHelper.jumpToSystemWebActivity(getApplicationContext(), "https://h5.app.example/license/user-agreement.html", "用户协议");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default link styling with the common text color and no underline.
                super.updateDrawState(ds);
                ds.setColor(ResUtil.getColor(BaseApp.getContext(), R.color.common_txt_color));
                ds.setUnderlineText(false);
            }
        }, 41, 49, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Ends are exclusive, so the ranges sit side by side: the first covers characters 41 to
        // 48, this one 49 to 56 and the last 57 to 61, with no gap or overlap.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NavigationHelper.jumpToSystemWebActivity(getApplicationContext(), "https://h5.app.example/license/privacy-policy.html", "隐私政策");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Same styling as the first span, so all three links look alike.
                super.updateDrawState(ds);
                ds.setColor(ResUtil.getColor(BaseApp.getContext(), R.color.common_txt_color));
                ds.setUnderlineText(false);
            }
        }, 49, 57, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                NavigationHelper.jumpToSystemWebActivity(getApplicationContext(), "https://static.app.example/wap/prod/0131/introduce.html", "了解更多");
                // Only this link also reports a click event, after the page is opened.
                CountUtil.doClick(1,3299);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResUtil.getColor(BaseApp.getContext(), R.color.common_txt_color));
                ds.setUnderlineText(false);
            }
        }, 57, 62, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTextView.setText(spannableString);
        // Without LinkMovementMethod, taps on the ClickableSpans are not delivered to their
        // onClick.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

        completeModeView = (UserModeGuideView) findViewById(R.id.view_complete_mode);
        // Complete mode starts highlighted, so pressing confirm without touching either option
        // stores complete mode.
        completeModeView.setModeSelected(true);
        completeModeView.setTitle("同意上述条款，开启完整体验模式");
        completeModeView.setContent("为您提供高效的输入和表达体验，部分输入的拼音、文字、使用场景将会上传至云端，仅用于为您提供更精确的云词库和皮肤、表情、语弹等更丰富的功能。");
        completeModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option handler sets both views and the flag together, so exactly one option
                // is highlighted and the flag always matches it.
                completeModeView.setModeSelected(true);
                basicModeView.setModeSelected(false);
                basicModeSelected = false;
                CountUtil.doClick(1,3296);
            }
        });
        basicModeView = (UserModeGuideView) findViewById(R.id.view_basic_mode);
        basicModeView.setModeSelected(false);
        basicModeView.setTitle("拒绝上述条款，开启基础打字模式");
        basicModeView.setContent("不收集任何数据即可使用文字、符号基本打字服务，但会导致部分功能缺失，如：皮肤、表情、语音、翻译等。");
        basicModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                completeModeView.setModeSelected(false);
                basicModeView.setModeSelected(true);
                basicModeSelected = true;
                CountUtil.doClick(1,3297);
            }
        });
        confirmView = (TextView) findViewById(R.id.btn_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Basic mode, when highlighted, is stored as the refuse button does. Otherwise
                // stores complete mode, then reports the consent event with content "1".
                if (basicModeSelected) {
                    // performClick runs the refuse listener at once: it stores basic mode, shows a
                    // toast, reports content "0" and finishes. The return keeps the complete-mode
                    // steps below from also running. refuseView is assigned later in initViews,
                    // but a click can only arrive after initViews has returned.
                    refuseView.performClick();
                    return;
                }
                UserModeUtils.setCompleteUserMode(getApplicationContext());
                Map<String, String> map = new HashMap<>();
                map.put("content", "1");
                CountUtil.doClick(1, 3298, map);
                // The flag defaults to true when the key has never been written. This routing
                // matches onResume, so keep the two in sync.
                boolean mHasNotSetting = SPUtils.getBoolean(BaseApp.getContext(),
                        "KEY_PREFERENCE_HAS_NOT_SETTING", true);
                // The preference list opens only when the flag is true and DateUtils.isToday()
                // returns true. For example, a fresh install reads the default true, so the result
                // of isToday() alone picks the branch.
                if(mHasNotSetting && DateUtils.isToday()){
                    ARouterManager.gotoPreferenceList(UserModeGuideActivity.this);
                } else {
                    Intent intent = new Intent();
                    // The main screen is started by class name string, so a rename of that class
                    // is not caught at compile time.
                    intent.setClassName(UserModeGuideActivity.this, "com.qualavel.duoduo.ui.MainActivity");
                    // The main screen gets this extra set to true in both places that start it,
                    // here and in onResume.
                    intent.putExtra("is_start_form_input_guide", true);
                    startActivity(intent);
                }
                // Runs after either branch, so this screen is removed once the next one has been
                // started.
                finish();
            }
        });
        refuseView = (TextView) findViewById(R.id.btn_refuse);
        refuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing stores basic mode, reports the consent event with content "0", and
                // closes without opening another screen.
                UserModeUtils.setBasicUserMode(getApplicationContext());
                // The toast is shown before finish, using this activity as its context.
                ToastUtils.showToast(UserModeGuideActivity.this, "设置成功");
                Map<String, String> map = new HashMap<>();
                map.put("content", "0");
                // Uses the same event id as confirm; only the content value, "0" here and "1"
                // there, tells the two choices apart.
                CountUtil.doClick(1, 3298, map);
                finish();
            }
        });
        // Reported once each time initViews runs, after all the views are wired.
        CountUtil.doShow(1,3295);
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // If complete mode is already stored, for example on a later launch, this screen is
        // skipped at once. It routes the same way as the confirm button and then finishes.
        if(UserModeUtils.isCompleteUserMode(getApplicationContext())) {
            boolean mHasNotSetting = SPUtils.getBoolean(BaseApp.getContext(),
                    "KEY_PREFERENCE_HAS_NOT_SETTING", true);
            // Same condition and default as the confirm handler, so both entry points send the
            // user to the same place.
            if(mHasNotSetting && DateUtils.isToday()){
                ARouterManager.gotoPreferenceList(UserModeGuideActivity.this);
            } else {
                Intent intent = new Intent();
                intent.setClassName(UserModeGuideActivity.this, "com.qualavel.duoduo.ui.MainActivity");
                intent.putExtra("is_start_form_input_guide", true);
                startActivity(intent);
            }
            // finish is reached only when complete mode is stored. With basic mode or no mode
            // stored, the screen stays open for the user to choose.
            finish();
        }
    }
}
