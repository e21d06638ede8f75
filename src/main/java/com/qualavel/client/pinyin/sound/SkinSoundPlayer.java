/*
 * Plays the key-click sounds supplied by the active skin. applySkin runs from the constructor and
 * on each skin change; it loads up to five sound assets from the skin and gives each asset it
 * finds its own InnerPlayer, which prepares a MediaPlayer asynchronously. playSkinSound then
 * routes a key code to the right player. Delete, enter and space fall back to the general click
 * sound when the skin has none of their own, and every play method returns whether a skin sound
 * handled the press. When the skin gains or loses the general click sound, the user's sound switch
 * and volume are backed up or restored through preferences.
 */
package com.qualavel.client.pinyin.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.qualavel.client.pinyin.Settings;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.io.IOException;

import skin.support.content.res.SkinCompatResources;
import skin.support.observe.SkinObserveProp;

/**
 * @description: 播放皮肤音效
 */
public class SkinSoundPlayer {

    private static final String TAG = "SkinSoundPlayer";

    /**
     * This volume is saved through saveSoundDuration when switching to a skin that has its own
     * click sound.
     */
    private static final float DEFAULT_VOLUME = 0.3F;

    private static final String SOUND_NAME = "btn_click_bgm.mp3";
    private static final String SOUND_DELETE = "btn_click_bgm_del.mp3";
    private static final String SOUND_ENTER = "btn_click_bgm_enter.mp3";
    private static final String SOUND_SPACE = "btn_click_bgm_space.mp3";
    private static final String SOUND_KEYBOARD_HIDE = "btn_click_bgm_hide.mp3";

    /**
     * 备份，普通皮肤音效数据
     **/
    private static final String PREF_KEY_NORMAL_SKIN_ENABLE_SOUND = "key_normal_skin_enable_sound";
    /**
     * The backups hold the settings from before the switch; they exist only while a sound skin is
     * active and are removed once restored.
     */
    private static final String PREF_KEY_NORMAL_SKIN_SOUND_VOLUME = "key_normal_skin_sound_volume";

    private AudioManager audioManager;
    private Handler handler;
    /**
     * The general click sound; whether it is null before and after applySkin decides whether
     * settings are backed up or restored.
     */
    private AssetFileDescriptor soundAfd;
    private InnerPlayer innerPlayer;

    private AssetFileDescriptor soundHideAfd;//收键盘音效
    private InnerPlayer hidePlayer;
    private AssetFileDescriptor soundDeleteAfd;//删除音效
    private InnerPlayer deletePlayer;
    private AssetFileDescriptor soundEnterAfd;//回车音效
    private InnerPlayer enterPlayer;
    private AssetFileDescriptor soundSpaceAfd;//空格音效
    private InnerPlayer spacePlayer;

    public SkinSoundPlayer(Context context) {
        audioManager = (AudioManager) BaseApp.getContext().getSystemService(Context.AUDIO_SERVICE);
        handler = new Handler(Looper.getMainLooper());
        // The first applySkin gets a null prop, so construction neither backs up settings nor
        // shows a tip.
        applySkin(context, null);
    }

