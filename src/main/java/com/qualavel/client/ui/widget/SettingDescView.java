/*
 * Settings row with a title, a coloured description, an optional divider and an optional next
 * arrow, configured from XML attributes. The constructor chain ends in the three-argument form,
 * which inflates the layout through init and then applies the styled attributes. After
 * construction, code can change only the description text and the arrow visibility.
 */
package com.qualavel.client.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

public class SettingDescView extends FrameLayout {

    private TextView titleView;
    private TextView statusView;
    private View dividerView;
    private View nextIconView;

    public SettingDescView(Context context) {
        this(context, null);
    }

    public SettingDescView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingDescView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        // init must run first because it assigns the child views written to below. Missing
        // attributes fall back to a visible divider, a visible arrow and the default description
        // colour; a missing title or description leaves the text null.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingDescView);
        String title = typedArray.getString(R.styleable.SettingDescView_settingTitle);
        String desc = typedArray.getString(R.styleable.SettingDescView_settingDesc);
        boolean showDivider = typedArray.getBoolean(R.styleable.SettingDescView_settingShowDivider, true);
        boolean showNextIcon = typedArray.getBoolean(R.styleable.SettingDescView_showNextIcon, true);
        int descColor = typedArray.getColor(R.styleable.SettingDescView_descTextColor,
                getResources().getColor(R.color.emotion_collect_title_select_duoduo));
        titleView.setText(title);
        statusView.setText(desc);
        statusView.setTextColor(descColor);
        dividerView.setVisibility(showDivider ? VISIBLE : GONE);
        nextIconView.setVisibility(showNextIcon ? VISIBLE : GONE);
        typedArray.recycle();
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.setting_input_desc, this, true);
        titleView = findViewById(R.id.settingTitle);
        statusView = findViewById(R.id.settingStatus);
        dividerView = findViewById(R.id.divider);
        nextIconView = findViewById(R.id.settingDetailIcon);
    }

    public void setStatusText(String text) {
        statusView.setText(text);
    }

    public void setShowNextIcon(boolean showNextIcon) {
        nextIconView.setVisibility(showNextIcon ? VISIBLE : GONE);
    }
}
