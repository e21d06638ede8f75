/*
 * A horizontal button that takes a make look, a switch look or is hidden, depending on the state
 * passed to setState, and can float a popup image next to itself. It registers on the default
 * EventBus while attached and unregisters on detach, so its MAIN-thread subscribers only run for
 * an attached view. When it is shown, a guide flag from PreferenceUtil and the shared preference
 * expression_introduction_pop decide whether an open popup is kept or dismissed, and the matching
 * guide is then marked hidden. One popup is held in window at a time: showPopWindow replaces it,
 * and dismissWindow, called from detach, events, clicks and setState, clears it.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.event.ExpressionIntroductionPopHideEvent;
import com.brinotia.jb.makeexpression.event.PinyinIMEHide;
import com.brinotia.jb.makeexpression.event.ShowEmotionEvent;
import com.brinotia.jb.makeexpression.util.DensityUtil;
import com.brinotia.jb.makeexpression.util.PreferenceUtil;

import common.support.utils.SPUtils;
import common.support.widget.RelativePopupWindow;

import java.util.logging.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExpressionCandidateView extends LinearLayout {
    private static final Logger logger = Logger.getLogger("CandidateView");
    public static final int STATE_MAKE = 0;
    public static final int STATE_SWITCH = 1;
    public static final int STATE_HIDE = 2;
    /**
     * Starts hidden, and setState treats any value other than STATE_MAKE or STATE_SWITCH like
     * STATE_HIDE.
     */
    private int state = STATE_HIDE;
    /**
     * The popup last shown by showPopWindow, or null; dismissWindow only nulls it when it is still
     * showing.
     */
    RelativePopupWindow window;
    private View button;
    private ImageView iconView;
    private TextView textView;

    public ExpressionCandidateView(Context context) {
        super(context);
        init(context);

    }

    public ExpressionCandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        LayoutInflater.from(context).inflate(R.layout.expression_candidate_button, this, true);
        button = findViewById(R.id.button_layout);
        iconView = (ImageView) findViewById(R.id.ivMake);
        textView = (TextView) findViewById(R.id.tvMake);
    }

    public int getState() {
        return state;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering pairs with the register in onAttachedToWindow, and the popup is dropped
        // because its anchor is leaving the window.
        EventBus.getDefault().unregister(this);
        dismissWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExpressionIntroductionHide(ExpressionIntroductionPopHideEvent event) {
        logger.info("get onExpressionIntroductionHide event");
        // When the introduction popup goes away, the guide for the current state is marked hidden;
        // only the make state also calls showMakeGuidePopup first.
        if (state == STATE_MAKE) {
            showMakeGuidePopup();
            PreferenceUtil.setMakeGuideHiden(getContext());
        } else {
            PreferenceUtil.setSwitchGuideHiden(getContext());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPinyinIMEHide(PinyinIMEHide event) {
        dismissWindow();
    }

    public void setState(int state) {
        // This defaults to true when unset, so a guide can only be kept once the preference has
        // been stored as false.
        boolean bool = (boolean) SPUtils.get(getContext(), "expression_introduction_pop", true);
        this.state = state;
        if (state == STATE_MAKE) {
            // Keeping the popup needs both the guide flag and a false introduction preference;
            // otherwise any open popup is dismissed.
            if (PreferenceUtil.isMakeGuideShown(getContext()) && !bool) {
                showMakeGuidePopup();
                PreferenceUtil.setMakeGuideHiden(getContext());
            } else {
                dismissWindow();
            }
            iconView.setImageResource(R.drawable.ic_make_add);
            textView.setText(R.string.expression_make);
            button.setBackgroundColor(getResources().getColor(R.color.bg_expression_button_make));
            setVisibility(VISIBLE);
        } else if (state == STATE_SWITCH) {
            if (PreferenceUtil.isSwitchGuideShown(getContext()) && !bool) {
                PreferenceUtil.setSwitchGuideHiden(getContext());
            } else {
                dismissWindow();
            }
            iconView.setImageResource(R.drawable.ic_make_switch);
            textView.setText(R.string.expression_switch);
            button.setBackgroundColor(getResources().getColor(R.color.bg_expression_button_switch));
            setVisibility(VISIBLE);
        } else {
            // STATE_HIDE and any unknown value hide the view but leave the popup as it is.
            setVisibility(GONE);
        }
    }

    public void showMakeGuidePopup() {
    }

    public void showSwitchGuidePopup() {

    }

    /**
     * The from argument is unused, so a click always dismisses the popup and marks the make guide
     * hidden, even in the switch state.
     */
    public void click(String from) {
        dismissWindow();
        PreferenceUtil.setMakeGuideHiden(getContext());
    }

    //点击进入Emotion键盘
    public void showPopWindow(int imgResId) {
        // Only one popup is kept: the old one is dismissed here and its reference is overwritten
        // once the new one is shown.
        if (window != null)
            window.dismiss();
        ImageView tip = new ImageView(getContext());
        tip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tip closes the popup and asks for the emotion keyboard through
                // ShowEmotionEvent.
                dismissWindow();
                ShowEmotionEvent.send();
            }
        });
        tip.setImageResource(imgResId);
        RelativePopupWindow relativePopupWindow = new RelativePopupWindow(
                getContext(), tip, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, false);
        // The -11.5dp offset is converted to pixels for the current density with DensityUtil
        // before it is passed to showOnAnchor.
        relativePopupWindow.showOnAnchor(this, 2,
                4,
                DensityUtil.dip2px(getContext(), -11.5f), 0);
        window = relativePopupWindow;
    }

    public void dismissWindow() {
        // A window that is no longer showing is left in place rather than set to null.
        if (window != null && window.isShowing()) {
            window.dismiss();
            window = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach means the @Subscribe handlers only fire while the view is in a
        // window.
        EventBus.getDefault().register(this);
    }
}
