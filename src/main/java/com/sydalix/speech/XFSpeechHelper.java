/*
 * Runs cloud speech dictation through the speech SDK behind the ISpeechAsr interface and forwards
 * progress to one SpeechListener. One lazily created instance registers the SDK utility once. Each
 * startSpeechRecognizer call then builds a fresh recognizer, applies the stored accent and the
 * saved punctuation switch, and starts listening. JSON segments arrive in onResult, are keyed by
 * their sn sequence number in an insertion-ordered map and may replace earlier segments, so each
 * callback carries the joined text so far. speechStop, speechCancel and speechRelease act on the
 * recognizer from the latest start and do nothing before the first one.
 */
package com.sydalix.speech;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.lansalix.helper.ISpeechAsr;
import com.lansalix.helper.SpeechListener;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XFSpeechHelper implements ISpeechAsr {

    /* 语音听写对象 */
    private SpeechRecognizer mIat;

    /**
     * Accent kept across sessions: it is applied to a live recognizer at once and to each new one
     * in startSpeechRecognizer.
     */
    private String speechAccent;
    private static final String TAG = "XFSpeechHelper";
    /**
     * 用HashMap存储听写结果
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();

    /**
     * The field is volatile so the double-checked locking in getInstance cannot hand out a
     * half-built instance.
     */
    private static volatile XFSpeechHelper xfSpeechHelper;

    /**
     * Replaced on each start; the SDK callbacks below skip forwarding while it is null.
     */
    private SpeechListener speechListener;

    public static XFSpeechHelper getInstance() {
        if (xfSpeechHelper == null) {
            synchronized (XFSpeechHelper.class) {
                if (xfSpeechHelper == null) {
                    xfSpeechHelper = new XFSpeechHelper();
                }
            }
        }
        return xfSpeechHelper;
    }

    private XFSpeechHelper() {
        init(BaseApp.getContext());
    }

    private void init(Context context) {
        // 设置你申请的应用appid
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID,force_login=true");
    }

    @Override
    public void setSpeechAccent(String accent) {
        // mIat is null until the first start, so before then the accent is only stored and takes
        // effect at that start.
        if (mIat != null) {
            mIat.setParameter("accent", accent);
        }
        speechAccent = accent;
    }

    @Override
    public void startSpeechRecognizer(Context context, SpeechListener listener) {
        speechListener = listener;
        // Clearing first keeps segments of the previous session out of the joined result.
        mIatResults.clear();
        // A new recognizer is created per session; an init failure comes back through
        // mInitListener rather than as a return value.
        mIat = SpeechRecognizer.createRecognizer(context, mInitListener);

        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        mIat.setParameter("cloud_grammar", null);
        mIat.setParameter("subject", null);
        // 设置语音输入语言，zh_cn为简体中文
        mIat.setParameter("language", "zh_cn");
        // 设置结果返回语音的动态修正
        mIat.setParameter("dwa", "wpgs");
        // 方言
        mIat.setParameter("accent", speechAccent);
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "9000");

        // Defaults to true, so punctuation stays on unless the setting was saved as off; the cast
        // assumes the stored value is a Boolean.
        boolean isSwitchSpeechAutoPunctuation = (boolean) SPUtils.get(BaseApp.getContext(),
                "KEY_SETTING_SWITCH_SPEECH_AUTO_PUNCTUATION", Boolean.TRUE);
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", isSwitchSpeechAutoPunctuation ? "1" : "0");
        mIat.startListening(mRecognizerListener);
    }

    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // Any nonzero code counts as failure; it is reported and passed on with -1 as the code
            // and true as the last argument, unlike recognition errors, which pass false.
            if (code != 0) {
                StringBuilder builder = new StringBuilder();
                builder.append("语音初始化失败，错误码：").append(code).append(",请点击网址https://www.xfyun.cn/document/error-code查询解决方案");
                TrackHelper.reportVoiceError(code, "init error", "xunfei");
                if (speechListener != null) {
                    speechListener.onError("语音初始化失败: " + code, -1, true);
                }
            }
        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            error.getPlainDescription(true);
            TrackHelper.reportVoiceError(error.getErrorCode(), error.getErrorDescription(), "xunfei");
            if (speechListener != null) {
                speechListener.onError(error.getPlainDescription(true), error.getErrorCode(), false);
            }
        }

        @Override
        public void onEndOfSpeech() {
            // End of speech is signalled through onError with the message speechEnd and code -1.
            if (speechListener != null) {
                speechListener.onError("speechEnd", -1, false);
            }
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Segment text comes from JsonParser; the same JSON is parsed again below for sn, pgs,
            // rg and ls.
            String text = JsonParser.parseIatResult(results.getResultString());

            String sn = null;
            // 读取json结果中的sn字段
            String pgs = null;
            String rg = null;
            boolean ls = false;
            try {
                JSONObject resultJson = new JSONObject(results.getResultString());
                sn = resultJson.optString("sn");
                pgs = resultJson.optString("pgs");
                rg = resultJson.optString("rg");
                ls = resultJson.optBoolean("ls");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 如果pgs是rpl就替换所指定的段落
            if (pgs != null) {
                // Example: rg "[2,4]" becomes "2,4", splits into begin 2 and end 4, and keys "2",
                // "3" and "4" are removed, so the segment stored next replaces those three.
                if (pgs.equals("rpl")) {
                    String[] strs = rg.replace("[", "").replace("]", "").split(",");
                    int begin = Integer.parseInt(strs[0]);
                    int end = Integer.parseInt(strs[1]);
                    for (int i = begin; i <= end; i++) {
                        mIatResults.remove(String.valueOf(i));
                    }
                }
            }

            // LinkedHashMap keeps insertion order, so the joined text follows arrival order; a
            // repeated sn overwrites its entry where it already stands.
            mIatResults.put(sn, text);
            StringBuffer resultBuffer = new StringBuffer();
            // 遍历Map，并读取mIatResults中的中文单词
            for (String key : mIatResults.keySet()) {
                resultBuffer.append(mIatResults.get(key));
            }
            if (speechListener != null) {
                // ls marks the last segment: the full text goes to onSpeechFinish, and interim
                // text to onSpeeching.
                if (ls) {
                    speechListener.onSpeechFinish(resultBuffer.toString());
                } else {
                    speechListener.onSpeeching(resultBuffer.toString());
                }
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (speechListener != null) {
                // The SDK volume is multiplied by five before it is forwarded.
                speechListener.onVolumeChanged(volume * 5);
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 20001: 会话id事件
            if (20001 == eventType) {
                obj.getString("session_id");
            }
        }
    };

    @Override
    public void speechStop() {
        if (mIat != null) {
            mIat.stopListening();
        }
    }

    @Override
    public void speechCancel() {
        if (mIat != null) {
            mIat.cancel();
        }
    }

    @Override
    public void speechRelease() {
        // mIat still holds the destroyed recognizer; only the next start replaces it.
        if (mIat != null) {
            mIat.destroy();
        }
    }
}
