/*
 * Draws a freehand stroke as a smoothed path. A touch down starts the path. Each move that passes
 * a 4-pixel tolerance adds a quadratic curve whose control point is the previous point and whose
 * end is the midpoint to the new point. A touch up draws the finished path onto the given canvas.
 * When hwType is 1, the stroke's points are also copied into a history list, and after each stroke
 * the canvas is cleared and every recorded stroke is redrawn, with older strokes faded through an
 * alpha table. Nothing is drawn until setPaint has supplied a paint. mPath is shared by live
 * drawing and by history redraws.
 */
package com.qualavel.client.pinyin.hw.config;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;

import com.qualavel.client.pinyin.hw.IPenModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通笔：用二次贝塞尔曲线绘制轨迹，重笔模式下保留历史笔画并逐步降低透明度
 */
public class NormalPen implements IPenModel {

    /**
     * Minimum movement on either axis, in pixels, before a move adds a segment; smaller jitter is
     * ignored, so mX/mY stay at the last accepted point.
     */
    private static final float TOUCH_TOLERANCE = 4;

    /**
     * Last accepted point: it is the control point of the next curve and the end of the closing
     * line on touch up.
     */
    private float mX;
    private float mY;
    private Path mPath;

    private int hwType;
    private Paint mPaint;
    /**
     * One copy of the point list per finished stroke in hwType 1; it only grows until reset is
     * called.
     */
    private List<List<ControllerPoint>> mHistoryPointList = new ArrayList<>();
    /**
     * Points of the stroke in progress; cleared on each touch down in hwType 1.
     */
    private List<ControllerPoint> mPointList = new ArrayList<>();

    public NormalPen() {
        mPath = new Path();
    }

    @Override
    public void init() {
        
    }

    @Override
    public void setHwType(int hwType) {
        this.hwType = hwType;
    }

    /**
     * Only hwType 1 records points and redraws history; every other value draws the live path
     * alone.
     */
    private boolean isReduplicateType() {
        return (hwType == 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, Canvas canvas) {
        // With no paint set, the event is reported unhandled and no state changes.
        if (mPaint == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mPath != null) {
                    mPath.reset();
                    mPath.moveTo(x, y);
                    mX = x;
                    mY = y;
                    //如果是重笔模式
                    if (isReduplicateType()) {
                        mPointList.clear();
                        mPointList.add(new ControllerPoint(x, y));
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPath != null) {
                    float dx = Math.abs(x - mX);
                    float dy = Math.abs(y - mY);

                    // 图形渲染： 两点间画曲线（手势滑动时，两点间画直线不够平滑）
                    //每次当前点与前一个点的中点为贝塞尔曲线终点
                    if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                        //控制点为前一个点
                        mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                        mX = x;
                        mY = y;
                        if (isReduplicateType()) {
                            mPointList.add(new ControllerPoint(x, y));
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mPath != null) {
                    // The path is closed to the last accepted point, not to the touch-up
                    // coordinates.
                    mPath.lineTo(mX, mY);
                    canvas.drawPath(mPath, mPaint);
                    mPath.reset();

                    if (isReduplicateType()) {
                        mPointList.add(new ControllerPoint(x, y));
                        // A copy is stored, so clearing mPointList on the next touch down leaves
                        // this stroke's history intact.
                        mHistoryPointList.add(new ArrayList<>(mPointList));
                        // The live stroke was just drawn, but the canvas is then cleared and
                        // rebuilt from the history, so the result shows only the faded history.
                        drawHistoryPointsForReduplication(canvas);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void drawHistoryPointsForReduplication(Canvas canvas) {
        // 在canvas前清空画布，用于重影效果(每次需要都重绘所有历史轨迹 为了叠加不同的透明值)
        Paint clearPaint = new Paint(mPaint);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(clearPaint);
        // In SRC mode each stroke replaces pixels with its own alpha instead of blending onto
        // earlier strokes.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // 重绘历史轨迹
        drawHistoryPoints(canvas, mHistoryPointList, clearPaint);

    }

    private void drawHistoryPoints(Canvas canvas, List<List<ControllerPoint>> historyPointsList, Paint paint) {
        // Alpha by age. Example: with a 3-entry table and 5 strokes, j=0 and j=1 have age 5 and 4,
        // which exceed 3, so they get alpha 0; j=2 takes entry 0; the newest stroke, j=4, takes
        // the last entry.
        int alphaCount = REDUPLICATION_PAINT_ALPHA.length;
        for (int j = 0; j < historyPointsList.size(); j++) {
            List<ControllerPoint> pointList = historyPointsList.get(j);

            // 根据历史轨迹从最近到最早逐步改变透明度
            if (historyPointsList.size() - j > alphaCount) {
                paint.setAlpha(0);
            } else {
                paint.setAlpha(REDUPLICATION_PAINT_ALPHA[alphaCount - (historyPointsList.size() - j)]);
            }

            float prevX = pointList.get(0).x;
            float prevY = pointList.get(0).y;
            mPath.reset();
            mPath.moveTo(prevX, prevY);
            // Interior points are rebuilt with the same midpoint curves as live drawing; the last
            // point is joined by a straight line.
            for (int i = 1; i < pointList.size() - 1; i++) {
                mPath.quadTo(prevX, prevY, (pointList.get(i).x + prevX) / 2, (pointList.get(i).y + prevY) / 2);
                prevX = pointList.get(i).x;
                prevY = pointList.get(i).y;
            }
            mPath.lineTo(pointList.get(pointList.size() - 1).x, pointList.get(pointList.size() - 1).y);
            canvas.drawPath(mPath, paint);
        }

        // The path is left empty so that onDraw does not repeat the last history stroke.
        mPath.reset();
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        // Draws the in-progress path with the caller's paint forced to stroke style; after touch
        // up the path is empty.
        if (mPath == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(mPath, paint);
    }

    @Override
    public void reset() {
        // Only the history is cleared; the current point list and path are kept.
        mHistoryPointList.clear();
    }

    @Override
    public void setMaxDrawPointCount(int maxDrawPointCount) {
    }

    @Override
    public void setPaint(Paint paint) {
        mPaint = paint;
    }

    /**
     * Touch input for this pen arrives through onTouchEvent; the startTouch, moveTouch and upTouch
     * callbacks do nothing.
     */
    @Override
    public void startTouch(float x, float y) {
    }

    @Override
    public void moveTouch(float x, float y) {
    }

    @Override
    public void upTouch(Canvas canvas, Paint paint) {
    }
}
