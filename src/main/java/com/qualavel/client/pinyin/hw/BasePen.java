package com.qualavel.client.pinyin.hw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.qualavel.client.pinyin.hw.config.ControllerPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 有笔锋的笔：按手指移动的快慢改变笔画宽度（越快越细），相邻触点之间用二次贝塞尔曲线插值，
 * 插值点存入 mHWPointList，子类按这些点画出笔迹。
 */
public abstract class BasePen implements IPenModel {
    // 笔画宽度相对画笔宽度的上下限
    private static final float MIN_WIDTH_FACTOR = 0.4f;
    private static final float MAX_WIDTH_FACTOR = 1.2f;

    protected final List<ControllerPoint> mHWPointList = new ArrayList<>();
    // 上次画到的点
    protected int mLastPointIndex;
    // 大于 0 时最多保留这么多点（滑动输入）
    protected int mMaxDrawPointCount;
    protected Paint mPaint;
    protected final Bezier mBezier = new Bezier();
    protected int mHwType;

    private ControllerPoint mLastPoint;
    private float mLastWidth;

    @Override
    public void setPaint(Paint paint) {
        mPaint = paint;
    }

    @Override
    public void reset() {
        mHWPointList.clear();
        mLastPointIndex = 0;
        mLastPoint = null;
    }

    @Override
    public void setHwType(int type) {
        mHwType = type;
    }

    @Override
    public void setMaxDrawPointCount(int maxDrawPointCount) {
        mMaxDrawPointCount = maxDrawPointCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, Canvas canvas) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHWPointList.clear();
                mLastWidth = baseWidth();
                ControllerPoint first = new ControllerPoint(x, y);
                first.width = mLastWidth;
                mBezier.init(first);
                mHWPointList.add(first);
                mLastPointIndex = 0;
                mLastPoint = first;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mLastPoint == null) {
                    return false;
                }
                double length = Math.hypot(x - mLastPoint.x, y - mLastPoint.y);
                boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (length < 2 && !up) {
                    return true;
                }
                ControllerPoint point = new ControllerPoint(x, y);
                point.width = nextWidth(length);
                mBezier.addNode(point, up);
                int before = mHWPointList.size();
                doMove(length);
                mLastPointIndex = Math.max(0, before - 1);
                if (canvas != null && mPaint != null && mHWPointList.size() > before) {
                    doPreDraw(canvas);
                }
                mLastPoint = point;
                return true;
            default:
                return false;
        }
    }

    private float baseWidth() {
        return mPaint == null ? 8f : mPaint.getStrokeWidth();
    }

    /**
     * 移动越长（越快）越细，并与上一点的宽度平滑过渡。
     */
    private float nextWidth(double length) {
        float base = baseWidth();
        float factor = (float) (MAX_WIDTH_FACTOR - length / (base * 6));
        factor = Math.max(MIN_WIDTH_FACTOR, Math.min(MAX_WIDTH_FACTOR, factor));
        mLastWidth = mLastWidth * 0.7f + base * factor * 0.3f;
        return mLastWidth;
    }

    protected void drawToPoint(Canvas canvas, ControllerPoint start, ControllerPoint end, Paint paint) {
        if (canvas != null && paint != null) {
            doDraw(canvas, start, end, paint);
        }
    }

    /** 画出 mLastPointIndex 之后新加入的点。 */
    public abstract void doPreDraw(Canvas canvas);

    public abstract void doDrawPointList(Canvas canvas, List<ControllerPoint> pointList, Paint paint);

    /** 按这段移动的长度从 mBezier 取插值点加入 mHWPointList。 */
    public abstract void doMove(double length);

    public abstract void doDraw(Canvas canvas, ControllerPoint start, ControllerPoint controllerPoint, Paint paint);

    /**
     * 二次贝塞尔曲线：从上两个触点的中点画到上一个触点与当前触点的中点，以上一个触点为控制点；
     * 抬手时终点就是最后的触点。
     */
    public static class Bezier {
        private final ControllerPoint mStart = new ControllerPoint();
        private final ControllerPoint mControl = new ControllerPoint();
        private final ControllerPoint mEnd = new ControllerPoint();
        private final ControllerPoint mLastTouch = new ControllerPoint();

        public void init(ControllerPoint point) {
            mStart.set(point.x, point.y, point.width);
            mControl.set(point.x, point.y, point.width);
            mEnd.set(point.x, point.y, point.width);
            mLastTouch.set(point.x, point.y, point.width);
        }

        public void addNode(ControllerPoint point, boolean last) {
            mStart.set(mEnd.x, mEnd.y, mEnd.width);
            mControl.set(mLastTouch.x, mLastTouch.y, mLastTouch.width);
            if (last) {
                mEnd.set(point.x, point.y, point.width);
            } else {
                mEnd.set((mLastTouch.x + point.x) / 2, (mLastTouch.y + point.y) / 2,
                        (mLastTouch.width + point.width) / 2);
            }
            mLastTouch.set(point.x, point.y, point.width);
        }

        /** t 在 0 到 1 之间的插值点。 */
        public ControllerPoint getPoint(double t) {
            ControllerPoint point = new ControllerPoint();
            point.set(value(mStart.x, mControl.x, mEnd.x, t), value(mStart.y, mControl.y, mEnd.y, t),
                    value(mStart.width, mControl.width, mEnd.width, t));
            return point;
        }

        private static float value(float p0, float p1, float p2, double t) {
            double u = 1 - t;
            return (float) (u * u * p0 + 2 * t * u * p1 + t * t * p2);
        }
    }
}
