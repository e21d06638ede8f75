/*
 * A popup panel with on/off switches and seek bars for key sound and vibration, backed by
 * `Settings` and applied through `SoundVibratiManger`. `refreshView` builds the content: it
 * inflates a fresh layout on the first call or when the game-keyboard flag changes, and otherwise
 * restyles the existing views and replaces the close handler. `setSoundVibrationStatus` loads the
 * saved flags and decides whether the user counts as new; when not hiding, it touches the
 * switches, so `refreshView` must have run first. Switch changes save the flag and apply or zero
 * the level, a released seek bar stores its new level, and the close button reports the flags,
 * dismisses and shows a hint. EventBus registration is made in the constructor and undone on
 * dismiss.
 */
package com.qualavel.client.pinyin.widiget.popwindows;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.Settings;
import com.qualavel.client.pinyin.sound.SoundVibratiManger;
import com.qualavel.client.pinyin.utils.DrawableUtil;
import com.qualavel.client.pinyin.utils.ToastWindow;

import common.support.model.event.OnSoftVisibleEvent;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.UserUtils;
import common.support.widget.KeyboardWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class KeySoundPanelWindow extends KeyboardWindow {

    private Context mContext;
    private Switch toggleVibration;
    private Switch toggleSound;

    private SeekBar seekBarVibration;
    private SeekBar seekBarSound;

    //从设置获取开关量
    private boolean isOpenS;
    private boolean isOpenV;
    //震动强度音量, 滑动条百分比
    private float mSoundProgress;
    /**
     * The units differ: `mSoundProgress` is a volume from 0 to 1, while `mVibrationProgress` holds
     * the raw vibration bar progress, which is also what gets saved as the duration.
     */
    private int mVibrationProgress;
    private SoundVibratiManger soundVibratiManger;
    private OnKeySoundVibrationListener onKeySoundVibrationListener;
    private TextView mNoVoiceToastTv;
    /**
     * Stays false until `setSoundVibrationStatus` runs, so a `refreshView` made before that uses
     * the saved volume.
     */
    private boolean isNewUser;
    //音量最大值
    private static final float MAX_VOLUME = 1f;

    /**
     * Compared against the incoming flag to decide whether the layout must be inflated again.
     */
    private boolean isGameKeyboard;


    public void setOnKeySoundVibrationListener(OnKeySoundVibrationListener onKeySoundVibrationListener) {
        this.onKeySoundVibrationListener = onKeySoundVibrationListener;
    }

    public interface OnKeySoundVibrationListener {
        void onSettingClick(boolean openSound, boolean openVibra);
    }

    public KeySoundPanelWindow(Context context, int width, int height) {
        this.mContext = context;
        setWidth(width);
        setHeight(height);
        EventBus.getDefault().register(this);
        setOnDismissListener(() -> {
            EventBus.getDefault().unregister(this);
        });
    }

    /**
     * Builds a three-layer progress drawable whose ids tie the layers to the seek bar's
     * background, secondary and progress parts. The progress layer is wrapped in a left-gravity
     * horizontal `ClipDrawable`, so the seek bar's level shows only the filled share. On API 23
     * and above each layer is 1 dp high and centred vertically; below that the layers keep the
     * drawable's full height.
     */
    private Drawable genSeekProgressDrawable(Context context) {
        GradientDrawable backgroundLayer = new GradientDrawable();
        backgroundLayer.setShape(GradientDrawable.RECTANGLE);
        backgroundLayer.setColor(SkinCompatResources.getColor(context, R.color.sk_noice_content_line_bg_color));//底层背景色
        backgroundLayer.setCornerRadius(DisplayUtil.dp2px(4));
        GradientDrawable secondaryLayer = new GradientDrawable();
        secondaryLayer.setShape(GradientDrawable.RECTANGLE);
        secondaryLayer.setColor(SkinCompatResources.getColor(context, R.color.sk_noice_content_line_bg_sec_color));//缓冲色
        secondaryLayer.setCornerRadius(DisplayUtil.dp2px(4));
        GradientDrawable progressLayer = new GradientDrawable();
        progressLayer.setShape(GradientDrawable.RECTANGLE);
        progressLayer.setColor(SkinCompatResources.getColor(context, R.color.sk_noice_content_line_bg_thrid_color));//进度条颜色
        progressLayer.setCornerRadius(DisplayUtil.dp2px(4));
        Drawable[] drawables = new Drawable[3];
        drawables[0] = backgroundLayer;
        drawables[1] = secondaryLayer;
        drawables[2] = new ClipDrawable(progressLayer, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layerDrawable = new LayerDrawable(drawables);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //此种方式设置高度
            layerDrawable.setLayerHeight(0, DisplayUtil.dp2px(1));
            layerDrawable.setLayerHeight(1, DisplayUtil.dp2px(1));
            layerDrawable.setLayerHeight(2,  DisplayUtil.dp2px(1));
            //设置进度条位置居中
            layerDrawable.setLayerGravity(0, Gravity.CENTER_VERTICAL);
            layerDrawable.setLayerGravity(1, Gravity.CENTER_VERTICAL);
            layerDrawable.setLayerGravity(2, Gravity.CENTER_VERTICAL);
        }
        return layerDrawable;
    }

    @Override
    public void setWH(int width, int height) {
        this.setWidth(width);
        this.setHeight(height);
    }
    /**
     * isGameKeyboard true:使用游戏键盘布局；false:使用普通布局
     * genFlag true:关闭时提示在工具栏调节；false:关闭时显示设置切换提示
     */
    public void refreshView(boolean isGameKeyboard, boolean genFlag) {
        // The layout is rebuilt when there is no content yet or the game flag changed. For
        // example, a first call, or a call with true after false, inflates again; a repeat call
        // with the same flag takes the restyle branch.
        boolean firstInit = getContentView() == null;
        if (!(!firstInit && this.isGameKeyboard == isGameKeyboard)) {
            this.isGameKeyboard = isGameKeyboard;
            View layout = LayoutInflater.from(mContext).inflate(isGameKeyboard ? R.layout.layout_sound_set_game : R.layout.layout_sound_set, null);

            toggleVibration = layout.findViewById(R.id.toggleVibration);
            toggleSound = layout.findViewById(R.id.toggleSound);

            seekBarVibration = layout.findViewById(R.id.seekBarVibration);
            seekBarSound = layout.findViewById(R.id.seekBarSound);
            // Views are looked up again on each inflate, so the fields always point into the
            // current content view.
            soundVibratiManger = SoundVibratiManger.getInstance();
            mNoVoiceToastTv = layout.findViewById(R.id.id_no_voice_toast_tv);


            mNoVoiceToastTv.setVisibility(View.GONE);
            refreshSwitch(toggleVibration);
            refreshSwitch(toggleSound);
            seekBarVibration.setThumb(SkinCompatResources.getDrawable(mContext, R.drawable.sk_noice_content_cycle_icon));
            seekBarSound.setThumb(SkinCompatResources.getDrawable(mContext, R.drawable.sk_noice_content_cycle_icon));
            // Only the sound bar is initialised here; the vibration bar gets its value when the
            // vibration switch turns on.
            initSeekSoundBar();
            layout.findViewById(R.id.sk_pop_window_tool_bar_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close handler captures `genFlag`, which is why the restyle branch
                    // installs a new handler rather than keeping this one.
                    CountUtil.doClick(mContext, 60, 484);
                    if (onKeySoundVibrationListener != null)
                        onKeySoundVibrationListener.onSettingClick(isOpenS, isOpenV);
                    // Dismissal and the handwriting re-initialisation happen only while showing,
                    // but the hint below is shown either way.
                    if (isShowing()) {
                        if (mContext instanceof PinyinIME) {
                            ((PinyinIME) mContext).mSkbContainer.initFullHwData();
                        }
                        dismiss();
                    }
                    if (genFlag)
                        ToastWindow.getToastView(mContext).setText("调节声音震动请在工具栏点击按钮").show();
                    else if (mContext instanceof PinyinIME) {
                        ((PinyinIME) mContext).showSettingSwitchTip("声音和震动设置已更改，如需修改记得点这里");
                    }
                }
            });
            // Also fires when setSoundVibrationStatus changes the checked state, which saves the
            // setting and logs a click. Switching on applies the previous mVibrationProgress to
            // the vibrator first; initSeekVibrationBar then updates the bar and saved duration,
            // and the vibrator is set to the new value.
            toggleVibration.setOnCheckedChangeListener((buttonView, isChecked) -> {
                isOpenV = isChecked;
                Settings.setting("Vibrate", isOpenV);
                setVibrationControlStatus(isOpenV);
                if (!isChecked) {
                    seekBarVibration.setProgress(0);
                } else {
                    initSeekVibrationBar();
                    soundVibratiManger.setVibrator(mVibrationProgress);
                }
            });
            toggleSound.setOnCheckedChangeListener((buttonView, isChecked) -> {
                isOpenS = isChecked;
                Settings.setting("Sound", isOpenS);
                setSoundControlStatus(isOpenS);
                // Calling `setProgress(0)` from code does not trigger `onStopTrackingTouch`, so
                // the saved sound level is left as it was when the switch turns off.
                if (!isChecked) {
                    seekBarSound.setProgress(0);
                } else {
                    // `setSoundControlStatus` has already applied the previous `mSoundProgress`;
                    // `initSeekSoundBar` then re-derives the level (new-user preset or saved
                    // value) and applies it again.
                    initSeekSoundBar();
                }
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
                    // The level is applied only when the touch ends, so dragging does not change
                    // the vibration. A release at 0 also clears `isOpenV` while leaving the switch
                    // checked.
                    soundVibratiManger.setVibrator(seekBar.getProgress());
                    isOpenV = seekBar.getProgress() != 0;
                    mVibrationProgress = seekBar.getProgress();
                    // What gets saved is the value read back from the manager, not the bar's
                    // progress directly.
                    Settings.saveVibrateDuration(soundVibratiManger.getVibrator());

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
                    //0 ~ 100映射到 0~1
                    float soundProgress = seekBar.getProgress() * 0.01f;
                    mSoundProgress = soundProgress;
                    soundVibratiManger.setAudioVolume(soundProgress);
                    isOpenS = seekBar.getProgress() != 0;
                    // As with vibration, the saved volume is read back from the manager after it
                    // has been applied.
                    Settings.saveSoundDuration(soundVibratiManger.getCurrentVolume());

                }
            });
            this.contentView = layout;
        } else {
            // Restyle branch: the switches and bars keep their state and only get fresh skin
            // drawables. The progress drawable is generated only here; a freshly inflated layout
            // keeps its own.
            mNoVoiceToastTv.setVisibility(View.GONE);
            refreshSwitch(toggleVibration);
            refreshSwitch(toggleSound);
            contentView.findViewById(R.id.sk_pop_window_tool_bar_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CountUtil.doClick(mContext, 60, 484);
                    if (onKeySoundVibrationListener != null)
                        onKeySoundVibrationListener.onSettingClick(isOpenS, isOpenV);
                    if (isShowing()) {
                        if (mContext instanceof PinyinIME) {
                            ((PinyinIME) mContext).mSkbContainer.initFullHwData();
                        }
                        dismiss();
                    }
                    if (genFlag)
                        ToastWindow.getToastView(mContext).setText("调节声音震动请在工具栏点击按钮").show();
                    else if (mContext instanceof PinyinIME) {
                        ((PinyinIME) mContext).showSettingSwitchTip("声音和震动设置已更改，如需修改记得点这里");
                    }
                }
            });
            seekBarVibration.setProgressDrawable(genSeekProgressDrawable(mContext));
            seekBarVibration.setThumb(SkinCompatResources.getDrawable(mContext, R.drawable.sk_noice_content_cycle_icon));
            seekBarSound.setProgressDrawable(genSeekProgressDrawable(mContext));
            seekBarSound.setThumb(SkinCompatResources.getDrawable(mContext, R.drawable.sk_noice_content_cycle_icon));
        }
    }

    /**
     * The thumb is a 20 dp oval. The track is two 20 dp-rounded rectangles handed to
     * `DrawableUtil.getCheckedDrawable` in unchecked, checked order, with colours read from the
     * current skin on every call.
     */
    private void refreshSwitch(Switch toggle) {
        // 绘制滑块
        GradientDrawable thumb = new GradientDrawable();
        thumb.setShape(GradientDrawable.OVAL);
        thumb.setColor(SkinCompatResources.getColor(mContext, R.color.sk_noice_content_checked_bg_color));
        int thumbSize = DisplayUtil.dip2pxRough(20);
        thumb.setSize(thumbSize, thumbSize);
        toggle.setThumbDrawable(thumb);
        // 绘制背景
        GradientDrawable uncheckedTrack = new GradientDrawable();
        uncheckedTrack.setShape(GradientDrawable.RECTANGLE);
        uncheckedTrack.setColor(SkinCompatResources.getColor(mContext, R.color.sk_noice_content_unchecked_color));//未选中背景色
        uncheckedTrack.setCornerRadius(DisplayUtil.dip2pxRough(20));
        GradientDrawable checkedTrack = new GradientDrawable();
        checkedTrack.setShape(GradientDrawable.RECTANGLE);
        checkedTrack.setColor(SkinCompatResources.getColor(mContext, R.color.sk_noice_content_checked_color));//选中背景色
        checkedTrack.setCornerRadius(DisplayUtil.dip2pxRough(20));
        toggle.setTrackDrawable(DrawableUtil.getCheckedDrawable(uncheckedTrack, checkedTrack));
    }

    private void initSeekSoundBar() {
        float progress;
        // For a new user the preset depends on the silent state: when silent, the bar is locked at
        // 0 and the no-voice notice is shown; otherwise the volume starts at 20% (1 × 20 / 100 =
        // 0.2, bar position 20).
        if (isNewUser) {
            if (soundVibratiManger.isSilent()) {
                progress = 0.0f;
                seekBarSound.setEnabled(false);
                mNoVoiceToastTv.setVisibility(View.VISIBLE);
            } else {
                progress = MAX_VOLUME * 20 / 100;
                seekBarSound.setEnabled(true);
                mNoVoiceToastTv.setVisibility(View.GONE);
            }
        } else {
            mNoVoiceToastTv.setVisibility(View.GONE);
            seekBarSound.setEnabled(true);
            progress = Settings.getSoundDuration();
        }
        // Whichever branch ran, the chosen level goes to the field, the bar, the audio output and
        // the saved setting, in that order.
        mSoundProgress = progress;
        seekBarSound.setProgress((int) (progress * 100));
        soundVibratiManger.setAudioVolume(progress);
        Settings.saveSoundDuration(progress);
    }

    private void initSeekVibrationBar() {
        // The vibration level is not applied here; the switch listener calls `setVibrator` after
        // this returns.
        int vibrateDuration = Settings.getVibrateDuration();
        // A new user gets a preset of 20 in place of the saved duration, and that preset
        // overwrites the saved value.
        int recommendProgress = isNewUser ? 20 : vibrateDuration;
        mVibrationProgress = recommendProgress;
        seekBarVibration.setProgress(recommendProgress);
        Settings.saveVibrateDuration(recommendProgress);
    }

    /**
     * When `isHideKeyboard` is true only the flags and the new-user state are refreshed, and no
     * view is touched. Otherwise `setChecked` fires the switch listeners only when a state
     * actually changes, and those listeners save the setting and log a click.
     */
    public void setSoundVibrationStatus(boolean isHideKeyboard) {
        isOpenS = Settings.getSetting("Sound");
        isOpenV = Settings.getSetting("Vibrate");
        if (!isHideKeyboard) {
            //显示时强制更新新开关
            toggleSound.setChecked(isOpenS);
            seekBarSound.setEnabled(isOpenS);
            toggleVibration.setChecked(isOpenV);
            seekBarVibration.setEnabled(isOpenV);
        }
        // A user counts as new when there is no input-count record or its typing count is zero.
        // This is computed after the switches are set, so any listener fired above still sees the
        // previous value.
        isNewUser = null == UserUtils.getUserAllInputCount() || UserUtils.getUserAllInputCount().typingCount == 0;
    }

    private void setSoundControlStatus(boolean open) {
        //打开音量大小
        soundVibratiManger.setAudioVolume(open ? mSoundProgress : 0.0f);
        seekBarSound.setEnabled(open);
        CountUtil.doClick(mContext, 33, 209);
    }

    private void setVibrationControlStatus(boolean open) {
        // Switching off passes 0 but keeps `mVibrationProgress`, so turning the switch back on can
        // restore it.
        soundVibratiManger.setVibrator(open ? mVibrationProgress : 0);
        seekBarVibration.setEnabled(open);
        CountUtil.doClick(mContext, 33, 210);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSoftVisible(OnSoftVisibleEvent event) {
        // Only a hide event closes the panel, and only while it is showing.
        if (!event.isShow && this.isShowing()) {
            this.dismiss();
        }
    }
}
