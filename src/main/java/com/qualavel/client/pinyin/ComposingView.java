/*
 * Shows the composing strip of the pinyin keyboard. The pinyin being typed appears on the left.
 * The right side shows a cloud result, a special-mode hint or two recommended words, each revealed
 * after a delay. PinyinIME pushes data in through setComposStrTxt, setCloudResult and
 * setSpecialModeInfo; the right-side displays are posted on handler or pinyinHandler, so a newer
 * call cancels a pending one. cloudTxt and showCloudData hold what the right side currently
 * offers, and onClick on the right text commits it back through PinyinIME, while tapping the left
 * text opens a ComposeEditPopup. setImei must come before setComposStrTxt, which dereferences
 * pinyinIME.
 */
package com.qualavel.client.pinyin;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.lib.pinyincore.Cloud;
import com.lib.pinyincore.IMCoreService;
import com.lib.pinyincore.JavaPinyinRange;
import com.lib.pinyincore.JavaSpecialModeInfo;
import com.lib.pinyincore.PinyinCore;
import com.qualavel.client.pinyin.composing.ComposeEditPopup;
import com.qualavel.client.pinyin.dwsdk.InputCandidate;
import com.qualavel.client.pinyin.fun.InputFunManager;
import com.qualavel.client.pinyin.imcore.IMCoreInputSdk;
import com.qualavel.client.pinyin.utils.DrawableUtil;
import com.qualavel.client.pinyin.widiget.CustomUnderlineSpan;
import com.qualavel.client.pinyin.widiget.CustomsUnderlineSpan;

import common.support.base.BaseApp;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

