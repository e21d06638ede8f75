/*
 * Keeps a picture's canvas rectangle behind a clip window and moves it with pan and zoom.
 * imageRect holds the drawable's bounds; each scale or translate maps that rectangle through a
 * matrix, so changes build on one another, and updateRegion copies the rounded result into a
 * Region for hit tests. initPositionAndScale makes the picture cover the window, centred.
 * getStartHome and getEndHome describe the current state and a corrected state with no gaps at the
 * window edges, and applyHome rebuilds the rectangle from such a state.
 */
package com.brinotia.jb.makeexpression.make.widget.decorate;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import com.brinotia.jb.makeexpression.make.widget.home.Home;

import java.util.logging.Logger;

import pl.droidsonroids.gif.GifDrawable;

public class Image {

    private RectF imageRect = new RectF();
    private RectF clipWindow = new RectF();
    private Drawable drawable;
    private Rect tmp = new Rect();
    private Matrix matrix = new Matrix();
    private Matrix tmpMatrix = new Matrix();
    private Region region = new Region();
    private Paint testPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Logger logger = Logger.getLogger("Image");

    private static final boolean DEBUG = false;

    /**
     * Resets imageRect to the intrinsic size at the origin, the start that initPositionAndScale
     * expects; if a window is already set, the picture is fitted to it at once.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;

        if (drawable == null) {
            return;
        }

        imageRect
            .set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (!clipWindow.isEmpty()) {
            initPositionAndScale(clipWindow);
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Scales about the origin, so left and top scale too: (10, 10, 110, 110) scaled by 2 becomes
     * (20, 20, 220, 220).
     */
    public void scale(float scaleX, float scaleY) {
        matrix.setScale(scaleX, scaleY);
        matrix.mapRect(imageRect);
        updateRegion();
    }

    private void updateRegion() {
        imageRect.round(tmp);
        region.set(tmp);
    }

    public boolean contains(int x, int y) {
        return region.contains(x, y);
    }

    public boolean contains(float x, float y) {
        return region.contains(Math.round(x), Math.round(y));
    }

    /**
     * Scales the current rectangle around the pivot, which stays in place; repeated calls
     * multiply.
     */
    public void scale(float scaleX, float scaleY, float pivotX, float pivotY) {
        matrix.setScale(scaleX, scaleY, pivotX, pivotY);
        matrix.mapRect(imageRect);
        updateRegion();
    }

    public void translate(float dx, float dy) {
        matrix.setTranslate(dx, dy);
        matrix.mapRect(imageRect);

        updateRegion();
    }

    /**
     * Maps imageRect through a fresh scale-then-translate matrix, so imageRect must still be the
     * intrinsic size at the origin. Example: a 300 x 200 window at (0, 0) and a 100 x 100 picture
     * give scale 3 and offsets 0 and -50, so the picture spans (0, -50, 300, 250).
     */
    public void initPositionAndScale(RectF textRect) {

        clipWindow.set(textRect);

        // scale so the image covers the clip window, centered in it
        float scale = getOriginScale();
        float offsetX = textRect.centerX() - drawable.getIntrinsicWidth() * scale * 0.5F;
        float offsetY = textRect.centerY() - drawable.getIntrinsicHeight() * scale * 0.5F;

        tmpMatrix.setScale(scale, scale);
        tmpMatrix.postTranslate(offsetX, offsetY);
        tmpMatrix.mapRect(imageRect);
        updateRegion();

    }

    public void onDraw(Canvas canvas) {
        canvas.save();

        if (drawable == null) {
            return;
        }

        try {
            imageRect.round(tmp);

            drawable.setBounds(tmp);
            // A GifDrawable only gets its bounds set here; other drawables are also drawn.
            if (!(drawable instanceof GifDrawable)) {
                drawable.draw(canvas);
            }
            canvas.restore();
        } catch (Exception e) {
            // drawing failures are ignored
        }

    }

