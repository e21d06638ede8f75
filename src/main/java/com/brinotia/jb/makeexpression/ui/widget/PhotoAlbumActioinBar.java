/*
 * Top bar with a back control, a title and an optional right-hand text button, configured once
 * from XML attributes. The constructor reads the attributes into fields before initView, which
 * depends on them to set visibility and text. The setters only attach click listeners or change
 * the right text.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

import common.support.utils.StringUtils;

public class PhotoAlbumActioinBar extends FrameLayout {
    private View leftBtn;
    private TextView rightBtn;
    private View title;

    boolean showTitle;
    boolean showRightBtn;
    String rightText;

    public PhotoAlbumActioinBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PhotoAlbumActioinBar);
        // Both flags default to true when the attribute is absent; rightText is null if not given.
        showTitle = typedArray.getBoolean(R.styleable.PhotoAlbumActioinBar_showTitle, true);
        showRightBtn = typedArray.getBoolean(R.styleable.PhotoAlbumActioinBar_showRightBtn, true);
        rightText = typedArray.getString(R.styleable.PhotoAlbumActioinBar_rightText);
        typedArray.recycle();
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout and returns this bar, so the lookups
        // below search its children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.photo_album_topbar, this);
        rightBtn = view.findViewById(R.id.rightbtn);
        leftBtn = view.findViewById(R.id.leftBtn);
        title = view.findViewById(R.id.title);

        title.setVisibility(showTitle ? View.VISIBLE : View.GONE);

        // The right button is visible only when rightText is non-empty and showRightBtn is true;
        // e.g. showRightBtn true with no rightText still hides it.
        rightBtn.setVisibility(StringUtils.isEmpty(rightText) || !showRightBtn ? View.GONE : View.VISIBLE);

        if (!StringUtils.isEmpty(rightText)) {
            rightBtn.setText(rightText);
        }
    }

    public void setOnBackClickListener(final OnClickListener l) {
        if (null != leftBtn) {
            leftBtn.setOnClickListener(l);
        }
    }

    public void setOnTitleClickListener(final OnClickListener l) {
        if (null != title) {
            title.setOnClickListener(l);
        }
    }

    /**
     * Changes the text only; a button hidden in initView stays hidden.
     */
    public void setRightText(CharSequence text) {
        rightBtn.setText(text);
    }

    public void setOnNextClickListener(final OnClickListener l) {
        if (null != rightBtn) {
            rightBtn.setOnClickListener(l);
        }
    }
}
