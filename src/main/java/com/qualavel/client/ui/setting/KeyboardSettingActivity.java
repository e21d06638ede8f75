/*
 * Builds the key settings screen: sound and vibration switches with strength sliders, a switch
 * bound to KEY_SETTING_SWITCH_QWENUMER, and a slider for the size of a preview text. initViews
 * runs initDatas, which loads stored values into the widgets through Settings and
 * SoundVibratiManger before attaching listeners. Strength changes reach SoundVibratiManger while
 * the user edits. The on/off flags isOpenS and isOpenV and both strengths are written to Settings
 * in onPause, which then reports the flags to an optional OnKeySoundVibrationListener.
 */
package com.qualavel.client.ui.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.sound.SoundVibratiManger;
import com.qualavel.client.pinyin.widiget.popwindows.KeySoundPanelWindow;
import com.qualavel.client.ui.widget.SettingSwitchView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.widget.AppToggleButton;

import skin.support.content.res.SkinCompatResources;

/**
 * @des 按键声音设置
 */
public class KeyboardSettingActivity extends BaseActivity {
    private SettingSwitchView enableQwertyNumberView; //是否开启4行26键数字九宫键切换
    private LinearLayout llyVibration;
    private LinearLayout llySound;
    private View spaceS;
    private View spaceV;
    private AppToggleButton toggleVibration;
    private AppToggleButton toggleSound;
    private SeekBar seekBarVibration;
    private SeekBar seekBarSound;
    private SoundVibratiManger soundVibratiManger;

