/*
 * Shows the bottom menu bar with three entries, crop, sticker and text, and forwards each tap to
 * one optional OnExpressionMakeMenuClickListener. init inflates the layout and attaches one click
 * lambda per entry; each lambda reads the listener field at click time, so a listener set after
 * construction still receives clicks.
 */
package com.brinotia.jb.makeexpression.make.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brinotia.jb.makeexpression.R;

public class MenuView extends LinearLayout {

    public interface OnExpressionMakeMenuClickListener {
        void onCuttingClick();

        void onStickerClick();

        void onTextClick();
    }

    /**
     * Null until set; taps that arrive before then are ignored.
     */
    private OnExpressionMakeMenuClickListener listener;

    public MenuView(Context context) {
        super(context);
        init(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_expression_make_menu, this, true);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.shape_menu_bottom_expression_make);
        // Returning true consumes all touches on the bar so they do not reach the views behind it.
        setOnTouchListener((v, event) -> true);

        findViewById(R.id.id_cutting_menu_tv).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCuttingClick();
            }
        });
        findViewById(R.id.id_stick_menu_tv).setOnClickListener(v -> {
            if (listener != null) {
                listener.onStickerClick();
            }
        });
        findViewById(R.id.id_text_menu_tv).setOnClickListener(v -> {
            if (listener != null) {
                listener.onTextClick();
            }
        });
    }

    public void setOnExpressionMakeMenuClickListener(OnExpressionMakeMenuClickListener listener) {
        this.listener = listener;
    }
}
