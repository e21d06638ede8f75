package com.fennetec.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.qualavel.client.pinyin.widiget.AutoResizeTextView;

/**
 * The keyboard's auto-resizing text view, as the emotion cells of this module name it.
 */
public class AutoResizeTextViewForQ extends AutoResizeTextView {

    public AutoResizeTextViewForQ(Context context) {
        super(context);
    }

    public AutoResizeTextViewForQ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
