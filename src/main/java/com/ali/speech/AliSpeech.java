/*
 * Runs streaming speech recognition through the NUI SDK. It reads 16 kHz mono 16-bit microphone
 * audio from an AudioRecord and passes recognized text, volume and errors to a SpeechListener on
 * the main thread. The constructor creates the recorder, then initializes the native engine with
 * the callback below; if either step fails, isInited stays false and no dialog starts. startDialog
 * and stopDialog post their native calls to the caller's audio Handler, while the SDK drives
 * recording through onNuiAudioStateChanged and pulls samples through onNuiNeedAudioData. The
 * cancel flag gates only text results, and every posted callback rechecks the listener so that
 * release silences deliveries already queued.
 */
package com.ali.speech;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.lansalix.helper.SpeechListener;
import com.sydalix.speech.TrackHelper;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AliSpeech {
    /**
     * That is 640 bytes: 20 ms × 2 bytes per sample × 1 channel × 16000 samples per second ÷ 1000.
     * The recorder buffer is four of these frames, 2560 bytes or about 80 ms.
     */
    static final int WAVE_FRAM_SIZE = 20 * 2 * 1 * 16000 / 1000; // 20ms audio for 16k/16bit/1ch data
    private static final String TAG = "AliSpeech";
    private AudioRecord audioRecord;
    private NativeNui nuiInstance;
    private String aliToken;
    private Handler audioHandler;
    /**
     * Listener calls are posted through this handler so they run on the main looper whatever
     * thread the SDK callback arrives on.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private SpeechListener speechListener;
    /**
     * Counts RMS callbacks since audio was last opened; its parity is used to halve the rate of
     * volume updates.
     */
    private long voiceCount = 0;
    /**
     * Punctuation setting last written into the engine params by genParams; startDialog compares
     * the stored preference against it to decide whether to resend params.
     */
    private boolean autoPunctuation;
    /**
     * True only when NativeNui.initialize returned 0.
     */
    private boolean inited;
    /**
     * While set, recognized text is dropped instead of delivered; errors and volume still reach
     * the listener. startDialog clears it.
     */
    private boolean cancel;
    public static final int SAMPLE_RATE = 16000;
    private INativeNuiCallback nativeNuiCallback = new INativeNuiCallback() {
        @Override
        public void onNuiEventCallback(Constants.NuiEvent event, final int resultCode, int arg2, KwsResult kwsResult, final AsrResult asrResult) {
            // Final and partial result events are handled the same way; asrResult.finish, not the
            // event type, chooses between onSpeechFinish and onSpeeching.
            if(event == Constants.NuiEvent.EVENT_ASR_RESULT){
                final String speechResult = getSpeechResult(asrResult.asrResult);
                // A null from getSpeechResult, meaning no payload or bad JSON, is filtered out
                // here by isEmpty.
                if(!TextUtils.isEmpty(speechResult) && speechListener != null && !cancel){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked on the main thread because release may have cleared the
                            // listener after this runnable was posted.
                            if(speechListener != null){
                                if(asrResult.finish)
                                    speechListener.onSpeechFinish(speechResult);
                                else
                                    speechListener.onSpeeching(speechResult);
                            }
                        }
                    });
                }
            }
            else if(event == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT){
                final String speechResult = getSpeechResult(asrResult.asrResult);
                if(!TextUtils.isEmpty(speechResult) && speechListener != null && !cancel){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(speechListener != null){
                                if(asrResult.finish)
                                    speechListener.onSpeechFinish(speechResult);
                                else
                                    speechListener.onSpeeching(speechResult);
                            }
                        }
                    });
                }
            }
            else if(event == Constants.NuiEvent.EVENT_ASR_ERROR || event == Constants.NuiEvent.EVENT_DIALOG_ERROR || event == Constants.NuiEvent.EVENT_MIC_ERROR){
                // All three error events report the SDK result code with an empty message, both to
                // the listener and to TrackHelper.
                if(speechListener != null){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(speechListener != null){
                                speechListener.onError("",resultCode,  false);
                                TrackHelper.reportVoiceError(resultCode, "", "ali");
                            }
                        }
                    });
                }
            }
        }

        @Override
        public void onNuiAudioStateChanged(Constants.AudioState state) {
            // The SDK opens, pauses and closes audio itself; each state is mapped onto the
            // AudioRecord here.
            if (state == Constants.AudioState.STATE_OPEN) {
                if(audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.startRecording();
                }
                // Restarting at 0, which is even, means the first volume sample of each session is
                // always reported.
                voiceCount = 0;
            } else if (state == Constants.AudioState.STATE_CLOSE) {
                if(audioRecord != null) {
                    // Releasing and nulling the recorder makes isInited false, so AliSpeechHelper
                    // builds a fresh AliSpeech before the next dialog.
                    audioRecord.release();
                    audioRecord = null;
                }
            } else if (state == Constants.AudioState.STATE_PAUSE) {
                if(audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    audioRecord.stop();
                }
            }
        }

        @Override
        public int onNuiNeedAudioData(byte[] buffer, int len) {
            if(audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                // Returns the byte count read, or AudioRecord's negative error code; -1 signals no
                // audio once the recorder is gone or uninitialized.
                return audioRecord.read(buffer, 0, len);
            }
            else {
                return -1;
            }
        }

        @Override
        public void onNuiAudioRMSChanged(final float val) {
            if(speechListener != null){
                // only report every second volume sample
                if(voiceCount % 2 == 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(speechListener != null){
                                // Maps the RMS value linearly: -160 becomes 0, -80 becomes 20 and
                                // 0 becomes 40.
                                speechListener.onVolumeChanged((int) ((val + 160) / 4));
                            }
                        }
                    });
                }
            }
            // Counted even without a listener, so parity stays consistent when a listener is
            // attached mid-session.
            voiceCount++;
        }

        @Override
        public void onNuiVprEventCallback(Constants.NuiVprEvent event) {
        }
    };
    /**
     * directIp may be null. On either early return below, nuiInstance stays null and inited false,
     * so setters, stopDialog and release do nothing native and the posted start is skipped.
     */
    public AliSpeech(String assetPath, String debugPath, String aliToken, String directIp, Handler audioHandler){
        this.audioHandler = audioHandler;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, WAVE_FRAM_SIZE * 4);
        }
        catch(IllegalArgumentException e){
            TrackHelper.reportVoiceError(-2, "audiorecord error", "ali");
            return;
        }
        // The recorder can be constructed yet remain uninitialized; in that case the native engine
        // is never created.
        if(audioRecord.getState() != AudioRecord.STATE_INITIALIZED){
            return;
        }
        nuiInstance = new NativeNui();
        this.aliToken = aliToken;
        int init_result = nuiInstance.initialize(nativeNuiCallback, genInitParams(assetPath, debugPath, aliToken, directIp),
                Constants.LogLevel.LOG_LEVEL_NONE, false);
        if(init_result == 0){
            inited = true;
            // Params are applied only after a successful initialize; genParams also records the
            // current punctuation setting here.
            nuiInstance.setParams(genParams(directIp));
        }
        else {
            TrackHelper.reportVoiceError(init_result, "init fail", "ali");
        }
    }

    public void setDirectIp(String directIp){
        if(nuiInstance != null && !TextUtils.isEmpty(directIp)) {
            nuiInstance.setParam("direct_ip", directIp);
        }
    }

    public void setToken(String token){
        if(nuiInstance != null && !TextUtils.isEmpty(token)) {
            // Pushes the token only when it differs, so reusing the same cached token makes no
            // native call.
            if (!token.equals(aliToken)) {
                aliToken = token;
                nuiInstance.setParam("token", token);
            }
        }
    }

    public void setSpeechListener(SpeechListener speechListener) {
        this.speechListener = speechListener;
    }

    public void startDialog(){
        if(nuiInstance != null){
            // The preference is re-read on each start, so a changed punctuation switch takes
            // effect on the next dialog without recreating the engine.
            Boolean autoPunctuation = (Boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_SPEECH_AUTO_PUNCTUATION", true);
            if(autoPunctuation != this.autoPunctuation) {
                // genParams(null) leaves direct_ip out of the resent config.
                nuiInstance.setParams(genParams(null));
            }
        }
        // The native start runs on the audio thread; stopDialog uses the same Handler, so a stop
        // requested after a start executes after it.
        audioHandler.post(new Runnable() {
            @Override
            public void run() {
                if(inited && nuiInstance != null) {
                    nuiInstance.startDialog(Constants.VadMode.TYPE_P2T, genDialogParams());
                }
            }
        });
        // Cleared at once, before the posted start runs, so results of the new dialog are
        // delivered even if cancel was called during the previous one.
        cancel = false;
    }

    public void stopDialog(){
        // Posted rather than called directly so it cannot overtake a pending startDialog on the
        // audio thread.
        audioHandler.post(new Runnable() {
            @Override
            public void run() {
                if(nuiInstance != null) {
                    long result = nuiInstance.stopDialog();
                }
            }
        });
    }

    public void cancel() {
        cancel = true;
    }

    public void release(){
        if(nuiInstance != null){
            nuiInstance.release();
            nuiInstance = null;
        }
        // Clearing the listener makes runnables already posted to the main thread skip their
        // callbacks.
        speechListener = null;
    }

    public boolean isInited(){
        // Also false once the SDK closed audio and the recorder was released, which tells the
        // helper to rebuild this object.
        return inited && audioRecord != null;
    }

    private String genDialogParams() {
        // An empty JSON object, "{}".
        return new JSONObject().toString();
    }
    /**
     * Builds the recognition config and, as a side effect, stores the current punctuation
     * preference in autoPunctuation; returns an empty string if JSON building fails.
     */
    private String genParams(String directIp) {
        String result = "";
        try {
            JSONObject asr_config = new JSONObject();
            asr_config.put("enable_intermediate_result", true);
            autoPunctuation = (Boolean) SPUtils.get(BaseApp.getContext(), "KEY_SETTING_SWITCH_SPEECH_AUTO_PUNCTUATION", true);
            asr_config.put("enable_punctuation_prediction", autoPunctuation);
            asr_config.put("enable_inverse_text_normalization", true);

            JSONObject nlsConfig = new JSONObject();
            nlsConfig.put("nls_config", asr_config);
            nlsConfig.put("service_type", 0);
            if(!TextUtils.isEmpty(directIp)) {
                nlsConfig.put("direct_ip", directIp);
            }
            result = nlsConfig.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Builds the one-time initialize config; sample_rate is sent as the string "16000" and the
     * format requested is opus. Returns an empty string on JSON failure.
     */
    private String genInitParams(String workPath, String debugPath, String aliToken, String directIp) {
        String result = "";
        try {
            JSONObject object = new JSONObject();
            object.put("app_key", "YOUR_ALI_APP_KEY");
            object.put("token", aliToken);
            if(!TextUtils.isEmpty(directIp)) {
                object.put("direct_ip", directIp);
            }
            object.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            object.put("device_id", Build.SERIAL);
            object.put("workspace", workPath);
            object.put("sample_rate", "" + SAMPLE_RATE);
            object.put("format", "opus");
            result = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Extracts payload.result, so {"payload":{"result":"hello"}} yields hello. Returns null for
     * empty input, a missing payload, a missing result or malformed JSON.
     */
    private String getSpeechResult(String data){
        String result = null;
        if(!TextUtils.isEmpty(data)){
            try {
                JSONObject jsonObject = new JSONObject(data);
                if(jsonObject.has("payload")) {
                    result = jsonObject.getJSONObject("payload").getString("result");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
