/*
 * Composes an expression image: a template or blank bitmap is drawn as the background, with one
 * movable text item on top, and the result can be exported as a style or as a bitmap.
 * setBackgroundBitmap or setEmptyBitmap builds mBitmap and records a size, which onMeasure forces
 * as the view's exact size when the width is nonzero. onSizeChanged then derives the padded clip
 * window and places the text inside it. Each touch first picks a target in updateSelectTarget,
 * then goes to the scale detector and, when no pinch is running, to the gesture detector. getStyle
 * and getTextRect convert text positions from clip-window pixels into fixed reference sizes.
 */
package com.brinotia.jb.makeexpression.make.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.TextColor;
import com.brinotia.jb.makeexpression.make.widget.decorate.Text;
import com.brinotia.jb.makeexpression.model.bean.ExpressionStyle;

import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 制造表情的canvas布
 */

public class TextEditView extends View {

    /**
     * Touch target chosen on ACTION_DOWN and read by both gesture listeners until the next down:
     * nothing, the text body, or the text's control icon.
     */
    private static final int TARGET_EMPTY = 0;
    private static final int TARGET_TEXT = 1;
    private static final int TARGET_TEXT_CONTROL = 2;

    private GestureDetectorCompat gestureDetector;
    private Text text;
    private ScaleGestureDetector scaleGestureDetector;
    private int selectTarget = TARGET_EMPTY;

    /**
     * Set once the user drags the text body; setKeyWord passes its negation to text.setText, and
     * nothing in this class clears it.
     */
    private boolean textMoved;
    private View.OnClickListener textRegionClickListener;
    /**
     * Padded content area in view pixels, refreshed in onSizeChanged; getStyle and getTextRect
     * divide by its width and height.
     */
    private RectF clipWindowRect = new RectF();
    /**
     * When false, onDraw paints only the background; convertViewToBitmap clears it when the text
     * is empty.
     */
    private boolean mNeedDrawText = true;

    private Canvas mCanvas;
    private Bitmap mBitmap;
    private Paint mPaint;
    private boolean drawBackground = true;
    /**
     * Size forced in onMeasure when nonzero; zero leaves measuring to the parent. It can differ
     * from mBitmap's own size when a caller passes explicit dimensions.
     */
    private int mBitmapWidth;
    private int mBitmapHeight;

