/*
 * Extends the support Toolbar with a centered, single-line title view and a text button pinned to
 * the end. The constructor reads title, title color and text appearance from the standard Toolbar
 * attributes, and the right-button flag from the CustomToolBar attributes. It then builds the
 * title view, adds the right button with default text and applies the button's visibility.
 * setTitle and getTitle keep their own copy of the title instead of using the Toolbar's built-in
 * title view.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

public class CustomToolBar extends Toolbar {
    private TextView mRightBtn;
    private TextView mTitleTextView;
    private CharSequence mTitleText;
    private boolean inited;
    private int mTitleTextColor;
    private int mTitleTextAppearance;
    /**
     * Read from the showRightBtn2 attribute; the button is shown by default.
     */
    private boolean showRightBtn = true;

    public CustomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Toolbar);
        mTitleText       = a.getString(R.styleable.Toolbar_title);
        // Defaults to opaque white when the attribute is absent.
        mTitleTextColor  = a.getColor(R.styleable.Toolbar_titleTextColor, 0xffffffff);
        mTitleTextAppearance = a.getResourceId(R.styleable.Toolbar_titleTextAppearance, 0);
        a.recycle();

        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.CustomToolBar);
        showRightBtn = b.getBoolean(R.styleable.CustomToolBar_showRightBtn2, true);
        b.recycle();

        // Set only after the attributes are read, so any setTitle call made during the superclass
        // constructor is ignored and the title is applied once below.
        inited = true;

        setTitle(mTitleText);
        // Created after the title, so the title view is added to the toolbar first.
        initRightButton();
        setRightButtonText("确定");
        setRightButtonVisible(showRightBtn ? View.VISIBLE:View.GONE);
    }

    private void initRightButton() {
        mRightBtn = new TextView(getContext());
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        // 15dp becomes, for example, 45px at density 3.
        lp.rightMargin = dip2px(15);
        addView(mRightBtn,lp);
    }

    @Override
    public void setTitle(CharSequence title) {
        if (!inited) return;

        // A null or empty title never creates the view; if the view already exists, its text is
        // cleared below.
        if (!TextUtils.isEmpty(title)) {
            final Context context = getContext();
            if (mTitleTextView == null) {
                mTitleTextView = new AppCompatTextView(context);
                mTitleTextView.setSingleLine();
                mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
                if (mTitleTextAppearance != 0) {
                    mTitleTextView.setTextAppearance(context, mTitleTextAppearance);
                }
                // A color of 0 leaves the text appearance's color in place.
                if (mTitleTextColor != 0) {
                    mTitleTextView.setTextColor(mTitleTextColor);
                }

                Toolbar.LayoutParams lp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                addView(mTitleTextView,lp);
            }
        }
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
            // The size is in sp and is reapplied on every call, after the text appearance.
            mTitleTextView.setTextSize(19);
        }
        mTitleText = title;


    }


    public void setRightButtonText(CharSequence text) {
        if (mRightBtn == null) return;

        mRightBtn.setText(text);
    }

    public void setRightButtonVisible(int visibility) {
        // No null check is needed, because mRightBtn is built in the constructor, the class's only
        // one.
        mRightBtn.setVisibility(visibility);
    }

    public void setOnRightViewClickListener(View.OnClickListener listener) {
        if (mRightBtn == null) return;

        mRightBtn.setOnClickListener(listener);
    }

    @Override
    public CharSequence getTitle() {
        // Returns the stored copy, including a title passed before the title view existed.
        return mTitleText;
    }

    private int dip2px(float dpValue) {
        // Uses the system display metrics, not the context's, and rounds to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics()));
    }
}
