/*
 * Shows a full-screen page with a title bar and two remote images stacked vertically, each sized
 * to the screen width; the back button closes it.
 */
package com.brinotia.jb.makeexpression.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseActivity;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

public class SearchEmptySkinActivity extends BaseActivity {
    @Override
    public int getContentView() {
        return R.layout.activity_search_empty_skin;
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks for light status-bar text once the base onCreate has run.
        setStatusBarDarkFont(false);
    }

    @Override
    public void initViews() {
        setLeftIcon(R.drawable.ic_back_white);

        PowerfulImageView contactUsTopPiv = findViewById(R.id.id_ic_empty_search_skin_contact_us_top_iv);
        PowerfulImageView contactUsBottomPiv = findViewById(R.id.id_ic_empty_search_skin_contact_us_bottom_iv);

        contactUsTopPiv.display("http://images.example/jdd_assets/ic_empty_search_skin_contact_us_top.webp");
        contactUsBottomPiv.display("http://images.example/jdd_assets/ic_empty_search_skin_contact_us_bottom.webp");

        // The cast holds only while the image's parent in the layout is a LinearLayout. Height
        // keeps a fixed 1.57 ratio to the width: on a 1080 px wide screen, 1080 * 1.57 = 1695.6,
        // which is truncated to 1695 px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contactUsTopPiv.getLayoutParams();
        params.width = DisplayUtil.screenWidthPx;
        params.height = (int) (DisplayUtil.screenWidthPx * 1.57);
        contactUsTopPiv.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) contactUsBottomPiv.getLayoutParams();
        params.width = DisplayUtil.screenWidthPx;
        // Same sizing with a 1.17 ratio, so a 1080 px wide screen gives 1263 px.
        params.height = (int) (DisplayUtil.screenWidthPx * 1.17);
        contactUsBottomPiv.setLayoutParams(params);
    }


    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }
}
