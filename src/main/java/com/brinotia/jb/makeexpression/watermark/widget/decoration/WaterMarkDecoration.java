/*
 * Draws one line of watermark text with an icon to its left, placed by a gravity inside margin and
 * padding boxes taken from a WatermarkStyle. The Builder fills a style with dp-based defaults for
 * a 280 dp square reference canvas. onDraw and drawShareBitmap both call recalculate, which scales
 * the font, padding, margin and icon by target width over reference width, and then call
 * drawCurrentText, which lays out and paints. In edit mode onDraw also strokes a dashed white
 * frame around the padded text. The text size and colour setters write into the shared style as
 * well as the paint, so getStyle's Gson output reflects them.
 */
package com.brinotia.jb.makeexpression.watermark.widget.decoration;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;

import com.google.gson.Gson;

import common.support.R;
import common.support.base.BaseApp;
import common.support.utils.AssetsUtils;
import common.support.utils.DisplayUtil;

public class WaterMarkDecoration extends ItemDecoration {

    /**
     * Icon size in pixels at the reference width; recalculate scales it with the rest of the
     * layout.
     */
    private static final int BITMAP_WIDTH = DisplayUtil.dip2px(24);
    private static final int BITMAP_HEIGHT = DisplayUtil.dip2px(24);
    private TextPaint textPaint;
    private Paint textAreaPaint;
    private Paint bitmapPaint;

    private Bitmap bitmap;

    private CharSequence text = "";
    /**
     * Starts true, so the dashed frame and the wider icon gap apply until setIsEditMode(false).
     */
    private boolean editMode = true;

    /**
     * These rects are reused on every draw: textRect holds text bounds relative to the baseline,
     * outTextRect the placed text, outAreaRect the placed padded frame, and tempRect the container
     * passed to Gravity.apply.
     */
    private Rect textRect = new Rect();
    private Rect outTextRect = new Rect();
    private Rect outAreaRect = new Rect();
    private Rect bitmapRect = new Rect();

    private RectF marginRect = new RectF();
    private RectF paddingRect = new RectF();
    private Rect tempRect = new Rect();

    private WatermarkStyle style;

    public static final String DEFAULT_TEXT = "水印文字";
    private int gravity;
    /**
     * Gap between the icon's right edge and the text's left edge; recalculate overwrites it with a
     * scaled value.
     */
    private int bitmapMarginRight = DisplayUtil.dip2px(2.5f);

    /**
     * Paints start at the style's unscaled values; recalculate replaces them only when a draw
     * targets a size other than the style's reference size.
     */
    public WaterMarkDecoration(WatermarkStyle style) {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.style = style;

        paddingRect.set(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom);
        marginRect.set(style.marginLeft, style.marginTop, style.marginRight, style.marginBottom);
        bitmapRect.set(0,0, BITMAP_WIDTH, BITMAP_HEIGHT);

        gravity = style.gravity;

        textPaint.setTextSize(style.fontSize);
        textPaint.setColor(style.fontColor);
        textPaint.setAlpha(style.fontAlpha);
        // A 1 px shadow down and to the right in translucent black.
        textPaint.setShadowLayer(0.01f, 1.0f, 1.0f, Color.parseColor("#4c000000"));
        textPaint.setTypeface(AssetsUtils.getTypeface(BaseApp.getContext()));

        // Dashes are 10 px on and 6 px off.
        textAreaPaint.setPathEffect(new DashPathEffect(new float[]{10, 6}, 0));
        textAreaPaint.setColor(Color.WHITE);
        textAreaPaint.setStyle(Paint.Style.STROKE);
        textAreaPaint.setStrokeWidth(dip2px(1.5f));

            // The icon is decoded once per instance and reused for every draw.
            bitmap = BitmapFactory.decodeResource(BaseApp.getContext().getResources(), R.drawable.ic_watermark_left);

    }

    @Override
    public String getStyle() {
        return new Gson().toJson(style, WatermarkStyle.class);
    }

