/*
 * A compound guide card that inflates its own layout and exposes setters for a title and body
 * text. It keeps a mode-selected flag in its own field, separate from the View selected state.
 * setModeSelected only stores that flag and changes nothing on screen.
 */
package com.qualavel.client.pinyin.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

public class UserModeGuideView extends FrameLayout {

    private TextView titleTextView;
    private TextView contentTextView;
    private LinearLayout mContentLl;
    private boolean selected;

    public UserModeGuideView(Context context) {
        super(context);
        init(context);
    }

    public UserModeGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserModeGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Passing attachToRoot as true makes the inflated views children of this FrameLayout, so
        // the findViewById lookups below must run after this call.
        LayoutInflater.from(context).inflate(R.layout.view_user_mode_guide, this, true);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        contentTextView = (TextView) findViewById(R.id.tv_content);
        mContentLl = (LinearLayout) findViewById(R.id.id_user_mode_guide_ll);
        // This clears the inherited View selected state, not the selected field.
        setSelected(false);
    }

    public void setModeSelected(boolean selected) {
        this.selected = selected;
    }


    public boolean isModeSelected() {
        return selected;
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    public void setContent(CharSequence content) {
        contentTextView.setText(content);
    }
}
