/*
 * A game-mode toolbar container whose setting, keyboard-switch, close, emotion and reply buttons
 * are routed either to ChoiceNotifier callbacks or straight to the PinyinIME service. initControl
 * must run after the child views are inflated, because it looks them up and binds this view as
 * their click listener. setInputMethodService must come before the first measure, because
 * onMeasure reads the keyboard layout from the service. The view ignores the size its parent
 * offers and forces the keyboard width and the candidate-bar height. applySkin and initControl
 * both reload the background and icon selectors from the current skin.
 */
package com.qualavel.client.pinyin.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.ChoiceNotifier;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.eventtrack.TrackHelper;
import com.qualavel.client.pinyin.helper.InputMethodPopHelper;
import com.qualavel.client.pinyin.utils.DrawableUtil;
import com.qualavel.client.popwindow.phrase.PhraseHelper;

import common.support.base.BaseApp;
import common.support.utils.CountUtil;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class QMIMEGameToolBarContainer extends RelativeLayout implements View.OnClickListener, SkinCompatSupportable {

    private ChoiceNotifier mChoiceNotifier;
    private ImageView ivSetting;
    private ImageView ivJianPanSwitch;
    private ImageView ivExpression;
    private LinearLayout clickSearchLayout;
    private LinearLayout clickCloseLayout;
    private LinearLayout clickJianPanLayout;
    private Context mContext;
    private PinyinIME _methodService;
    private LinearLayout clickExpression;
    private ImageView ivReply;
    private FrameLayout clickReply;

    public QMIMEGameToolBarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * findViewById fails to find the children if called before they exist, and the
     * setOnClickListener calls that follow would then throw.
     */
    public void initControl(Context context) {
        this.mContext = context;
        ivSetting = (ImageView) findViewById(R.id.ivSetting);
        ivJianPanSwitch = (ImageView) findViewById(R.id.ivJianPanSwitch);
        ivExpression = (ImageView) findViewById(R.id.ivExpression);
        ivReply = (ImageView) findViewById(R.id.ivReply);
        clickSearchLayout = (LinearLayout) findViewById(R.id.clickSettingLayout);
        clickJianPanLayout = (LinearLayout) findViewById(R.id.clickJianPanLayout);
        clickCloseLayout = (LinearLayout) findViewById(R.id.clickCloseLayout);
        clickExpression = (LinearLayout) findViewById(R.id.clickExpression);
        clickReply = (FrameLayout) findViewById(R.id.clickReply);
        clickSearchLayout.setOnClickListener(this);
        clickCloseLayout.setOnClickListener(this);
        clickJianPanLayout.setOnClickListener(this);
        clickExpression.setOnClickListener(this);
        clickReply.setOnClickListener(this);

        // Applies the current skin icons once the image views are known.
        updateIcon();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void setInputMethodService(PinyinIME methodService) {
        _methodService = methodService;
    }

    public void setClickLisenter(ChoiceNotifier choiceNotifier) {
        this.mChoiceNotifier = choiceNotifier;
    }

    /**
     * The parent's specs are ignored; for example a skb width of 1080, candidate height of 120 and
     * top padding of 10 give an exact 1080×130 measure.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Environment environment =  Environment.getInstance();
        int measuredWidth = environment
                .getSkbWidth(_methodService.mSkbContainer.getSkbLayout());
        int measuredHeight = environment.getHeightForCandidates();
        measuredHeight += getPaddingTop();
        measuredWidth = MeasureSpec.makeMeasureSpec(measuredWidth,
                MeasureSpec.EXACTLY);
        measuredHeight = MeasureSpec.makeMeasureSpec(measuredHeight,
                MeasureSpec.EXACTLY);
        super.onMeasure(measuredWidth, measuredHeight);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clickSettingLayout) {
            if (mChoiceNotifier != null) {
                mChoiceNotifier.onKBSetting();
            }
            // The tracking event is sent even when no ChoiceNotifier is set.
            TrackHelper.clickToolbarIcon("0");
        } else if (id == R.id.clickCloseLayout) {
            if (_methodService != null) {
                _methodService.dismissPopOrHidenSelf();
            }
        } else if (id == R.id.clickJianPanLayout) {
            if (mChoiceNotifier != null) {
                mChoiceNotifier.onKBModeChange();
            }
            TrackHelper.clickToolbarIcon("1");
        } else if (id == R.id.clickExpression) {
            if (mChoiceNotifier != null) {
                mChoiceNotifier.onKBEmotion(false);
            }
            TrackHelper.clickToolbarIcon("2");
            CountUtil.doClick(BaseApp.getContext(), 70, 617);
        } else if (id == R.id.clickReply) {
            if (_methodService != null) {
                int appType = PhraseHelper.getAppSource(_methodService);
                // The phrase panel covers the candidate bar plus the input area; for example 120 +
                // 600 gives 720 px, at the keyboard's width, anchored to the tapped view.
                int height = Environment.getInstance().getHeightForCandidates() + Environment.getInstance().getInputAreaHeight(_methodService.mSkbContainer.getSkbLayout());
                int width = Environment.getInstance().getSkbWidth(_methodService.mSkbContainer.getSkbLayout());
                InputMethodPopHelper.getInstance().showPhrasePanel(_methodService, width, height, v, 0, appType,
                        -1);
            }
        }
    }

    /**
     * The selected state is the inverse of status: true shows the icon unselected.
     */
    public void setJianPanIconStatus(boolean status) {
        ivJianPanSwitch.setSelected(!status);
    }

    public void setCollectEmotionStatus(boolean status) {
        ivExpression.setSelected(status);
    }

    public void setSettingIconStatus(boolean status) {
        ivSetting.setSelected(status);
    }

    /**
     * Drives the reply icon's selected state.
     */
    public void setVoiceStatus(boolean status) {
        ivReply.setSelected(status);
    }

    @Override
    public void applySkin() {
        // updateIcon sets the same background again, then refreshes the icons.
        setBackground(SkinCompatResources.getDrawable(this.getContext(), R.drawable.skin_input_tool_bar_bg));
        updateIcon();
    }

    private void updateIcon() {
        setBackground(SkinCompatResources.getDrawable(this.getContext(), R.drawable.skin_input_tool_bar_bg));
        // The null checks let this run before initControl has found the image views; each icon
        // gets a normal/pressed selector built from skin drawables.
        if(ivSetting != null) {
            ivSetting.setImageDrawable(DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(this.getContext(), R.drawable.input_tool_bar_setting_icon),
                    SkinCompatResources.getDrawable(this.getContext(), R.drawable.input_tool_bar_setting_icon_pressed)));
        }
        if(ivJianPanSwitch != null) {
            ivJianPanSwitch.setImageDrawable(DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(this.getContext(), R.drawable.input_tool_bar_input_icon),
                    SkinCompatResources.getDrawable(this.getContext(), R.drawable.input_tool_bar_input_icon_pressed)));
        }
        if(ivExpression != null) {
            ivExpression.setImageDrawable(DrawableUtil.getDrawableSelector(SkinCompatResources.getDrawable(this.getContext(), R.drawable.input_tool_bar_emotion_icon),
                    SkinCompatResources.getDrawable(this.getContext(), R.drawable.input_tool_bar_emotion_icon)));
        }
    }
}
