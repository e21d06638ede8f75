/*
 * Declares the toolbar operations the pinyin input method drives: building a standard or game
 * toolbar view, then updating its icons, search state, red dots, skin and visibility through the
 * same service object.
 */
package com.qualavel.client.pinyin.toolbar;

import android.view.View;

import com.qualavel.client.pinyin.ChoiceNotifier;
import com.qualavel.client.pinyin.PinyinIME;

/**
 * toolbar里需要提供的功能
 */
public interface QmimeToolBarServiceInterface {

    void setSettingStatus(boolean isSkinStatus);

    View initToolBar(PinyinIME pinyinIME, ChoiceNotifier choiceNotifier);
    /**
     * In the implementation in this document, whichever of initToolBar and initGameToolBar ran
     * last decides which view the shared setters update.
     */
    View initGameToolBar(PinyinIME pinyinIME, ChoiceNotifier choiceNotifier);

    void showSettingSwitchTip(String content);

    void setCollectEmotionStatus(boolean isRecord);

    void setToolBarVisibility(int visibility);

    void setVoiceStatus(boolean isVoiceInput);

    /**
     * The implementation here returns the active view's height in pixels, or 0 when that view has
     * not been created.
     */
    int getHeight();

    void setSearchIronState(boolean isInSearchMode);

    void dismissToolBar();

    void setSearchClose();

    void showToolBarGuide();

    void applySkin();

    void handleView(int type);

    void loadSearchGuideText();

    void updateSearchRedDot(boolean isShowRedDot);

    void setExpressionRedPointVisibility(boolean isShowSticker);
}
