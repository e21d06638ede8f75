/*
 * Section header that inflates a layout holding one TextView and sets its text from the
 * settingTitle XML attribute, leaving the text null when the attribute is absent.
 */
package com.qualavel.client.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

public class SettingTitleView extends FrameLayout {

    private TextView titleView;

    public SettingTitleView(Context context) {
        this(context, null);
    }

    public SettingTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs before the attributes are read because it assigns titleView; the typed array
        // is recycled once the title has been applied.
        init(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingTitleView);
        String title = typedArray.getString(R.styleable.SettingTitleView_settingTitle);
        titleView.setText(title);
        typedArray.recycle();
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.setting_input_title, this, true);
        titleView = findViewById(R.id.settingTitle);
    }
}
