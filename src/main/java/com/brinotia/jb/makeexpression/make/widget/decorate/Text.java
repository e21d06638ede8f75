/*
 * Lays out and draws a movable, outlined text sticker and tracks where it lies for touch handling.
 * The text is measured into textRect at the origin and padded into boundRect. Two StaticLayouts
 * draw it, the outline paint first and the fill paint on top. Offset, scale and degree are applied
 * at draw time around boundRect's centre, and the same transform builds textRegion for the box and
 * scaleAndRotateRegion for the corner handle, both clipped to clipRegion. initPositionAndScale
 * sets maxWidth, which layout needs.
 */
package com.brinotia.jb.makeexpression.make.widget.decorate;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.brinotia.jb.makeexpression.make.TextColor;
import com.brinotia.jb.makeexpression.util.DensityUtil;

import common.support.utils.DisplayUtil;
import common.support.utils.StringUtils;

import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Text {

    public static final float DEFAULT_FONT_SIZE = DensityUtil.dip2px(34);
    public Paint testpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path boundaryPath;
    private RectF clipWindow = new RectF();
    private float strokeWidth = DensityUtil.dip2px(2);
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textAreaBackgroundColorPaint;
    /**
     * Local coordinates: textRect starts at (0, 0), and boundRect extends it by padding on every
     * side, so its left and top are -padding.
     */
    private RectF textRect = new RectF();
    private RectF boundRect = new RectF();
    private StaticLayout staticLayout;
    private StaticLayout textBorderStaticLayout;
    private String DEFAULT_TEXT = "这是文字区域";
    /**
     * text is what gets laid out, possibly with an inserted break; userText is the string as
     * given.
     */
    private String text, userText;
    private float offsetX = 0;
    private float offsetY = 0;
    private float maxWidth = 0;
    private float textSize = DEFAULT_FONT_SIZE;
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textBorderPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float padding = DensityUtil.dip2px(12);
    private float degree = 0F;
    private Region textRegion = new Region();
    private Region scaleAndRotateRegion = new Region();
    private Region clipRegion = new Region();
    private Path path = new Path();
    private float scale = 1F;

    /**
     * The tmp arrays hold the text centre and handle corner in local coordinates; the others hold
     * those points after the current transform.
     */
    private float[] centerPoint = new float[2];
    private float[] tmpCenterPoint = new float[2];
    private float[] controlCenterPoint = new float[2];
    private float[] tmpControlCenterPoint = new float[2];

    /**
     * Angle and half diagonal from boundRect's centre to the handle corner, at scale 1 with no
     * rotation.
     */
    private double baseDegree = 0;
    private double baseLength = 0;
    private float iconSize = DensityUtil.dip2px(24);
    private boolean showEditRect = true;
    private boolean isPortraitEdit;
    private Drawable drawable;
    private static final boolean DEBUG = false;
    private static final Logger logger = Logger.getLogger("Text");

    /**
     * The outline paint fills and strokes with a 5 dp black edge, so drawn under the white fill it
     * rims each glyph; the edit frame is dashed 10 on, 6 off.
     */
    public Text(Typeface typeface) {
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(typeface);
        textBorderPaint.setTypeface(typeface);
        textBorderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textBorderPaint.setTextSize(textSize);
        textBorderPaint.setColor(Color.BLACK);
        textBorderPaint.setStrokeWidth(DensityUtil.dip2px(5));
        textAreaBackgroundColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textAreaBackgroundColorPaint.setColor(Color.TRANSPARENT);
        textAreaBackgroundColorPaint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 6}, 0F));
    }

    /**
     * maxWidth is the window width minus padding on both sides, so the padded box fits the window
     * width.
     */
    public void initPositionAndScale(Rect rect, RectF textRect) {
        clipRegion.set(rect);
        clipWindow.set(textRect);
        setMaxWidth(textRect.width() - padding * 2F);
        update(true);
    }

    /**
     * updateTextRect runs first because initPosition and the regions read the boundRect it
     * rebuilds. The final call is needed because the one inside updateTextRect ran before the
     * local points were refreshed.
     */
    public void update(boolean initPosition) {
        updateTextRect();
        if (initPosition) {
            initPosition();
        }

        updateTextRegion();

        tmpCenterPoint[0] = textRect.centerX();
        tmpCenterPoint[1] = textRect.centerY();

        tmpControlCenterPoint[0] = boundRect.right;
        tmpControlCenterPoint[1] = isPortraitEdit ? boundRect.top : boundRect.bottom;

        updateScaleAndRotateRegion();

    }

    public void setRotateDrawable(Drawable drawable) {

        this.drawable = drawable;
    }

    /**
     * Builds an 80 px circle on the handle corner, then rotates it about the box centre, scales it
     * about the centre and translates it, matching onDraw's canvas steps. The local points are
     * copied first, so repeated calls map from the same start.
     */
    public void updateScaleAndRotateRegion() {
        centerPoint[0] = tmpCenterPoint[0];
        centerPoint[1] = tmpCenterPoint[1];
        controlCenterPoint[0] = tmpControlCenterPoint[0];
        controlCenterPoint[1] = tmpControlCenterPoint[1];

        float x = boundRect.right;
        float y = isPortraitEdit ? boundRect.top : boundRect.bottom;
        float radius = 80;
        path.reset();
        path.addCircle(x, y, radius, Path.Direction.CCW);

        Matrix matrix = new Matrix();
        matrix.setRotate(degree, boundRect.centerX(), boundRect.centerY());
        matrix.postScale(scale, scale, boundRect.centerX(), boundRect.centerY());
        matrix.postTranslate(offsetX, offsetY);
        path.transform(matrix);
        matrix.mapPoints(centerPoint);
        matrix.mapPoints(controlCenterPoint);

        scaleAndRotateRegion.setPath(path, clipRegion);
        boundaryPath = scaleAndRotateRegion.getBoundaryPath();

    }

    /**
     * Centres the box horizontally; offsetY is two thirds of the window's bottom coordinate, or in
     * portrait puts the box's bottom 10 dp above the window bottom. Example: window (0, 100, 600,
     * 700) and box centre x 150 give offsetX 150 and offsetY about 466.7.
     */
    private void initPosition() {
        offsetX = clipWindow.centerX() - boundRect.centerX();
        offsetY = clipWindow.bottom / 3F * 2F;

        if (isPortraitEdit) {
            offsetY = clipWindow.bottom - boundRect.bottom - DisplayUtil.dp2px(10);
        }

    }

    /**
     * Width is the widest line capped at maxWidth; tmp is overwritten by the outline paint, so its
     * bounds are compared. Height is line count times descent minus ascent: two lines with ascent
     * -30 and descent 8 give 76.
     */
    private void updateTextRect() {
        if (StringUtils.isEmpty(text)) {
            text = DEFAULT_TEXT;
        }

        String[] split = text.split("\n");

        Rect tmp = new Rect();
        float max = 0;
        for (String s : split
            ) {

            textPaint.getTextBounds(s, 0, s.length(), tmp);
            textBorderPaint.getTextBounds(s, 0, s.length(), tmp);
            if (max < tmp.width()) {
                max = tmp.width();
            }

        }
        float width = Math.min(max, maxWidth);

        int lineCount = getTextLineCount(text, Math.round(maxWidth), textPaint);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float height =
            (fontMetrics.descent - fontMetrics.ascent) * lineCount;

        textRect.set(0, 0, width, height);
        boundRect.set(textRect.left - padding, textRect.top - padding,
            textRect.right + padding, textRect.bottom + padding);

        staticLayout = new StaticLayout(text, textPaint,
            Math.round(maxWidth), Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false);

        textBorderStaticLayout = new StaticLayout(text, textBorderPaint,
            Math.round(maxWidth), Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false);

        // A 200 x 100 box gives baseDegree about 26.57 (negated in portrait, where the handle is
        // on top) and baseLength about 111.8.
        baseDegree = Math.toDegrees(Math.atan2(isPortraitEdit ? -boundRect.height() : boundRect.height(),
            boundRect.width()));
        baseLength = Math.sqrt(boundRect.height() * boundRect.height()
            + boundRect.width() * boundRect.width()) * 0.5;
        logger.info(String.format("baseDegree = %s, baseLength = %s", baseDegree, baseLength));

        // rotate/scale icon sits on the bottom-right corner (top-right in portrait edit)
        int left = Math.round(boundRect.right - iconSize * 0.5f);
        int top = Math.round(boundRect.bottom - iconSize * 0.5f);
        int right = Math.round(left + iconSize);
        int bottom = Math.round(top + iconSize);
        if (isPortraitEdit) {
            top = Math.round(boundRect.top - iconSize * 0.5f);
            bottom = Math.round(top + iconSize);
        }

        // Icon bounds are local, so onDraw's transform moves and rotates the icon with the box.
        if (drawable != null) {
            drawable.setBounds(left, top, right, bottom);
        }

        updateScaleAndRotateRegion();

    }

    /**
     * Outside portrait editing, text over six characters with no line break gets a break after the
     * sixth: "abcdefgh" becomes "abcdef" and "gh". startFromCenter true re-centres the box.
     */
    public void setText(String text, boolean startFromCenter) {
        this.userText = text;

        Pattern pattern = Pattern.compile("(\r\n|\r|\n|\n\r)");
        Matcher matcher = pattern.matcher(text);

        // break long single-line text after the sixth character
        if (!isPortraitEdit && !TextUtils.isEmpty(text) && text.length() > 6 && !matcher.find()) {
            StringBuffer sb = new StringBuffer(text);
            sb.insert(6, "\n");

            this.text = sb.toString();
        } else {
            this.text = text;
        }
        update(startFromCenter);
    }

    private void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void translate(float dx, float dy) {
        this.offsetX += dx;
        this.offsetY += dy;
        updateTextRegion();
        updateScaleAndRotateRegion();
    }

    /**
     * Hit regions keep the old position until update, translate, rotateTo or scale runs.
     */
    public void translateTo(float x, float y) {

        this.offsetX = x;
        this.offsetY = y;
    }

    public void rotateTo(float degree) {
        this.degree = degree;
        updateTextRegion();
        updateScaleAndRotateRegion();
    }

    /**
     * Multiplies the scale: two calls with 1.2 give 1.44.
     */
    public void scale(float scale) {
        this.scale *= scale;
        updateTextRegion();
        updateScaleAndRotateRegion();
    }

    /**
     * Canvas translate, scale and rotate apply to each point in the order rotate, scale,
     * translate, the same as the region matrices.
     */
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(this.scale, this.scale, boundRect.centerX(), boundRect.centerY());
        canvas.rotate(degree, boundRect.centerX(), boundRect.centerY());
        canvas.drawRect(boundRect, textAreaBackgroundColorPaint);


        textBorderStaticLayout.draw(canvas);

        staticLayout.draw(canvas);
        if (showEditRect) {
            canvas.drawRect(boundRect, paint);

            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * Uses the centre last mapped by updateScaleAndRotateRegion, relative to the window's top-left
     * corner.
     */
    public float[] getCenterPointByClipWindow() {
        float x = centerPoint[0];
        float y = centerPoint[1];
        float clipX = x - clipWindow.left;
        float clipY = y - clipWindow.top;
        return new float[]{clipX, clipY};
    }

    public boolean containsText(float x, float y) {
        return textRegion.contains(Math.round(x), Math.round(y));
    }

    public boolean containsIcon(float x, float y) {
        return scaleAndRotateRegion.contains(Math.round(x), Math.round(y));
    }

    public int getTextLineCount(String str, int maxWidth, TextPaint textPaint) {

        StaticLayout layout = new StaticLayout(str, textPaint, maxWidth,
            Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false);

        return layout.getLineCount();
    }

    /**
     * getStartX and the other getters return the bounds of this clipped, transformed box.
     */
    public void updateTextRegion() {
        path.reset();
        path.addRect(boundRect, Path.Direction.CCW);

        Matrix matrix = new Matrix();
        matrix.setRotate(degree, boundRect.centerX(), boundRect.centerY());
        matrix.postScale(scale, scale, boundRect.centerX(), boundRect.centerY());
        matrix.postTranslate(offsetX, offsetY);
        path.transform(matrix);

        textRegion.setPath(path, clipRegion);

    }

    /**
     * scale becomes the handle's distance from the centre over baseLength, replacing the old
     * scale, and degree becomes the handle's angle minus baseDegree. Example: a distance of 223.6
     * over 111.8 gives scale 2; a handle level with the centre gives degree -26.57 for the box
     * above. Regions are not rebuilt here.
     */
    public void handleScaleAndRotate(float dx, float dy) {
        controlCenterPoint[0] += dx;
        controlCenterPoint[1] += dy;

        double length =
            Math.sqrt(Math.pow(controlCenterPoint[0] - centerPoint[0], 2)
                + Math.pow(controlCenterPoint[1] - centerPoint[1], 2));
        scale = (float) (length / baseLength);

        float height = (controlCenterPoint[1] - centerPoint[1]);
        float width = (controlCenterPoint[0] - centerPoint[0]);
        double controlDegree = Math.toDegrees(Math.atan2(height, width));

        logger.info(String.format("height = %s, width = %s, degree = %s", height, width, controlDegree));

        this.degree = (float) (Math.toDegrees(Math.atan2(height, width)) - baseDegree);
    }

    public void showEditRect(boolean isShow) {
        showEditRect = isShow;
    }

    public String getUserText() {
        return userText;
    }

    public String getText() {
        return userText;
    }

    public void setTextColor(TextColor textColor) {
        textPaint.setColor(textColor.solidColor);
        textBorderPaint.setColor(textColor.borderColor);
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * The rectangle and layouts are rebuilt only when update runs.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        textBorderPaint.setTextSize(textSize);
    }

    public void setIsPortraitEdit(boolean isPortraitEdit) {
        this.isPortraitEdit = isPortraitEdit;
    }

    public int getStartX() {
        return textRegion.getBounds().left;
    }

    public int getStartY() {
        return textRegion.getBounds().top;
    }

    public int getEndX() {
        return textRegion.getBounds().right;
    }

    public int getEndY() {
        return textRegion.getBounds().bottom;
    }

    public float getTextScale() {
        return scale;
    }

    public TextColor getTextColor() {
        return new TextColor(textPaint.getColor(), textBorderPaint.getColor());
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }


    /**
     * cx and cy run from 0 to 360 across the window and place textRect's centre: cx 180 in a
     * 600-wide window at x 0, with 200-wide text, gives offsetX 0 - 100 + 300 = 200.
     */
    public void setCenterPosition(float cx, float cy) {
        offsetX = clipWindow.left - textRect.width() * 0.5F + cx / 360F * clipWindow.width();
        offsetY = clipWindow.top - textRect.height() * 0.5F + cy / 360F * clipWindow.height();

    }

    public void setTextAreaBackgroudColor(int color) {
        textAreaBackgroundColorPaint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        textBorderPaint.setTypeface(typeface);
    }

    public int getTextAreaBackgroundColor() {
        return textAreaBackgroundColorPaint.getColor();
    }

    /**
     * true leaves the outline paint fill only; false strokes only, at 4 dp. Neither restores the
     * constructor's 5 dp fill-and-stroke.
     */
    public void setStyle(boolean isFillOrStroke) {
        if (isFillOrStroke) {
            setFillStyle();
        } else {
            setStrokeStyle();
        }
    }

    private void setFillStyle() {
        textBorderPaint.setStyle(Paint.Style.FILL);
    }

    private void setStrokeStyle() {
        textBorderPaint.setStyle(Paint.Style.STROKE);
        textBorderPaint.setStrokeWidth(DensityUtil.dip2px(4));
    }

}
