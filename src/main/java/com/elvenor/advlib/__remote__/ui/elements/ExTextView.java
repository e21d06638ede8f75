package com.elvenor.advlib.__remote__.ui.elements;

import android.content.Context;
import android.widget.TextView;

/**
 * 广告库的文本控件
 */
public class ExTextView extends TextView {
    public ExTextView(Context context) {
        super(context);
    }
}
