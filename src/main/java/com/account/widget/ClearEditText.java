/*
 * An EditText that shows a clear icon at its right end only while it has focus and holds text, and
 * empties itself when a touch is released over that icon. init takes the right compound drawable,
 * or a bundled fallback, and hides it. It then registers the widget as its own focus and text
 * listener, so onFocusChange and onTextChanged drive the icon through setClearIconVisible.
 * onTouchEvent only reacts while the icon is actually shown. Shake helpers build a short
 * horizontal wobble animation.
 */
package com.account.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.account.R;

public class ClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Written by setChange and read by isChangeEnabled; nothing else in the widget consults it.
     */
    private boolean changeEnabled = true;

    private ClearEditTextWatcher clearListener;

    /**
     * When false, setClearIconVisible always removes the right drawable, whatever visibility it is
     * asked for.
     */
    private boolean clearIconEnabled = true;

    private void initClearDrawable() {
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.mipmap.edt_close);
        }
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    public interface ClearEditTextWatcher {
        void onTextEmpty();

        void onTextChangedTo();

        void onClear();
    }

    /**
     * The icon is kept here even while hidden, so it can be put back later, and onTouchEvent takes
     * its width for the hit area.
     */
    private Drawable mClearDrawable;


    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 of getCompoundDrawables is the right drawable, so an icon set in the layout XML
        // is reused instead of the bundled one.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.mipmap.edt_close);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so these must be set once or
        // the icon would have empty bounds.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            // the touch was released inside the clear icon on the right
            boolean touchable = event.getAction() == MotionEvent.ACTION_UP && (event.getX() > (getWidth() - getPaddingRight() - mClearDrawable.getIntrinsicWidth()))
                    && (event.getX() < ((getWidth() - getPaddingRight())));

            // The hit area is a strip as wide as the icon, just inside the right padding. For
            // example, width 300, paddingRight 20 and icon 40 accept 240 < x < 280.
            if (touchable) {
                // Clearing fires onTextChanged with length 0, which hides the icon again.
                this.setText("");
            }

        }
        // The event still reaches the normal EditText handling, so focus and cursor placement keep
        // working after a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the icon only for non-empty text; losing focus always hides it.
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }


    public void setClearIconVisible(boolean visible) {
        // Only the right slot changes; the left, top and bottom drawables are passed back
        // unchanged.
        Drawable right = visible && clearIconEnabled ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(s.length() > 0);
    }

    private void applyShake() {
        Animation animation = createShakeAnimation();
        // setAnimation only attaches the animation, whereas startShake uses startAnimation, which
        // runs it at once.
        setAnimation(animation);
    }

    private static Animation createShakeAnimation() {
        // Moves between -10 and +10 px on x. CycleInterpolator(5) makes five back-and-forth cycles
        // in 1000 ms, about 200 ms each.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);

        CycleInterpolator cycleInterpolator = new CycleInterpolator(5);
        translateAnimation.setInterpolator(cycleInterpolator);
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    private void startShake() {
        Animation animation = createShakeAnimation();
        startAnimation(animation);
    }


    private boolean isChangeEnabled() {
        return changeEnabled;
    }

    public void setChange(boolean value) {
        changeEnabled = value;
    }

    private void setClearListener(ClearEditTextWatcher clearListener) {
        this.clearListener = clearListener;
    }


    private void removeClearListener() {
        clearListener = null;
    }


    private void setClearIconEnabled(boolean enabled) {
        this.clearIconEnabled = enabled;
    }
}
