/*
 * Lets the user pick one of three portrait handwriting modes, numbered 0, 1 and 2, each shown as a
 * row with its own check mark. initData reads the stored mode and shows the matching mark. It then
 * wires each row so a tap shows only that row's mark, stores its number through
 * InputServiceHelper.setHwType and passes the same number to IMCoreService.g. Every pause writes a
 * reload flag to SPUtils.
 */
package com.qualavel.client.ui.setting;

import android.view.View;
import android.widget.ImageView;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.IMCoreService;
import com.qualavel.client.pinyin.helper.InputServiceHelper;

import common.support.base.BaseActivity;
import common.support.utils.SPUtils;

/**
 * 竖屏手写模式设置
 */
public class HWTypeSettingActivity extends BaseActivity {

    /**
     * Check marks for modes 0, 1 and 2; initData and each row listener leave exactly one of them
     * visible.
     */
    private ImageView mSingleIv;
    private ImageView mReduplicationIv;
    private ImageView mSerialIv;

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_hw_type_setting;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void initViews() {
        setTitleText("竖屏手写模式");
        mSingleIv = findViewById(R.id.id_hw_type_single_checked_iv);
        mReduplicationIv = findViewById(R.id.id_hw_type_reduplication_checked_iv);
        mSerialIv = findViewById(R.id.id_hw_type_serial_checked_iv);
    }

    @Override
    public void initData() {
        int type = InputServiceHelper.getHwType();
        // Any stored value other than 1 or 2, such as an out-of-range number, falls to the default
        // branch and marks mode 0.
        switch (type) {
            case 1:
                // Marks are hidden with INVISIBLE rather than GONE, so the rows keep their layout
                // size when the mark changes.
                mSingleIv.setVisibility(View.INVISIBLE);
                mReduplicationIv.setVisibility(View.VISIBLE);
                mSerialIv.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mSingleIv.setVisibility(View.INVISIBLE);
                mReduplicationIv.setVisibility(View.INVISIBLE);
                mSerialIv.setVisibility(View.VISIBLE);
                break;
            default:
                mSingleIv.setVisibility(View.VISIBLE);
                mReduplicationIv.setVisibility(View.INVISIBLE);
                mSerialIv.setVisibility(View.INVISIBLE);
                break;
        }
        // Each listener updates the marks before storing, so the screen shows the choice at once;
        // the number stored and the number passed to IMCoreService.g are always the same.
        findViewById(R.id.id_hw_type_single_checked_rl).setOnClickListener(view -> {
            mSingleIv.setVisibility(View.VISIBLE);
            mReduplicationIv.setVisibility(View.INVISIBLE);
            mSerialIv.setVisibility(View.INVISIBLE);
            InputServiceHelper.setHwType(0);
            IMCoreService.g(0);
        });
        findViewById(R.id.id_hw_type_reduplication_checked_rl).setOnClickListener(view -> {
            mSingleIv.setVisibility(View.INVISIBLE);
            mReduplicationIv.setVisibility(View.VISIBLE);
            mSerialIv.setVisibility(View.INVISIBLE);
            InputServiceHelper.setHwType(1);
            IMCoreService.g(1);
        });
        findViewById(R.id.id_hw_type_serial_checked_rl).setOnClickListener(view -> {
            mSingleIv.setVisibility(View.INVISIBLE);
            mReduplicationIv.setVisibility(View.INVISIBLE);
            mSerialIv.setVisibility(View.VISIBLE);
            InputServiceHelper.setHwType(2);
            IMCoreService.g(2);
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Written on every pause, whether or not the mode changed, so anything reading this key
        // sees a pending reload after any visit to this screen.
        SPUtils.putBoolean(this, "KEY_SETTING_NEED_RELOAD", true);
    }
}
