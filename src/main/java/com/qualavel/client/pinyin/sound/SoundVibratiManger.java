/*
 * Eager singleton that plays keyboard click sounds and gives haptic feedback for the input method.
 * It is built when the class loads and takes the audio and vibrator services and a SkinSoundPlayer
 * from BaseApp's context, so that context must exist before getInstance is first called. Every key
 * press reads the volume rate and the vibration setting from fields. A screen-off broadcast
 * releases the skin player.
 */
package com.qualavel.client.pinyin.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import common.support.base.BaseApp;

public final class SoundVibratiManger {
    private static SoundVibratiManger soundVibratiManger = new SoundVibratiManger();
    private int vibrationDuration = 20;

    /**
     * Volume handed to both the skin player and the system click; values above 1 are cut to 1 and
     * stored back when a sound plays.
     */
    private float mSoundRate = 0.2f;
    private AudioManager audioManager;
    private Vibrator mVibrator;
    private SkinSoundPlayer skinSoundPlayer;
    private ScreenOffReceiver screenOffReceiver;

    private SoundVibratiManger() {
        audioManager = (AudioManager) BaseApp.getContext().getSystemService(Context.AUDIO_SERVICE);
        mVibrator = (Vibrator) BaseApp.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        skinSoundPlayer = new SkinSoundPlayer(BaseApp.getContext());
        screenOffReceiver = new ScreenOffReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        BaseApp.getContext().registerReceiver(screenOffReceiver, filter);
    }

    public static SoundVibratiManger getInstance() {
        return soundVibratiManger;
    }

    public final int getAudioMaxVolume() {
        // Reports the ring stream maximum, which is separate from mSoundRate.
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
    }

    public final void setAudioVolume(float volume) {
        mSoundRate = volume;
    }

    public final float getStreamVolume() {
        return mSoundRate;
    }

    public final void playSoundHide() {
        if (mSoundRate > 1) {
            mSoundRate = 1;
        }
        skinSoundPlayer.playHideSound(mSoundRate);
    }

    public final void playSoundKey(int keyCode) {
        if (mSoundRate > 1) {
            mSoundRate = 1;
        }

        // When the skin player returns false, the platform key click plays at the same rate
        // instead; any failure there is ignored.
        if (!skinSoundPlayer.playSkinSound(keyCode, mSoundRate)) {
            try {
                audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, mSoundRate);
            } catch (Exception e) {
            }
        }
    }

    public final boolean isHasVibrator() {
        return mVibrator.hasVibrator();
    }

    public final void setVibrator(int time) {
        vibrationDuration = time;
    }

    public final int getVibrator() {
        return vibrationDuration;
    }

    public final void openVibrator() {
        if (mVibrator != null) {
            try {
                // A setting of zero or less turns vibration off.
                if (vibrationDuration > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On API 26 and later the pulse is always 28 ms and the setting becomes
                        // the amplitude, so 20 gives 120; older releases use the setting as
                        // milliseconds.
                        VibrationEffect effect = VibrationEffect.createOneShot(28, vibrationDuration + 100);
                        mVibrator.vibrate(effect);
                    } else {
                        mVibrator.vibrate(vibrationDuration);
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public final void vibrateForRepeatDelete() {
        if (mVibrator != null) {
            try {
                // Fixed 20 ms pulse, independent of the vibration setting.
                mVibrator.vibrate(20);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public final float getCurrentVolume() {
        return mSoundRate;
    }

    public final boolean isSilent() {
        if (audioManager == null) {
            return false;
        }
        // Vibrate and silent ringer modes both count as silent; without an AudioManager this
        // reports false.
        return audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    public final void applySkin(Context themeContext, Object theme) {
        if (skinSoundPlayer != null) {
            skinSoundPlayer.applySkin(themeContext, theme);
        }
    }

    class ScreenOffReceiver extends BroadcastReceiver {

        private ScreenOffReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on each screen-off broadcast; the field keeps the same player, so later sounds
            // go through the released instance.
            if (skinSoundPlayer != null) {
                skinSoundPlayer.release();
            }
        }
    }
}
