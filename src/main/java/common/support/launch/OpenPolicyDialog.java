/*
 * A full-screen, non-cancelable consent dialog that shows the policy message with two tappable
 * link ranges, each opening a web page, plus allow and disallow buttons. Every constructor runs
 * init, which inflates the layout, styles the links and wires both buttons to the optional
 * ClickListener. The buttons do not dismiss the dialog themselves, so the listener decides what
 * happens next.
 */
package common.support.launch;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavel.duoduo.R;
import com.qualavel.duoduo.tools.GoPageUtil;

import common.support.base.BaseApp;
import common.support.utils.ResUtil;

public class OpenPolicyDialog extends Dialog {

    /**
     * Read at tap time, so it may be set after construction. With none set, button taps do
     * nothing.
     */
    private ClickListener clickListener;

    public OpenPolicyDialog(@NonNull Context context) {
        super(context);
        init();
    }

    public OpenPolicyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    protected OpenPolicyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Works any time after construction, because init has already set the content view that
     * findViewById searches.
     */
    public void setTitleTxt(String title) {
        ((TextView) findViewById(R.id.title_view)).setText(title);
    }

    private void init() {
        // Inflated without a parent. The window is then stretched to fill the screen with a
        // transparent background, so the layout itself draws the visible card.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_open_policy, null);
        setContentView(rootView);
        setLayoutFullScreen();
        setCancelable(false);
        TextView contentTv = (TextView) rootView.findViewById(R.id.content_view);

        String msg = ResUtil.getString(getContext(), R.string.policy_msg);

        SpannableString spannableString = new SpannableString(msg);
        // The two spans cover fixed character ranges of the policy_msg string, with exclusive
        // ends: characters 29 to 34 and 36 to 41. They must line up with the link words in every
        // translation of that string, and a string shorter than 42 characters makes setSpan throw.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://static.policy.example/wap/prod/0131/duoduo_user_android.html";
                GoPageUtil.jumpToWebActivity(BaseApp.getContext(), url, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super applies the default link styling first, and the lines after it override
                // the colour and remove the underline.
                super.updateDrawState(ds);
                ds.setColor(ResUtil.getColor(BaseApp.getContext(), R.color.emotion_collect_title_select_duoduo));
                ds.setUnderlineText(false);
            }
        }, 29, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String url = "https://static.policy.example/wap/prod/0131/duoduo_privacy_android.html";
                GoPageUtil.jumpToWebActivity(BaseApp.getContext(), url, false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ResUtil.getColor(BaseApp.getContext(), R.color.emotion_collect_title_select_duoduo));
                ds.setUnderlineText(false);
            }
        }, 36, 42, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());

        rootView.findViewById(R.id.disallow_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onDisallowClick();
                }
            }
        });
        rootView.findViewById(R.id.allow_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onAllowClick();
                }
            }
        });
    }

    private void setLayoutFullScreen() {
        // Sizing is skipped when the dialog has no window, leaving the default size.
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    public interface ClickListener {
        void onAllowClick();

        void onDisallowClick();
    }
}
