/*
 * Settings row with a title and a toggle that can persist its state, log an analytics event and
 * notify a caller. init attaches one internal listener to the toggle. On each change it writes the
 * value to shared preferences under saveKey, sends a click event with state 1 or 0 when tracking
 * is on, and only then forwards the change to the listener given through
 * setOnCheckedChangeListener. setSaveKey also loads the stored value into the toggle, falling back
 * to defChecked.
 */
package com.qualavel.client.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.widget.AppToggleButton;

import java.util.HashMap;

public class SettingSwitchView extends FrameLayout {

    private TextView titleView;
    private AppToggleButton toggleButton;
    private View dividerView;
    private AppToggleButton.OnCheckedChangeListener onCheckedChangeListener;
    /**
     * Null until setSaveKey is called; while it is null or empty, changes are not saved.
     */
    private String saveKey;
    /**
     * False by default, so no event is logged until setNeedEventTrack turns it on together with
     * the page and event numbers to report.
     */
    private boolean needEventTrack;
    private int pageNo;
    private int pageEvent;

    public SettingSwitchView(Context context) {
        this(context, null);
    }

    public SettingSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingSwitchView);
        String title = typedArray.getString(R.styleable.SettingSwitchView_settingTitle);
        boolean showDivider = typedArray.getBoolean(R.styleable.SettingSwitchView_settingShowDivider, true);
        titleView.setText(title);
        dividerView.setVisibility(showDivider ? VISIBLE : GONE);
        typedArray.recycle();
    }

    public void setOnCheckedChangeListener(AppToggleButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public void setChecked(boolean open) {
        toggleButton.setChecked(open, false);
    }

    public void setSaveKey(String saveKey, boolean defChecked) {
        this.saveKey = saveKey;
        boolean isChecked = SPUtils.getBoolean(getContext(), saveKey, defChecked);
        toggleButton.setChecked(isChecked);
    }

    public void setNeedEventTrack(boolean needEventTrack, int pageNo, int pageEvent) {
        this.needEventTrack = needEventTrack;
        this.pageNo = pageNo;
        this.pageEvent = pageEvent;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.setting_input_switch, this, true);
        titleView = findViewById(R.id.settingSwitchTitle);
        toggleButton = findViewById(R.id.toggleButton);
        dividerView = findViewById(R.id.divider);
        // The caller's listener is kept in a field rather than attached to the toggle, so saving
        // and tracking always run before it. Because the field is read at change time, a listener
        // set after construction still takes effect.
        toggleButton.setOnCheckedChangeListener((button, isChecked) -> {
            if (!TextUtils.isEmpty(saveKey)) {
                SPUtils.putBoolean(context, saveKey, isChecked);
            }
            if (needEventTrack) {
                HashMap<String, String> map = new HashMap<>();
                // Example: switching the toggle on with tracking enabled reports state "1" under
                // the stored pageNo and pageEvent.
                map.put("state", isChecked ? "1" : "0");
                CountUtil.doClick(BaseApp.getContext(), pageNo, pageEvent, map);
            }
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(button, isChecked);
            }
        });
    }
}
