/*
 * Renders a two-tab bar with text style at index 0 and stickers at index 1, and uses mCheckedItem
 * as the one record of which tab is active. A tap on a tab writes its index and calls initItems,
 * which restyles both tabs and then reports the index to the IItemClickListener. init runs
 * initItems before a listener can be attached, so the starting text-style selection is never
 * reported; only later taps reach the listener.
 */
package com.brinotia.jb.makeexpression.upload.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

public class ExpressionEditTopBar extends LinearLayout {

    private LinearLayout mTextStyleLL;
    private LinearLayout mStickersLL;
    private TextView mTextStyleTv;
    private View mTextStyleView;
    private TextView mTextStickersTv;
    private View mTextStickersView;

    /**
     * 0 styles the text-style tab as active, and any other value styles the stickers tab. Writing
     * this field directly does not restyle the tabs, because only initItems applies it.
     */
    public int mCheckedItem = 0;

    private IItemClickListener listener;

    public ExpressionEditTopBar(Context context) {
        super(context);
        init(context);
    }

    public ExpressionEditTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExpressionEditTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_expreession_top_bar, this, true);
        mTextStyleLL = findViewById(R.id.id_text_style_ll);
        mStickersLL = findViewById(R.id.id_text_stickers_ll);

        mTextStyleTv = findViewById(R.id.id_text_style_tv);
        mTextStyleView = findViewById(R.id.id_text_style_bg);
        mTextStickersTv = findViewById(R.id.id_text_stickers_tv);
        mTextStickersView = findViewById(R.id.id_text_stickers_bg);

        initListener();
        initItems();
    }

    private void initListener() {
        mTextStyleLL.setOnClickListener(v -> {
            mCheckedItem = 0;
            initItems();
        });

        mStickersLL.setOnClickListener(v -> {
            mCheckedItem = 1;
            initItems();
        });
    }

    /**
     * The active tab gets the accent color, a visible underline view and fake-bold text. The
     * inactive tab gets grey, an INVISIBLE underline that keeps its space, and normal weight. The
     * listener fires on every call, including a tap on the tab that is already active.
     */
    private void initItems() {

        if (mCheckedItem == 0) {
            mTextStyleTv.setTextColor(Color.parseColor("#7675FF"));
            mTextStyleView.setVisibility(VISIBLE);
            mTextStickersTv.setTextColor(Color.parseColor("#333333"));
            mTextStickersView.setVisibility(INVISIBLE);

            TextPaint tp = mTextStyleTv.getPaint();
            tp.setFakeBoldText(true);

            TextPaint tp2 = mTextStickersTv.getPaint();
            tp2.setFakeBoldText(false);
        } else {
            mTextStyleTv.setTextColor(Color.parseColor("#333333"));
            mTextStyleView.setVisibility(INVISIBLE);
            mTextStickersTv.setTextColor(Color.parseColor("#7675FF"));
            mTextStickersView.setVisibility(VISIBLE);

            TextPaint tp = mTextStyleTv.getPaint();
            tp.setFakeBoldText(false);

            TextPaint tp2 = mTextStickersTv.getPaint();
            tp2.setFakeBoldText(true);
        }

        if (listener != null) {
            listener.onClick(mCheckedItem);
        }
    }

    /**
     * Sets both tab labels, although the null check only looks at the style label.
     */
    public void initText(String textStyle, String textStickers) {
        if (mTextStyleTv != null) {
            mTextStyleTv.setText(textStyle);
            mTextStickersTv.setText(textStickers);
        }
    }

    public void setOnItemClickListener(IItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives mCheckedItem, which taps set to 0 or 1.
     */
    public interface IItemClickListener {
        void onClick(int position);
    }
}