    @Override
    public void onDraw(Canvas canvas, View view) {
        // Null or empty text falls back to DEFAULT_TEXT, so something is always drawn.
        CharSequence showText = (this.text == null || this.text.length() == 0) ? DEFAULT_TEXT : this.text;

        int targetWidth = style.width;
        int targetHeight = style.height;
        // When a view is given, its measured size replaces the style's reference size.
        if (view != null) {
            targetWidth = view.getMeasuredWidth();
            targetHeight = view.getMeasuredHeight();
        }

        recalculate(targetWidth, targetHeight);

        drawCurrentText(canvas, targetWidth, targetHeight, showText);

        // The frame is drawn after the text and icon, so it sits on top of them.
        if (editMode) {
            canvas.drawRect(outAreaRect, textAreaPaint);
        }
    }

    /**
     * Renders like onDraw but never draws the dashed frame, whatever editMode is; if either
     * dimension is 0, the style's reference size is used for both.
     */
    public void drawShareBitmap(Canvas canvas, int targetWidth, int targetHeight) {
        CharSequence showText = (this.text == null || this.text.length() == 0) ? DEFAULT_TEXT : this.text;

        int backupTargetWidth = style.width;
        int backupTargetHeight = style.height;

        if (targetWidth == 0 || targetHeight == 0) {
            targetWidth = backupTargetWidth;
            targetHeight = backupTargetHeight;
        }

        recalculate(targetWidth, targetHeight);

        drawCurrentText(canvas, targetWidth, targetHeight, showText);
    }

    /**
     * Places the text bounds by gravity inside the canvas minus margin and padding, then places
     * text size plus padding by the same gravity inside the canvas minus margin only, so the frame
     * encloses the text with its padding. Example with END gravity, width 840, margin right 12 and
     * padding right 15: the text's right edge lands at 813 and the frame's at 828.
     */
    private void drawCurrentText(Canvas canvas, int width, int height, CharSequence text) {
        textPaint.getTextBounds(text.toString(), 0, text.length(), textRect);
        tempRect.set(Math.round(marginRect.left + paddingRect.left), Math.round(marginRect.top + paddingRect.top),
                Math.round(width - marginRect.right - paddingRect.right), Math.round(height - marginRect.bottom - paddingRect.bottom));
        Gravity.apply(gravity, textRect.width(), textRect.height(), tempRect, outTextRect);
        tempRect.set(Math.round(marginRect.left), Math.round(marginRect.top),
                Math.round(width - marginRect.right), Math.round(height - marginRect.bottom));
        Gravity.apply(gravity,
                Math.round(textRect.width() + paddingRect.left + paddingRect.right),
                Math.round(textRect.height() + paddingRect.top + paddingRect.bottom),
                tempRect, outAreaRect);

        //这里由于textRect的top为负数，所以需要减去
        canvas.drawText(text.toString(), outTextRect.left, outTextRect.top - textRect.top, textPaint);

        //绘制左侧的图片

        //left
        bitmapRect.set(outTextRect.left - bitmapRect.width() - bitmapMarginRight,
                outTextRect.top - (bitmapRect.height() - outTextRect.height()) / 2,
                outTextRect.left - bitmapMarginRight,
                outTextRect.bottom + (bitmapRect.height() - outTextRect.height()) / 2);

        // The icon rect set above takes its width and height from bitmapRect's previous contents,
        // sits bitmapMarginRight left of the text and is centred vertically on the text bounds.
        // For example, a 72 px icon beside 39 px-high text extends 16 px above and below it, the
        // integer half of 33. A null source rect scales the whole bitmap into it.
        canvas.drawBitmap(bitmap, null, bitmapRect, bitmapPaint);
    }

