/*
 * Shows full-width guide popups at the bottom of the keyboard for the phrase feature, in three
 * variants chosen by the constructor's type: -1 for the in-app guide, ALL_SEND_GUIDE for an
 * animated GIF, and STRRONG_GUIDE for a prompt with a try button. The static showPhraseGuide and
 * showStrongPhraseGuide check SPUtils flags, a keyboard-shown counter or the first-start time
 * before building and showing a window, and return null when nothing is shown. The constructor
 * inflates the view for its type, then sizes the window from Environment metrics. Try buttons end
 * in disMissOrJump, which opens the phrase panel through InputMethodPopHelper; every context
 * passed in must be the PinyinIME service, since it is cast throughout.
 */
package com.qualavel.client.popwindow.phrase;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.graphics.drawable.Animatable2Compat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.KeyboardManager;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.SkbContainer;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;
import com.qualavel.client.pinyin.helper.InputServiceHelper;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.widget.PowerfulImageView;

import java.util.HashMap;
import java.util.Map;

public class PhraseGuidePopWindow extends BasePopupWindow {
    /**
     * Minimum value of the keyboard-shown counter before showPhraseGuide shows any type except
     * ALL_SEND_GUIDE.
     */
    private static final int SEARCH_GUIDE_KEYBOARD_SHOWN_COUNT = 5;
    private static final int SHOW_COUNT = 6;
    /**
     * Play limit for the GIF: used as its loop count and as the repeat-count threshold that
     * dismisses the popup.
     */
    private static final int SEND_TWO_COUNT = 2;
    private static final int SEND_ONE_COUNT = 1;
    /**
     * Guide variant; the -1 default matches PhraseGuideType.OTHER_APP_GUIDE.
     */
    private int _guideType = -1;
    /**
     * Counts GIF plays; reset to 1 whenever the content view is built.
     */
    private int mGuideRepeatCount = 1;

    public PhraseGuidePopWindow(Context context, int type) {
        super(context);
        // Set before init because getContentView reads it to choose the layout.
        _guideType = type;
        init(context);
        int widthForKB = Environment.getInstance().getScreenWidth();
        int heightForKB = Environment.getInstance().getHeightForCandidates();
        int heightForInputArea = Environment.getInstance().getInputAreaHeight(
               ((PinyinIME)context).mSkbContainer. getSkbLayout());
        int heightForWindow;
        // Guides other than -1 and STRRONG_GUIDE also cover the candidate bar: with candidates 120
        // px and input area 600 px the window is 720 px tall, versus 600 px for the two excluded
        // types.
        if (_guideType != -1 && _guideType != PhraseGuideType.STRRONG_GUIDE) {
            heightForWindow = heightForKB + heightForInputArea;
        } else {
            heightForWindow = heightForInputArea;
        }
        setWidth(widthForKB);
        setHeight(heightForWindow);
    }

    private void init(final Context context) {
        // Uses a default, transparent ColorDrawable as background and ignores touches outside the
        // window.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(false);
        View view = getContentView(context);
        setContentView(view);
    }

