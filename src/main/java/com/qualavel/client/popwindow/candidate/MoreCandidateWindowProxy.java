/*
 * Keeps up to two MoreCandidatesPanelView instances, one for the game keyboard and one for the
 * normal keyboard, creating each lazily and reusing it afterwards. buildWindow picks the one
 * matching GameKeyboardUtil.isInGameKeyboard, points _moreCandidatePanelView at it and loads the
 * data; show adds that panel to a parent ViewGroup and dismissWindow removes it. Showing means the
 * active panel has a parent, and the update methods act only then. The proxy registers with
 * EventBus on build and unregisters on dismiss, so a soft-visibility event in between closes the
 * panel.
 */
package com.qualavel.client.popwindow.candidate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;

import common.support.model.event.OnSoftVisibleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视图的显示以及切换代理
 */
public final class MoreCandidateWindowProxy implements ICandidateWindow {
    public PinyinIME mPinyinIME;
    public MoreCandidatesPanelView _fullCandidatePanelView;
    public MoreCandidatesPanelView _gameCandidatePanelView;
    public MoreCandidatesPanelView _moreCandidatePanelView;

    /**
     * Returns a fresh proxy on every call rather than a shared instance, so each caller owns its
     * own panels.
     */
    public static MoreCandidateWindowProxy getCandidateWindowProxy() {
        return new MoreCandidateWindowProxy();
    }

    @Override
    public final void setPinyinIME(PinyinIME pinyinIME) {
        mPinyinIME = pinyinIME;
    }


    @Override
    public final void buildWindow(Context context, String syllStr, InputCandidate cand, LMoreCandidateAction mLMoreCandidateAction, int mWidth, int mHeight, boolean clickCandidate, boolean clickSearch, int moveType) {
        // Guarded because EventBus rejects a second registration of the same subscriber, which
        // repeated builds without a dismiss would cause.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (GameKeyboardUtil.isInGameKeyboard()) {
            if (_gameCandidatePanelView == null) {
                _gameCandidatePanelView = new MoreCandidatesPanelView(context, mWidth, mHeight, true);
                _gameCandidatePanelView.setClickable(true);
            } else {
                // A reused panel only gets its size updated; the game flag given to its
                // constructor stays as it was.
                _gameCandidatePanelView.setWH(mWidth, mHeight);
            }
            //重新设置一下
            _gameCandidatePanelView.setPinyinIME(mPinyinIME);
            _moreCandidatePanelView = _gameCandidatePanelView;
        } else {
            if (_fullCandidatePanelView == null) {
                _fullCandidatePanelView = new MoreCandidatesPanelView(context, mWidth, mHeight, false);
                _fullCandidatePanelView.setClickable(true);
            } else {
                _fullCandidatePanelView.setWH(mWidth, mHeight);
            }
            _fullCandidatePanelView.setPinyinIME(mPinyinIME);
            _moreCandidatePanelView = _fullCandidatePanelView;
        }
        //不管全面或者是九宫格都要重新设置点击监听
        _moreCandidatePanelView.setLMoreCandidateAction(mLMoreCandidateAction);
        //更新视图数据
        _moreCandidatePanelView.updateView(clickCandidate, clickSearch, cand, syllStr, moveType);
    }

    @Override
    public final void show(View parent) {
        // Does nothing until buildWindow has run; the parent must be a ViewGroup or the cast
        // fails.
        if (_moreCandidatePanelView != null) {
            ((ViewGroup) parent).addView(_moreCandidatePanelView);
        }
    }

    @Override
    public final void dismissWindow() {
        if (_moreCandidatePanelView != null && _moreCandidatePanelView.getParent() != null) {
            ((ViewGroup) _moreCandidatePanelView.getParent()).removeView(_moreCandidatePanelView);
        }
        // Unregisters even when the panel was not attached, so onSoftVisible is not delivered
        // again until the next build.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void updateDataAfterDelete(InputCandidate cand, String syllableStr ) {
        // Same test as isShowing: a detached panel is left untouched.
        if (_moreCandidatePanelView != null && _moreCandidatePanelView.getParent() != null) {
            _moreCandidatePanelView.updateDataAndSyllStr(cand, syllableStr);
        }
    }

    @Override
    public final boolean isShowing() {
        return _moreCandidatePanelView != null && _moreCandidatePanelView.getParent() != null;
    }

    @Override
    public final void updateSyllStr(String syllStr) {
        if (isShowing()) {
            _moreCandidatePanelView.updateSyllStr(syllStr);
        }
    }

    @Override
    public final void updateCandidate() {
        if (isShowing() && _moreCandidatePanelView != null) {
            _moreCandidatePanelView.updateCandidateAdapter();
        }
    }

    @Override
    public final void applySkin() {
        // Both cached panels are reskinned, so the inactive one is current when buildWindow
        // switches to it; the active panel is one of them and is reskinned a second time.
        if (_gameCandidatePanelView != null) {
            _gameCandidatePanelView.applySkin();
        }
        if (_fullCandidatePanelView != null) {
            _fullCandidatePanelView.applySkin();
        }
        if (_moreCandidatePanelView != null) {
            _moreCandidatePanelView.applySkin();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onSoftVisible(OnSoftVisibleEvent event) {
        dismissWindow();
    }
}
