package com.brinotia.jb.makeexpression.make.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.brinotia.jb.makeexpression.util.DensityUtil;

/**
 * 贴纸：一张图片，带位置、缩放和旋转。选中时画出边框、左上角的删除按钮和右下角的缩放旋转按钮。
 * The pose is kept as centre, scale and rotation; the matrix is rebuilt from them.
 */
public class Sticker implements ISupportOperation {

    private static final float MIN_SCALE = 0.2F;

    private Bitmap bitmap;
    private final String stickerName;
    private final boolean deletable;
    private final float buttonRadius;

    private final PointF center = new PointF();
    private float scale = 1F;
    private float rotation;
    private boolean focus;

    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final float[] point = new float[2];
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 拖动时上一次的触点，null 表示这次按下不在贴纸上 */
    private PointF lastTouch;

    /**
     * 放在画面中央，宽度为屏幕宽度的三分之一
     */
    public Sticker(Context context, Bitmap bitmap, String stickerName) {
        this(context, bitmap, stickerName, context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().widthPixels, true);
    }

    public Sticker(Context context, Bitmap bitmap, String stickerName, int parentWidth, int parentHeight) {
        this(context, bitmap, stickerName, parentWidth, parentHeight, true);
    }

    /**
     * 放在父视图中央，长边为父视图短边的一半
     *
     * @param deletable 是否显示删除按钮
     */
    public Sticker(Context context, Bitmap bitmap, String stickerName, int parentWidth, int parentHeight, boolean deletable) {
        this.bitmap = bitmap;
        this.stickerName = stickerName;
        this.deletable = deletable;
        this.buttonRadius = DensityUtil.dip2px(context, 10);
        center.set(parentWidth / 2F, parentHeight / 2F);
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > 0 && parentWidth > 0 && parentHeight > 0) {
            scale = Math.min(parentWidth, parentHeight) / 2F / longSide;
        }
        updateMatrix();
    }

    public String getStickerName() {
        return stickerName;
    }

    public boolean isFocus() {
        return focus;
    }

    public void setFocus(boolean focus) {
        this.focus = focus;
    }

    /**
     * 换图，显示宽度不变
     */
    public void updateSticker(Bitmap newBitmap) {
        if (newBitmap == null) {
            return;
        }
        scale = scale * bitmap.getWidth() / newBitmap.getWidth();
        bitmap = newBitmap;
        updateMatrix();
    }

    private void updateMatrix() {
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2F, -bitmap.getHeight() / 2F);
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        matrix.postTranslate(center.x, center.y);
        matrix.invert(inverse);
    }

    private PointF corner(float x, float y) {
        point[0] = x;
        point[1] = y;
        matrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    private PointF deleteCenter() {
        return corner(0, 0);
    }

    private PointF scaleCenter() {
        return corner(bitmap.getWidth(), bitmap.getHeight());
    }

    public boolean contains(float x, float y) {
        point[0] = x;
        point[1] = y;
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    /**
     * 只有选中的贴纸才有按钮
     */
    public boolean inDelButton(float x, float y) {
        return focus && deletable && near(deleteCenter(), x, y);
    }

    public boolean inScaleButton(float x, float y) {
        return focus && near(scaleCenter(), x, y);
    }

    private boolean near(PointF p, float x, float y) {
        float dx = p.x - x;
        float dy = p.y - y;
        return dx * dx + dy * dy <= buttonRadius * buttonRadius * 4;
    }

    @Override
    public void onTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch = contains(event.getX(), event.getY()) && !inScaleButton(event.getX(), event.getY())
                        ? new PointF(event.getX(), event.getY()) : null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastTouch != null && event.getPointerCount() == 1) {
                    translate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
                    lastTouch.set(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastTouch = null;
                break;
        }
    }

    /**
     * 拖动右下角按钮：按钮到中心的距离定缩放，方向定旋转
     */
    public void handleScaleAndRotate(MotionEvent event) {
        float dx = event.getX() - center.x;
        float dy = event.getY() - center.y;
        float halfW = bitmap.getWidth() / 2F;
        float halfH = bitmap.getHeight() / 2F;
        float baseDistance = (float) Math.hypot(halfW, halfH);
        float distance = (float) Math.hypot(dx, dy);
        if (baseDistance <= 0 || distance <= 0) {
            return;
        }
        scale = Math.max(MIN_SCALE, distance / baseDistance);
        rotation = (float) Math.toDegrees(Math.atan2(dy, dx) - Math.atan2(halfH, halfW));
        updateMatrix();
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint) {
        canvas.drawBitmap(bitmap, matrix, null);
        if (!focus) {
            return;
        }
        PointF lt = corner(0, 0);
        PointF rt = corner(bitmap.getWidth(), 0);
        PointF rb = corner(bitmap.getWidth(), bitmap.getHeight());
        PointF lb = corner(0, bitmap.getHeight());
        canvas.drawLine(lt.x, lt.y, rt.x, rt.y, paint);
        canvas.drawLine(rt.x, rt.y, rb.x, rb.y, paint);
        canvas.drawLine(rb.x, rb.y, lb.x, lb.y, paint);
        canvas.drawLine(lb.x, lb.y, lt.x, lt.y, paint);
        float r = buttonRadius;
        if (deletable) {
            buttonPaint.setColor(Color.parseColor("#FF4B4B"));
            canvas.drawCircle(lt.x, lt.y, r, buttonPaint);
            buttonPaint.setColor(Color.WHITE);
            buttonPaint.setStrokeWidth(r / 4);
            canvas.drawLine(lt.x - r / 2, lt.y - r / 2, lt.x + r / 2, lt.y + r / 2, buttonPaint);
            canvas.drawLine(lt.x - r / 2, lt.y + r / 2, lt.x + r / 2, lt.y - r / 2, buttonPaint);
        }
        buttonPaint.setColor(paint.getColor());
        canvas.drawCircle(rb.x, rb.y, r, buttonPaint);
        buttonPaint.setColor(Color.WHITE);
        canvas.drawCircle(rb.x, rb.y, r / 3, buttonPaint);
    }

    @Override
    public void translate(float translateX, float translateY) {
        center.offset(translateX, translateY);
        updateMatrix();
    }

    @Override
    public void scale(float scaleX, float scaleY) {
        scale = Math.max(MIN_SCALE, scale * scaleX);
        updateMatrix();
    }

    @Override
    public void rotate(float rotation) {
        this.rotation += rotation;
        updateMatrix();
    }
}
