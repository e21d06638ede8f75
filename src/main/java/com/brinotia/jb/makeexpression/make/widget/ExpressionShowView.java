/*
 * Shows a bitmap whose longer side is scaled to the screen width, sizes itself exactly to that
 * bitmap, and can export its drawing as a bitmap no larger than 600 pixels per side, with an
 * optional watermark. setBackgroundBitmap or setEmptyBitmap store the bitmap and its size.
 * onMeasure then uses that size as an exact size, and onDraw paints the bitmap before any
 * watermark. The watermark objects are built once, at construction, and only when the stored
 * "watermark" preference string is non-empty; otherwise watermark drawing does nothing.
 * convertViewToBitmap turns this view's watermark flag on, draws the given view scaled into the
 * export bitmap, then turns the flag off again.
 */
package com.brinotia.jb.makeexpression.make.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fennetec.modle.response.WatermarkData;
import com.fennetec.utily.WatermarkManager;
import com.brinotia.jb.makeexpression.watermark.widget.decoration.WaterMarkDecoration;

import common.support.tools.watermark.WaterMarkMaker;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

public class ExpressionShowView extends View {
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;
    private int mBitmapWidth;
    private int mBitmapHeight;

    /**
     * Default for isBfmtPicEnabled in the two-argument convertViewToBitmap; true keeps the source
     * aspect ratio in the export.
     */
    private boolean keepWH;

    /**
     * Read by onDraw; convertViewToBitmap sets it for one export and then resets it to false.
     */
    private boolean drawWaterMark;

    public void setDrawWaterMark(boolean drawWaterMark) {
        this.drawWaterMark = drawWaterMark;
    }

    private WatermarkData watermarkData;
    private WaterMarkMaker waterMarkMaker;
    private WaterMarkDecoration waterMarkDecoration;

    public ExpressionShowView(Context context) {
        super(context);
        init();
    }

