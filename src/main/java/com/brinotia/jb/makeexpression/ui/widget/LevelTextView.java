/*
 * Small rank badge: text goes into an inflated TextView, and the background is a rounded rectangle
 * whose color depends on a LEVEL value.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

import common.support.utils.DisplayUtil;

public class LevelTextView extends FrameLayout {

    private TextView mTexView;
    /**
     * Indexed by rank: entries 0 to 2 belong to the first three levels and entry 3 to every other
     * level.
     */
    public static final int[] BG_COLORS = new int[]{
            Color.parseColor("#FB4E4E"),
            Color.parseColor("#FA704B"),
            Color.parseColor("#FFBC00"),
            Color.parseColor("#CCCCCC")};

    public enum LEVEL {
        LEVEL_FIRST, LEVEL_SECOND, LEVEL_THIRD, LEVEL_OTHER
    }

    public LevelTextView(Context context) {
        super(context);
        init(context);
    }

    public LevelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_level, this, true);
        mTexView = findViewById(R.id.id_content_tv);
    }

    /**
     * Sets the text on the inner TextView, not on this frame.
     */
    public void setText(String content) {
        mTexView.setText(content);
    }

    /**
     * Maps LEVEL_FIRST, LEVEL_SECOND and LEVEL_THIRD to BG_COLORS 0, 1 and 2, and anything else to
     * 3. A null level throws NullPointerException at the switch.
     */
    public void setLevel(LEVEL level) {
        int bgColor;
        switch (level) {
            case LEVEL_FIRST:
                bgColor = BG_COLORS[0];
                break;
            case LEVEL_SECOND:
                bgColor = BG_COLORS[1];
                break;
            case LEVEL_THIRD:
                bgColor = BG_COLORS[2];
                break;
            default:
                bgColor = BG_COLORS[3];
                break;
        }
        // A fresh drawable with 2dp corners is built on each call and replaces the whole
        // background.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(bgColor);
        gradientDrawable.setCornerRadius(DisplayUtil.dp2px(2.0f));
        setBackground(gradientDrawable);
    }
}
