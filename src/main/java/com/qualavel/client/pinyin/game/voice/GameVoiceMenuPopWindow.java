/*
 * Provides a floating, draggable voice-input menu for the game keyboard, shown over the input
 * method's anchor view. The constructor sizes and places the popup from the screen width and
 * GameKeyboardUtil offsets, inflates the voice, back, content-toggle and delete keys, and creates
 * two Handler timers. Tapping voice with microphone permission starts speech recognition, a
 * three-second silence timer and a frame animation. Each non-empty result replaces the voice text
 * committed before it in the editor. The timeout or a tap on the animation stops recognition,
 * while an error only ends the animation. dismiss saves the current offsets.
 */
package com.qualavel.client.pinyin.game.voice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.LogInputUtil;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.WrapperInputConnection;
import com.qualavel.client.pinyin.game.GameKeyboardTrack;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.keyborddimens.GameKeyboardUtil;
import com.lansalix.helper.SpeechHelper;
import com.lansalix.helper.SpeechListener;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.StringUtils;
import common.support.utils.ToastUtils;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.HashMap;
import java.util.Map;

public class GameVoiceMenuPopWindow extends PopupWindow {
    private GameVoiceMenuWidget menuWidget;

    private PinyinIME pinyinIME;
    /**
     * Screen position of the popup's top-left corner. The drag handler moves it, and dismiss
     * passes it to GameKeyboardUtil for saving.
     */
    private int offX;
    private int offY;
    private FrameLayout voiceAnimView;
    private AnimationDrawable animationDrawable;
    private FrameLayout contentSwitchView;
    /**
     * Mirrored onto contentSwitchView. show overwrites it and the content key flips it.
     */
    private boolean isContentSelected;

    private MenuClickListener menuClickListener;
    private VoiceTimer voiceTimer;
    private DeleteLongPressTimer deleteLongPressTimer;

    public GameVoiceMenuPopWindow(PinyinIME pinyinIME) {
        super(pinyinIME);

        this.pinyinIME = pinyinIME;
        initPop();
        initView();
        voiceTimer = new VoiceTimer();
        deleteLongPressTimer = new DeleteLongPressTimer();
    }

    /**
     * Repeats delete while the delete key is held, passing a running count to postDeleteKey. For a
     * 250 ms hold the counts are 1 at touch-down, 2 at 150 ms, then 3, 4 and 5 at 180, 210 and 240
     * ms. It runs on the looper of the thread that built the popup.
     */
    class DeleteLongPressTimer extends Handler implements Runnable {
        public static final int LONG_PRESS_TIMEOUT = 150;
        public static final int LONG_PRESS_TIMEOUT_CONTINUOUS = 30;
        private int repeatCount = 0;

        public void startTimer() {
            // Clears anything still pending, so a new press restarts at count 1 instead of running
            // a second repeat chain.
            removeCallbacksAndMessages(null);
            repeatCount = 1;
            pinyinIME.postDeleteKey(repeatCount);
            postDelayed(this, LONG_PRESS_TIMEOUT);
        }

        public void removeTimer() {
            // Only the pending repeat is removed. The count is reset by the next startTimer.
            removeCallbacks(this);
        }

        @Override
        public void run() {
            repeatCount++;
            pinyinIME.postDeleteKey(repeatCount);
            postDelayed(this, LONG_PRESS_TIMEOUT_CONTINUOUS);
        }
    }

