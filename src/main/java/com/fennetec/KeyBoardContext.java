/*
 * Holds process-wide keyboard state in a lazily created singleton. The state covers the current
 * mode, whether the recommend-emotion panel is selected, whether keyword emotions are open, and
 * whether an emotion item was clicked. The mode-based queries combine the mode with one of these
 * flags, and isNeedToSwitchToOtherMode also writes the mode back. It also detects a first install
 * or an upgrade by comparing the version code stored through SPUtils with the package's version
 * code. Input text is forwarded to one registered EmotionHockInput, and the keyword-emotion flag
 * is set according to whether that text is empty.
 */
package com.fennetec;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

public class KeyBoardContext {

    /**
     * Receiver for hockWordEmotionView; while it is null, text passed there is dropped and the
     * keyword flag is left unchanged.
     */
    private EmotionHockInput mEmotionHockInput;

    public interface EmotionHockInput {
        void hockInputText(String inputText);
    }

    /**
     * Values for mCurrentKeyBoardMode; the emotion queries below are true only in mode 1.
     */
    public static final int KEY_BOARD_EMOTION_RECO_MODE = 1;
    public static final int KEY_BOARD_OTHER_MODE = 2;

    private static KeyBoardContext mInstance;

    private int mCurrentKeyBoardMode = KEY_BOARD_OTHER_MODE; //普通键盘模式
    private boolean isRecoEmotionSelected = false; //是否打开了表情键盘
    private boolean isWordEmotionOpen = false; //是否打开了关键词表情
    private boolean mIsEmotionItemClicked = false; //是否点击了表情键位
    /**
     * Cached package version code; 0 means it has not been read yet, so the lookup runs again on
     * the next call.
     */
    private int mAppVersionCode = 0;

    /**
     * SPUtils key holding the version code recorded by the last upgrade check.
     */
    static final String LAST_APP_VERSION_CODE = "com.fennetec.LAST_APP_VERSION_CODE";

    private KeyBoardContext() {
    }

    /**
     * The second null check inside the lock keeps two threads that both passed the first check
     * from each creating an instance.
     */
    public static KeyBoardContext getInstance() {
        if (mInstance == null) {
            synchronized (KeyBoardContext.class) {
                if (mInstance == null) {
                    mInstance = new KeyBoardContext();
                }
            }
        }
        return mInstance;
    }

    public void setCurrentKeyBoardMode(int mode) {
        this.mCurrentKeyBoardMode = mode;
    }

    public void setWordEmotionOpen(boolean wordEmotionOpen) {
        this.isWordEmotionOpen = wordEmotionOpen;
    }

    public boolean isWordEmotionOpen() {
        return this.isWordEmotionOpen;
    }

    public void updateRecoEmotionModeStatus(boolean isSelected) {
        this.isRecoEmotionSelected = isSelected;
    }

    public boolean isOtherModeDisabled() {
        return (mCurrentKeyBoardMode == KEY_BOARD_EMOTION_RECO_MODE && isRecoEmotionSelected);
    }

    public boolean isEmotionOpen() {
        return (mCurrentKeyBoardMode == KEY_BOARD_EMOTION_RECO_MODE && isWordEmotionOpen);
    }

    /**
     * Query with a side effect: when other mode is not disabled it switches the mode to
     * KEY_BOARD_OTHER_MODE and returns false; when it returns true the mode is left as it was.
     */
    public boolean isNeedToSwitchToOtherMode() {
        boolean isOtherModeDisable = isOtherModeDisabled();
        if (isOtherModeDisable == false) {
            mCurrentKeyBoardMode = KEY_BOARD_OTHER_MODE;
        }
        return isOtherModeDisable;
    }

    /**
     * Synchronized so concurrent callers read and update the stored version one at a time.
     * Example: stored 0 stores the current code and returns true; stored 5 with current 6 stores 6
     * and returns true, and the next call sees 6 == 6 and returns false. If the lookup failed
     * (current 0) and a version is stored, it returns false.
     */
    public synchronized boolean isUpgradeOrFirstInstall() {
        Context context = BaseApp.getContext();
        int mLastAppVersionCode = (int) SPUtils.get(context, LAST_APP_VERSION_CODE, 0);
        if (mAppVersionCode == 0) {
            PackageManager manager = context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(
                        context.getPackageName(), 0);
                mAppVersionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (mLastAppVersionCode == 0) {
            SPUtils.put(context, LAST_APP_VERSION_CODE, mAppVersionCode);
            return true;
        } else {
            if (mAppVersionCode != 0 && mLastAppVersionCode != mAppVersionCode) {
                SPUtils.put(context, LAST_APP_VERSION_CODE, mAppVersionCode);
                return true;
            }
        }
        return false;
    }

    /**
     * Null or empty text clears the keyword-emotion flag and non-empty text sets it; either way
     * the text, empty included, is still passed to the receiver.
     */
    public void hockWordEmotionView(String inputText) {
        if (mEmotionHockInput != null) {
            if(TextUtils.isEmpty(inputText)){
                KeyBoardContext.getInstance().setWordEmotionOpen(false);
                mEmotionHockInput.hockInputText(inputText);
            }else{
                KeyBoardContext.getInstance().setWordEmotionOpen(true);
                mEmotionHockInput.hockInputText(inputText);
            }
        }
    }

    public void setEmotionHockInput(EmotionHockInput hockInput){
        this.mEmotionHockInput = hockInput;
    }

    public void setEmotionItemClicked(boolean isClicked) {
        mIsEmotionItemClicked = isClicked;
    }

    public boolean isEmotionItemClicked() {
        return mIsEmotionItemClicked;
    }
}
