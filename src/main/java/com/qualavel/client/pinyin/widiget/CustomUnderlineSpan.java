/*
 * Draws a wavy line under chosen character ranges of each text line, as a line-background span.
 * `setStarts` and `setEnds` supply parallel arrays of range bounds. For each line,
 * `drawBackground` clips every overlapping range to the line. It measures the range's x offset and
 * width with the line's text paint. It then builds a path of alternating quadratic curves drawn
 * with a separate 1dp stroke paint.
 */
package com.qualavel.client.pinyin.widiget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.style.LineBackgroundSpan;

import com.blankj.utilcode.util.SizeUtils;

/**
 * @Desc 自定义绘制下滑线，用以支持删除线的绘制
 */

public class CustomUnderlineSpan implements LineBackgroundSpan {
    /**
     * The stroke width in px also sets the wave geometry: both the wave step and the wave
     * amplitude are twice this value.
     */
    private int paintWidth = SizeUtils.dp2px(1);
    private int color;
    private Paint underlinePaint;
    /**
     * 下滑线被删除的段落start
     */
    private int[] starts;
    /**
     * 下滑线被删除的段落end
     */
    private int[] ends;

    public CustomUnderlineSpan(int underlineColor) {
        color = underlineColor;
        underlinePaint = new Paint();
        underlinePaint.setColor(color);
        underlinePaint.setStrokeWidth(paintWidth);
        //设置为空心
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    public void setStarts(int[] starts) {
        this.starts = starts;
    }

    public void setEnds(int[] ends) {
        this.ends = ends;
    }

    /**
     * 绘制下滑线
     *
     * @param start    当前行起始点
     * @param end      当前行末尾点
     */
    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right,
                               int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
        // Nothing is drawn until both arrays are set and have the same length. Entry i of `starts`
        // pairs with entry i of `ends`.
        if (starts == null || ends == null || starts.length != ends.length)
            return;
        for (int i = 0; i < starts.length; i++) {
            int lineStart = starts[i];
            int lineEnds = ends[i];
            // Skips ranges lying wholly before or after this line's `[start, end)` character span.
            if (lineEnds < start || lineStart > end)
                continue;
            // x positions are measured from the line's first character. Text before the range
            // shifts the start, and the range is clipped to the line before its width is measured.
            int underLineStart = 0;
            if (lineStart > start)
                underLineStart = (int) paint.measureText(text.subSequence(start, lineStart).toString());
            int underlineW = (int) paint.measureText(text.subSequence(Math.max(start, lineStart), Math.min(end, lineEnds)).toString());
            int y = baseline + 2 * paintWidth;// 下划线位于基线下方两倍线宽处
            //把滑线画成波浪
            Path path = new Path();
            path.moveTo(underLineStart, y);
            int realPaintW = 2 * paintWidth;
            int waveW = realPaintW;//控制每个波形的宽度，这里为线宽的2倍，可根据自己的需求来相应的变化。
            boolean isUpWave = true;
            // j runs over odd numbers. Each step is a curve whose control point is `waveW*j`
            // across and `realPaintW` off the line (alternating sides), ending at `waveW*(j+1)`.
            // With `paintWidth` 3 and width 30, `waveW` is 6: j=1 draws to 12, j=3 draws to 24,
            // and j=5 stops because 30 < 30 fails.
            for (int j = 1; waveW * j < underlineW; j += 2) {
                //当前贝塞尔曲线的X，Y轴控制点坐标，2倍paintW是这个控制点线宽变化，可自己调整
                int c_y = realPaintW * (isUpWave ? 1 : -1) + y;
                int c_x = waveW * j + underLineStart;
                path.quadTo(c_x, c_y, waveW * (j + 1) + underLineStart, y);
                path.moveTo(waveW * (j + 1) + underLineStart, y);
                isUpWave = !isUpWave;
            }
            canvas.drawPath(path, underlinePaint);// 画下划线
        }
    }
}
