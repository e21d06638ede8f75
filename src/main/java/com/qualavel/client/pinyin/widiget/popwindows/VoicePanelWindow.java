/*
 * Shows a popup panel above the keyboard while speech recognition runs, and writes the recognized
 * text into the editor, replacing the previous result each time a newer one arrives.
 * voicePanelShow checks the record-audio permission, starts recognition through SpeechHelper with
 * a listener, and then sizes and places the popup over the parent view. The touch gesture drives
 * voiceWave and voiceCancel: a mostly vertical drag past CANCEL_DISTANCE arms cancellation, and
 * voiceCancel then stops recognition and, if cancellation is armed, deletes the text committed so
 * far. The flags inReco, baseVoiceStr, isPrepareCancel, gotFinalResult and hasTempResult carry
 * state between the listener callbacks and these calls.
 */
package com.qualavel.client.pinyin.widiget.popwindows;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.LogInputUtil;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.SkbContainer;
import com.qualavel.client.pinyin.SoftKey;
import com.qualavel.client.pinyin.SoftKeyboardView;
import com.qualavel.client.pinyin.WrapperInputConnection;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.widiget.spark.VoiceAnimationView;
import com.lansalix.helper.SpeechHelper;
import com.lansalix.helper.SpeechListener;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UIUtils;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Popup that hosts the voice input panel. setPinService must be called before voicePanelShow,
 * because the permission check, the text commits and the deletions all go through mService.
 */
public class VoicePanelWindow extends BasePopupWindow {
    public static final String TAG = "VoicePanelWindow";
    private Context mContext;
    private View mParent;
    /**
     * Set to true as soon as any partial result callback arrives, even an empty one.
     */
    private boolean hasSpeak;
    /**
     * True from startRecord until voiceCancel or the timer clears it. It stops a second
     * startRecord while a session is active.
     */
    private boolean inReco = false;
    /**
     * Text last committed by recognition. Its length is how many characters before the cursor are
     * deleted before the next result is committed, or when the input is cancelled.
     */
    private String baseVoiceStr = "";
    private boolean gotFinalResult = false;
    private boolean hasTempResult = false;
    VoicePanelView mVoicePanelView;
    private TextView voiceTv;
    private TextView voiceInfoTv;
    private TextView voiceTitleTv;
    private VoiceAnimationView voicLine;
    private ImageView microphoneImg;
    /**
     * Armed by voiceWave when the finger slides far enough up. While armed, the title texts are
     * not overwritten, and voiceCancel removes the committed text.
     */
    private boolean isPrepareCancel;
    private boolean voiceShowCancel = false;
    private String voiceInfoBack = "";
    private VoiceTimer voiceTimer;
    /**
     * 宿主pinyinIME
     */
    private PinyinIME mService;
    /**
     * Cancel threshold of 40dp converted to pixels, for example 80px on a density-2 screen.
     */
    private static final int CANCEL_DISTANCE = DisplayUtil.dip2px(40);


    /**
     * Inflates pop_voice_record with itself as the root, so findViewById on this view finds the
     * layout's children.
     */
    class VoicePanelView extends LinearLayout {
        public VoicePanelView(Context context) {
            super(context);
            inflateView();
        }

        public VoicePanelView(Context context, AttributeSet attrs) {
            super(context, attrs);
            inflateView();
        }

        private void inflateView() {
            LayoutInflater.from(getContext()).inflate(R.layout.pop_voice_record, this);
        }
    }

    public void setPinService(InputMethodService inputMethodService) {
        // The cast fails with ClassCastException if the service is not a PinyinIME.
        mService = (PinyinIME) inputMethodService;
    }

