/*
 * Picks a text size that makes a string fit on one line of a given width. It starts from the
 * default size capped by the max size and steps down 2px at a time to a minimum. It measures each
 * candidate with a `StaticLayout` built on a copy of the view's paint, so the view's own paint is
 * never changed.
 */
package com.qualavel.client.pinyin.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

import common.support.utils.DisplayUtil;

public class TextViewHelper {
    /**
     * Sizes are given in sp and the result is in px. Empty text, null text or a non-positive width
     * returns the default size without any measuring.
     */
    public static float getResizeText(TextView textView, String s, int maxText, int minText, int defaultText, int width) {
        if (s == null || s.length() == 0 || width <= 0) {
            return SizeUtils.sp2px(defaultText);
        }
        // 根据设置的最小和最大textSize算出
        int maxSize = DisplayUtil.sp2px(maxText);
        int minSize = DisplayUtil.sp2px(minText);
        int defaultSize = DisplayUtil.sp2px(defaultText);
        TextPaint textPaint = textView.getPaint();
        float textSizeResult = defaultSize;
        if (maxSize > 0) {
            textSizeResult = Math.min(defaultSize, maxSize);
        }
        // Only strings longer than 8 characters are shrunk. A shorter string returns at the capped
        // size even if it wraps. For example, starting at 31px with a minimum of 28px, the loop
        // tries 29, then 28 (`max(27, 28)`). If it still needs two lines, it returns 28.
        if (s.length() > 8) {
            int textH = getTextHeight(s, textPaint, width, textSizeResult);
            while (textH > 1) {
                if (textSizeResult > minSize) {
                    textSizeResult = Math.max(textSizeResult - (2), minSize);
                } else {
                    return textSizeResult;
                }
                textH = getTextHeight(s, textPaint, width, textSizeResult);
            }
        }
        return textSizeResult;
    }

    /**
     * Returns the number of wrapped lines, not a pixel height. A result of 1 means the text fits
     * on a single line.
     */
    private static int getTextHeight(CharSequence text, TextPaint textPaint, int width, float textSize) {
        TextPaint paint = new TextPaint(textPaint);
        paint.setTextSize(textSize);
        StaticLayout staticLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0, true);
        return staticLayout.getLineCount();
    }

    /**
     * Uses a fresh `TextPaint` with default typeface and flags, so its count can differ from what
     * a view's own paint would give.
     */
    public static int getTextLineCount(String text, int width, float textSizeResult) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSizeResult);
        StaticLayout staticLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0, true);
        return staticLayout.getLineCount();
    }
}
