package com.elvenor.advlib.__remote__.ui.incite.endPlayMore.IView;

/**
 * 再看一个视频弹窗
 */
public interface IPlayMoreTimesView {
    /** 再看的视频已达成奖励 */
    void playAgain();

    /** 再看的视频已展示 */
    void onInciteVideoADShow();
}
