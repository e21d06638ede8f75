/*
 * A horizontal LinearLayout that inflates view_welfare_item into itself and exposes setters for
 * its icon and its name. All three constructors call initView, so the child views exist whether
 * the tile is built in code or from XML.
 */
package com.qualavel.duoduo.home.welfare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.duoduo.R;

import common.support.widget.PowerfulImageView;

public class WelfareItemView extends LinearLayout {

    private PowerfulImageView iconView;
    private TextView nameView;

    public WelfareItemView(Context context) {
        super(context);
        initView(context);
    }

    public WelfareItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WelfareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_welfare_item, this, true);
        // Set after inflation and after super, so it overrides any orientation given in XML
        // attributes.
        setOrientation(HORIZONTAL);
        iconView = findViewById(R.id.iv_icon);
        nameView = findViewById(R.id.tv_name);
    }

    public void setIcon(int res) {
        // Loads a local drawable resource, while the String overload below loads the image by URL.
        iconView.setImageResource(res);
    }

    public void setIcon(String url) {
        // The URL and a holder argument of 0 are handed to PowerfulImageView's default-holder
        // display.
        iconView.displayWithDefaultHolder(url, 0);
    }

    public void setName(String name) {
        nameView.setText(name);
    }
}
