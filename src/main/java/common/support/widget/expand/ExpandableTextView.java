package common.support.widget.expand;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

/**
 * Text that shows at most maxLines lines, ending in "...展开" when it is longer; tapping "展开" shows
 * all of it followed by "收起", which folds it again. Lines are counted at the width given to
 * initWidth.
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "...";
    private static final String OPEN_SUFFIX = "展开";
    private static final String CLOSE_SUFFIX = " 收起";

    private int width;
    private int maxLines;
    private int openSuffixColor = Color.BLUE;
    private int closeSuffixColor = Color.BLUE;
    private CharSequence originalText = "";
    private boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
        if (maxLines == 0) maxLines = Integer.MAX_VALUE;
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (maxLines == 0) maxLines = Integer.MAX_VALUE;
    }

    /**
     * Width in px the text is laid out at, padding included.
     */
    public void initWidth(int width) {
        this.width = width;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    public void setOpenSuffixColor(int color) {
        openSuffixColor = color;
    }

    public void setCloseSuffixColor(int color) {
        closeSuffixColor = color;
    }

    public void setOriginalText(CharSequence text) {
        originalText = text == null ? "" : text;
        expanded = false;
        show();
    }

    private void show() {
        setMovementMethod(LinkMovementMethod.getInstance());
        if (lineCount(originalText) <= maxLines) {
            setText(originalText);
            return;
        }
        SpannableStringBuilder shown = new SpannableStringBuilder();
        if (expanded) {
            super.setMaxLines(Integer.MAX_VALUE);
            shown.append(originalText);
            appendSuffix(shown, CLOSE_SUFFIX, closeSuffixColor);
        } else {
            super.setMaxLines(maxLines);
            int end = layout(originalText).getLineEnd(maxLines - 1);
            do {
                shown.clear();
                shown.append(originalText.subSequence(0, end)).append(ELLIPSIS);
                appendSuffix(shown, OPEN_SUFFIX, openSuffixColor);
                end--;
            } while (end > 0 && lineCount(shown) > maxLines);
        }
        setText(shown);
    }

    private void appendSuffix(SpannableStringBuilder builder, String suffix, final int color) {
        int start = builder.length();
        builder.append(suffix);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                expanded = !expanded;
                show();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private int lineCount(CharSequence text) {
        return layout(text).getLineCount();
    }

    private Layout layout(CharSequence text) {
        int layoutWidth = Math.max(1, (width > 0 ? width : getWidth()) - getPaddingLeft() - getPaddingRight());
        return new StaticLayout(text, getPaint(), layoutWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }
}
