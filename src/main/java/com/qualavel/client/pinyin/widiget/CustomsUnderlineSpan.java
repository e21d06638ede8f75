package com.qualavel.client.pinyin.widiget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

/**
 * @Desc 自定义绘制下滑线，用以支持删除线的绘制
 */

public class CustomsUnderlineSpan implements LineBackgroundSpan {
    /**
     * The range bounds default to 0 until `setStartEnd` is called. Inside `drawBackground`, the
     * parameters `start`/`end` are the line's bounds, and `this.start`/`this.end` are the span's
     * own range.
     */
    int start;
    int end;
    private int color;
    private Paint underlinePaint;

    public CustomsUnderlineSpan(int c) {
        color = c;
        underlinePaint = new Paint();
        underlinePaint.setColor(color);
        underlinePaint.setStrokeWidth(3);
        underlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setStartEnd(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right,
                               int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
        // A line whose characters lie wholly outside the range draws nothing.
        if (this.end < start)
            return;
        if (this.start > end)
            return;
        // The x offset is the measured width of this line's text before the range. The length is
        // the width of the range clipped to this line, so a range spanning several lines gets one
        // segment per line.
        int underStart = 0;
        if (this.start > start)
            underStart = (int) paint.measureText(text.subSequence(start, this.start).toString());
        int underW = (int) paint.measureText(text.subSequence(Math.max(start, this.start), Math.min(end, this.end)).toString());
        canvas.drawLine(underStart, baseline + 3, underW + underStart, baseline + 3, underlinePaint);// 画下划线
    }
}
