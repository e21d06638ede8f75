package com.qualavel.client.pinyin.search.category.widget.expand;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * Text that is cut to its maximum lines with an "展开" suffix when it is longer; a tap opens it in
 * full with a "收起" suffix, and another tap closes it again. The width to measure with is given
 * by initWidth, before the text.
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final String OPEN_SUFFIX = "…展开";
    private static final String CLOSE_SUFFIX = " 收起";

    private int initWidth;
    // No initializers: setMaxLines may already run inside the parent constructor.
    private int maxLines;
    private boolean maxLinesSet;
    private int openSuffixColor = Color.BLUE;
    private int closeSuffixColor = Color.BLUE;
    private CharSequence originalText;
    private boolean opened;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!maxLinesSet) {
            maxLines = Integer.MAX_VALUE;
        }
        setOnClickListener(v -> {
            opened = !opened;
            showText();
        });
    }

    public void initWidth(int width) {
        initWidth = width;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        maxLinesSet = true;
        super.setMaxLines(Integer.MAX_VALUE);
    }

    public void setOpenSuffixColor(int color) {
        openSuffixColor = color;
    }

    public void setCloseSuffixColor(int color) {
        closeSuffixColor = color;
    }

    public void setOriginalText(CharSequence text) {
        originalText = text == null ? "" : text;
        opened = false;
        showText();
    }

    private void showText() {
        int width = initWidth - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            setText(originalText);
            return;
        }
        Layout layout = new StaticLayout(originalText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        if (layout.getLineCount() <= maxLines) {
            setText(originalText);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (opened) {
            builder.append(originalText).append(CLOSE_SUFFIX);
            builder.setSpan(new ForegroundColorSpan(closeSuffixColor), builder.length() - CLOSE_SUFFIX.length(),
                    builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Drops characters from the end of the last shown line until the suffix fits on it.
            int end = layout.getLineEnd(maxLines - 1);
            CharSequence shown = originalText.subSequence(0, end);
            while (end > 0 && new StaticLayout(shown + OPEN_SUFFIX, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), false).getLineCount() > maxLines) {
                end--;
                shown = originalText.subSequence(0, end);
            }
            builder.append(shown).append(OPEN_SUFFIX);
            builder.setSpan(new ForegroundColorSpan(openSuffixColor), builder.length() - OPEN_SUFFIX.length(),
                    builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }
}