    public void setMenuClickListener(MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /**
     * The flag is stored before showing so the switch reflects the caller's state. Any exception
     * from showing is printed and swallowed, and the switch is then not updated.
     */
    public void show(boolean isContentSelected) {
        this.isContentSelected=isContentSelected;
        try {
            showAtLocation(pinyinIME.anchorView, Gravity.NO_GRAVITY,offX,offY);
            if(contentSwitchView!=null)
                contentSwitchView.setSelected(this.isContentSelected);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initPop() {
        setWidth(GameKeyboardUtil.VOICE_MENU_KEYBOARD_WIDTH);
        setHeight(GameKeyboardUtil.VOICE_MENU_KEYBOARD_HEIGHT);
        // Not focusable, so the floating popup does not take input focus.
        setOutsideTouchable(false);
        setFocusable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] location = new int[2];
        pinyinIME.anchorView.getLocationOnScreen(location);
        // By default X is half the screen width. If that half is narrower than the menu plus
        // content widths plus 20 dp, X moves left so the whole block ends at the right edge.
        // Example: screen 1080, widths 300 and 400, 20 dp = 60 px; 540 < 760, so X = 1080 - 760 =
        // 320.
        offX = (Environment.getInstance().getScreenWidth() / 2);

        if (Environment.getInstance().getScreenWidth() / 2 < GameKeyboardUtil.VOICE_MENU_KEYBOARD_WIDTH + GameKeyboardUtil.VOICE_CONTENT_KEYBOARD_WIDTH + DisplayUtil.dp2px(20)) {
            offX = (Environment.getInstance().getScreenWidth() - (GameKeyboardUtil.VOICE_MENU_KEYBOARD_WIDTH + GameKeyboardUtil.VOICE_CONTENT_KEYBOARD_WIDTH + DisplayUtil.dp2px(20)));
        }
        // The computed value goes to GameKeyboardUtil, and its return value is the offset actually
        // used. Y below works the same way.
        offX = GameKeyboardUtil.getGameVoiceMenuWindowXOffset(pinyinIME, offX);
        // Puts the popup's top its own height plus 60 dp above the anchor's top. Example: anchor
        // at 1500, height 200, 60 dp = 180 px gives 1120.
        offY = (location[1] - GameKeyboardUtil.VOICE_MENU_KEYBOARD_HEIGHT - DisplayUtil.dp2px(60));
        offY = GameKeyboardUtil.getGameVoiceMenuWindowYOffset(pinyinIME, offY);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Runs on every close, so any drag done during this showing is kept.
        GameKeyboardUtil.saveGameVoiceMenuWindowOffset(pinyinIME, offX, offY);
    }

    private void initView() {
        // There is no parent to inflate into, because the popup's content view is set only at the
        // end of this method.
        @SuppressLint("InflateParams") View view = pinyinIME.getLayoutInflater().inflate(R.layout.pop_game_voice_menu_layout, null);
        menuWidget = view.findViewById(R.id.game_voice_menu_layout);


        voiceAnimView = view.findViewById(R.id.game_voice_menu_anim);

        voiceAnimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Tapping the animation ends recording early. The pending timeout is removed
                    // first, so it does not stop recognition again or show the not-heard toast.
                    voiceTimer.removeTimer();
                    inReco = false;
                    stopReco();
                    stopVoiceAnim();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        view.findViewById(R.id.game_voice_menu_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断是否有麦克风权限
                if (ActivityCompat.checkSelfPermission(pinyinIME, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    PermissionTipHelper.showAudioTip(pinyinIME, pinyinIME.viewContonal, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });

                } else {
                    // After a start, the timer covers a user who never speaks: after 3 s with no
                    // partial result, it stops recognition and shows the not-heard toast.
                    startRecord();
                    if (voiceTimer != null) {
                        voiceTimer.startTimer();
                    }
                    startVoiceAnim();
                }
                GameKeyboardTrack.clickGameVoice();
            }
        });
        view.findViewById(R.id.game_voice_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null)
                    menuClickListener.onBackClick();
                GameKeyboardTrack.clickGameVoiceSwitch();
            }
        });
        contentSwitchView = view.findViewById(R.id.game_voice_menu_content);
        contentSwitchView.setSelected(isContentSelected);
        contentSwitchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is redrawn before the listener runs, so the listener sees the new
                // state on screen.
                isContentSelected = !isContentSelected;
                contentSwitchView.setSelected(isContentSelected);
                if (menuClickListener != null) {
                    menuClickListener.onContentClick();
                }
            }
        });
        //hold to keep deleting
        final View deleteView = view.findViewById(R.id.game_voice_menu_delete);
        // Every event is consumed, so the key receives the whole gesture. A cancel stops repeating
        // as an up does.
        deleteView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    deleteView.setSelected(true);
                    deleteLongPressTimer.startTimer();
                } else if (MotionEvent.ACTION_UP == event.getAction()) {
                    deleteView.setSelected(false);
                    deleteLongPressTimer.removeTimer();
                } else if (MotionEvent.ACTION_CANCEL == event.getAction()) {
                    deleteView.setSelected(false);
                    deleteLongPressTimer.removeTimer();
                }
                return true;
            }
        });
        // Drags the whole popup. A move beyond the system touch slop shifts offX and offY by the
        // finger's raw delta and calls update. A gesture that moved is consumed.
        menuWidget.setOnTouchListener(new View.OnTouchListener() {
            float onX=0.0f;
            float onY=0.0f;
            int t_sl=ViewConfiguration.get(pinyinIME).getScaledTouchSlop();
            boolean isC=false;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    onX=event.getRawX();
                    onY=event.getRawY();
                    isC=false;
                    return true;
                }
                else if(event.getAction()==MotionEvent.ACTION_MOVE){
                   float xf=event.getRawX()-onX;
                   float yf=event.getRawY()-onY;
                    // A move with no start point recorded (both zero, as after an up) only records
                    // where the finger is.
                    if(onX==0.0f&&onY==0.0f){
                        onX=event.getRawX();
                        onY=event.getRawY();
                        return true;
                    }else if(Math.abs(xf)>t_sl||Math.abs(yf)>t_sl){
                        // The float delta is cut to int by the compound assignment: offX 320 with
                        // xf 25.7 becomes 345. The start point is then reset so each delta is
                        // counted only once.
                        offX+=xf;
                        offY+=yf;
                        // Passing -1 for width and height keeps the popup's current size.
                        update(offX,offY,-1,-1);
                        onX=event.getRawX();
                        onY=event.getRawY();
                        isC=true;
                    }
                return isC;}
                else if(event.getAction()==MotionEvent.ACTION_UP){
                    onX=0.0f;
                    onY=0.0f;
                    return isC;
                }
                // Other actions, such as cancel, are not consumed and leave the start point as it
                // is.
                return false;
            }
        });
        setContentView(view);
    }

    /**
     * True from startRecord until a timeout or an animation tap stops it. It blocks a second
     * recognizer start, and once it is false, late partial results log the voice text.
     */
    private boolean inReco = false;

    /**
     * The text last committed from voice. Its length tells the next result how many characters to
     * delete before committing the new text.
     */
    private String baseVoiceStr = "";

    /**
     * Swaps the menu for the animation view and starts the frame animation set as that view's
     * background, fetched once and reused. Exceptions, such as a background that is not an
     * AnimationDrawable, are dropped silently.
     */
    private void startVoiceAnim() {
        //开始动画
        try {
            voiceAnimView.setVisibility(View.VISIBLE);
            menuWidget.setVisibility(View.GONE);
            if (animationDrawable == null) {
                animationDrawable = (AnimationDrawable) voiceAnimView.getBackground();
            }
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }catch (Exception e){

        }

    }

    private boolean hasSpeak;
    private boolean gotFinalResult = false;
    /**
     * Set by any non-empty result. It alone decides whether the timeout shows the not-heard toast.
     */
    private boolean hasTempResult = false;

    /**
     * Silence timeout, firing 3000 ms of uptime after it is posted. Each partial callback removes
     * and reposts it, so recognition stops 3 s after the last one.
     */
    class VoiceTimer extends Handler implements Runnable {

        public static final int VOICE_TIMEOUT = 3000;

        public void startTimer() {
            postAtTime(this, SystemClock.uptimeMillis() + VOICE_TIMEOUT);
        }

        public boolean removeTimer() {
            removeCallbacks(this);
            return true;
        }

        @Override
        public void run() {
            inReco = false;
            stopReco();
            if (!hasTempResult) {
                ToastUtils.showCustomToast(BaseApp.getContext(), "未听清您的声音", Gravity.BOTTOM);
            }
        }
    }

    /**
     * Reverses startVoiceAnim, and does nothing more if the animation never started.
     */
    private void stopVoiceAnim() {
        try {
            voiceAnimView.setVisibility(View.GONE);
            menuWidget.setVisibility(View.VISIBLE);
            if (animationDrawable != null && animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }catch (Exception e){

        }

    }

    private void startRecord() {
        // The guard keeps a single recognizer session. The reset below means the first result of a
        // new session deletes nothing from the editor.
        if (inReco) {
            return;
        }

        hasSpeak = false;

        inReco = true;
        gotFinalResult = false;
        hasTempResult = false;
        baseVoiceStr = "";

        //标记语音使用
        InputEveryStatusMananger.speechUsed = true;

        SpeechHelper.getInstance(pinyinIME).startSpeechRecognizer(pinyinIME, new SpeechListener() {
            @Override
            public void canSpeech() {
            }

            @Override
            public void onSpeechFinish(String result) {
                // An empty final result is ignored, leaving the last partial text in the editor.
                if (StringUtils.isEmpty(result)) {
                    return;
                }
                hasTempResult = true;
                //删除原本之前的，上屏最新的
                if (!StringUtils.isEmpty(baseVoiceStr)) {
                    // Example: after a partial "hel" was committed, a final "hello" deletes 3
                    // characters and then commits "hello", so the editor holds one copy.
                    if (pinyinIME.getWrapperInputConnection() != null) {
                        ((WrapperInputConnection) pinyinIME.getWrapperInputConnection()).deleteVoiceText(baseVoiceStr.length(), 0);
                    }
                }
                //输入到编辑框
                pinyinIME.commitResultText(result);
                baseVoiceStr = StringUtils.noNull(result);
                //按键记录
                Map<String, String> kvs = new HashMap<>();
                kvs.put("gamekeyboard", "1");
                // Counts each committed voice result, tagged as coming from the game keyboard.
                CountUtil.doCount(BaseApp.getContext(), 9, 2250, kvs);
            }

            @Override
            public void onSpeeching(String result) {
                // Any partial callback, even an empty one, restarts the 3 s timeout, so
                // recognition goes on while the recognizer keeps reporting.
                hasSpeak = true;
                //重新开始超时计时
                voiceTimer.removeTimer();
                voiceTimer.startTimer();
                if (!StringUtils.isEmpty(result)) {
                    hasTempResult = true;
                    gotFinalResult = true;
                    //删除原本之前的，上屏最新的
                    if (!StringUtils.isEmpty(baseVoiceStr)) {
                        if (pinyinIME.getWrapperInputConnection() != null) {
                            ((WrapperInputConnection) pinyinIME.getWrapperInputConnection()).deleteVoiceText(baseVoiceStr.length(), 0);
                        }
                    }
                    //输入到编辑框
                    pinyinIME.commitResultText(result);
                    baseVoiceStr = StringUtils.noNull(result);
                    //按键记录
                    Map<String, String> kvs = new HashMap<>();
                    kvs.put("gamekeyboard", "1");
                    CountUtil.doCount(BaseApp.getContext(), 9, 2250, kvs);
                }
                // inReco is false only after a timeout or an animation tap, so this logs the voice
                // text for callbacks that arrive after stopping.
                if (!inReco) {
                    LogInputUtil.INSTANCE.logVoiceInput(baseVoiceStr);
                }
            }

            @Override
            public void onVolumeChanged(int volumeChanged) {
            }

            @Override
            public void onError(String result, int errorNumber, boolean isOtherTips) {
                // Two codes show a network toast and one code opens the permission tip. The
                // general error toast is skipped for that code and two others. Every error ends
                // the animation but leaves the recognizer and inReco untouched.
                if (errorNumber == 10114 || errorNumber == 20001) {
                    //网络开小差了
                    ToastUtils.showCustomToast(BaseApp.getContext(), "请检查网络", Gravity.BOTTOM);
                } else if (errorNumber == 20006) {
                    //麦克风权限没有获取
                    audioPerMissionApply();
                }
                if (errorNumber != 20006 && errorNumber != -1 && errorNumber != 10118) {
                    ToastUtils.showCustomToast(pinyinIME, "出错啦，请稍后再试~", Gravity.BOTTOM);
                }
                stopVoiceAnim();
            }
        });
    }

    /**
     * Both callers clear inReco before calling this, so the menu is restored and a new recording
     * can start.
     */
    private void stopReco() {
        StringBuilder builder = new StringBuilder();
        builder.append("gotFinalResult:").append(gotFinalResult);
        builder.append("hasSpeak:").append(hasSpeak);
        builder.append("hasTempResult：").append(hasTempResult);

        SpeechHelper.getInstance(pinyinIME).speechStop();

        stopVoiceAnim();
    }

    private void audioPerMissionApply() {
        // The tip is anchored on the popup's own content view, while the voice key's tip uses the
        // IME's view.
        PermissionTipHelper.showAudioTip(getContentView().getContext(), getContentView(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The back key calls onBackClick, and the content key calls onContentClick after flipping its
     * switch.
     */
    public interface MenuClickListener {
        void onBackClick();

        void onContentClick();

        void onDelete();
    }
}
