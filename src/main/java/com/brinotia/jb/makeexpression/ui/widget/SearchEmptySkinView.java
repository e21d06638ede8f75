/*
 * Static placeholder view: each constructor only inflates a fixed layout into this LinearLayout,
 * with no data or listeners.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brinotia.jb.makeexpression.R;

public class SearchEmptySkinView extends LinearLayout {

    public SearchEmptySkinView(Context context) {
        super(context);
        init(context);
    }

    public SearchEmptySkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchEmptySkinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing this as the root attaches the inflated children directly to the view.
        View.inflate(context, R.layout.view_search_empty_skin, this);
    }
}
