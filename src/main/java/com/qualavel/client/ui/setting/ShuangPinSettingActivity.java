/*
 * Screen for choosing a shuangpin scheme, showing a non-scrolling list from ShuangPinAdapter above
 * a picture of the chosen scheme's layout. The activity is the adapter's click listener, so
 * picking a row swaps the picture right away; when the screen opens, the picture is set from the
 * value in Settings. A value of 0 or less hides the picture, and a value n shows the drawable at
 * index n - 1, so the array covers values 1 to 7.
 */
package com.qualavel.client.ui.setting;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Settings;

import common.support.base.BaseActivity;

import skin.support.content.res.SkinCompatResources;

public class ShuangPinSettingActivity extends BaseActivity implements ShuangPinAdapter.ShuangPinItemListener {

    private RecyclerView recyclerView;
    private LinearLayout mImageLayout;
    private ImageView mImageView;
    /**
     * Drawables in scheme order: value 1 maps to shuangpin0 and value 7 to shuangpin6.
     */
    private final int[] SHUANGPIN_IMAGE_INT_VALUES = {
        R.drawable.shuangpin0,
        R.drawable.shuangpin1,
        R.drawable.shuangpin2,
        R.drawable.shuangpin3,
        R.drawable.shuangpin4,
        R.drawable.shuangpin5,
        R.drawable.shuangpin6
    };

    @Override
    public int getContentView() {
        return R.layout.activity_shuangpin_setting;
    }

    @Override
    public boolean needFullScreen() {
        // 全屏处理，设置为false
        return false;
    }

    @Override
    public boolean hasTitleBar() {
        // 显示标题栏，设置为true
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        // 左上角按钮，设置为true
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
        setTitleText("双拼输入");
        recyclerView = findViewById(R.id.shuangpin_recycler_view);
        // With vertical scrolling turned off, drags never scroll the list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(new ShuangPinAdapter(this));

        mImageLayout = findViewById(R.id.shuangpin_image_layout);
        mImageView = findViewById(R.id.shuangpin_image);

        int index = Settings.getShuangPinSettingInt();
        // Same rule as onShuangPinItemClick, applied once to the stored value; for example, a
        // value of 3 shows shuangpin2.
        if (index <= 0) {
            mImageLayout.setVisibility(View.GONE);
        } else {
            mImageView.setImageDrawable(SkinCompatResources.getDrawable(this,
                    SHUANGPIN_IMAGE_INT_VALUES[index - 1]));
            mImageLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onShuangPinItemClick(int intValue) {
        if (intValue <= 0) {
            mImageLayout.setVisibility(View.GONE);
        } else {
            mImageView.setImageDrawable(SkinCompatResources.getDrawable(this,
                    SHUANGPIN_IMAGE_INT_VALUES[intValue - 1]));
            // Visibility is only touched when the picture was hidden, as after moving from a value
            // of 0 or less.
            if (mImageLayout.getVisibility() != View.VISIBLE)
                mImageLayout.setVisibility(View.VISIBLE);
        }
    }
}
