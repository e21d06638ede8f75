/*
 * Shows a seek bar's value as a text label next to an arrow view set to white, laid out
 * vertically. Every constructor inflates the layout through init, and setProgress only changes the
 * label's text.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

public class SeekBarIndicatorView extends LinearLayout {


    private TextView progressTextView;
    private ArrowView arrowView;

    public SeekBarIndicatorView(Context context) {
        super(context);
        init();
    }

    public SeekBarIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekBarIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Writes the integer as plain text, for example 42 becomes "42", with no range check or
     * formatting.
     */
    public void setProgress(int progress) {
        progressTextView.setText(String.valueOf(progress));
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_beauty_seek_indicator, this, true);
        // Orientation is set after inflating, so the inflated children are stacked vertically.
        setOrientation(LinearLayout.VERTICAL);
        progressTextView = findViewById(R.id.progress_text);
        arrowView = findViewById(R.id.indicator_arrow);
        arrowView.setColor(Color.WHITE);
    }
}