    /**
     * Home's scale applies to both axes, and its offsets become the new top-left corner, which is
     * what getStartHome records.
     */
    public void applyHome(Home home) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        imageRect.set(0, 0, width, height);
        tmpMatrix.setScale(home.getScale(), home.getScale());
        tmpMatrix.postTranslate(home.getOffsetX(), home.getOffsetY());
        tmpMatrix.mapRect(imageRect);
        logger.info(String.format("%s", imageRect));
        updateRegion();
    }

    /**
     * Returns the rectangle that updateRegion and onDraw overwrite, not a copy.
     */
    public Rect getRect() {
        return tmp;
    }

    public Home getStartHome() {
        return new Home(imageRect.left, imageRect.top, getScale());
    }

    /**
     * Raises the scale to at least the cover scale and moves each offset so the picture leaves no
     * gap at the window edges.
     */
    public Home getEndHome() {
        Home home = new Home();
        float scale = Math.max(getOriginScale(), getScale());
        float[] offset = new float[2];
        getOffset(imageRect, clipWindow, offset);
        home.setScale(scale);
        home.setOffsetX(offset[0]);
        home.setOffsetY(offset[1]);
        return home;
    }

    /**
     * A positive diffLeft is a gap at the window's left edge, and a negative diffRight is a gap at
     * its right. With one gap, that edge is aligned to the window edge; with both, the side with
     * the larger gap wins; with none, the current left is kept. Width uses the target scale.
     * Example: window 0 to 300 and picture 40 to 400 give diffLeft 40 and diffRight 100, so finalX
     * is 0.
     */
    private float getOffsetX(RectF imageRect, RectF clipWindow) {
        float finalX = 0;

        float scale = Math.max(getScale(), getOriginScale());
        float width = drawable.getIntrinsicWidth() * scale;


        float diffLeft = imageRect.left - clipWindow.left;
        float diffRight = imageRect.right - clipWindow.right;
        if (diffLeft > 0 && diffRight < 0) {
            float tranXLeft = clipWindow.left;

            if (diffLeft + diffRight > 0) {
                finalX = tranXLeft;
            } else {
                float tranXRight = clipWindow.right - width;
                finalX = tranXRight;
            }
        } else if (diffLeft > 0) {
            float tranX = clipWindow.left;
            finalX = tranX;
        } else if (diffRight < 0) {
            float tranX = clipWindow.right - width;
            finalX = tranX;
        } else {
            finalX = imageRect.left;
        }

        return finalX;

    }

    /**
     * Same rules as getOffsetX, with top for left and bottom for right.
     */
    private float getOffsetY(RectF imageRect, RectF clipWindow) {
        float finalY = 0;
        float scale = Math.max(getScale(), getOriginScale());
        float height = drawable.getIntrinsicHeight() * scale;

        float diffTop = imageRect.top - clipWindow.top;
        float diffBottom = imageRect.bottom - clipWindow.bottom;
        if (diffTop > 0 && diffBottom < 0) {
            float tranYTop = clipWindow.top;

            if (diffTop + diffBottom > 0) {
                finalY = tranYTop;
            } else {
                float tranYBottom = clipWindow.bottom - height;
                finalY = tranYBottom;
            }
        } else if (diffTop > 0) {
            float tranY = clipWindow.top;
            finalY = tranY;
        } else if (diffBottom < 0) {
            float tranY = clipWindow.bottom - height;
            finalY = tranY;
        } else {
            finalY = imageRect.top;
        }

        return finalY;
    }

    private void getOffset(RectF imageRect, RectF clipWindow, float[] offset) {
        float finalX = getOffsetX(imageRect, clipWindow);
        offset[0] = finalX;

        float finalY = getOffsetY(imageRect, clipWindow);
        offset[1] = finalY;
    }

    /**
     * The smallest uniform scale that covers the whole window: the larger of the two ratios.
     */
    private float getOriginScale() {
        return Math.max(clipWindow.width() / drawable.getIntrinsicWidth(),
            clipWindow.height() / drawable.getIntrinsicHeight());
    }

    /**
     * Uses width alone; height is not consulted.
     */
    private float getScale() {
        return imageRect.width() * 1.0F / drawable.getIntrinsicWidth();
    }

}
