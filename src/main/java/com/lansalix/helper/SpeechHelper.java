/*
 * Singleton that sends speech recognition to one of two ISpeechAsr engines, picking the engine
 * again on each start from the saved accent and the parameter config. The accent is saved through
 * SPUtils under KEY_ACCENT and handed to the active engine when set and before each start. Stop,
 * cancel and release reach an engine only after a start has created one.
 */
package com.lansalix.helper;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.ali.speech.AliSpeechHelper;
import com.sydalix.speech.R;
import com.sydalix.speech.XFSpeechHelper;

import common.support.base.BaseApp;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.SPUtils;

public class SpeechHelper {

    private final static String KEY_ACCENT = "key_speech_accent";

    /**
     * Created lazily by getInstance, so only the first caller's context is used to read the accent
     * arrays and preferences.
     */
    private static SpeechHelper sSpeechHelper;

    //////////////////////// 语音引擎 ////////////////////////
    public final static int SPEECH_ENGINE_XF = 0;
    public final static int SPEECH_ENGINE_ALI = 1;

    public final static String SPEECH_ENGINE_XF_STRING = "xunfei";
    public final static String SPEECH_ENGINE_ALI_STRING = "ali";

    /**
     * Null until the first startSpeechRecognizer, then replaced on each start.
     */
    private ISpeechAsr iSpeechAsr;

    private String speechAccent;
    private String speechAccentName;
    private String[] speechAccentArray;
    private String[] speechAccentNameArray;
    private AudioManager audioManager;
    private MyOnAudioFocusChangeListener audioFocusChangeListener;
    /**
     * Starts at 0 (SPEECH_ENGINE_XF), so an unknown engine string on a fresh instance resolves to
     * XF.
     */
    private int currentSpeechEngine;

    /**
     * The lock is taken only while the instance is still null; later calls return the existing
     * instance and ignore their context.
     */
    public static SpeechHelper getInstance(Context context) {
        if (sSpeechHelper == null) {
            synchronized (SpeechHelper.class) {
                if (sSpeechHelper == null) {
                    sSpeechHelper = new SpeechHelper(context);
                }
            }
        }

        return sSpeechHelper;
    }

    private SpeechHelper(Context context) {
        speechAccentArray = context.getResources().getStringArray(R.array.speech_accent_array);
        speechAccentNameArray = context.getResources().getStringArray(R.array.speech_accent_name_array);
        speechAccent = SPUtils.getString(context, KEY_ACCENT, speechAccentArray[0]);
        // Takes the display name at the same index as the saved accent; if the saved value is not
        // in the array, speechAccentName stays null.
        for (int i = 0; i < speechAccentArray.length; i++) {
            if (speechAccentArray[i].equals(speechAccent)) {
                speechAccentName = speechAccentNameArray[i];
                break;
            }
        }
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioFocusChangeListener = new MyOnAudioFocusChangeListener();
    }

    public String getSpeechAccent() {
        return speechAccent;
    }

    /**
     * Saves the accent and forwards it to the current engine if there is one; speechAccentName is
     * left unchanged.
     */
    public void setSpeechAccent(String speechAccent) {
        this.speechAccent = speechAccent;
        SPUtils.putString(BaseApp.getContext(), KEY_ACCENT, speechAccent);
        if (iSpeechAsr != null) {
            iSpeechAsr.setSpeechAccent(speechAccent);
        }
    }

    public String getSpeechAccentName() {
        return speechAccentName;
    }

    public void setSpeechAccentName(String speechAccentName) {
        this.speechAccentName = speechAccentName;
    }

    public String[] getSpeechAccentArray() {
        return speechAccentArray;
    }

    public String[] getSpeechAccentNameArray() {
        return speechAccentNameArray;
    }

    /**
     * 切换 语音引擎
     *
     * @param context context
     * @param engine  语音引擎类型：0代表讯飞，1代表阿里云
     */
    private void switchSpeechEngine(Context context, int engine) {
        currentSpeechEngine = engine;
        if (currentSpeechEngine == SPEECH_ENGINE_XF) {
            iSpeechAsr = XFSpeechHelper.getInstance();
        } else if (currentSpeechEngine == SPEECH_ENGINE_ALI) {
            iSpeechAsr = AliSpeechHelper.getInstance(context);
        }
    }

    /**
     * Maps the config string to an engine code, and any other string keeps currentSpeechEngine;
     * for example "ali" gives 1, while an unknown value on a fresh instance gives 0.
     */
    private void setSpeechEngine(Context context, String asrEngienType) {
        int engine = currentSpeechEngine;
        if (SPEECH_ENGINE_XF_STRING.equals(asrEngienType)) {
            engine = SPEECH_ENGINE_XF;
        } else if (SPEECH_ENGINE_ALI_STRING.equals(asrEngienType)) {
            engine = SPEECH_ENGINE_ALI;
        }
        switchSpeechEngine(context, engine);
    }

    public int getCurrentSpeechEngine() {
        return currentSpeechEngine;
    }

    public void startSpeechRecognizer(Context context, SpeechListener speechListener) {
        // Transient focus is requested on every start and given up in speechStop, speechCancel
        // and speechRelease.
        audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // An accent other than the first array entry forces XF; otherwise the config's nlsType
        // decides, and ALI is used when there is no config or nlsType is empty. Example: accent
        // equals speechAccentArray[0] and nlsType is "xunfei", so XF is used.
        if (!TextUtils.isEmpty(speechAccent) && !speechAccent.equals(speechAccentArray[0])) {
            setSpeechEngine(BaseApp.getContext(), SPEECH_ENGINE_XF_STRING);
        } else {
            ParameterConfig parameterConfig = ConfigUtils.getConfig();
            if (parameterConfig != null && !TextUtils.isEmpty(parameterConfig.nlsType)) {
                setSpeechEngine(BaseApp.getContext(), parameterConfig.nlsType);
            } else {
                setSpeechEngine(BaseApp.getContext(), SPEECH_ENGINE_ALI_STRING);
            }
        }
        // The accent is sent again on every start because the engine instance may have just
        // changed.
        iSpeechAsr.setSpeechAccent(speechAccent);
        iSpeechAsr.startSpeechRecognizer(context, speechListener);
    }

    public void speechStop() {
        if (iSpeechAsr != null) {
            iSpeechAsr.speechStop();
        }
        // Focus is abandoned even when no engine exists yet.
        audioManager.abandonAudioFocus(audioFocusChangeListener);
    }

    public void speechCancel() {
        if (iSpeechAsr != null) {
            iSpeechAsr.speechCancel();
        }
        audioManager.abandonAudioFocus(audioFocusChangeListener);
    }

    public void speechRelease() {
        if (iSpeechAsr != null) {
            iSpeechAsr.speechRelease();
        }
        audioManager.abandonAudioFocus(audioFocusChangeListener);
    }

    /**
     * Maps track type 0 to 10 and 1 to 11; any other value falls back to 10.
     */
    public static int getModeForTrack(int trackType) {
        if (trackType == 0) {
            return 10;
        } else if (trackType == 1) {
            return 11;
        }
        return 10;
    }

    /**
     * One instance is passed to both the request and the abandon calls; focus changes are ignored.
     */
    static class MyOnAudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

        private MyOnAudioFocusChangeListener() {
        }

        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    }

}