    public void applySkin(final Context context, Object prop) {
        // Captured before reloading so the direction of the switch can be compared afterwards.
        boolean hasSoundBefore = soundAfd != null;
        soundAfd = SkinCompatResources.getAssetFileDescriptorCompat(context, SOUND_NAME);
        boolean hasSoundAfter = soundAfd != null;
        boolean showTip = false;
        if (prop != null) {
            // The tip is shown only when the change arrives with scene 10.
            showTip = ((SkinObserveProp) prop).scene == 10;
        }

        if (prop != null) {
            int scene = ((SkinObserveProp) prop).scene;
            // Scene 0 reloads the sounds without touching the user's sound settings.
            if (scene != 0) {
                handleSkinSoundChange(hasSoundBefore, hasSoundAfter);
            }
        }
        if (soundAfd == null) {
            if (innerPlayer != null) {
                innerPlayer.release();
                innerPlayer = null;
            }
        } else {
            // An existing player is released and replaced even for the same asset, so every skin
            // change prepares each sound again.
            if (innerPlayer != null) {
                innerPlayer.release();
            }
            innerPlayer = new InnerPlayer();
            // play only prepares the MediaPlayer; nothing is heard until a later playSkinSound
            // after preparation finishes.
            innerPlayer.play(soundAfd);
            if (showTip) {
                // The toast is posted to the main looper after 1000 ms; any ringer mode other than
                // normal gets the silent-mode message instead of the volume hint.
                if (isSilent()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showCustomToast(context, "当前处于静音状态，打开系统铃声才能听到音效哦～",
                                    Gravity.CENTER, Toast.LENGTH_LONG);
                        }
                    }, 1000L);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showCustomToast(context, "已开启皮肤音效，点击键盘“狗头图标-声音和震动”调节音量",
                                    Gravity.CENTER, Toast.LENGTH_LONG);
                        }
                    }, 1000L);
                }
            }
        }

        /**处理键盘音效**/
        handleKeySound(context);
    }

    /**
     * Repeats the load-or-release pattern for the hide, delete, enter and space sounds; a missing
     * asset releases its player and sets it to null.
     */
    private void handleKeySound(Context context) {
        soundHideAfd = SkinCompatResources.getAssetFileDescriptorCompat(context, SOUND_KEYBOARD_HIDE);
        if (soundHideAfd == null) {
            if (hidePlayer != null) {
                hidePlayer.release();
                hidePlayer = null;
            }
        } else {
            if (hidePlayer != null) {
                hidePlayer.release();
            }
            hidePlayer = new InnerPlayer();
            hidePlayer.play(soundHideAfd);
        }

        soundDeleteAfd = SkinCompatResources.getAssetFileDescriptorCompat(context, SOUND_DELETE);
        if (soundDeleteAfd == null) {
            if (deletePlayer != null) {
                deletePlayer.release();
                deletePlayer = null;
            }
        } else {
            if (deletePlayer != null) {
                deletePlayer.release();
            }
            deletePlayer = new InnerPlayer();
            deletePlayer.play(soundDeleteAfd);
        }


        soundEnterAfd = SkinCompatResources.getAssetFileDescriptorCompat(context, SOUND_ENTER);
        if (soundEnterAfd == null) {
            if (enterPlayer != null) {
                enterPlayer.release();
                enterPlayer = null;
            }
        } else {
            if (enterPlayer != null) {
                enterPlayer.release();
            }
            enterPlayer = new InnerPlayer();
            enterPlayer.play(soundEnterAfd);
        }

        soundSpaceAfd = SkinCompatResources.getAssetFileDescriptorCompat(context, SOUND_SPACE);
        if (soundSpaceAfd == null) {
            if (spacePlayer != null) {
                spacePlayer.release();
                spacePlayer = null;
            }
        } else {
            if (spacePlayer != null) {
                spacePlayer.release();
            }
            spacePlayer = new InnerPlayer();
            spacePlayer.play(soundSpaceAfd);
        }
    }

    /**
     * 切换到有音效的皮肤时备份普通皮肤的声音设置，切回时恢复
     */
    private void handleSkinSoundChange(boolean hasSoundBefore, boolean hasSoundAfter) {
        // Switching from a skin without the general sound to one with it: the current switch and
        // volume are backed up, then sound is forced on at DEFAULT_VOLUME.
        if (!hasSoundBefore && hasSoundAfter) {
            boolean normalSkinEnableSound = Settings.getKeySound();
            float normalSkinSoundVolume = Settings.getSoundDuration();
            SPUtils.putBoolean(BaseApp.getContext(), PREF_KEY_NORMAL_SKIN_ENABLE_SOUND, normalSkinEnableSound);
            SPUtils.put(BaseApp.getContext(), PREF_KEY_NORMAL_SKIN_SOUND_VOLUME, normalSkinSoundVolume);
            // 切换皮肤后声音开关默认打开
            Settings.saveSoundDuration(DEFAULT_VOLUME);
            Settings.setting("Sound", true);
        } else if (hasSoundBefore && !hasSoundAfter) {
            // Switching back: each value is restored only if its backup exists, then the backup is
            // removed, so a repeated switch does nothing; skins with sound on both sides or on
            // neither change nothing.
            if (SPUtils.contains(BaseApp.getContext(), PREF_KEY_NORMAL_SKIN_ENABLE_SOUND)) {
                Settings.setting("Sound",
                        SPUtils.getBoolean(BaseApp.getContext(), PREF_KEY_NORMAL_SKIN_ENABLE_SOUND));
                SPUtils.remove(BaseApp.getContext(), PREF_KEY_NORMAL_SKIN_ENABLE_SOUND);
            }
            if (SPUtils.contains(BaseApp.getContext(), PREF_KEY_NORMAL_SKIN_SOUND_VOLUME)) {
                Settings.saveSoundDuration(
                        SPUtils.getFloat(BaseApp.getContext(), PREF_KEY_NORMAL_SKIN_SOUND_VOLUME, 0F));
                SPUtils.remove(BaseApp.getContext(), PREF_KEY_NORMAL_SKIN_SOUND_VOLUME);
            }
        }
    }

    private boolean isSilent() {
        // Without an AudioManager the device is treated as not silent.
        if (audioManager == null) {
            return false;
        }
        int ringerMode = audioManager.getRingerMode();
        // Vibrate mode counts as silent, as does silent mode.
        return ringerMode != AudioManager.RINGER_MODE_NORMAL;
    }

    /**收键盘音效**/
    public boolean playHideSound(float volume) {
        // The hide sound has no fallback to the general sound; without its asset this returns
        // false.
        if (soundHideAfd != null) {
            if (hidePlayer != null) {
                hidePlayer.playSkinSound(volume);
            } else {
                // After release the player is rebuilt here; this press only starts preparation and
                // is silent, yet still returns true.
                hidePlayer = new InnerPlayer();
                hidePlayer.play(soundHideAfd);
            }
            return true;
        }
        return false;
    }

    /**删除音效**/
    private boolean playDeleteSound(float volume) {
        if (soundDeleteAfd != null) {
            if (deletePlayer != null) {
                deletePlayer.playSkinSound(volume);
            } else {
                deletePlayer = new InnerPlayer();
                deletePlayer.play(soundDeleteAfd);
            }
            return true;
        }
        //If a skin has delete sound,will play it,
        //else play the normal sound.
        return playNormalSound(volume);
    }

    private boolean playEnterSound(float volume) {
        if (soundEnterAfd != null) {
            if (enterPlayer != null) {
                enterPlayer.playSkinSound(volume);
            } else {
                enterPlayer = new InnerPlayer();
                enterPlayer.play(soundEnterAfd);
            }
            return true;
        }
        return playNormalSound(volume);
    }

    private boolean playSpaceSound(float volume) {
        if (soundSpaceAfd != null) {
            if (spacePlayer != null) {
                spacePlayer.playSkinSound(volume);
            } else {
                spacePlayer = new InnerPlayer();
                spacePlayer.play(soundSpaceAfd);
            }
            return true;
        }
        return playNormalSound(volume);
    }

    /**
     * This is also the fallback for delete, enter and space; false means the skin has no click
     * sound at all.
     */
    private boolean playNormalSound(float volume) {
        if (soundAfd != null) {
            if (innerPlayer != null) {
                innerPlayer.playSkinSound(volume);
            } else {
                innerPlayer = new InnerPlayer();
                innerPlayer.play(soundAfd);
            }
            return true;
        }
        return false;
    }

    /**
     * 不同的按键去播放不同的按键音效
     **/
    public boolean playSkinSound(int keyCode, float volume) {
        boolean isSkinSound = false;
        // Example: KEYCODE_DEL on a skin with only the general sound plays that sound and returns
        // true; any key on a skin with no sounds returns false.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            isSkinSound = playDeleteSound(volume);
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            isSkinSound = playEnterSound(volume);
        } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
            isSkinSound = playSpaceSound(volume);
        } else {
            isSkinSound = playNormalSound(volume);
        }
        return isSkinSound;
    }

    /**
     * The descriptors are kept, so a later play call rebuilds each player as it is needed.
     */
    public void release() {
        if (innerPlayer != null) {
            innerPlayer.release();
            innerPlayer = null;
        }
        if (hidePlayer != null) {
            hidePlayer.release();
            hidePlayer = null;
        }
        if (deletePlayer != null) {
            deletePlayer.release();
            deletePlayer = null;
        }
        if (enterPlayer != null) {
            enterPlayer.release();
            enterPlayer = null;
        }
        if (spacePlayer != null) {
            spacePlayer.release();
            spacePlayer = null;
        }
    }

    /**
     * Wraps one MediaPlayer with a state value, because it can only be started once its
     * asynchronous preparation has finished.
     */
    static class InnerPlayer {

        /**
         * Set when release is requested during preparation; onPrepared then stops and frees the
         * MediaPlayer.
         */
        private boolean releaseAfterPrepare;
        private int playState = STATE_INIT;

        private MediaPlayer mediaPlayer;

        private InnerPlayer() {
        }

        private void playSkinSound(float volume) {
            // Presses that arrive before preparation finishes are dropped.
            if (mediaPlayer != null && playState == STATE_PREPARED) {
                // Rewinding first makes a rapid second press restart the clip from its beginning.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                mediaPlayer.setVolume(volume, volume);
            }
        }

        private void release() {
            if (mediaPlayer != null) {
                // A MediaPlayer that is still preparing is not stopped here; the flag defers that
                // to onPrepared.
                if (playState != STATE_PREPARING) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                } else {
                    releaseAfterPrepare = true;
                }
            }
            playState = STATE_INIT;
        }

        private void play(AssetFileDescriptor soundAfd) {
            if (soundAfd == null) {
                return;
            }
            // A reused player is stopped and reset to the idle state, which setDataSource
            // requires.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
            } else {
                mediaPlayer = new MediaPlayer();
            }
            playState = STATE_PREPARING;
            try {
                // The offset and length select this asset's bytes from the descriptor's file,
                // which can hold more than this one sound.
                mediaPlayer.setDataSource(soundAfd.getFileDescriptor(),
                        soundAfd.getStartOffset(), soundAfd.getLength());
            } catch (IOException e) {
                // A failed data source is only logged; preparation is still attempted, and its
                // exception is caught below.
                e.printStackTrace();
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);//设置该播放的音乐类型为系统声音
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //不要循环播放
                    mp.setLooping(false);
                    if (releaseAfterPrepare) {
                        mp.stop();
                        mp.release();
                    }
                    // Marks the player as ready so that playSkinSound will start it.
                    playState = STATE_PREPARED;
                }
            });
            try {
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });

        }
    }

    /**
     * Values of InnerPlayer.playState: INIT before play or after release, PREPARING during
     * prepareAsync, and PREPARED once the player can be started.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;

}
