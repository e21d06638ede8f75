package com.qualavel.client.pinyin;

import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.CheckBox;
import com.blankj.utilcode.util.ScreenUtils;
import com.fennetec.GuideWxEvent;
import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.event.ExpressionSwitchEvent;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaCandidateData;
import com.lib.pinyincore.JavaCloudAssociativeData;
import com.lib.pinyincore.JavaCloudAssociativeItem;
import com.lib.pinyincore.JavaSpecialModeInfo;
import com.lib.pinyincore.cloud.CloudFetchData;
import com.lib.pinyincore.cloud.Predict;
import com.qualavel.client.pinyin.cloud.CloudFetchHelper;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.express.ExpressionServiceInterface;
import com.qualavel.client.pinyin.helper.InputEveryStatusMananger;
import com.qualavel.client.pinyin.helper.InputServiceHelper;
import com.qualavel.client.pinyin.search.SearchManager;
import com.qualavel.client.pinyin.toolbar.QmimeToolBarServiceInterface;
import com.qualavel.client.pinyin.widiget.CandidateContainerV2;
import com.qualavel.client.pinyin.widiget.popwindows.chipboard.ClipboardCacheManager;
import com.qualavel.client.popwindow.candidate.LMoreCandidateAction;
import com.qualavel.client.support.sms.SMSManager;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;
import common.support.utils.NetworkUtil;
import common.support.utils.SPUtils;
import common.support.utils.UserModeUtils;
import common.support.widget.easypopup.EasyPopup;
import common.support.widget.loading.KeyboardLoadingDialog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import skin.support.observe.SkinObserver;