    public TextEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        initGesture();
    }

    private void initGesture() {
        InnerSimpleOnGestureListener gestureListener = new InnerSimpleOnGestureListener();
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);

        InnerSimpleOnScaleGestureListener scaleGestureListener = new InnerSimpleOnScaleGestureListener();
        scaleGestureDetector = new ScaleGestureDetector(getContext(), scaleGestureListener);
    }

    private void init(Context context) {
        // The single text item this view edits; its edit rect is shown from the start.
        text = new Text(null);
        showEditRect(true);
        text.setRotateDrawable(getResources().getDrawable(R.drawable.ic_rotate_view_small));

        initPaint();
    }

    private void drawCanvas(Canvas canvas, boolean isMoving) {
        // onDraw always passes true for isMoving, so only mNeedDrawText decides whether the text
        // is painted.
        if (isMoving && mNeedDrawText) {
            text.onDraw(canvas);
        }
    }

    private void initPaint() {
        // Paint used by onDraw for the background bitmap, with anti-aliasing on.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAlpha(0xff);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeMiter(1f);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 设置模版图片
     */
    public void setBackgroundBitmap(Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
        // A null bitmap leaves the previous background and size untouched.
        if (bitmap == null) {
            return;
        }
        drawBackground = true;
        //按屏幕宽度缩放模版图
        float deviaton = getRatio(bitmap);
        // Example: with a 1080px screen width, a 540x360 template gives 1080/540 = 2.0 and becomes
        // 1080x720. scaleBitmap recycles the passed bitmap whenever it returns a different object,
        // so the caller must not reuse it afterwards.
        Bitmap pairBitmap = scaleBitmap(bitmap, deviaton);

        //创建mBitmap和mCanvas用以存空的表情图
        mBitmap = pairBitmap.copy(Bitmap.Config.ARGB_8888, true);
        mCanvas = new Canvas(mBitmap);
        // If both are zero, the scaled bitmap's size is used; otherwise the caller's size drives
        // onMeasure even if it differs from the bitmap.
        if (bitmapWidth == 0 && bitmapHeight == 0) {
            try {
                mBitmapWidth = mBitmap.getWidth();
                mBitmapHeight = mBitmap.getHeight();
            } catch (Exception e) {

            }
        } else {
            mBitmapWidth = bitmapWidth;
            mBitmapHeight = bitmapHeight;
        }
        //默认新建表情就要出现文字
        setTextVisibility(true);
        //默认显示字体边框
        showEditRect(true);

        // requestLayout lets onMeasure apply the new fixed size and, if the size changes,
        // onSizeChanged re-places the text.
        requestLayout();
        invalidate();
    }

    /**
     * 设置模版图片
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        setBackgroundBitmap(bitmap, 0, 0);
    }

    /**
     * 创建空图
     */
    public void setEmptyBitmap(int bitmapWidth, int bitmapHeight) {
        drawBackground = true;
        //创建空白图
        mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.TRANSPARENT);

        mBitmapWidth = bitmapWidth;
        mBitmapHeight = bitmapHeight;
        //默认新建表情就要出现文字
        setTextVisibility(true);
        //默认显示字体边框
        showEditRect(true);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBitmap != null && drawBackground) {
            // Background is drawn at the top-left corner without scaling; drawBackground(false)
            // hides it.
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }

        drawCanvas(canvas, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A nonzero width pins both dimensions with EXACTLY specs, ignoring the parent's
        // constraints; the stored height is used as is.
        if (0 != mBitmapWidth) {
            int widthMode = MeasureSpec.makeMeasureSpec(mBitmapWidth, MeasureSpec.EXACTLY);
            int heightMode = MeasureSpec.makeMeasureSpec(mBitmapHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMode, heightMode);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The clip window must be updated before the text is positioned, because it is passed to
        // initPositionAndScale together with the full view rect.
        getClipWindowBound(clipWindowRect);

        text.initPositionAndScale(new Rect(0, 0, w, h), clipWindowRect);
    }

    // 取剪切区域
    private void getClipWindowBound(RectF outRect) {
        // Example: a 1080x720 view with 20px padding on each side gives the rect
        // (20,20)-(1060,700).
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        outRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The target is chosen before either detector sees the event, so listener callbacks for
        // this same event already read the new target.
        updateSelectTarget(event);
        boolean handled = scaleGestureDetector.onTouchEvent(event);

        // During a pinch the gesture detector gets no events, so a scroll never competes with a
        // scale; the result of the last detector consulted is returned.
        if (!scaleGestureDetector.isInProgress()) {
            handled = gestureDetector.onTouchEvent(event);
        }
        invalidate();

        return handled;
    }

    private void updateSelectTarget(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parent views from intercepting the drag; the request is released again on
                // ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The control icon is tested before the text body, so where they overlap the icon
                // wins.
                if (text.containsIcon(event.getX(), event.getY())) {
                    selectTarget = TARGET_TEXT_CONTROL;
                    text.showEditRect(true);
                } else if (text.containsText(event.getX(), event.getY())) {
                    selectTarget = TARGET_TEXT;
                    text.showEditRect(true);
                } else {
                    selectTarget = TARGET_EMPTY;
                }
                break;

            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);

                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (selectTarget == TARGET_TEXT_CONTROL) {
                        CountUtil.doShow(27, 985);
                        // After a drag on the control icon, the text's regions are recomputed on
                        // release.
                        text.updateTextRegion();
                        text.updateScaleAndRotateRegion();
                    }

                    // Releasing after a touch on empty space hides the edit rect; releasing after
                    // a touch on the text or the icon keeps it visible.
                    if (selectTarget != TARGET_TEXT_CONTROL && selectTarget != TARGET_TEXT) {
                        text.showEditRect(false);
                    }
                }
                break;

            default:
                break;
        }
    }

    public void setKeyWord(String keyWord) {
        // The second argument is true only until the user has dragged the text.
        text.setText(keyWord, !textMoved);
        invalidate();
    }

    // 设置文字颜色
    public void setTextColor(TextColor color) {
        text.setTextColor(color);
        invalidate();
    }

    public void setTextRegionClickListener(View.OnClickListener onClickListener) {
        this.textRegionClickListener = onClickListener;
    }

    // 设置文字可见
    public void setTextVisibility(boolean visible) {
        mNeedDrawText = visible;
        invalidate();
    }

    public String getTextString() {
        return text.getText();
    }

    /**
     * 是否显示文字可操作矩阵
     */
    public void showEditRect(boolean visible) {
        text.showEditRect(visible);
    }

    /**
     * 根据style设置text layout
     */
    public void setStyle(ExpressionStyle style) {
        // A null style is ignored. The style's text, size and scale fields are not applied here,
        // only color, degree, area color and center.
        if (style == null) {
            return;
        }

        //设置文字颜色
        text.setTextColor(new TextColor(style.textColor, style.textBorderColor));
        //设置文字旋转角度
        text.setDegree(style.degree);
        //设置文字区块背景颜色
        text.setTextAreaBackgroudColor(style.textAreaColor);

        //设置文字中心坐标
        text.setCenterPosition(style.textCenterX, style.textCenterY);
        //设置文字区块
        text.updateTextRegion();
        //更新缩放旋转区域
        text.updateScaleAndRotateRegion();
        invalidate();
    }

    /**
     * 导出style
     */
    public ExpressionStyle getStyle() {
        ExpressionStyle style = new ExpressionStyle();
        //没有文字时返回默认style
        if (TextUtils.isEmpty(text.getText())) {
            // With no text, the style keeps its defaults and none of the size or position fields
            // are filled.
            return style;
        }
        //表情模版宽高
        if (mBitmapWidth == mBitmapHeight) {
            style.width = 600;
            style.height = 600;
        } else if (mBitmapHeight > mBitmapWidth) {
            style.width = 450;
            style.height = 600;
        } else {
            style.width = 600;
            style.height = 450;
        }
        //存储编辑文案时的文字
        style.text = text.getText();
        //文字中心坐标
        float center[] = text.getCenterPointByClipWindow();
        //转换文字中心坐标比率保存
        if (0 != clipWindowRect.width()) {
            // The center is rescaled from clip-window pixels to the reference size; for example,
            // x=540 in a 1080px-wide window with a width of 600 gives 300.
            style.textCenterX = center[0] / clipWindowRect.width() * style.width;
        } else {
            // A zero-width window, as before the first layout, stores 0 instead of an infinite or
            // NaN value.
            style.textCenterX = 0;
        }

        if (0 != clipWindowRect.height()) {
            style.textCenterY = center[1] / clipWindowRect.height() * style.height;
        } else {
            style.textCenterY = 0;
        }

        //文字尺寸
        style.textSize = text.getTextSize();
        //文字页面缩放
        style.textScale = text.getTextScale();
        //文字颜色，边框颜色
        TextColor textColor = text.getTextColor();
        style.textColor = textColor.solidColor;
        style.textBorderColor = textColor.borderColor;

        //文字背景色
        style.textAreaColor = text.getTextAreaBackgroundColor();
        //文字旋转角度
        style.degree = text.getDegree();
        return style;
    }

    /**
     * 导出文字
     */
    public String getDisplayTextString() {
        return text.getUserText();
    }

    /**
     * 导出文字区域
     */
    public Map<String, Integer> getTextRect() {
        // Keys startX, startY, endX and endY, in a reference frame 360 units tall; X always spans
        // the full 0 to 360.
        Map<String, Integer> rectMap = new HashMap<>();
        rectMap.put("startX", getTextStartX());
        rectMap.put("startY", getTextStartY());
        rectMap.put("endX", getTextEndX());
        rectMap.put("endY", getTextEndY());
        return rectMap;
    }

    private int getTextStartX() {
        return 0;
    }

    private int getTextStartY() {
        // Measured from the clip window top and scaled so the window height maps to 360; for
        // example, a startY of 200 with top 20 and height 720 gives 180/720*360 = 90.
        return (int) ((text.getStartY() - clipWindowRect.top) / clipWindowRect.height() * 360.0F);
    }

    private int getTextEndX() {
        return 360;
    }

    private int getTextEndY() {
        return (int) ((text.getEndY() - clipWindowRect.top) / clipWindowRect.height() * 360.0F);
    }

    public void drawBackground(boolean visible) {
        // Only stores the flag; the caller must trigger a redraw for the change to show.
        drawBackground = visible;
    }

    /**
     * Gesture callbacks act on the target chosen in updateSelectTarget for the current touch
     * sequence.
     */
    class InnerSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the down event, so later scroll and tap callbacks are
            // delivered.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            switch (selectTarget) {
                case TARGET_TEXT:
                    // Scroll distances are the previous position minus the current one, so they
                    // are negated to move the text with the finger.
                    text.translate(-distanceX, -distanceY);
                    textMoved = true;
                    break;

                case TARGET_TEXT_CONTROL:
                    text.handleScaleAndRotate(-distanceX, -distanceY);
                    break;

                case TARGET_EMPTY:
                default:
                    break;
            }

            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A single tap on the text body notifies the listener with this view as the argument;
            // taps elsewhere fall back to the default result.
            if (text.containsText(e.getX(), e.getY())) {
                if (textRegionClickListener != null) {
                    textRegionClickListener.onClick(TextEditView.this);
                }
                return true;
            }

            return super.onSingleTapConfirmed(e);
        }

    }

    class InnerSimpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, for example 1.05 for one step
            // while spreading fingers. It is applied only when the first finger landed on the text
            // body, so pinches started on the icon or on empty space do nothing.
            float scale = detector.getScaleFactor();
            if (selectTarget == TARGET_TEXT) {
                text.scale(scale);
            }

            invalidate();
            return true;
        }

    }

    /**
     * 设置文字区域的背景颜色
     */
    public void setTextAreaBackgroundColor(int color) {
        text.setTextAreaBackgroudColor(color);
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        text.setTypeface(typeface);
        invalidate();
    }

    public void setStyleStatus(boolean status) {
        text.setStyle(status);
        invalidate();
    }

    /**
     * 获取模版缩放比例
     */
    private float getRatio(Bitmap bitmap) {
        // The longer side is mapped to the screen width; any exception falls back to 1, keeping
        // the original size.
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (w >= h) {
                return (float) DisplayUtil.screenWidthPx / w;
            } else {
                return (float) DisplayUtil.screenWidthPx / h;
            }
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * 缩放bitmap
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        // Passing false for filter disables bilinear filtering while scaling.
        Bitmap newBM = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // createBitmap can return the source itself when nothing changes, for example at ratio 1,
        // so the source is recycled only when a new bitmap was made.
        if (newBM.equals(bitmap)) {
            return newBM;
        } else {
            bitmap.recycle();
            return newBM;
        }
    }

    /**
     * 释放
     */
    public void onDestroy() {
        // Only the background bitmap is released; after this, onDraw skips the background until a
        // new one is set.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * 将整个view转bitmap
     */
    public Bitmap convertViewToBitmap(TextEditView view) {
        // Hides the edit rect, and the text itself when it is empty, so the export holds only
        // content; these changes stay in effect afterwards.
        view.showEditRect(false);
        view.setTextVisibility(!TextUtils.isEmpty(view.text.getText()));
        view.buildDrawingCache();
        // A view that has not been laid out returns null instead of reaching createBitmap with a
        // zero size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw runs onDraw on the new canvas, producing the background plus the text at the view's
        // size.
        view.draw(canvas);
        return bitmap;
    }
}
