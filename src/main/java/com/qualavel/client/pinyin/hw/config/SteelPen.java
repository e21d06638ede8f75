/*
 * Draws a variable-width ink stroke as a chain of small ovals, using the point list, Bezier, paint
 * and index state inherited from BasePen. doMove samples the current Bezier into mHWPointList.
 * doPreDraw draws the points added since mLastPointIndex, and doDrawPointList redraws a whole
 * list; both pass each consecutive pair of points to drawToPoint. doDraw draws the ovals for one
 * segment. The touch and onDraw callbacks are empty.
 */
package com.qualavel.client.pinyin.hw.config;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;

import com.qualavel.client.pinyin.hw.BasePen;

import java.util.List;

/**
 * 钢笔实现类
 */
public class SteelPen extends BasePen {

    @Override
    public void init() {
    }

    @Override
    public void startTouch(float x, float y) {

    }

    @Override
    public void moveTouch(float x, float y) {

    }

    @Override
    public void upTouch(Canvas canvas, Paint paint) {

    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
    }

    @Override
    public void doPreDraw(Canvas canvas) {
        // Drawing resumes after the last point already drawn; mLastPointIndex must be a valid
        // index into mHWPointList.
        int startIndex = mLastPointIndex + 1;
        ControllerPoint start = mHWPointList.get(mLastPointIndex);
        //如果设置了最大绘制点数且已超出，清屏重画。
        if (mMaxDrawPointCount > 0 && mHWPointList.size() > mMaxDrawPointCount) {
            // Example: with 100 points and a maximum of 30, startIndex is 71 and start is point
            // 70, so points 70 to 99 are redrawn after the clear.
            startIndex = mHWPointList.size() - mMaxDrawPointCount + 1;
            start = mHWPointList.get(startIndex - 1);
            //清屏
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        for (int i = startIndex; i < mHWPointList.size(); i++) {
            ControllerPoint controllerPoint = mHWPointList.get(i);
            drawToPoint(canvas, start, controllerPoint, mPaint);
            start = controllerPoint;
        }
    }

    @Override
    public void doDrawPointList(Canvas canvas, List<ControllerPoint> pointList, Paint paint) {
        if (pointList == null || pointList.size() <= 1) {
            return;
        }

        ControllerPoint start = pointList.get(0);

        for (int i = 1; i < pointList.size(); i++) {
            ControllerPoint controllerPoint = pointList.get(i);
            drawToPoint(canvas, start, controllerPoint, paint);
            start = controllerPoint;
        }
    }

    @Override
    public void doMove(double length) {
        // Samples about one point per 20 units of length. Example: length 45 gives 45/20 = 2, a
        // step of 1/3 and samples at t = 0, 1/3 and 2/3.
        double j = 1d / ((int) length / 20 + 1);
        for (double i = 0; i < 1d; i += j) {
            ControllerPoint point = mBezier.getPoint(i);
            mHWPointList.add(point);
        }
    }

    @Override
    public void doDraw(Canvas canvas, ControllerPoint start, ControllerPoint controllerPoint, Paint paint) {
        //渲染优化： 只画移动点与前一个点的小段线条
        drawLine(canvas, start.x, start.y, start.width, controllerPoint.x, controllerPoint.y, controllerPoint.width, paint);
    }

    private void drawLine(Canvas canvas, double x0, double y0, double w0, double x1, double y1, double w1, Paint paint) {
        if (paint == null) {
            return;
        }
        double distance = Math.hypot(x0 - x1, y0 - y1);
        // Dot spacing depends on stroke width: below 6 a dot every 2 units, above 60 every 4,
        // otherwise every 3. Example: distance 30 at width 10 gives n=10 and 11 dots.
        double n = paint.getStrokeWidth() < 6 ? distance / 2 : paint.getStrokeWidth() > 60 ? distance / 4 : distance / 3;
        int len = (int) n + 1;
        double dx = (x1 - x0) / (double) len;
        double dy = (y1 - y0) / (double) len;
        double dw = (w1 - w0) / (double) len;
        double a, b;
        for (int i = 0; i < len; ++i) {
            RectF oval = new RectF();
            // Each dot is an ellipse twice as tall as it is wide, sized by the current width,
            // which changes linearly from w0 toward w1 along the segment.
            a = w0 / (double) 2;
            b = w0 / (double) 4;

            oval.set((float) (x0 - b), (float) (y0 - a), (float) (x0 + b), (float) (y0 + a));
            canvas.drawOval(oval, paint);
            x0 += dx;
            y0 += dy;
            w0 += dw;
        }
    }
}