public class PinyinIME extends InputMethodService implements CloudFetchHelper.OnCloudFetchDataListener,
    CandidateContainerV2.OnCadidateItemClick, CandidateContainerV2.OnCandiateExpand,
    ClipboardCacheManager.OnClipboardChangeListener, LMoreCandidateAction, SMSManager.SmsListener,
    SkinObserver {

    public enum ImeState {
        STATE_BYPASS, STATE_IDLE, STATE_INPUT, STATE_COMPOSING, STATE_PREDICT, STATE_APP_COMPLETION
    }

    public ComposingView mComposingView;
    public SkbContainer mSkbContainer;

    public CandidateContainerV2 candidateContainerV2; // the candidate view
    public View viewContonal;//候选语显示的容器各种事件的点击判定

    @Override
    public void cloudFetchTimerCallBack(String text) {
        // Cloud requests are only built in complete user mode; otherwise the timer tick is
        // ignored.
        if(UserModeUtils.isCompleteUserMode(BaseApp.getContext())) {
            // Any setting value other than 1 or 0 sends no request at all.
            int cloudInputSetting = Settings.getCloudInputSettingInt();
            // 1: always on, 0: only on wifi
            if(cloudInputSetting == 1
                    || (cloudInputSetting == 0 && NetworkUtil.isWifi(BaseApp.getContext()))) {
                if (inputCandidate != null && inputCandidate.dataList != null) {
                    String preInput = InputEveryStatusMananger.getInstance().updatePreInputStr(this, 2);
                    StringBuilder candidate = new StringBuilder();
                    int size = inputCandidate.dataList.size();
                    // At most the first six candidates are sent; with ten candidates the string is
                    // built from entries 0 to 5, for example "a||b||c||d||e||f".
                    if (size > 6) {
                        size = 6;
                    }
                    for (int i = 0; i < size; i++) {
                        JavaCandidateData data = inputCandidate.dataList.get(i);
                        // Null entries and entries of type 16 contribute no text.
                        if (data != null && data.m_type != 16) {
                            candidate.append(data.m_text);
                            if (i < size - 1) {
                                candidate.append("||");
                            }
                        }
                    }
                    CloudFetchHelper.getInstance().requestCloudFetch(preInput, candidate.toString(), text);
                }
            }
        }
    }

    @Override
    public void cloudFetchCallBack(CloudFetchData fetchData) {
        // A null prediction list leaves the core untouched.
        List<Predict> predicts = fetchData.getPredict();
        if (predicts != null) {
            ArrayList<JavaCloudAssociativeData> cloudAssociativeDatas = new ArrayList<>();
            for (int i = 0; i < predicts.size(); i++) {
                JavaCloudAssociativeData javaCloudAssociativeData = new JavaCloudAssociativeData();
                // Each prediction becomes one entry: its condition as the preceding text and its
                // candidates as the item array.
                javaCloudAssociativeData.m_precedingText = predicts.get(i).getCond();
                List<JavaCloudAssociativeItem> items = predicts.get(i).getCands();
                JavaCloudAssociativeItem[] javaCloudAssociativeItems = new JavaCloudAssociativeItem[items.size()];
                javaCloudAssociativeItems = items.toArray(javaCloudAssociativeItems);
                javaCloudAssociativeData.m_itemArr = javaCloudAssociativeItems;
                cloudAssociativeDatas.add(javaCloudAssociativeData);
            }
            // The array is handed on only when at least one prediction was converted, so an empty
            // list sends nothing.
            if (cloudAssociativeDatas.size() > 0) {
                JavaCloudAssociativeData[] cloudAssociativeDataList = new JavaCloudAssociativeData[cloudAssociativeDatas.size()];
                cloudAssociativeDataList = cloudAssociativeDatas.toArray(cloudAssociativeDataList);
                IMCoreService.a(cloudAssociativeDataList);
            }
        }
    }

    @Override
    public void cloudFetchFail(String text) {

    }

    public void showOpenActivityPermission() {
        boolean isShow = (boolean) SPUtils.get(this, "OpenActivityPermission", false);
        // Shown only while the keyboard is visible, its container exists, and the user has not
        // ticked the do-not-show-again box.
        if (viewContonal != null && isInputViewShown() && !isShow) {//键盘显示在判定
            EasyPopup popup = EasyPopup.create(this)
                    .setContentView(R.layout.pop_request_open_activity_permission)
                    .setWidth(ScreenUtils.getScreenWidth())
                    .setHeight(viewContonal.getHeight() - 1)
                    .setOnViewListener((view, popup1) -> {
                        View cancel = view.findViewById(R.id.tv_cancel);
                        cancel.setOnClickListener(v -> {
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "0");
                            CountUtil.doClick(7, 2104, map);
                            popup1.dismiss();
                        });
                        View close = view.findViewById(R.id.tv_close);
                        close.setOnClickListener(v -> {
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "1");
                            CountUtil.doClick(7, 2104, map);
                            popup1.dismiss();
                        });
                        CheckBox checkBox = view.findViewById(R.id.cb_toast_again);
                        // The stored flag follows the box both ways, so unticking it lets the
                        // popup appear again. Ticking does not dismiss the popup.
                        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            Map<String, String> map = new HashMap<>();
                            map.put("type", "2");
                            CountUtil.doClick(7, 2104, map);
                            SPUtils.put(this, "OpenActivityPermission", isChecked);
                        });
                    });
            popup.showAtAnchorView(viewContonal,0,0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getShowEmotionEvent(ExpressionSwitchEvent event) {
        // Context clearing and window dismissal run on every switch event; only a close event also
        // hides the candidates view and clears expression data.
        clearContextNoInput();
        if (expressionService != null && event.close) {
            setCandidatesViewShown(false);
            expressionService.clearData();
        }
        dismissCandidateWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showExpressionWxGuide(GuideWxEvent event) {
        if (expressionService != null && event != null) {
            setCandidatesViewShown(false);
            expressionService.clearData();
            if (event.showCloseExpressionTip && toolBarServiceInterface != null) {
                clearContextNoInput();
                dismissCandidateWindow();
            }
        }
        // The click count is logged even when the service or the event is null.
        Map<String, String> map = new HashMap<>();
        map.put("ClientId", InputServiceHelper.getClientId(getCurrentInputEditorInfo()));
        CountUtil.doClick(9, 2252, map);
    }

    public void closeCandidatesViewShown() {
        setCandidatesViewShown(false);
    }

    public QmimeToolBarServiceInterface toolBarServiceInterface;

    public void showSettingSwitchTip(String text) {
        // Requires toolBarServiceInterface to be set before this is called.
        toolBarServiceInterface.showSettingSwitchTip(text);
    }

    class CursorSelectionTimer extends Handler implements Runnable {

        private boolean mTimerPending = false;

        public CursorSelectionTimer() {
        }

        /**
         * Cancels through the outer field, so this instance must be the one stored in
         * cursorSelectionTimer. At most one run stays pending.
         */
        public void startTimer(long delayMillis) {
            cursorSelectionTimer.removeTimer();
            postDelayed(this, delayMillis);
            mTimerPending = true;
        }

        /**
         * Returns true only when a run was still pending and has now been removed.
         */
        public boolean removeTimer() {
            if (mTimerPending) {
                mTimerPending = false;
                removeCallbacks(this);
                return true;
            }
            return false;
        }

        @Override
        public void run() {
            try {
                int length = 10;
                // Reads up to 10 characters before the cursor.
                String test = InputServiceHelper.getTextBeforeCursor(PinyinIME.this, length);
                thinkForCursorMove(test);
                InputEveryStatusMananger.getInstance().isCommitScreen = false;
                mTimerPending = false;
            } catch (Exception e) {

            }
        }
    }

    public class PopupTimer extends Handler implements Runnable {
        @Override
        public void run() {
        }

        public void cancelShowing() {
            try {
                if (isPyAreaShow()) {
                    if (mComposingView != null) {
                        mComposingView.reset();
                    }
                    SearchManager.ins().hideResultShowTag();
                }
                removeCallbacks(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void cancelShowWithOutSearch() {
            try {
                if (isPyAreaShow()) {
                    // No null check is needed: isPyAreaShow is true only when mComposingView is
                    // non-null.
                    mComposingView.setComposStrTxt("");
                    if (mSkbContainer != null) {
                        mSkbContainer.toggleCandidateMode(false);
                        mSkbContainer.clearLeftDatas();
                    }

                    if (mDecInfo != null) {
                        mDecInfo.resetCandidates();
                    }
                    if (candidateContainerV2 != null) {
                        candidateContainerV2.clearData();
                        showCandidateWindow(false);
                    }
                }
                removeCallbacks(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isPyAreaShow() {
        // True only when composing text exists and is non-empty.
        return mComposingView != null && !TextUtils.isEmpty(mComposingView.getComposStrTxt());
    }

    public ExpressionServiceInterface expressionService;
    private CursorSelectionTimer cursorSelectionTimer;

    public DecodingInfo mDecInfo;
    private InputCandidate inputCandidate;

    private WrapperInputConnection wrapperInputConnection;

    public InputConnection getWrapperInputConnection() {
        // Created on first use and reused afterwards.
        if (wrapperInputConnection == null) {
            wrapperInputConnection = new WrapperInputConnection(this);
        }
        return wrapperInputConnection;
    }

    @Override
    public void onViewClicked(boolean focusChanged) {
        super.onViewClicked(focusChanged);
    }

    public void sendChar(char chCode) {
        // Fire an key event.
        WrapperInputConnection connection = (WrapperInputConnection) getWrapperInputConnection();
        connection.sendKeyChar(chCode);
        // A newline is sent but not logged. Any other character needs mSkbContainer to be
        // non-null.
        if (chCode != '\n') {
            LogInputUtil.INSTANCE.logInput(mSkbContainer.getSoftKeyDown(), chCode, "0", "0");
        }
    }


    private int mCandidatesStart;

    public int getCandidatesStart() {
        return mCandidatesStart;
    }

    public void setSpecialModeInfo(JavaSpecialModeInfo specialModeInfo, int candidatesStart) {
        // Writes into the caller's object before it is stored, and leaves mCandidatesStart
        // unchanged.
        specialModeInfo.m_extraValue = candidatesStart;

        KeyboardManager.getInstance().setCurrentSpecialMode(specialModeInfo);
        IMCoreService.a(specialModeInfo);
    }

    public void setSpecialModeInfo(JavaSpecialModeInfo specialModeInfo) {
        KeyboardManager.getInstance().setCurrentSpecialMode(specialModeInfo);
        IMCoreService.a(specialModeInfo);
    }

    public void resetSpecialMode(boolean seNull) {
        // The keyboard manager is always cleared; the core is cleared only when seNull is true.
        KeyboardManager.getInstance().setCurrentSpecialMode(null);
        if (seNull) {
            IMCoreService.a((JavaSpecialModeInfo) null);
        }
    }

    @Override
    public void onCandiateExpand() {
        if(candidateContainerV2== null) return;
        candidateContainerV2.onCandiateExpand();
    }

    public void clearExpressionData() {
        if (expressionService != null) {
            expressionService.clearExpressionData();
        }
    }

    private void hideNameTitleModel() {
        if (mComposingView != null) {
            mComposingView.gongLeftTitleTv();
        }
    }

    private KeyboardLoadingDialog keyboardLoadingDialog;
    public void showKeyboardLoading() {
        if (keyboardLoadingDialog == null) {
            // Built once and tied to the container present at that moment; a later viewContonal is
            // not picked up.
            keyboardLoadingDialog = new KeyboardLoadingDialog(this, viewContonal);
        }
        keyboardLoadingDialog.show();
    }

    public void dismissKeyboardLoading() {
        if (keyboardLoadingDialog != null) {
            keyboardLoadingDialog.dismiss();
        }
    }

    private boolean needShowPermissionGuide() {
        // Always false, so no permission guide is requested through this check.
        return false;
    }
}
