/*
 * Shows a voice-input bar in place of the keyboard and types spoken text into the editor through
 * the IME service. show checks the microphone permission and then starts a recognition session
 * through SpeechHelper. Each non-empty result deletes the text committed earlier in the session
 * and commits the new text. A main-thread handler runs two timers: a 5 s no-voice timer that
 * switches to a retry view, and a 3 s timer after the last partial result that closes the window.
 * Closing the window stops recognition and unregisters from EventBus, and a soft-keyboard-hidden
 * event closes it.
 */
package com.qualavel.client.pinyin.widiget.popwindows;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.LogInputUtil;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.WrapperInputConnection;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.qualavel.client.pinyin.widiget.spark.VoiceAnimationView;
import com.qualavel.client.popwindow.AccentGuidePopupWindow;
import com.lansalix.helper.SpeechHelper;
import com.lansalix.helper.SpeechListener;

import common.support.base.BaseApp;
import common.support.model.event.OnSoftVisibleEvent;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.widget.KeyboardWindow;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoiceBarWindow extends KeyboardWindow {
    private static final String TAG = "VoiceBarWindow";
    private TextView accentView;
    private View topBar;
    private View backView;
    private View finishView;
    private TextView respeakView;
    private TextView noSpeakHintView;
    private VoiceAnimationView voiceLineView;
    private TextView voiceTitleTv;
    private AccentGuidePopupWindow accentGuidePopupWindow;
    /**
     * True from startRecord until stopReco; startRecord returns at once while it is set, so each
     * restart must come after stopReco.
     */
    private boolean inReco = false;

    /**
     * Set through setService; show uses it as the Context for the permission check, and
     * startRecord passes it to SpeechHelper, so it must be set before show.
     */
    private PinyinIME pinyinIME;
    /**
     * Holds both timers on the main thread; removeCallbacksAndMessages(null) cancels both at once.
     */
    private Handler handler;
    /**
     * Text committed by the current session, replaced on each new result. Example: "hel" is
     * committed, then "hello" arrives; three characters are deleted and "hello" is committed.
     */
    private String baseVoiceStr = "";
    /**
     * Set only in onSpeeching and read only when stopReco builds its log text.
     */
    private boolean gotFinalResult = false;
    private boolean hasSpeak;
    /**
     * Once any non-empty result arrives, the no-voice timer no longer stops the session.
     */
    private boolean hasTempResult = false;

    public VoiceBarWindow(Context context) {
        // Paired with the unregister in onDismiss; show registers again if needed, so each show
        // and dismiss cycle stays balanced.
        EventBus.getDefault().register(this);
        initView(context);
        handler=new Handler(Looper.getMainLooper());
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every path that closes the popup, so recognition never outlives the
                // window.
                EventBus.getDefault().unregister(VoiceBarWindow.this);
                stopReco();
            }
        });
    }

    public void setService(PinyinIME pinyinIME) {
        this.pinyinIME = pinyinIME;
    }

    private void initView(Context context) {
        // Fills the contentView field inherited from KeyboardWindow.
        contentView = LayoutInflater.from(context).inflate(R.layout.window_voice_bar, null);
        topBar = contentView.findViewById(R.id.topbar);
        accentView = contentView.findViewById(R.id.voice_accent);
        voiceLineView = contentView.findViewById(R.id.voice_view);
        backView = contentView.findViewById(R.id.back_view);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWindow();
            }
        });
        finishView = contentView.findViewById(R.id.tvFinish);
        finishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissWindow();
                CountUtil.doClick(9, 2249);
            }
        });

        voiceTitleTv = contentView.findViewById(R.id.voiceTitleTv);

        accentView.setText(SpeechHelper.getInstance(context).getSpeechAccentName());
        accentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        contentView.findViewById(R.id.voice_accent_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // A tap anywhere on the bar closes the accent guide if it is showing.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accentGuidePopupWindow != null && accentGuidePopupWindow.isShowing()) {
                    accentGuidePopupWindow.dismiss();
                }
            }
        });
        respeakView=contentView.findViewById(R.id.tvRespeak);
        noSpeakHintView=contentView.findViewById(R.id.tv_no_speak);
        // The retry view is shown only after speakNoVoiceRunnable has called stopReco, so inReco
        // is false here and startRecord starts a new session.
        respeakView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setNoSpeakViewShow(false);
                startRecord();
            }
        });
        setNoSpeakViewShow(false);

    }

    /**
     * Switches between two exclusive sets of views: retry button and hint, or finish button,
     * volume animation and title.
     */
    private void setNoSpeakViewShow(boolean noSpeak){
        if (noSpeak){
            respeakView.setVisibility(View.VISIBLE);
            noSpeakHintView.setVisibility(View.VISIBLE);
            finishView.setVisibility(View.GONE);
            voiceLineView.setVisibility(View.GONE);
            voiceTitleTv.setVisibility(View.GONE);
        }else{
            respeakView.setVisibility(View.GONE);
            noSpeakHintView.setVisibility(View.GONE);
            finishView.setVisibility(View.VISIBLE);
            voiceLineView.setVisibility(View.VISIBLE);
            voiceTitleTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the keyboard container's full handwriting data before closing. An
     * IllegalArgumentException thrown here is caught and dropped.
     */
    public void dismissWindow() {
        try {
            if (pinyinIME != null && pinyinIME.mSkbContainer != null) {
                pinyinIME.mSkbContainer.initFullHwData();
            }
            dismiss();
        }catch (IllegalArgumentException e){
        }
    }

    /**
     * stopReco clears inReco first; after 300 ms the view and title are reset and a new session
     * starts.
     */
    public void reset() {
        stopReco();
        getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                voiceLineView.reset();
                voiceTitleTv.setText(R.string.voice_speak_please);
                startRecord();
            }
        }, 300);
    }

    public void setTopbarHeight(int height) {
        // The cast requires topBar's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
        layoutParams.height = height;
        topBar.setLayoutParams(layoutParams);
    }

    @Override
    public void show(View parent) {
        super.show(parent);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        voiceLineView.reset();
        voiceTitleTv.setText(R.string.voice_speak_please);

        // Without the permission, the tip is shown and the method returns before the accent guide
        // code, so the guide is not shown in that case.
        if (ActivityCompat.checkSelfPermission(pinyinIME, Manifest.permission.RECORD_AUDIO) != PackageManager
                .PERMISSION_GRANTED) {
            audioPerMissionApply();
            return;
        }else {
            startRecord();
            // Records the show event with the tracking mode of the current speech engine.
            Map<String, String> params = new HashMap<>();
            params.put("from", "1");
            params.put("mode", SpeechHelper.getModeForTrack(SpeechHelper.getInstance(parent.getContext()).getCurrentSpeechEngine()) + "");
            CountUtil.doShow(BaseApp.getContext(),9,123,params);

        }

        // The guide appears only until the shown flag is saved below. The 20 ms delay lets topBar
        // be laid out so getWidth is not zero. The guide is placed 83 dp left of the bar's centre
        // and 6.33 dp up, and is closed again after 3 s.
        if (!AccentGuidePopupWindow.isAccentGuideShown(parent.getContext())) {
            accentGuidePopupWindow = new AccentGuidePopupWindow(pinyinIME);

            topBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    accentGuidePopupWindow.showAsDropDown(topBar, topBar.getWidth() / 2 - DisplayUtil.dp2px(83f), -DisplayUtil.dp2px(6.33f));
                }
            }, 20);

            topBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    accentGuidePopupWindow.dismiss();
                }
            }, 3000);

            AccentGuidePopupWindow.setAccentGuideShown(parent.getContext(), true);

        }
    }

    @Override
    public void dismiss() {
        // Closes the guide first so it does not stay on screen after the bar is gone.
        if (accentGuidePopupWindow != null && accentGuidePopupWindow.isShowing()) {
            accentGuidePopupWindow.dismiss();
        }
        super.dismiss();
    }

    private void startRecord() {
        if (inReco) {
            return;
        }
        setNoSpeakViewShow(false);
        // Cancels any pending end or no-voice timer from an earlier session, then arms a new 5 s
        // no-voice timer.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(speakNoVoiceRunnable,5000);
        // Clears the per-session state so the first result deletes nothing.
        baseVoiceStr = "";
        hasSpeak = false;
        inReco = true;
        gotFinalResult = false;
        hasTempResult = false;
        InputEveryStatusMananger.speechUsed = true;
        SpeechHelper.getInstance(pinyinIME).startSpeechRecognizer(pinyinIME, new SpeechListener() {
            @Override
            public void onSpeeching(String text) {
                hasSpeak = true;
                if (!StringUtils.isEmpty(text)) {
                    hasTempResult = true;
                    gotFinalResult = true;
                    voiceTitleTv.setText(R.string.voice_speak_please);
                    // Results that arrive after stopReco are not committed.
                    if(!StringUtils.isEmpty(text)&& inReco){
                        if (!StringUtils.isEmpty(baseVoiceStr) && pinyinIME.getWrapperInputConnection() != null) {
                            ((WrapperInputConnection) pinyinIME.getWrapperInputConnection()).deleteVoiceText(baseVoiceStr.length(), 0);
                        }
                        pinyinIME.commitResultText(text);
                        baseVoiceStr = StringUtils.noNull(text);
                        Map<String, String> params = new HashMap<>();
                        params.put("gamekeyboard", GameKeyboardUtil.isInGameKeyboard() ? "1" : "0");
                        CountUtil.doCount(BaseApp.getContext(), 9, 2250, params);
                    }
                    // Also cancels the 5 s no-voice timer, which no longer matters once
                    // hasTempResult is set.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(speakEndRunnable,3000);
                }

            }

            @Override
            public void onSpeechFinish(String text) {
                voiceTitleTv.setText(R.string.voice_speak_please);
                if (!StringUtils.isEmpty(text)) {
                    hasTempResult = true;
                    // Overrides the title set two lines above whenever the text is not empty.
                    voiceTitleTv.setText(R.string.voice_working);
                    if (!StringUtils.isEmpty(baseVoiceStr) && pinyinIME.getWrapperInputConnection() != null) {
                        ((WrapperInputConnection) pinyinIME.getWrapperInputConnection()).deleteVoiceText(baseVoiceStr.length(), 0);
                    }
                    pinyinIME.commitResultText(text);
                    baseVoiceStr = StringUtils.noNull(text);
                    Map<String, String> params = new HashMap<>();
                    params.put("gamekeyboard", GameKeyboardUtil.isInGameKeyboard() ? "1" : "0");
                    CountUtil.doCount(BaseApp.getContext(), 9, 2250, params);
                    LogInputUtil.INSTANCE.logVoiceInput(baseVoiceStr);
                }
            }

            @Override
            public void onVolumeChanged(int volume) {
                voiceLineView.setVolume(volume);
                // Only volumes above 20 switch the title to the working text.
                if(voiceTitleTv!=null&&volume>20)
                {
                    voiceTitleTv.setText(R.string.voice_working);
                }
            }

            @Override
            public void onError(String errorMsg, int errorCode, boolean extra) {
                StringBuilder logSb = new StringBuilder();
                logSb.append("onError errorMsg: ").append(errorMsg).append(",errorCode:").append(errorCode);
                if(errorCode == 10114||errorCode==20001)
                {
                    ToastUtils.showCustomToast(BaseApp.getContext(), "请检查网络", Gravity.BOTTOM);
                }
                if(errorCode==20006)
                {
                    audioPerMissionApply();
                }
                if (errorCode != 20006&& errorCode!= -1){
                    ToastUtils.showCustomToast(contentView.getContext(), "出错啦，请稍后再试~", Gravity.BOTTOM);
                }
            }

            @Override
            public void canSpeech() {
                voiceTitleTv.setText(R.string.voice_speak_please);
            }
        });
    }

    /**
     * Posted 3 s after each non-empty partial result.
     */
    private Runnable speakEndRunnable=new Runnable() {
        @Override
        public void run() {
            dismissWindow();
        }
    };
    /**
     * Fires 5 s after startRecord. If no result has arrived, it stops the session and shows the
     * retry view.
     */
    private Runnable speakNoVoiceRunnable=new Runnable() {
        @Override
        public void run() {
            if (!hasTempResult){
                stopReco();
                setNoSpeakViewShow(true);
            }
        }
    };


    private void stopReco() {
        StringBuilder logSb = new StringBuilder();
        logSb.append("recordPop.isShowing() ").append(this.isShowing());
        logSb.append("gotFinalResult:").append(this.gotFinalResult);
        logSb.append("hasSpeak:").append(this.hasSpeak);
        logSb.append("hasTempResult："+hasTempResult);
          // Stops the engine and clears inReco so that startRecord can run again.
          SpeechHelper.getInstance(pinyinIME).speechStop();
        inReco = false;

    }

    /**
     * 请求获取录音权
     */
    private void audioPerMissionApply() {
        // Clears the shown flag so the accent guide appears on a later show once permission is
        // handled.
        AccentGuidePopupWindow.setAccentGuideShown(getContentView().getContext(), false);
        // The tip's click listener closes the whole voice bar.
        PermissionTipHelper.showAudioTip(getContentView().getContext(), getContentView(),new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Delivered on the main thread. It closes the bar when the soft keyboard is reported hidden
     * while the bar is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void onSoftVisible(OnSoftVisibleEvent onSoftVisibleEvent)
    {
        if(!onSoftVisibleEvent.isShow&&isShowing())
        {
            dismiss();
        }
    }


}
