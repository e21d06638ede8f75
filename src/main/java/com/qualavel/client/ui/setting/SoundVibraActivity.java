/*
 * Settings screen for key-press sound and vibration feedback. On setup it loads the stored on/off
 * flags and levels into the toggles and seek bars, and pushes the levels into the shared
 * SoundVibratiManger. The toggles only change the in-memory flags and show or hide each level row.
 * The seek bars apply a new level when the user lets go. Everything is written to Settings in
 * onPause, which then tells an optional listener the final on/off state.
 */
package com.qualavel.client.ui.setting;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.widiget.popwindows.KeySoundPanelWindow;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.helper.SoundVibratiManger;
import common.support.utils.CountUtil;
import common.support.widget.AppToggleButton;

import skin.support.content.res.SkinCompatResources;

public class SoundVibraActivity extends BaseActivity {

    private AppToggleButton toggleVibration, toggleSound;
    private SeekBar seekBarVibration, seekBarSound;
    private LinearLayout llyVibration, llySound;
    private View spaceV, spaceS;
    /**
     * Working copies of the sound and vibration switches, persisted only in onPause.
     */
    private boolean isOpenV, isOpenS;
    private SoundVibratiManger soundVibratiManger;
    /**
     * Optional; it is notified with the final flags each time the screen pauses.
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
    public void titleBarRightClick() {

    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void initViews() {
        // Binds the views and loads the stored state, then reports a page-show event.
        initDatas();
        CountUtil.doShow(BaseApp.getContext(), 48, 396);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initDatas() {
        llyVibration = findViewById(R.id.llyVibration);
        llySound = findViewById(R.id.llySound);
        spaceV = findViewById(R.id.spaceV);
        spaceS = findViewById(R.id.spaceS);
        toggleVibration = findViewById(R.id.toggleVibration);
        toggleSound = findViewById(R.id.toggleSound);
        seekBarVibration = findViewById(R.id.seekBarVibration);
        seekBarSound = findViewById(R.id.seekBarSound);

        soundVibratiManger = SoundVibratiManger.getInstance();
        // The vibration switch is disabled when the manager reports that the device has no
        // vibrator.
        toggleVibration.setEnabled(soundVibratiManger.isHasVibrator());
        // Called before the change listeners below are attached, so setting the stored checked
        // state does not run them; row visibility is set directly instead.
        setSoundVibrationStatus();
        int color = SkinCompatResources.getColor(this, R.color.skin_back_function_color);
        toggleVibration.setCheckedColor(color);
        toggleSound.setCheckedColor(color);
        toggleVibration.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isOpenV = isChecked;
            setVibrationControlStatus(isChecked);
        });

        toggleSound.setOnCheckedChangeListener((buttonView, isChecked) -> {
            isOpenS = isChecked;
            setSoundControlStatus(isChecked);
        });
        seekBarVibration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Passes the raw bar progress as the vibration level; onPause saves it.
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
                // Progress is scaled by 0.01, e.g. 50 gives 0.5f. A zero volume also marks sound
                // as off, and onPause saves that flag.
                float audioVolume = seekBar.getProgress() * 0.01f;
                soundVibratiManger.setAudioVolume(audioVolume);
                isOpenS = seekBar.getProgress() != 0;
                // The volume is stored right away, and again in onPause.
                Settings.saveSoundDuration(soundVibratiManger.getCurrentVolume());
            }
        });
    }

    /**
     * The listener is only read in onPause.
     */
    public void setOnKeySoundVibrationListener(KeySoundPanelWindow.OnKeySoundVibrationListener listener) {
        this.onKeySoundVibrationListener = listener;
    }

    /**
     * Reads the stored "Sound" and "Vibrate" flags and shows each level row and its spacer only
     * when that feature is on. It then applies both stored levels.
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
        float nowSoundSelected = Settings.getSoundDuration();
        soundVibratiManger.setAudioVolume(nowSoundSelected);
        // Reverses the seek bar scaling, so a stored 0.5f shows as progress 50.
        seekBarSound.setProgress((int) (nowSoundSelected * 100));
    }

    private void initSeekVibrationBar() {
        int nowVibrateSelected = Settings.getVibrateDuration();
        // The vibration level is stored, applied and shown without scaling.
        soundVibratiManger.setVibrator(nowVibrateSelected);
        seekBarVibration.setProgress(nowVibrateSelected);
    }

    private void setSoundControlStatus(boolean isOpen) {
        llySound.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        spaceS.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    private void setVibrationControlStatus(boolean isOpen) {
        llyVibration.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        spaceV.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initData() {
        setTitleText("按键反馈");
        setTitleTextColor(Color.BLACK);
    }

    @Override
    public void onDestroy() {
        // Reports the page-close event before the base class tears the screen down.
        CountUtil.doClose(BaseApp.getContext(), 48, 658);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Persists both flags and the manager's current levels on every pause, so leaving by the
        // back button or by switching apps both save them. The listener is told only after saving.
        Settings.setting("Sound", isOpenS);
        Settings.setting("Vibrate", isOpenV);
        Settings.saveSoundDuration(soundVibratiManger.getCurrentVolume());
        Settings.saveVibrateDuration(soundVibratiManger.getVibrator());
        if(onKeySoundVibrationListener != null){
            onKeySoundVibrationListener.onSettingClick(isOpenS, isOpenV);
        }

        super.onPause();
    }
}
