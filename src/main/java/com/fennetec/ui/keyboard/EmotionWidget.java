/*
 * Declares callback contracts for emotion panels: one for item taps plus close and expand actions,
 * and two for taps and long presses on collected emotions.
 */
package com.fennetec.ui.keyboard;

import com.fennetec.modle.bean.EmotionBean;

public class EmotionWidget {


    public interface OnEmotionListener {
        void onItemClickListener(EmotionBean emotionBean, int position, String area, int type);

        void onCloseListener();

        void onExpandListener();
    }

    public interface OnEmotionCollectClickListener {
        void onItemClickListener(EmotionBean emotionBean, int position, String area, int type);
    }

    public interface OnEmotionCollectLongClickListener {
        void onItemLongClickListener(EmotionBean emotionBean, int position);
    }
}
