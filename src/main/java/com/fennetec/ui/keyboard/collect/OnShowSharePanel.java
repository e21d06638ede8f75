/*
 * Callback passing a view, an emotion, its position and raw touch coordinates.
 */
package com.fennetec.ui.keyboard.collect;

import android.view.View;

import com.fennetec.modle.bean.EmotionBean;

public interface OnShowSharePanel {

    void onShow(View view, EmotionBean emotionBean, int position, int rawX, int rawY);

}
