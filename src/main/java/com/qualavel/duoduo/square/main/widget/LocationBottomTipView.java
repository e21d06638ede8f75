/*
 * A bottom bar telling the user that either location or device permission is off.
 * setPermissionType picks the icon and two texts for one of the two kinds. The close button hides
 * the bar and reports a click through CountUtil.
 */
package com.qualavel.duoduo.square.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualavel.duoduo.square.R;

import common.support.utils.CountUtil;

/**
 * 定位、权限未开启提示条
 */
public class LocationBottomTipView extends FrameLayout {

    /**
     * 定位
     */
    public static final int TYPE_LOCATION = 1;
    /**
     * 设备权限
     */
    public static final int TYPE_PHONE = 2;

    private View locationOpenView;
    private View closeView;
    private ImageView icon;
    private TextView titleText;
    private TextView descText;

    /**
     * Stored as given even when it matches neither constant; in that case the icon and texts are
     * left unchanged.
     */
    private int permissionType;

    public LocationBottomTipView(Context context) {
        super(context);
        initView();
    }

    public LocationBottomTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LocationBottomTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 设置权限类型
     */
    public void setPermissionType(int type) {
        this.permissionType = type;
        // Views are always ready here because every constructor runs initView first.
        if (permissionType == TYPE_LOCATION) {
            icon.setImageResource(R.drawable.home_bottom_location);
            titleText.setText("定位服务未开启");
            descText.setText("开启后可查看附近的原创表情");
        } else if (permissionType == TYPE_PHONE) {
            icon.setImageResource(R.drawable.home_bottom_phone);
            titleText.setText("设备权限未开启");
            descText.setText("为了您能正常使用见萌，请尽快开启哦～");
        }
    }

    public int getPermissionType() {
        return permissionType;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.location_bottom_tip_view, this, true);
        locationOpenView = findViewById(R.id.home_bottom_location_open);
        closeView = findViewById(R.id.home_bottom_close);
        icon = findViewById(R.id.home_bottom_location);
        titleText = findViewById(R.id.home_bottom_location_txt);
        descText = findViewById(R.id.home_bottom_location_des);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the bar; permissionType is kept, so the same tip can be shown again
                // without setting it anew.
                setVisibility(GONE);
                CountUtil.doClick(19, 2102);
            }
        });
    }
}
