package com.qualavel.client.pinyin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qualavel.client.pinyin.helper.InputMethodPopHelper;

/**
 * 候选栏和工具栏的操作转给输入法：点选候选、打开设置、切换键盘、表情面板和表情搜索，
 * 并记下编辑框当前的文字。
 */
public class ChoiceNotifier extends Handler {
    private final Context mContext;
    private final PinyinIME mIme;
    // 编辑框中当前的文字
    private String mCurrentText = "";

    public ChoiceNotifier(Context context, PinyinIME ime) {
        super(Looper.getMainLooper());
        mContext = context;
        mIme = ime;
    }

    /**
     * 点选第 choiceId 个候选（联想词或应用提供的补全）；-1 表示没有点选。
     */
    public void onClickChoice(int choiceId) {
        if (choiceId >= 0) {
            mIme.onChoiceTouched(choiceId);
        }
    }

    public void onKBSetting() {
        InputMethodPopHelper.getInstance().showOrDismissSettingPop();
    }

    public void onKBModeChange() {
        InputMethodPopHelper.getInstance().showKBModePw();
    }

    public void onKBEmotion(boolean isMake) {
        InputMethodPopHelper.getInstance().showOrDismissEmotionCollectWindow(isMake);
    }

    /**
     * delayTime 毫秒后加载表情搜索的热词。
     */
    public void loadSearchData(long delayTime) {
        postDelayed(() -> {
            if (mIme.expressionService != null) {
                mIme.expressionService.loadHotWordData();
            }
        }, delayTime);
    }

    public void onStartInputView(boolean restarting) {
        if (!restarting) {
            resetCurrentText();
        }
    }

    public void onTextChange(boolean isCommit, String currentText) {
        mCurrentText = currentText == null ? "" : currentText;
    }

    public void resetCurrentText() {
        mCurrentText = "";
    }
}
