/*
 * A dismissible questionnaire banner. Tapping the image opens a fixed web address through
 * JumpUtils. Tapping the close icon hides the view and stores a false flag, so hasShow reports
 * false from then on. setFrom must run after construction, since it picks the image and, for the
 * keyboard case, moves the close icon.
 */
package common.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import common.support.R;
import common.support.base.BaseApp;
import common.support.utils.JumpUtils;
import common.support.utils.SPUtils;

public class QuestionView extends FrameLayout {

    public static final String KEY_SHOW_QUEST = "key_show_quest";
    public static final int FROM_APP = 0;
    public static final int FROM_KEYBOARD = 1;

    private ImageView mQuestionIv;
    private ImageView mCloseIv;

    public QuestionView(Context context) {
        this(context, null);
    }

    public QuestionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_question, this, true);
        mQuestionIv = findViewById(R.id.id_quest_iv);
        mQuestionIv.setOnClickListener(v -> JumpUtils.openUrl(getContext(), "https://f.wps.cn/fw/tPeSrNpm/", false));
        mCloseIv = findViewById(R.id.id_close_quest_iv);
        mCloseIv.setOnClickListener(v -> {
            setVisibility(GONE);
            // Stored through SPUtils under KEY_SHOW_QUEST; hasShow reads the same key with a
            // default of true, so the banner counts as shown until it is closed once.
            SPUtils.putBoolean(BaseApp.getContext(), KEY_SHOW_QUEST, false);
        });
    }

    public void setFrom(int from) {
        if (from == FROM_KEYBOARD) {
            mQuestionIv.setImageResource(R.drawable.ic_questionnaire_keyboard);
            // The params object is changed in place and not set again, so the new placement
            // applies at the view's next layout pass.
            FrameLayout.LayoutParams layoutParams = (LayoutParams) mCloseIv.getLayoutParams();
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            layoutParams.topMargin = 0;
        } else {
            // Any value other than FROM_KEYBOARD, not just FROM_APP, takes this branch and leaves
            // the close icon where the layout put it.
            mQuestionIv.setImageResource(R.drawable.ic_questionnaire_app);
        }
    }

    public static boolean hasShow() {
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_SHOW_QUEST, true);
    }
}