import java.util.HashMap;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class ComposingView extends RelativeLayout implements View.OnClickListener, SkinCompatSupportable {

    /**
     * Shows the composing string; it scrolls horizontally and is scrolled to its end whenever the
     * text changes.
     */
    private TextView leftPinyin;
    /**
     * Shared by cloud results and special-mode hints; onClick handles taps on it, and
     * showCloudData decides which branch runs.
     */
    private TextView rightCloud;

    private ImageView yunTag;
    private TextView mLeftTitleTv;
    private TextView mRecommendFirstTv;
    private TextView mRecommendSecondTv;
    private TextView mDiverTv;

    /**
     * Carries the delayed cloud and special-hint displays; because both use it, any
     * removeCallbacksAndMessages on it cancels whichever is pending.
     */
    private Handler handler;

    /**
     * Carries only the delayed two-word recommendation posted by setRecommendTv.
     */
    private Handler pinyinHandler;

    /**
     * Set when a recommendation is scheduled and cleared by clearPinyinHandler; the delayed
     * runnable rechecks it, so a clear that lands after the post still keeps the words from
     * appearing.
     */
    private boolean shouldShowPinyinSpecialMode;

    /**
     * Last composing text; setComposStrTxt compares it with the next value to detect
     * empty/non-empty transitions for the listener.
     */
    private String composStrTxt;

    /**
     * Text the right side offers: the cloud result, or the hint of a special mode; empty or null
     * means there is nothing to commit.
     */
    private String cloudTxt;

    private Cloud cloudData;

    private PinyinIME pinyinIME;

    /**
     * Milliseconds a cloud result waits after it was fetched; starts at 3000 and is replaced from
     * ParameterConfig in reset, with no lower bound.
     */
    private long cloudDataDisplayDelay = 3 * 1000;

    /**
     * Delay for mode-1 hints; getDisplayDelayTime turns zero or negative values into 100 ms.
     */
    private long nameModelDisplayDelay = 3 * 1000;

    /**
     * Delay for the two recommended words; setRecommendTv likewise turns non-positive values into
     * 100 ms.
     */
    private long pinyinDisplayDelay = 3 * 1000;

    private JavaSpecialModeInfo specialModeInfo;

    /**
     * True after setCloudResult, false after a special hint with text; onClick uses it to choose
     * between committing the cloud text and acting on specialModeInfo.
     */
    private boolean showCloudData;

    /**
     * Rebuilt by applySkin with the skin colour; sLineSpan marks a selected range, lineSpan marks
     * every range at once.
     */
    private CustomsUnderlineSpan sLineSpan;
    private CustomUnderlineSpan lineSpan;

    private LinearLayout composingViewLeftLayout;
    private LinearLayout composingViewRightLayout;

    /**
     * Set by setCloudResult and used only as the "type" value of the show and click reports.
     */
    private boolean isFirstCloud;
    private ComposingChangeListener composingChangeListener;

    private LinearLayout rightPinyin;
    public ComposeEditPopup mComposeEditPopup = null;

    /**
     * Position of the last ACTION_UP on leftPinyin, recorded by the touch listener so the click
     * listener, which fires after it, can find the character under the finger.
     */
    private float mTouchUpX;

    private float mTouchUpY;

    /**
     * loadData must run before applySkin, which colours the views loadData finds; the two Handlers
     * bind to the looper of the constructing thread.
     */
    public ComposingView(Context context, AttributeSet attributes) {
        super(context, attributes);
        loadData();
        applySkin();
        handler = new Handler();
        pinyinHandler = new Handler();
    }

    private void loadData() {
        // Inflates the layout into this view itself, so view.findViewById and this.findViewById
        // reach the same children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_composingview, this);

        composingViewLeftLayout = view.findViewById(R.id.composingViewLeftLayout);
        mDiverTv = view.findViewById(R.id.id_diver_tv);
        leftPinyin = view.findViewById(R.id.tv_left_pinyin);
        leftPinyin.setMovementMethod(ScrollingMovementMethod.getInstance());
        leftPinyin.setHorizontalScrollBarEnabled(false);
        leftPinyin.setHorizontallyScrolling(true);
        // Returning false leaves the event to TextView, so scrolling and the click listener still
        // work; the click then reads the recorded coordinates.
        leftPinyin.setOnTouchListener((v, event) -> {
            if (MotionEvent.ACTION_UP == event.getAction()) {
                mTouchUpX = event.getX();
                mTouchUpY = event.getY();
            }
            return false;
        });
        leftPinyin.setOnClickListener(v -> {
            int keyboardMode = KeyboardManager.getInstance().getKeyBoardMode(pinyinIME);
            // The edit popup opens only in the Chinese T9/QWERTY modes, when neither the
            // more-candidates window nor the popup is showing, and when the core has no half
            // selection and no selected pinyin range.
            if (null != pinyinIME
                    && pinyinIME.mInputModeSwitcher != null
                    && pinyinIME.mInputModeSwitcher.isChineseT9AndQWERTYMode(keyboardMode)
                    && (pinyinIME.moreCandidatesWindow == null || !pinyinIME.moreCandidatesWindow.isShowing())
                    && (mComposeEditPopup == null || !mComposeEditPopup.isShowing())
                    && !PinyinCore.CoreIsHalfSelection()
                    && PinyinCore.CoreGetSelectedPinyinRange().m_length <= 0) {
                int rootViewHeight = getRootView().getHeight();
                int height = pinyinIME.extractAreaFrame.getHeight();
                // The popup is created lazily with full width and a 200 dp height; its dismiss
                // listener makes leftPinyin visible again, clears the popup's data and drops the
                // reference, so the next tap builds a new one.
                if (mComposeEditPopup == null) {
                    View mComposePopupLayout = LayoutInflater.from(getContext()).inflate(R.layout.qmime_duoduo_compose_edit_bar, null);
                    mComposeEditPopup = new ComposeEditPopup(mComposePopupLayout, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dp2px(200));
                    mComposeEditPopup.setComposeEditPopupListener(() -> {
                        leftPinyin.setVisibility(View.VISIBLE);
                        if (mComposeEditPopup != null) {
                            mComposeEditPopup.setData(-1, "");
                            mComposeEditPopup = null;
                        }
                    });
                }
                // Character offset under the last touch-up point, passed to the popup together
                // with the full composing text.
                int hzIndex = leftPinyin.getOffsetForPosition(mTouchUpX, mTouchUpY);
                mComposeEditPopup.setData(hzIndex, leftPinyin.getText());
                // showAsDropDown places the popup below the frame; shifting it up by the frame
                // height plus the popup's 200 dp puts its bottom edge on the frame's top edge,
                // e.g. a 120 px frame and 600 px popup give an offset of -720.
                mComposeEditPopup.showAsDropDown(pinyinIME.extractAreaFrame, 0, -(pinyinIME.extractAreaFrame.getHeight() + DisplayUtil.dp2px(200)));
                mComposeEditPopup.onShowPopup();
                // The left text is hidden while the popup shows the same text; the dismiss
                // listener, hideComposeEdit, reset or setComposStrTxt makes it visible again.
                leftPinyin.setVisibility(INVISIBLE);
                CountUtil.doClick(9, 3257);
            }
        });
        composingViewRightLayout = view.findViewById(R.id.composingViewRightLayout);
        rightPinyin = view.findViewById(R.id.right_pinyin);
        rightCloud = view.findViewById(R.id.tv_right_cloud);
        rightCloud.setMovementMethod(ScrollingMovementMethod.getInstance());
        rightCloud.setHorizontalScrollBarEnabled(false);
        rightCloud.setHorizontallyScrolling(true);
        rightCloud.setOnClickListener(this);
        yunTag = findViewById(R.id.icYun);
        yunTag.setImageTintList(DrawableUtil.getColorSelector(SkinCompatResources.getColor(getContext(), R.color.skin_composing_right_text_color),
                SkinCompatResources.getColor(getContext(), R.color.skin_composing_right_select_text_color)));

        mLeftTitleTv = view.findViewById(R.id.tv_special_title_text);
        mRecommendFirstTv = view.findViewById(R.id.tv_right_recommend_first);
        mRecommendSecondTv = view.findViewById(R.id.tv_right_recommend_second);
        // Both recommendation taps hand the current specialModeInfo to PinyinIME with the index of
        // the chosen word (0 first, 1 second), rebuild candidates for the current keyboard mode
        // and refresh the input with them.
        mRecommendFirstTv.setOnClickListener(v -> {
            if (pinyinIME == null) {
                return;
            }
            pinyinIME.setSpecialModeInfo(specialModeInfo, 0);
            InputCandidate updateCandidate = IMCoreInputSdk.getInstance().updateCandidate(KeyboardManager.getInstance().getKeyBoardMode(getContext()));
            pinyinIME.refreshInputData(updateCandidate, false, true);
            HashMap<String, String> mapValue = new HashMap<>();

            mapValue.put("mode", "1");
            mapValue.put("type", "2");
            CountUtil.doClick(BaseApp.getContext(), 9, 2508, mapValue);
        });
        mRecommendSecondTv.setOnClickListener(v -> {
            if (pinyinIME == null) {
                return;
            }
            pinyinIME.setSpecialModeInfo(specialModeInfo, 1);
            InputCandidate updateCandidate = IMCoreInputSdk.getInstance().updateCandidate(KeyboardManager.getInstance().getKeyBoardMode(getContext()));
            pinyinIME.refreshInputData(updateCandidate, false, true);
            HashMap<String, String> mapValue = new HashMap<>();
            mapValue.put("mode", "1");
            mapValue.put("type", "2");
            CountUtil.doClick(BaseApp.getContext(), 9, 2508, mapValue);
        });
    }

    public void setComposingChangeListener(ComposingChangeListener composingChangeListener) {
        this.composingChangeListener = composingChangeListener;
    }

    public String getComposStrTxt() {
        return composStrTxt;
    }

    public void setImei(PinyinIME imei) {
        pinyinIME = imei;
    }

    /**
     * The recommended words are hidden on every call, even when the input view is not shown and
     * the rest is skipped.
     */
    public void setComposStrTxt(String txt) {
        goneRightRecommendView();
        if (!pinyinIME.isInputViewShown()) {
            return;
        }
        resetIdoComposingLeftHeight();
        // The listener hears only transitions: empty or null to text gives true, text to empty
        // gives false, and text to different text gives nothing.
        if (TextUtils.isEmpty(composStrTxt) && !TextUtils.isEmpty(txt)) {
            if (composingChangeListener != null) {
                composingChangeListener.onComposingChange(true);
            }
        } else if (!TextUtils.isEmpty(composStrTxt) && TextUtils.isEmpty(txt)) {
            if (composingChangeListener != null) {
                composingChangeListener.onComposingChange(false);
            }
        }
        composStrTxt = txt;
        // composStrTxt must be assigned first, because setSpanComposStr builds the spans from it.
        setSpanComposStr();
        if (null != mComposeEditPopup) {
            // With a half selection or a selected range in the core, the popup's data is cleared
            // and the reference dropped; otherwise the popup receives the new text with index -1.
            if (PinyinCore.CoreIsHalfSelection()
                    || PinyinCore.CoreGetSelectedPinyinRange().m_length > 0) {
                mComposeEditPopup.setData(-1, "");
                mComposeEditPopup = null;
            } else {
                mComposeEditPopup.setData(-1, txt);
            }
        }
        // leftPinyin stays hidden only while a popup is still showing.
        if (mComposeEditPopup == null || !mComposeEditPopup.isShowing()) {
            leftPinyin.setVisibility(VISIBLE);
        }
        // Posted so the layout for the new text exists. With paddings of 8 and 8, a 400 px line
        // and a 300 px view, scrollX becomes 116, showing the end; text narrower than the view
        // gives 0.
        leftPinyin.post(() -> {
            int lineWidth = 0;
            if (leftPinyin.getLayout() != null) {
                lineWidth = (int) leftPinyin.getLayout().getLineWidth(0);
            }
            leftPinyin.scrollTo(Math.max(0, leftPinyin.getPaddingLeft() + lineWidth + leftPinyin.getPaddingRight() - leftPinyin.getMeasuredWidth()), 0);
        });
    }

    public boolean isShowingComposeEdit() {
        return mComposeEditPopup != null && mComposeEditPopup.isShowing();
    }

    /**
     * Does nothing unless the popup is showing; otherwise clears its data, drops the reference and
     * shows the left text again.
     */
    public void hideComposeEdit() {
        if (isShowingComposeEdit()) {
            mComposeEditPopup.setData(-1, "");
            mComposeEditPopup = null;
            leftPinyin.setVisibility(VISIBLE);
        }
    }

    /**
     * Chooses one of three renderings: a selected range from IMCoreService.o() gets a single
     * sLineSpan; otherwise the array from IMCoreService.r() gets one lineSpan holding all offsets;
     * otherwise the text is plain.
     */
    private void setSpanComposStr() {
        JavaPinyinRange[] ranges = IMCoreService.r();
        JavaPinyinRange selectedRange = IMCoreService.o();

        if (selectedRange != null && selectedRange.m_length > 0) {
            // Rewrites the returned object's m_length into an end offset. Example: begin 2 and
            // length 3 give end 5; with a 4-character text the span is set on 2..4 while sLineSpan
            // is given 2..5.
            selectedRange.m_length += selectedRange.m_beginPos;
            SpannableStringBuilder textViewExpSpBuilder = new SpannableStringBuilder(composStrTxt);
            sLineSpan.setStartEnd(selectedRange.m_beginPos, selectedRange.m_length);
            int length = selectedRange.m_length;
            if (selectedRange.m_length > textViewExpSpBuilder.length()) {
                length = textViewExpSpBuilder.length();
            }
            textViewExpSpBuilder.setSpan(sLineSpan, selectedRange.m_beginPos, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            leftPinyin.setText(textViewExpSpBuilder);
            return;
        }

        if (ranges != null && ranges.length > 0) {
            SpannableStringBuilder textViewExpSpBuilder = new SpannableStringBuilder(composStrTxt);
            int[] starts = new int[ranges.length];
            int[] ends = new int[ranges.length];
            // Each range becomes a start and an exclusive end, e.g. ranges (0,2) and (3,4) give
            // starts [0,3] and ends [2,7]; the span itself covers the whole text and receives
            // these arrays.
            for (int i = 0; i < ranges.length; i++) {
                starts[i] = ranges[i].m_beginPos;
                ends[i] = ranges[i].m_beginPos + ranges[i].m_length;
            }
            lineSpan.setStarts(starts);
            lineSpan.setEnds(ends);
            textViewExpSpBuilder.setSpan(lineSpan, 0, composStrTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            leftPinyin.setText(textViewExpSpBuilder);
            return;
        }

        leftPinyin.setText(composStrTxt);
    }


    /**
     * Shortens the display delay by the time already spent since getCloudTime: with a 3000 ms
     * delay and 1200 ms elapsed the result appears after 1800 ms; 3000 ms or more elapsed, or a
     * negative difference, shows it at once.
     */
    public void setCloudResult(Cloud cloud, boolean isFirstCloud, long getCloudTime) {
        this.isFirstCloud = isFirstCloud;
        long time = System.currentTimeMillis() - getCloudTime;
        if (time < cloudDataDisplayDelay && time >= 0) {
            setCloudResult(cloud, cloudDataDisplayDelay - time);
        } else {
            setCloudResult(cloud, 0);
        }
    }

    /**
     * Shows the result with no delay; onClick calls it with null to clear the right side.
     */
    public void setCloudResult(Cloud cloud) {
        setCloudResult(cloud, 0);
    }

    /**
     * Mode 1 gets nameModelDisplayDelay, or 100 ms when that is not positive. Modes 3, 4 and 5
     * take their own ParameterConfig durations. Those three modes without a config, and all other
     * modes, get 0, which posts at once.
     */
    private long getDisplayDelayTime(JavaSpecialModeInfo specialModeInfo) {

        ParameterConfig parameterConfig = ConfigUtils.getConfig();

        long delayTime = 0;

        switch (specialModeInfo.m_mode) {
            case 1:

                delayTime = nameModelDisplayDelay > 0 ? nameModelDisplayDelay : 100;

                break;

            case 3:

                if (parameterConfig != null) {

                    delayTime = parameterConfig.keyboard_zhanlianyin_duration;

                }

                break;

            case 4:

                if (parameterConfig != null) {

                    delayTime = parameterConfig.keyboard_cuoyin_duration;

                }

                break;


            case 5:

                if (parameterConfig != null) {

                    delayTime = parameterConfig.keyboard_jiucuoyin_duration;

                }

                break;


        }

        return delayTime;
    }

    /**
     * 上报纠错的特殊情况
     */
    public void reportSpecialMode() {

        // Reports only when the delayed hint is actually on screen: rightCloud is visible and its
        // text equals the hint. For mode 1 the text came from HTML, but toString drops the
        // underline markup, so the comparison still matches.
        if (specialModeInfo != null && !TextUtils.isEmpty(specialModeInfo.m_hintText) &&
                rightCloud.getVisibility() == VISIBLE && specialModeInfo.m_hintText.equals(rightCloud.getText().toString())) {

            HashMap<String, String> hashMap = new HashMap<>();

            hashMap.put("type", String.valueOf(specialModeInfo.m_mode));
            hashMap.put("mode", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150()));

            CountUtil.doShow(9, 2507, hashMap);

        }
    }

    public void setSpecialModeInfo(JavaSpecialModeInfo specialModeInfo) {

        // The info is stored even when it is null or has no hint; in that case nothing else
        // changes and any pending display keeps running.
        this.specialModeInfo = specialModeInfo;

        if (specialModeInfo != null && !TextUtils.isEmpty(specialModeInfo.m_hintText)) {

            // Switches clicks to the special-mode branch, and cancels pending cloud displays and
            // recommendations.
            showCloudData = false;

            clearSpecialModeHandler();

            clearPinyinHandler();

            // 全拼
            if (specialModeInfo.m_mode == 2) {

                // Mode 2 shows the two recommended words through pinyinHandler and leaves cloudTxt
                // and the hint text alone.
                setRecommendTv(specialModeInfo.m_hintText, specialModeInfo.m_hintText2);

                return;

            }

            long delayTime = getDisplayDelayTime(specialModeInfo);

            // cloudTxt takes the hint before the delay check, so getCloudResult returns it even
            // when a negative delay keeps it from being shown.
            cloudTxt = specialModeInfo.m_hintText;

            if (delayTime < 0) {

                return;

            }

            // The runnable reads the captured parameter rather than the field; a later
            // setSpecialModeInfo with a hint, or setCloudResult, cancels it through handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    composingViewRightLayout.setVisibility(VISIBLE);
                    rightCloud.setVisibility(VISIBLE);

                    // Mode-1 hints are underlined through an HTML u element; other modes show
                    // plain text, and the cloud tag is hidden because this is not a cloud result.
                    if (specialModeInfo.m_mode == 1) {
                        rightCloud.setText(Html.fromHtml("<u>" + specialModeInfo.m_hintText + "</u>"));
                    } else {
                        rightCloud.setText(specialModeInfo.m_hintText);
                    }
                    rightCloud.post(() -> rightCloud.scrollTo(0, 0));
                    yunTag.setVisibility(View.GONE);
                }
            }, delayTime);
        }
    }

    /**
     * 延时显示两个推荐词
     */
    public void setRecommendTv(String firstRecommendText, String secondRecommendText) {
        // Both words must be non-empty; otherwise nothing is scheduled and an earlier schedule
        // stays in place.
        if (TextUtils.isEmpty(firstRecommendText) || TextUtils.isEmpty(secondRecommendText)) {
            return;
        }
        mRecommendFirstTv.setText("");
        mRecommendSecondTv.setText("");
        long delayTime = pinyinDisplayDelay > 0 ? pinyinDisplayDelay : 100;
        shouldShowPinyinSpecialMode = true;
        if (pinyinHandler == null) {
            pinyinHandler = new Handler();
        } else {
            // Cancels the previous recommendation so only the newest pair appears.
            pinyinHandler.removeCallbacksAndMessages(null);
        }
        pinyinHandler.postDelayed(() -> {
            // The flag check runs on the view's queue after the delay; if clearPinyinHandler ran
            // in between, no words and no report appear, though yunTag is still hidden.
            mRecommendFirstTv.post(() -> {
                if (shouldShowPinyinSpecialMode) {
                    HashMap<String, String> mapValue = new HashMap<>();

                    mapValue.put("mode", "1");
                    mapValue.put("type", "2");
                    CountUtil.doShow(9, 2507, mapValue);

                    rightCloud.setVisibility(View.GONE);
                    mRecommendFirstTv.setText(firstRecommendText);
                    mRecommendSecondTv.setText(secondRecommendText);
                    composingViewRightLayout.setVisibility(View.VISIBLE);
                    mRecommendFirstTv.setVisibility(View.VISIBLE);
                    mRecommendSecondTv.setVisibility(View.VISIBLE);
                    mDiverTv.setVisibility(View.VISIBLE);
                }
            });
            yunTag.setVisibility(View.GONE);
        }, delayTime);
    }

    /**
     * 清理PinyinHandler
     */
    public void clearPinyinHandler() {
        // Acts only while a recommendation is scheduled or shown; it cancels the post and hides
        // both words and the divider.
        if (pinyinHandler != null && shouldShowPinyinSpecialMode) {
            shouldShowPinyinSpecialMode = false;
            pinyinHandler.removeCallbacksAndMessages(null);
            goneRightRecommendView();
        }
    }

    /**
     * 清理特殊模式的Handler
     */
    public void clearSpecialModeHandler() {
        if (handler == null) {
            return;
        }
        // Removes every pending runnable on handler, including a delayed cloud result, not only
        // special-mode hints.
        handler.removeCallbacksAndMessages(null);
    }

    private void setCloudResult(Cloud cloud, long delayMillis) {
        // Takes over the right side for cloud data, so onClick will commit cloudTxt; a null cloud
        // leaves cloudTxt empty and the post hides the right layout.
        goneRightRecommendView();
        resetIdoComposingRightHeight();
        this.cloudData = cloud;
        showCloudData = true;
        if (cloud == null) {
            cloudTxt = "";
        } else {
            cloudTxt = cloud.hz;
            // With that setting on, the text is passed through IMCoreService.d before it is
            // displayed and committed.
            if (Settings.getSetting("complexit_confs_change_key")) {
                cloudTxt = IMCoreService.d(cloudTxt);
            }
        }
        // Cancels any pending hint or earlier cloud result, so only the latest call's runnable
        // runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            // The runnable reads the field when it runs, so a resetCloudData or reset in the
            // meantime leaves it empty and the layout is hidden.
            if (TextUtils.isEmpty(cloudTxt)) {
                composingViewRightLayout.setVisibility(GONE);
                rightCloud.setText("");
            } else {
                composingViewRightLayout.setVisibility(VISIBLE);
                rightCloud.setVisibility(VISIBLE);
                rightCloud.setText(cloudTxt);
                // Same end-aligned scroll as the composing text, done after layout.
                rightCloud.post(() -> {
                    int lineWidth = 0;
                    if (rightCloud.getLayout() != null) {
                        lineWidth = (int) rightCloud.getLayout().getLineWidth(0);
                    }
                    rightCloud.scrollTo(Math.max(0, rightCloud.getPaddingLeft() + lineWidth + rightCloud.getPaddingRight() - rightCloud.getMeasuredWidth()), 0);
                });
                yunTag.setVisibility(View.VISIBLE);
                if (cloud == null) {
                    yunTag.setImageResource(R.mipmap.ic_yun);
                } else {
                    // tp 0 and a null cloud show ic_yun, tp 1 shows gongyonghuishou, and any other
                    // tp keeps whatever image the tag already had.
                    if (cloud.tp == 0) {
                        yunTag.setImageResource(R.mipmap.ic_yun);
                    } else if (cloud.tp == 1) {
                        yunTag.setImageResource(R.mipmap.gongyonghuishou);
                    }
                }

                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("type", isFirstCloud ? "1" : "2");
                hashMap.put("mode", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150()));

                CountUtil.doShow(getContext(), 9, 1421, hashMap);
            }
        }, delayMillis);
    }

    public String getCloudResult() {
        return cloudTxt;
    }

    public boolean isFirstCloud() {
        return isFirstCloud;
    }

    public LinearLayout getComposingViewLeftLayout() {
        return composingViewLeftLayout;
    }

    public LinearLayout getComposingViewRightLayout() {
        return composingViewRightLayout;
    }

    /**
     * Unlike reset, leaves the composing text, the popup and the delays untouched; pending posts
     * on either handler are not cancelled.
     */
    public void resetCloudData() {
        cloudTxt = null;
        cloudData = null;
        composingViewRightLayout.setVisibility(GONE);
    }

    public void reset() {
        // Clears text and cloud state, notifies the listener only if there was composing text, and
        // drops the popup; pending posts are left in place.
        cloudTxt = null;
        cloudData = null;
        composingViewRightLayout.setVisibility(GONE);
        if (!TextUtils.isEmpty(composStrTxt)) {
            if (composingChangeListener != null) {
                composingChangeListener.onComposingChange(false);
            }
        }
        composStrTxt = "";
        leftPinyin.setText("");
        leftPinyin.setVisibility(VISIBLE);
        if (null != mComposeEditPopup) {
            mComposeEditPopup.setData(-1, "");
            mComposeEditPopup = null;
        }
        // The three delays keep their 3000 ms start values until a reset finds a config; new
        // values apply to displays scheduled afterwards.
        ParameterConfig parameterConfig = ConfigUtils.getConfig();

        if (parameterConfig != null) {

            cloudDataDisplayDelay = parameterConfig.cloudInputInterval;

            nameModelDisplayDelay = parameterConfig.personNameModelInterval;

            pinyinDisplayDelay = parameterConfig.fullPinyinRecommendInterval;

        }

    }

    @Override
    public void applySkin() {

        // Fresh span objects carry the current skin colour into later setSpanComposStr calls; text
        // already shown keeps its old spans until the next update. The constructor calls this
        // before any text arrives, because setSpanComposStr needs these spans.
        lineSpan = new CustomUnderlineSpan(SkinCompatResources.getColor(getContext(), R.color.skin_text_color_balloon));
        sLineSpan = new CustomsUnderlineSpan(SkinCompatResources.getColor(getContext(), R.color.skin_text_color_balloon));


        leftPinyin.setTextColor(DrawableUtil.getColorSelector(SkinCompatResources.getColor(getContext(), R.color.skin_composing_left_text_color),
                SkinCompatResources.getColor(getContext(), R.color.skin_composing_left_select_text_color)));
        rightCloud.setTextColor(DrawableUtil.getColorSelector(SkinCompatResources.getColor(getContext(), R.color.skin_composing_right_text_color),
                SkinCompatResources.getColor(getContext(), R.color.skin_composing_right_select_text_color)));
        yunTag.setImageTintList(DrawableUtil.getColorSelector(SkinCompatResources.getColor(getContext(), R.color.skin_composing_right_text_color),
                SkinCompatResources.getColor(getContext(), R.color.skin_composing_right_select_text_color)));

        // The title uses one colour for both selector states.
        mLeftTitleTv.setTextColor(DrawableUtil.getColorSelector(SkinCompatResources.getColor(getContext(), R.color.skin_composing_right_name_text_color),
                SkinCompatResources.getColor(getContext(), R.color.skin_composing_right_name_text_color)));
        mLeftTitleTv.setBackground(DrawableUtil.getShapeDrawable(SkinCompatResources.getColor(getContext(), R.color.skin_composing_right_name_bg_color), 2));

        mRecommendFirstTv.setTextColor(DrawableUtil.getColorSelector(SkinCompatResources.getColor(getContext(), R.color.skin_composing_right_text_color),
                SkinCompatResources.getColor(getContext(), R.color.skin_composing_right_select_text_color)));
        mRecommendSecondTv.setTextColor(DrawableUtil.getColorSelector(SkinCompatResources.getColor(getContext(), R.color.skin_composing_right_text_color),
                SkinCompatResources.getColor(getContext(), R.color.skin_composing_right_select_text_color)));

        mDiverTv.setTextColor(DrawableUtil.getColorSelector(SkinCompatResources.getColor(getContext(), R.color.skin_composing_right_text_color),
                SkinCompatResources.getColor(getContext(), R.color.skin_composing_right_text_color)));
    }

    @Override
    public void onClick(View v) {
        // Only rightCloud registers this listener. In cloud mode a non-empty result is saved as a
        // user word from its pinyin and text when cloudData exists, committed through onItemClick,
        // and the right side is cleared.
        if (pinyinIME != null) {
            if (showCloudData) {
                if (!TextUtils.isEmpty(cloudTxt)) {
                    if (cloudData != null) {
                        PinyinCore.CoreSaveUserWord(cloudData.py, cloudData.hz);
                    }
                    pinyinIME.onItemClick(0, cloudTxt, 99, -1);
                    setCloudResult(null);
                    HashMap<String, String> mapValue = new HashMap<>();
                    mapValue.put("typingCount", "" + cloudTxt.length());
                    mapValue.put("type", isFirstCloud ? "1" : "2");
                    mapValue.put("mode", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150()));
                    CountUtil.doClick(BaseApp.getContext(), 9, 442, mapValue);
                }
            } else {
                // 特殊情况点击
                if (specialModeInfo != null) {
                    // Modes 1 and 2 hand the info to PinyinIME, reset the strip, expand the
                    // candidates and show the title; other modes commit the hint with m_extraValue
                    // as the first argument and then clear everything.
                    if (specialModeInfo.m_mode == 1 || specialModeInfo.m_mode == 2) {
                        pinyinIME.setSpecialModeInfo(specialModeInfo);
                        reset();
                        pinyinIME.onCandiateExpand();
                        mLeftTitleTv.setVisibility(View.VISIBLE);
                    } else {
                        pinyinIME.onItemClick(specialModeInfo.m_extraValue, specialModeInfo.m_hintText, 0, -1);
                        setCloudResult(null);
                        reset();
                    }
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("type", String.valueOf(specialModeInfo.m_mode));
                    hashMap.put("mode", String.valueOf(KeyboardManager.getInstance().getKeyboardModeTrackerValueFor150()));

                    CountUtil.doClick(9, 2508, hashMap);

                }
            }
        }

    }

    public void gongLeftTitleTv() {
        // Hides the title that onClick shows for modes 1 and 2; safe to call before the views
        // exist.
        if (mLeftTitleTv == null) {
            return;
        }
        mLeftTitleTv.setVisibility(View.GONE);
    }

    /**
     * Null checks let setComposStrTxt and setCloudResult call this in any state; the texts are
     * cleared as well, so stale words do not reappear when the views are shown again.
     */
    public void goneRightRecommendView() {
        if (mRecommendFirstTv != null) {
            mRecommendFirstTv.setVisibility(View.GONE);
            mRecommendFirstTv.setText("");
        }
        if (mRecommendSecondTv != null) {
            mRecommendSecondTv.setVisibility(View.GONE);
            mRecommendSecondTv.setText("");
        }
        if (mDiverTv != null) {
            mDiverTv.setVisibility(View.GONE);
        }
    }

    public interface ComposingChangeListener {
        /**
         * 输入内容从空变为非空时为true，从非空变为空时为false
         */
        void onComposingChange(boolean composing);
    }

    /**
     * Sets a fixed 36 dp height while isIdolStart reports true and wraps content otherwise. The
     * params are cast to LinearLayout.LayoutParams, so the parent must be a LinearLayout, and they
     * are changed in place with no setLayoutParams call.
     */
    private void resetIdoComposingLeftHeight() {
        if (composingViewLeftLayout != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) composingViewLeftLayout.getLayoutParams();
            if (InputFunManager.ins().isIdolStart()) {
                params.height = DisplayUtil.dip2px(36);
            } else {
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
        }
    }

    /**
     * Same rule for rightPinyin; setCloudResult applies it whenever a cloud result arrives.
     */
    private void resetIdoComposingRightHeight() {
        if (rightPinyin != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rightPinyin.getLayoutParams();
            if (InputFunManager.ins().isIdolStart()) {
                params.height = DisplayUtil.dip2px(36);
            } else {
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
        }
    }
}