    public ExpressionShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpressionShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        initWaterMark();
        initPaint();
    }

    /**
     * When the preference is empty or missing, all three watermark fields stay null, and
     * drawWaterMarkCanvas then draws nothing.
     */
    private void initWaterMark() {
        String watermark = SPUtils.getString(getContext(), "watermark", null);
        if (StringUtils.isEmpty(watermark)) {
            return;
        }
        waterMarkMaker = new WaterMarkMaker(getContext());
        watermarkData = WatermarkManager.getInstance().getCurrentWatermark(getContext());
        WaterMarkDecoration.WatermarkStyle watermarkStyle = WatermarkManager.getInstance().getStyle(getContext(),
                WaterMarkDecoration.WatermarkStyle.class);
        waterMarkDecoration = new WaterMarkDecoration.Builder(watermarkStyle).build();
        waterMarkDecoration.setIsEditMode(false);
        waterMarkDecoration.setText(watermarkData.getWatermarkText());
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        try {
            // The input is scaled by getRatio and then copied as a mutable ARGB_8888 bitmap so
            // that mCanvas can draw on it. For example, on a 1080-pixel screen a 540x270 input
            // gets ratio 2 and becomes 1080x540. A null input makes copy throw before assignment,
            // and the outer catch then keeps the earlier bitmap and size.
            mBitmap = scaleBitmap(bitmap, getRatio(bitmap)).copy(Bitmap.Config.ARGB_8888, true);
            mCanvas = new Canvas(mBitmap);
            try {
                mBitmapWidth = mBitmap.getWidth();
                mBitmapHeight = mBitmap.getHeight();
            } catch (Exception e) {

            }
            // A relayout is needed because onMeasure takes the view size from mBitmapWidth and
            // mBitmapHeight.
            requestLayout();
            invalidate();
        } catch (Exception e) {

        }
    }

    public void setEmptyBitmap(int w, int h) {
        // Creates a transparent ARGB_4444 bitmap of exactly w by h, with no screen scaling, unlike
        // setBackgroundBitmap.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.TRANSPARENT);
        mBitmapWidth = w;
        mBitmapHeight = h;
        requestLayout();
        invalidate();
    }

    public void setKeepWH(boolean keepWH) {
        this.keepWH = keepWH;
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAlpha(255);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeMiter(1);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero width means no bitmap has been set, so the parent's specs apply; otherwise the
        // view is forced to exactly the bitmap size, whatever the parent allows.
        if (mBitmapWidth != 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(mBitmapWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mBitmapHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The watermark is drawn after the bitmap, so it sits on top of it.
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }
        if (drawWaterMark) {
            drawWaterMarkCanvas(canvas);
        }
        super.onDraw(canvas);
    }

    /**
     * The ratio scales the longer side to the screen width; a square uses the width branch. For
     * example, a 1080-pixel screen and a 400x800 bitmap give 1080/800 = 1.35. An exception, such
     * as a null bitmap, yields 1.0.
     */
    private float getRatio(Bitmap bitmap) {
        try {
            int bitmapW = bitmap.getWidth();
            int bitmapH = bitmap.getHeight();
            if (bitmapW >= bitmapH) {
                return (float) DisplayUtil.screenWidthPx / bitmapW;
            } else {
                return (float) DisplayUtil.screenWidthPx / bitmapH;
            }
        } catch (Exception e) {
            return 1.0f;
        }
    }

    /**
     * Returns a new bitmap scaled by ratio on both axes and recycles the input unless createBitmap
     * returned that same instance, so callers must not reuse the bitmap they passed in.
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        if (result.equals(bitmap)) {
            return result;
        }
        bitmap.recycle();
        return result;
    }

    public Bitmap convertViewToBitmap(ExpressionShowView expressionShowView, boolean waterMark,
                                      boolean isBfmtPicEnabled) {
        setDrawWaterMark(waterMark);
        expressionShowView.buildDrawingCache();

        int mFixedWidth;
        int mFixedHeight;
        // Keeps the aspect ratio: the longer side becomes 600 and the shorter side follows by
        // integer division. For example, 1080x540 becomes 600x300, and 700x1000 becomes 420x600.
        if (isBfmtPicEnabled) {
            /**
             * 当保证原始长宽比的上传的图片时
             */
            if (mBitmapHeight != mBitmapWidth) {
                if (mBitmapHeight > mBitmapWidth) {
                    mFixedHeight = 600;
                    mFixedWidth = mBitmapWidth * mFixedHeight / mBitmapHeight;
                } else {
                    mFixedWidth = 600;
                    mFixedHeight = mBitmapHeight * mFixedWidth / mBitmapWidth;
                }
            } else {
                mFixedWidth = 600;
                mFixedHeight = 600;
            }
        } else {

            // Without aspect keeping, only the orientation matters: portrait gives 450x600,
            // landscape gives 600x450 and a square gives 600x600.
            if (mBitmapHeight != mBitmapWidth) {
                if (mBitmapHeight > mBitmapWidth) {
                    mFixedWidth = 450;
                    mFixedHeight = 600;
                } else {
                    mFixedWidth = 600;
                    mFixedHeight = 450;
                }
            } else {
                mFixedWidth = 600;
                mFixedHeight = 600;
            }
        }
        Bitmap mBitmap = Bitmap.createBitmap(mFixedWidth, mFixedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBitmap);
        float scale = 1.0f;
        try {
            // A single factor maps the source width onto the output width and is applied to both
            // axes. For example, a 1080-wide view gives 600/1080 ≈ 0.556. In the fixed 450x600 or
            // 600x450 cases, content can therefore be cut off or leave blank space vertically.
            scale = mFixedWidth / (expressionShowView.mBitmapWidth * 1.0f);
        } catch (Exception e) {

        }
        canvas.scale(scale, scale);
        canvas.drawColor(Color.TRANSPARENT);
        // draw runs onDraw while drawWaterMark is set, so the watermark is included when it was
        // requested.
        expressionShowView.draw(canvas);
        //初始化水印状态
        setDrawWaterMark(false);
        return mBitmap;
    }

    public Bitmap convertViewToBitmap(ExpressionShowView expressionShowView, boolean waterMark) {
        return convertViewToBitmap(expressionShowView, waterMark, keepWH);
    }

    private void drawWaterMarkCanvas(Canvas canvas) {
        if (watermarkData == null || waterMarkDecoration == null || waterMarkMaker == null) {
            return;
        }
        // A default state of 1 draws through WaterMarkMaker; any other value draws the decoration,
        // using the text set in initWaterMark.
        if (watermarkData.getDefaultState() == 1) {
            waterMarkMaker.draw(canvas, this);
        } else {
            waterMarkDecoration.onDraw(canvas, this);
        }
    }
}