    /**
     * On/off state for vibration and sound: loaded from Settings, changed by the toggles and the
     * sound slider, and saved in onPause.
     */
    private boolean isOpenV = false;
    private boolean isOpenS = false;
    /**
     * Optional callback set through setOnKeySoundVibrationListener; it stays null unless set and
     * is only invoked from onPause.
     */
    private KeySoundPanelWindow.OnKeySoundVibrationListener onKeySoundVibrationListener;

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
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.layout_sound_set_activity;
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
        initDatas();
        CountUtil.doShow(BaseApp.getContext(), 48, 396);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initDatas() {
        Settings.initKeySound();
        llyVibration = (LinearLayout)findViewById(R.id.llyVibration);
        llySound = (LinearLayout)findViewById(R.id.llySound);
        spaceV = findViewById(R.id.spaceV);
        spaceS = findViewById(R.id.spaceS);
        toggleVibration = (AppToggleButton)findViewById(R.id.toggleVibration);
        toggleSound = (AppToggleButton)findViewById(R.id.toggleSound);
        seekBarVibration = (SeekBar)findViewById(R.id.seekBarVibration);
        seekBarSound = (SeekBar)findViewById(R.id.seekBarSound);
        soundVibratiManger = SoundVibratiManger.getInstance();
        // The vibration toggle is disabled when SoundVibratiManger reports no vibrator, but its
        // checked state is still loaded below.
        if (soundVibratiManger.isHasVibrator()) {
            toggleVibration.setEnabled(true);
        } else {
            toggleVibration.setEnabled(false);
        }
        // Loads toggles, row visibility and slider positions before any listener is attached, so
        // these setChecked calls cannot reach the listeners set below.
        setSoundVibrationStatus();
        int mCheckedColor = SkinCompatResources.getColor(this, R.color.emotion_collect_title_select_duoduo);
        toggleVibration.setCheckedColor(mCheckedColor);
        toggleSound.setCheckedColor(mCheckedColor);
        // The toggles only update the flag and show or hide the slider row; nothing is saved here.
        toggleVibration.setOnCheckedChangeListener((button, isChecked) -> {
            isOpenV = isChecked;
            setVibrationControlStatus(isOpenV);
        });
        toggleSound.setOnCheckedChangeListener((button, isChecked) -> {
            isOpenS = isChecked;
            setSoundControlStatus(isOpenS);
        });
        seekBarVibration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Vibration strength is applied only when the drag ends. The raw progress is handed to
            // setVibrator and saved from getVibrator in onPause.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                soundVibratiManger.setVibrator(seekBar.getProgress());
            }
        });
        seekBarSound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is scaled by 0.01 to a volume, so 50 gives 0.5f. Dragging to 0 also
                // clears isOpenS, so sound is saved as off on pause even though the toggle itself
                // is not changed here.
                float volume = seekBar.getProgress() * 0.01f;
                soundVibratiManger.setAudioVolume(volume);
                isOpenS = seekBar.getProgress() != 0;
                Settings.saveSoundDuration(soundVibratiManger.getCurrentVolume());
            }
        });
        //4行26键数字九宫键切换
        enableQwertyNumberView = (SettingSwitchView) findViewById(R.id.enable_qwerty_number);
        enableQwertyNumberView.setSaveKey("KEY_SETTING_SWITCH_QWENUMER", false);
        enableQwertyNumberView.setNeedEventTrack(true, 46, 486);
        // The preview size comes from SPUtils, with 22 when nothing is stored, and setTextSize
        // takes it as scaled pixels.
        float waitSendValue = SPUtils.getFloat(this, "wait_input_text_size_value", 22f);
        RangeSeekBar rangeSeekBar = findViewById(R.id.sb_text_size);
        TextView tvInputText = findViewById(R.id.tv_input_text);
        tvInputText.setTextSize(waitSendValue);
        //设置范围
        rangeSeekBar.setRange(18f, 26f);
        rangeSeekBar.setProgress(waitSendValue);
        rangeSeekBar.setOnRangeChangedListener(new OnRangeChangedListener()  {
            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft){
                // Only the left thumb's progress is used as the size. It is applied to the preview
                // and stored at once under the same key it was read from.
                float textSize = view.getLeftSeekBar().getProgress();
                tvInputText.setTextSize(textSize);
                SPUtils.put(KeyboardSettingActivity.this, "wait_input_text_size_value", textSize);
            }
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser){
            }
            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft){
            }
        });
    }

    public void setOnKeySoundVibrationListener(KeySoundPanelWindow.OnKeySoundVibrationListener onKeySoundVibrationListener) {
        this.onKeySoundVibrationListener = onKeySoundVibrationListener;
    }

    /**
     * Reads the Sound and Vibrate flags and syncs the toggles with them. It hides each slider row
     * and its spacer when the matching flag is off, then loads both slider positions.
     */
    public void setSoundVibrationStatus() {
        isOpenS = Settings.getSetting("Sound");
        isOpenV = Settings.getSetting("Vibrate");
        toggleSound.setChecked(isOpenS);
        toggleVibration.setChecked(isOpenV);
        llySound.setVisibility(isOpenS ? View.VISIBLE : View.GONE);
        spaceS.setVisibility(isOpenS ? View.VISIBLE : View.GONE);
        llyVibration.setVisibility(isOpenV ? View.VISIBLE : View.GONE);
        spaceV.setVisibility(isOpenV ? View.VISIBLE : View.GONE);
        initSeekSoundBar();
        initSeekVibrationBar();
    }

    private void initSeekSoundBar() {
        // The stored value is treated as progress times 0.01, so it is multiplied by 100 here; the
        // cast truncates, so 0.289f gives progress 28.
        float duration = Settings.getSoundDuration();
        soundVibratiManger.setAudioVolume(duration);
        seekBarSound.setProgress((int)(duration * 100));
    }

    private void initSeekVibrationBar() {
        // Vibration strength is stored in the same units as the slider progress, so the value is
        // used unchanged for both the manager and the bar.
        soundVibratiManger.setVibrator(Settings.getVibrateDuration());
        seekBarVibration.setProgress(Settings.getVibrateDuration());
    }

    private void setSoundControlStatus(boolean isOpenS) {
        //根据控制按钮是否打开，来变一些UI状态
        llySound.setVisibility(isOpenS ? View.VISIBLE : View.GONE);
        spaceS.setVisibility(isOpenS ? View.VISIBLE : View.GONE);
    }

    private void setVibrationControlStatus(boolean isOpenV) {
        llyVibration.setVisibility(isOpenV ? View.VISIBLE : View.GONE);
        spaceV.setVisibility(isOpenV ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        setTitleText("按键设置");
        setTitleTextColor(0xff000000);
    }

    @Override
    public void onDestroy() {
        CountUtil.doClose(BaseApp.getContext(), 48, 658);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Toggle and slider changes are persisted here, so leaving or covering the screen saves
        // them. The listener is told after saving, with the same flags that were saved.
        Settings.setting("Sound", isOpenS);
        Settings.setting("Vibrate", isOpenV);
        Settings.saveSoundDuration(soundVibratiManger.getCurrentVolume());
        Settings.saveVibrateDuration(soundVibratiManger.getVibrator());
        if (onKeySoundVibrationListener != null) {
            onKeySoundVibrationListener.onSettingClick(isOpenS, isOpenV);
        }
        super.onPause();
    }
}
