/*
 * Manages two toolbar views for the pinyin input method, a standard one and a game one, and sends
 * each toolbar update to the right one. initToolBar and initGameToolBar inflate their container on
 * first use, rebind it to the service and click listener on every call, and record in
 * useGameToolBar which one was built last. Setting icon, visibility, collect-emotion and height
 * calls follow that flag, while voice, search, dismiss, guide, skin, view handling and red-dot
 * calls reach only the standard container. Calls made before their target container exists do
 * nothing and getHeight returns 0, except showToolBarGuide, which needs initToolBar to have run.
 */
package com.qualavel.client.pinyin.toolbar;

import android.view.View;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.ChoiceNotifier;
import com.qualavel.client.pinyin.PinyinIME;

import common.support.utils.ABTestUtils;

public class QmimeDuoDuoToolBarServiceImp implements QmimeToolBarServiceInterface {
    /**
     * Created lazily by initToolBar and kept for reuse, so later calls rebind the same view
     * instead of inflating a new one.
     */
    QMIMEDuoDuoToolBarContainer qmimeDuoDuoToolBarContainer;
    QMIMEGameToolBarContainer qmimeGameToolBarContainer;
    /**
     * True after initGameToolBar and false after initToolBar; only the methods that check it can
     * ever reach the game container.
     */
    boolean useGameToolBar;

    @Override
    public View initToolBar(PinyinIME pinyinIME, ChoiceNotifier choiceNotifier) {
        if (qmimeDuoDuoToolBarContainer == null) {
            // Inflated with a null parent, so the returned view is not attached to any layout and
            // the caller must add it itself.
            qmimeDuoDuoToolBarContainer = (QMIMEDuoDuoToolBarContainer) pinyinIME.getLayoutInflater().inflate(R.layout.qmime_duoduo_toolbar_container, null);
        }
        // Runs on every call, not only after inflation, so a reused view is bound to the service
        // and listener passed this time.
        qmimeDuoDuoToolBarContainer.initControl(pinyinIME);
        qmimeDuoDuoToolBarContainer.setInputMethodService(pinyinIME);
        qmimeDuoDuoToolBarContainer.setClickLisenter(choiceNotifier);
        // Switches the flag-driven setters back to the standard toolbar even if the game toolbar
        // was built earlier and still exists.
        useGameToolBar = false;
        return qmimeDuoDuoToolBarContainer;
    }

    @Override
    public View initGameToolBar(PinyinIME pinyinIME, ChoiceNotifier choiceNotifier) {
        if (qmimeGameToolBarContainer == null) {
            qmimeGameToolBarContainer = (QMIMEGameToolBarContainer) pinyinIME.getLayoutInflater().inflate(R.layout.qmime_game_toolbar_container, null);
        }

        qmimeGameToolBarContainer.initControl(pinyinIME);
        qmimeGameToolBarContainer.setInputMethodService(pinyinIME);
        qmimeGameToolBarContainer.setClickLisenter(choiceNotifier);
        useGameToolBar = true;
        return qmimeGameToolBarContainer;
    }

    @Override
    public void setSettingStatus(boolean status) {
        if(useGameToolBar){
            if(qmimeGameToolBarContainer!=null){
                qmimeGameToolBarContainer.setSettingIconStatus(status);
            }
        }else {
            if(qmimeDuoDuoToolBarContainer!=null){
                qmimeDuoDuoToolBarContainer.setSettingIconStatus(status);
            }
        }
    }

    @Override
    public void setToolBarVisibility(int visibility) {
        if (useGameToolBar) {
            if (qmimeGameToolBarContainer != null) {
                qmimeGameToolBarContainer.setVisibility(visibility);
            }
        } else {
            if (qmimeDuoDuoToolBarContainer != null) {
                qmimeDuoDuoToolBarContainer.setVisibility(visibility);
            }
        }
    }

    @Override
    public void showSettingSwitchTip(String content) {

    }

    @Override
    public void setCollectEmotionStatus(boolean collect) {
        if(useGameToolBar){
            if(qmimeGameToolBarContainer!=null){
                qmimeGameToolBarContainer.setCollectEmotionStatus(collect);
            }
        }else {
            if(qmimeDuoDuoToolBarContainer!=null){
                qmimeDuoDuoToolBarContainer.setCollectEmotionStatus(collect);
            }
        }
    }

    @Override
    public void setVoiceStatus(boolean isVoiceInput) {
        // Voice state has no game-toolbar branch, so this updates the standard container whatever
        // useGameToolBar says.
        if (qmimeDuoDuoToolBarContainer != null) {
            qmimeDuoDuoToolBarContainer.setVoiceStatus(isVoiceInput);
        }
    }

    @Override
    public int getHeight() {
        if(useGameToolBar){
            if(qmimeGameToolBarContainer!=null){
               return qmimeGameToolBarContainer.getHeight();
            }
        }else {
            if(qmimeDuoDuoToolBarContainer!=null){
                return qmimeDuoDuoToolBarContainer.getHeight();
            }
        }
        // Reached when the active container has not been inflated yet; an inflated container that
        // has not been laid out reports its own height, which View.getHeight gives as 0 before
        // layout.
        return 0;
    }

    @Override
    public void setSearchIronState(boolean isInSearchMode) {
        if (qmimeDuoDuoToolBarContainer != null) {
            qmimeDuoDuoToolBarContainer.setSearchStatus(isInSearchMode);
        }
    }

    @Override
    public void setSearchClose() {
        if (qmimeDuoDuoToolBarContainer != null) {
            qmimeDuoDuoToolBarContainer.setSearchClose();
        }
    }

    @Override
    public void dismissToolBar() {
        if (qmimeDuoDuoToolBarContainer != null) {
            qmimeDuoDuoToolBarContainer.dismissToolBar();
        }
    }

    @Override
    public void showToolBarGuide() {
        // Unlike the other methods there is no null check here, so initToolBar must have been
        // called before this.
        qmimeDuoDuoToolBarContainer.showToolBarGuide();
    }

    @Override
    public void applySkin() {
        if (qmimeDuoDuoToolBarContainer != null) {
            qmimeDuoDuoToolBarContainer.applySkin();
        }
    }

    @Override
    public void handleView(int type) {
        if (qmimeDuoDuoToolBarContainer != null) {
            qmimeDuoDuoToolBarContainer.handleView(type);
        }
    }

    @Override
    public void loadSearchGuideText() {
        if (qmimeDuoDuoToolBarContainer != null) {
            qmimeDuoDuoToolBarContainer.loadSearchGuideText();
            qmimeDuoDuoToolBarContainer.refreshToolbarStatus();
        }
    }

    @Override
    public void updateSearchRedDot(boolean isShowRedDot) {
        // The red dot changes only when the hot-search experiment check passes; otherwise both
        // showing and hiding are ignored and the dot keeps its current state.
        if(ABTestUtils.showKeyboardHotSearch()) {
            if (qmimeDuoDuoToolBarContainer != null) {
                if (isShowRedDot) {
                    qmimeDuoDuoToolBarContainer.showSearchRedDot();
                } else {
                    qmimeDuoDuoToolBarContainer.hideSearchRedDot();
                }
            }
        }
    }

    @Override
    public void setExpressionRedPointVisibility(boolean isShowSticker) {
        if (qmimeDuoDuoToolBarContainer != null) {
            qmimeDuoDuoToolBarContainer.setExpressionRedPointVisibility(isShowSticker);
        }
    }
}