    /**
     * Returns early when the target equals the style's reference size. Otherwise everything scales
     * by width alone and height is ignored; for example, a reference width of 840 and a target of
     * 420 give a scale of 0.5, so a 39 px font becomes 19.5.
     */
    private void recalculate(int width, int height) {
        if (width == style.width && height == style.height) {
            return;
        }

        float widthScale = width / (float) style.width;
        float fontSize = style.fontSize * widthScale;

        textPaint.setTextSize(fontSize);
        paddingRect.set(style.paddingLeft*widthScale, style.paddingTop*widthScale,
                style.paddingRight*widthScale, style.paddingBottom*widthScale);
        marginRect.set(style.marginLeft*widthScale, style.marginTop*widthScale,
                style.marginRight*widthScale, style.marginBottom*widthScale);
        bitmapRect.set(0,0, (int) (BITMAP_WIDTH *widthScale), (int) (BITMAP_HEIGHT * widthScale));

        // In edit mode the scaled 2.5 dp gap is counted twice.
        bitmapMarginRight = (int) (DisplayUtil.dip2px(2.5f) * widthScale) + (editMode ? (int) (DisplayUtil.dip2px(2.5f) * widthScale) : 0);
    }

    /**
     * Changes the frame at once, but bitmapMarginRight only changes at the next recalculate that
     * does not return early.
     */
    public void setIsEditMode(boolean isEdit) {
        editMode = isEdit;
    }

    /**
     * Writing into style makes this size the base that recalculate scales from, and a later scaled
     * draw overwrites the paint's size.
     */
    public void setTextSize(float textSize) {
        style.fontSize = textSize;
        textPaint.setTextSize(textSize);
    }

    /**
     * Paint.setColor also sets alpha from the colour, replacing the alpha applied from fontAlpha
     * in the constructor.
     */
    public void setTextColor(int color) {
        style.fontColor = color;
        textPaint.setColor(color);
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    /**
     * Null is stored as an empty string, so getText never returns null and drawing shows
     * DEFAULT_TEXT.
     */
    public void setText(CharSequence text) {
        if (text == null) {
            this.text = "";
        } else {
            this.text = text;
        }
    }

    public CharSequence getText(){
        return text;
    }

    /**
     * Pixel values at the reference canvas size; the fields are private, so only the enclosing
     * class and Gson's reflection read or write them.
     */
    public static class WatermarkStyle {
        private int width;
        private int height;

        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;

        private int marginLeft;
        private int marginTop;
        private int marginRight;
        private int marginBottom;

        private float fontSize;
        private int fontAlpha;

        private int fontColor;
        private int fontTypeface;

        private int gravity;
    }


    /**
     * Builder defaults are dp values converted with the system density when the builder is
     * created.
     */
    public static class Builder {

        private Rect paddingOutRect = new Rect(ItemDecoration.dip2px(5), ItemDecoration.dip2px(3), ItemDecoration.dip2px(5),
                ItemDecoration.dip2px(3));
        private Rect marginOutRect = new Rect(ItemDecoration.dip2px(4), ItemDecoration.dip2px(7), ItemDecoration.dip2px(4),
                ItemDecoration.dip2px(7));

        /**
         * Places the text at the top, toward the right edge.
         */
        private int gravity = Gravity.END | Gravity.TOP;

        private float fontSize = ItemDecoration.dip2px(13);
        private int fontColor = Color.WHITE;
        /**
         * 179 out of 255 is about 70% opacity.
         */
        private int fontAlpha = 179;

        private WatermarkStyle style;

        public Builder() {
        }

        public Builder(WatermarkStyle style) {
            this.style = style;
        }

        /**
         * Overwrites every field of a passed-in style except fontTypeface with this builder's
         * defaults.
         */
        public WaterMarkDecoration build() {
            if (style == null) {
                style = new WatermarkStyle();
            }

            // Width is the value recalculate compares against and divides by when scaling.
            style.width = ItemDecoration.dip2px(280);
            style.height = ItemDecoration.dip2px(280);

            style.paddingLeft = paddingOutRect.left;
            style.paddingTop = paddingOutRect.top;
            style.paddingRight = paddingOutRect.right;
            style.paddingBottom = paddingOutRect.bottom;

            style.marginLeft = marginOutRect.left;
            style.marginTop = marginOutRect.top;
            style.marginRight = marginOutRect.right;
            style.marginBottom = marginOutRect.bottom;

            style.gravity = gravity;

            style.fontSize = fontSize;

            style.fontColor = fontColor;
            style.fontAlpha = fontAlpha;

            return new WaterMarkDecoration(style);
        }

    }
}