    /**
     * 显示语音输出处理窗口
     */
    public void voicePanelShow(boolean isSlide) {
        // Clears the wave animation left over from any earlier session before a new one starts.
        voicLine.reset();
        // Without RECORD_AUDIO, only the permission tip is shown: recognition is not started and
        // the popup is not displayed.
        if (ActivityCompat.checkSelfPermission(mService, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            audioPerMissionApply();
        } else {
            startRecord();

            // Dismisses an already-visible popup so it is shown again with the new size and
            // position.
            if (isShowing())
                dismiss();
            baseVoiceStr = "";
            isPrepareCancel = false;
            // Width is the parent width minus 8dp, and the x offset (parentWidth - w) / 2 centres
            // it. For example, with a 1080px parent at density 3, w = 1056 and the offset is 12px.
            int w = mParent.getWidth() - UIUtils.dipToPx(8);
            // In full hardware-keyboard mode outside English, the height is the default soft
            // keyboard height. Otherwise it is the parent height minus 20dp.
            int h = KeyboardManager.getInstance().isFullHWKeyBoardMode() && !KeyboardManager.getInstance().isEnglishMode() ? Environment.getInstance().getDefaultSkbHeight() : mParent.getHeight() - UIUtils.dipToPx(20);
            setWidth(w);
            setHeight(h);


            mParent.getLocationInWindow(mParentLocationInWindow);
            int[] location = new int[2];
            if (mParent instanceof SkbContainer) {
                SkbContainer skbContainer = (SkbContainer) mParent;
                SoftKeyboardView mSkv = skbContainer.mSkv;
                SoftKey mSoftKeyDown = skbContainer.mSoftKeyDown;

                // Places y at the bottom of the pressed key, less the keyboard's key margin and
                // the popup height, then shifts it into container coordinates.
                location[1] = mSkv.getPaddingTop()
                        + (mSoftKeyDown.mBottom - mSkv.getSoftKeyboard().getKeyYMargin()) -
                        getHeight();
                location[1] += mSkv.mOffsetToSkbContainer[1];
            }
            // showAsDropDown puts the popup's top at the anchor's bottom plus yoff. In hardware
            // mode the top lands h + CANDIDATE_HEIGHT above the parent's bottom. Otherwise it
            // lands CANDIDATE_HEIGHT above the parent's top.
            if (KeyboardManager.getInstance().isFullHWKeyBoardMode() && !KeyboardManager.getInstance().isEnglishMode()) {
                showAsDropDown(mParent, (mParent.getWidth() - w) / 2,
                        -h - GameKeyboardUtil.CANDIDATE_HEIGHT, 0);
            } else {
                showAsDropDown(mParent, (mParent.getWidth() - w) / 2,
                        -mParent.getHeight() - GameKeyboardUtil.CANDIDATE_HEIGHT, 0);
            }
            // Records a show event tagged with the source and the tracking mode of the current
            // speech engine.
            Map<String, String> map = new HashMap<>();
            map.put("from", "0");
            SpeechHelper speechHelper = SpeechHelper.getInstance(mService);
            int currentEngine = speechHelper.getCurrentSpeechEngine();
            map.put("mode", "" + SpeechHelper.getModeForTrack(currentEngine));
            CountUtil.doShow(BaseApp.getContext(), 9, 123, map);

        }

    }

    /**
     * Handler on the constructing thread's looper that posts itself as the Runnable. Each run
     * increments a counter. Below VOICE_KEYNUM it drops pending callbacks once the panel is
     * hidden. At or above it, it stops an active recognition and hides the panel.
     */
    class VoiceTimer extends Handler implements Runnable {
        public static final int VOICE_TIMEOUT = 1000; //语音识别计时器 1s
        public static final int VOICE_KEYNUM = 5; //超过该次数后停止语音识别

        private int mResponseTimes = 0;

        @Override
        public void run() {
            mResponseTimes++;
            if (mResponseTimes < VOICE_KEYNUM) {
                if (!isShowing()) {
                    removeTimer();
                }
            } else {
                if (isShowing()) {
                    if (inReco) {
                        inReco = false;
                        stopReco();
                        dismiss();
                        SpeechHelper.getInstance(BaseApp.getContext()).speechCancel();
                    }

                }
            }
        }

        public void startTimer() {
            // Posts one run VOICE_TIMEOUT ms later. Resetting the counter after posting is
            // harmless because run executes later on the same thread.
            postAtTime(this, SystemClock.uptimeMillis() + VOICE_TIMEOUT);
            mResponseTimes = 0;
        }

        public boolean removeTimer() {
            removeCallbacks(this);
            // Returns true only if run has executed at least once since the last startTimer.
            return mResponseTimes == 0 ? false : true;
        }
    }

    public VoicePanelWindow(Context context, final View parent, int type) {
        mParent = parent;
        mContext = context;
        // INPUT_METHOD_NOT_NEEDED keeps the popup from interacting with the input method. With
        // clipping disabled, the negative offsets can place it outside the anchor's window bounds.
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        setBackgroundDrawable(null);
        setClippingEnabled(false);

        mVoicePanelView = new VoicePanelView(context);
        voiceTv = (TextView) mVoicePanelView.findViewById(R.id.voiceTv);
        voiceTv.setText("");
        voiceInfoTv = (TextView) mVoicePanelView.findViewById(R.id.voiceInfoTv);
        voiceInfoTv.setText(R.string.voice_slideup_cancelinput);

        voiceTitleTv = (TextView) mVoicePanelView.findViewById(R.id.voiceTitleTv);
        voicLine = (VoiceAnimationView) mVoicePanelView.findViewById(R.id.voicLine);
        microphoneImg = (ImageView) mVoicePanelView.findViewById(R.id.microphoneImg);

        setContentView(mVoicePanelView);

        voiceTimer = new VoiceTimer();

    }


    private int[] mParentLocationInWindow = new int[2];


    /**
     * 开始语音识别
     */
    private void startRecord() {
        // Returns early if a session is active, so repeated shows do not restart the recognizer or
        // reset the flags.
        if (inReco) return;
        hasSpeak = false;
        inReco = true;
        gotFinalResult = false;
        hasTempResult = false;
        // Global flag recording that speech input has been used.
        InputEveryStatusMananger.speechUsed = true;

        SpeechHelper.getInstance(BaseApp.getContext()).startSpeechRecognizer(mContext, new SpeechListener() {
            @Override
            public void canSpeech() {


            }

            @Override
            public void onVolumeChanged(int volume) {
                // Volumes above 20 switch the title to the working text, and the wave always
                // follows the volume.
                if (voiceTitleTv != null && volume > 20) {
                    voiceTitleTv.setText(R.string.voice_working);
                }
                voicLine.setVolume(volume);
            }


            @Override
            public void onSpeeching(String speechText) {
                // Partial result: the previously committed text is deleted and the new text
                // committed, so the editor shows only the latest guess. For example, with "你好"
                // committed and "你好吗" arriving, 2 characters are deleted and 3 committed.
                hasSpeak = true;
                if (!StringUtils.isEmpty(speechText)) {
                    hasTempResult = true;
                    // A non-empty partial result also sets gotFinalResult, which removes the
                    // no-result event in stopReco.
                    gotFinalResult = true;
                    if (voiceTitleTv != null) {
                        if (!isPrepareCancel)
                            voiceTitleTv.setText(R.string.voice_speak_please);
                        if (!StringUtils.isEmpty(speechText)) {

                            if (!StringUtils.isEmpty(baseVoiceStr) && mService.getWrapperInputConnection() != null) {
                                ((WrapperInputConnection) (mService.getWrapperInputConnection())).deleteVoiceText(baseVoiceStr.length(), 0);
                            }
                            mService.commitResultText(speechText);
                            baseVoiceStr = StringUtils.noNull(speechText);
                            Map<String, String> map = new HashMap<>();
                            map.put("gamekeyboard", GameKeyboardUtil.isInGameKeyboard() ? "1" : "0");
                            CountUtil.doCount(BaseApp.getContext(), 9, 2250, map);
                        }

                    }

                }
            }

            @Override
            public void onSpeechFinish(String speechText) {
                if (voiceTitleTv != null) {
                    if (!isPrepareCancel)
                        voiceTitleTv.setText(R.string.voice_speak_please);
                }
                if (!StringUtils.isEmpty(speechText)) {
                    hasTempResult = true;
                    if (voiceTitleTv != null) {
                        if (!isPrepareCancel)
                            voiceTitleTv.setText(R.string.voice_working);
                    }
                    if (!StringUtils.isEmpty(baseVoiceStr) && mService.getWrapperInputConnection() != null) {
                        ((WrapperInputConnection) (mService.getWrapperInputConnection())).deleteVoiceText(baseVoiceStr.length(), 0);
                    }
                    mService.commitResultText(speechText);
                    baseVoiceStr = StringUtils.noNull(speechText);
                    Map<String, String> map = new HashMap<>();
                    map.put("gamekeyboard", GameKeyboardUtil.isInGameKeyboard() ? "1" : "0");
                    CountUtil.doCount(BaseApp.getContext(), 9, 2250, map);
                    LogInputUtil.INSTANCE.logVoiceInput(speechText);
                }
            }

            @Override
            public void onError(String errorText, int errorCode, boolean isOfflineSDK) {
                if (isShowing()) {
                    dismiss();
                }
                if (errorCode == 10114 || errorCode == 20001) {
                    ToastUtils.showCustomToast(BaseApp.getContext(), "请检查网络", 80);
                } else if (errorCode == 20006) {
                    //没有权限
                    audioPerMissionApply();
                }

                if (errorCode != 20006 && errorCode != -1 && errorCode != 10118) {
                    ToastUtils.showCustomToast(mContext, "出错啦，请稍后再试~", 80);
                }

            }
        });


        initViewStatus();

    }

    /**
     * Resets the panel to the listening state: wave visible, microphone hidden, title set to the
     * current accent name.
     */
    private void initViewStatus() {
        microphoneImg.setVisibility(View.GONE);
        voicLine.setVisibility(View.VISIBLE);
        voiceTitleTv.setText(SpeechHelper.getInstance(mContext).getSpeechAccentName());
        voiceInfoTv.setText(R.string.voice_slideup_cancelinput);
    }

    /**
     * 停止语音识别
     */
    private void stopReco() {
        // The first branch requires gotFinalResult and the outer terms require !gotFinalResult, so
        // in practice the event fires only when the panel is showing, nothing was committed, no
        // partial result was seen and cancellation is not armed.
        if (((isShowing() && gotFinalResult) || (isShowing() && StringUtils.isEmpty(baseVoiceStr) && !hasTempResult))
                && StringUtils.isEmpty(baseVoiceStr) && !hasTempResult && !isPrepareCancel && !gotFinalResult) {
            CountUtil.doShow(BaseApp.getContext(), 9, 124);
        }
        if (isShowing()) {
            dismiss();
        }

        // The engine is stopped whether or not the panel was showing.
        SpeechHelper.getInstance(BaseApp.getContext()).speechStop();


    }


    /**
     * 语音输出时上滑动效果
     *
     * @param x x轴偏移
     * @param y y轴偏移
     */
    public void voiceWave(float x, float y) {
        // x and y are drag offsets. Cancellation arms when the vertical movement exceeds the
        // horizontal and passes CANCEL_DISTANCE. For example, y = -100, x = 20 with an 80px
        // threshold arms it. Otherwise the listening view is restored.
        if (isShowing()) {
            if (Math.abs(y) - Math.abs(x) > 0 && Math.abs(y) > CANCEL_DISTANCE) {
                voiceShowCancel = true;
                voiceTitleTv.setText(R.string.voice_loosen_cancelinput);
                voiceInfoTv.setText(R.string.voice_inputing);
                isPrepareCancel = true;
                microphoneImg.setVisibility(View.VISIBLE);
                voicLine.setVisibility(View.GONE);
                CountUtil.doClick(BaseApp.getContext(), 9, 126);
            } else {
                isPrepareCancel = false;
                voiceInfoTv.setText(R.string.voice_slideup_cancelinput);
                if (voiceShowCancel) {
                    voiceShowCancel = false;
                    // The title is restored only when voiceInfoBack holds text. Otherwise the
                    // cancel prompt stays.
                    if (!StringUtils.isEmpty(voiceInfoBack))
                        voiceTitleTv.setText(StringUtils.noNull(voiceInfoBack));
                }
                microphoneImg.setVisibility(View.GONE);
                voicLine.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Ends the session started by voicePanelShow. If nothing is active, it only hides the panel.
     */
    public void voiceCancel() {
        if (inReco) {
            voiceTimer.startTimer();
            inReco = false;
            // stopReco already hides the panel and stops the engine. The code below adds the
            // cancel path.
            stopReco();
            //语音输入界面需要消失,需要关闭窗口
            if (isShowing())
                dismiss();

            // An armed cancel also cancels the engine and deletes baseVoiceStr.length() characters
            // before the cursor, removing the text committed during this session.
            if (isPrepareCancel) {
                SpeechHelper.getInstance(BaseApp.getContext()).speechCancel();
                if (baseVoiceStr != null && baseVoiceStr.length() > 0) {
                    if (mService.getWrapperInputConnection() != null) {
                        mService.getWrapperInputConnection().deleteSurroundingText(baseVoiceStr.length(), 0);
                    }
                }

            }
            CountUtil.doClick(BaseApp.getContext(), 9, 126);

        } else {
            if (isShowing())
                dismiss();
        }
    }


    /**
     * 录音权限请求
     */
    private void audioPerMissionApply() {
        // Shows the audio permission tip over the service's view. Its click listener hides this
        // popup.
        PermissionTipHelper.showAudioTip(mService, mService.viewContonal, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }


}
