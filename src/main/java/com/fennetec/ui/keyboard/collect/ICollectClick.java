/*
 * Receives item taps, long presses and the make or empty-state action from emotion lists.
 */
package com.fennetec.ui.keyboard.collect;

import com.fennetec.modle.bean.EmotionBean;

public interface ICollectClick {
    void onCollectClick(EmotionBean emotionBean, int position, int type);

    void onEmptyClick();

    void onCollectLongClick(EmotionBean emotionBean, int position, int type);
}