    /**
     * Builds the view for _guideType and wires its buttons, reporting a show event for the variant
     * built; a type matching none of the three branches returns null.
     */
    private View getContentView(final Context context) {
        mGuideRepeatCount = 1;
        View view = null;
        if (_guideType == -1) {
            // app内部的指引
            final boolean isInMoMo = InputServiceHelper.isInMomoWithOutInputMode(
                    ((PinyinIME) context).getCurrentInputEditorInfo());
            final boolean isInSoul = InputServiceHelper.isInSoul(
                    ((PinyinIME) context).getCurrentInputEditorInfo());
            // Either flag picks the layout for those apps, and the app value "1" or "0" sent with
            // the show event follows the same choice.
            if (isInMoMo || isInSoul) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_phrase_kb_mosoul_guide, null);
                HashMap<String, String> map = new HashMap<>();
                map.put("app", "1");
                CountUtil.doShow(77, 2857, map);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.layout_phrase_kb_otherap_guide, null);
                HashMap<String, String> map = new HashMap<>();
                map.put("app", "0");
                CountUtil.doShow(77, 2857, map);
            }
            ImageView guideClose = view.findViewById(R.id.ivGuideClose);
            RelativeLayout guideBtnTry = view.findViewById(R.id.guideBtnTry);
            guideClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close only dismisses and calls initFullHwData on the keyboard container; Try
                    // opens the phrase panel.
                    disMissOrJump(context, false, isInMoMo, isInSoul);
                }
            });
            guideBtnTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disMissOrJump(context, true, isInMoMo, isInSoul);
                }
            });
        } else if (_guideType == PhraseGuideType.ALL_SEND_GUIDE) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_kb_send_phrase_guide, null);
            final PowerfulImageView netImageView = (PowerfulImageView) view.findViewById(R.id.sendPhraseGuide);
            int realWidth = Environment.getInstance().getScreenWidth();
            int realHeight = Environment.getInstance().getHeightForCandidates() + Environment.getInstance().getInputAreaHeight(((PinyinIME)context).mSkbContainer.getSkbLayout());
            // The image is stretched to the full keyboard area: screen width by candidate plus
            // input area height.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) netImageView.getLayoutParams();
            layoutParams.width = realWidth;
            layoutParams.height = realHeight;
            netImageView.setLayoutParams(layoutParams);
            try {
                Glide.with(netImageView).load("http://image.example/assets/phrase_guide.gif").into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // Only an animated GIF result is displayed; any other drawable leaves the
                        // image view unchanged.
                        if (resource instanceof GifDrawable) {
                            final GifDrawable gifDrawable = (GifDrawable) resource;
                            gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {

                                @Override
                                public void onAnimationEnd(Drawable drawable) {
                                    super.onAnimationEnd(drawable);
                                    // 发送后短语提示播放次数控制
                                    mGuideRepeatCount += 1;
                                    if (isShowing() || mGuideRepeatCount >= SEND_TWO_COUNT) {
                                        gifDrawable.unregisterAnimationCallback(this);
                                        dismiss();
                                    }
                                }
                            });
                            gifDrawable.setLoopCount(SEND_TWO_COUNT);
                            netImageView.setImageDrawable(resource);
                            gifDrawable.start();
                        }
                    }
                });
            } catch (Exception e) {
            }
            // Tapping anywhere on the GIF guide closes it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            CountUtil.doShow(77, 2860);
        } else if (_guideType == PhraseGuideType.STRRONG_GUIDE) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_strong_phrase_guide, null);
            ImageView guideClose = view.findViewById(R.id.ivGuideClose);
            RelativeLayout guideBtnTry = view.findViewById(R.id.guideBtnTry);
            guideClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhraseGuidePopWindow.this.dismiss();
                }
            });
            guideBtnTry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    disMissOrJump(context, true, false, false);
                    CountUtil.doClick(77, 2866);
                }
            });
            // Marks the strong guide as shown as soon as its view is built, before any button is
            // pressed.
            setPhraseGuideKey(BaseApp.getContext(), PhraseGuideType.STRRONG_GUIDE, true);
            CountUtil.doShow(77, 2865);
        }
        return view;
    }

    /**
     * Always dismisses first. With isJump it opens the phrase panel, sized screen width by
     * candidate plus input area height, over keyboardWindowContainer and reports a click with app
     * "1" when either app flag was set; without it, it calls initFullHwData on the keyboard
     * container.
     */
    private void disMissOrJump(Context context, boolean isJump, boolean isInMoMo, boolean isInSoul) {
        dismiss();

        if (isJump) {
            FrameLayout kbView = ((PinyinIME)context).keyboardWindowContainer;
            int appSource = PhraseHelper.getAppSource(((PinyinIME)context));
            int realWidth = Environment.getInstance().getScreenWidth();
            int realHeight = Environment.getInstance().getHeightForCandidates() + Environment.getInstance().getInputAreaHeight(((PinyinIME)context).mSkbContainer.getSkbLayout());
            InputMethodPopHelper.getInstance().showPhrasePanel(((PinyinIME)context), realWidth, realHeight, kbView,
                     1, appSource, 4);
            Map<String, String> map = new HashMap<>();
            if (isInMoMo || isInSoul) {
                map.put("app", "1");
            } else {
                map.put("app", "0");
            }
            CountUtil.doClick(77, 2858, map);
        } else {
            ((PinyinIME)context).mSkbContainer.initFullHwData();
        }
    }

    /**
     * Types -1 and ALL_SEND_GUIDE are shown until their own flag is stored as true; every other
     * type, including STRRONG_GUIDE, always passes.
     */
    public static boolean isShowPhraseGuide(Context context, int type) {
        if (type==-1) {//非常用语小抽屉
            return !SPUtils.getBoolean(context, PhraseGuideType.APP_GUIDE_KEY, false);
        } else if (type == PhraseGuideType.ALL_SEND_GUIDE) {//新句子库指引
            return !SPUtils.getBoolean(context, PhraseGuideType.ALL_SEND_GUIDE_KEY, false);
        } else {
            return true;
        }
    }

    /**
     * Writes the flag that isShowPhraseGuide reads for -1 and ALL_SEND_GUIDE; STRRONG_GUIDE goes
     * to NEW_STRONG_GUIDE_KEY through the application context, and other types are ignored.
     */
    public static void setPhraseGuideKey(Context context, int type, boolean value) {
        if (type==-1) {//非常用语小抽屉
            SPUtils.putBoolean(context, PhraseGuideType.APP_GUIDE_KEY, value);
        }else if (type == PhraseGuideType.ALL_SEND_GUIDE) {//新句子库指引
            SPUtils.putBoolean(context, PhraseGuideType.ALL_SEND_GUIDE_KEY, value);
        } else if (type == PhraseGuideType.STRRONG_GUIDE) {
            SPUtils.put(BaseApp.getContext(), PhraseGuideType.NEW_STRONG_GUIDE_KEY, value);
        }
    }

    public static PopupWindow showPhraseGuide(final Context context, int type, PopupWindow.OnDismissListener listener) {
        if (!isShowPhraseGuide(context, type)) {
            return null;
        }
        // The counter defaults to 1 when unset; for example, a count of 4 with type -1 returns
        // null, while ALL_SEND_GUIDE skips this check.
        int count = SPUtils.getInt(context, "key_keyboard_shown_count", 1);
        if (count < SEARCH_GUIDE_KEYBOARD_SHOWN_COUNT && PhraseGuideType.ALL_SEND_GUIDE != type) {
            return null;
        }
        PinyinIME service = (PinyinIME) context;
        SkbContainer skbContainer = service.mSkbContainer;
        // In full handwriting mode outside English, open handwriting popups are dismissed and the
        // full window is held back before the guide appears.
        if (skbContainer != null && KeyboardManager.getInstance().isFullHWKeyBoardMode() && !KeyboardManager.getInstance().isEnglishMode()) {

            skbContainer.dismissHwPopups();
            skbContainer.setPreventShowFullWindow(true);
        }
        final PhraseGuidePopWindow window = new PhraseGuidePopWindow(context, type);
        window.setOnDismissListener(listener);

        // Anchored to the window of viewContonal at the bottom-start corner with zero offsets.
        window.showAtLocation(((PinyinIME) context).viewContonal, Gravity.START | Gravity.BOTTOM, 0,0);

        return window;
    }

    public static PopupWindow showStrongPhraseGuide(final Context context, PopupWindow.OnDismissListener listener) {
        // A stored time of 0 means unset and suppresses the guide; otherwise it appears only after
        // the interval below, and no shown flag is checked here, so each call past that interval
        // shows it again.
        long firstTime = SPUtils.getLong(context, "INPUTMETHOD_FIRST_START_TIME", 0L);
        boolean result = false;
        if (firstTime == 0) {
            result = false;
        } else {
            long nowTime = System.currentTimeMillis();
            if (nowTime - firstTime > 432000000L) {//大于5天
                result = true;
            }
        }
        if (!result) {
            return null;
        }
        final PhraseGuidePopWindow window = new PhraseGuidePopWindow(context, PhraseGuideType.STRRONG_GUIDE);
        window.setOnDismissListener(listener);
        window.showAtLocation(((PinyinIME) context).viewContonal, Gravity.START | Gravity.BOTTOM, 0,0);
        return window;
    }
}
