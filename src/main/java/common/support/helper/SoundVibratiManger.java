/*
 * Holds the settings for a key-click sound and a short vibration in one shared instance, and plays
 * them on request. Building that instance fetches the audio and vibrator system services from the
 * app-wide context, so that context must exist before the class is first used. Callers store a
 * sound rate and a vibration length through the setters, and the play and vibrate methods read
 * those stored values on each call.
 */
package common.support.helper;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;

import common.support.base.BaseApp;

public final class SoundVibratiManger {
    /**
     * Created eagerly, so the constructor and its service lookups run when the class first loads,
     * not on the first getInstance call.
     */
    private static SoundVibratiManger soundVibratiManger = new SoundVibratiManger();
    private AudioManager audioManager;
    private Vibrator mVibrator;
    private final float FX_VOLUME = -1.0f;
    private int vibrationDuration = 20;
    /**
     * Passed as the volume argument of playSoundEffect; starts at 0.2 until setAudioVolume changes
     * it.
     */
    private float mSoundRate = 0.2f;


    private SoundVibratiManger() {
        audioManager = (AudioManager) BaseApp.getContext().getSystemService(Context.AUDIO_SERVICE);

        mVibrator = (Vibrator) BaseApp.getContext().getSystemService(Service.VIBRATOR_SERVICE);
    }

    public static SoundVibratiManger getInstance() {
        return soundVibratiManger;
    }


    public final int getAudioMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
    }

    public final void setAudioVolume(float volume) {
        mSoundRate = volume;
    }


    public final float getStreamVolume() {
        return mSoundRate;
    }

    public final void playSoundKey() {
        // Clamps a stored rate above 1 down to 1 and keeps the clamped value; for example, 1.5
        // becomes 1 for this and later calls.
        if (mSoundRate > 1)
            mSoundRate = 1;
        try {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, mSoundRate);
        } catch (Exception ex) {

        }
    }

    public final boolean isHasVibrator() {
        return mVibrator.hasVibrator();
    }

    public final void setVibrator(int milliseconds) {
        vibrationDuration = milliseconds;
    }

    public final int getVibrator() {
        return vibrationDuration;
    }

    public final void openVibrator() {
        if (mVibrator == null)
            return;
        try {
            // A duration of 0 or less skips the vibration, so setVibrator(0) turns this feedback
            // off.
            if (vibrationDuration > 0)
                mVibrator.vibrate(vibrationDuration);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void vibrateForRepeatDelete() {
        if (mVibrator == null)
            return;

        try {
            // Always uses a fixed 20 ms, whatever setVibrator stored.
            mVibrator.vibrate(20);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public  final float getCurrentVolume() {
        return  mSoundRate;
    }


    /**
     * 是否是静默模式  除铃声模式外、都不用发出声音、不用震动
     */
    public final boolean isSilent(){
        if (audioManager == null){
            return  false;
        }
        // Returns true for any ringer mode other than normal, such as silent or vibrate.
        return  audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

}
