/*
 * An overlay that darkens everything except one circular spotlight and shows image hints for it,
 * stepping through a chain of guide steps. Callers build steps with getGuideBean and getImageBean,
 * add them with addGuideChain, then call showNextGuide once per step. Each call cuts a new circle,
 * replaces the child images and advances currentIndex; the call after the last step hides the
 * layout. onDraw paints black at 80% alpha and erases the circle. onTouchEvent consumes touches
 * that begin outside the circle.
 */
package com.fennetec.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class GuideLayout extends FrameLayout {
    public static final Logger logger = Logger.getLogger("GuideLayout");
    /**
     * Spotlight outline in view coordinates; it starts as an empty path, so before showNextGuide
     * the whole area is darkened and every touch-down is consumed.
     */
    public Path path;
    private final Paint paint;
    private final PorterDuffXfermode xfermode;
    private final int opaque;
    private final Region tmpRegion;
    // 下步提示列表
    private List<GuideBean> guideChain = new ArrayList<>();
    private int currentIndex = 0;

    public GuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
        // FrameLayout skips onDraw by default; this turns it on so the dim layer is painted.
        setWillNotDraw(false);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        // 255 * 0.8 = 204, the alpha of the dim layer.
        opaque = (int) (255 * 0.8);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        tmpRegion = new Region();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_DOWN == event.getActionMasked()) {
            logger.info(String.format("ACTION_DOWN %s,%s", event.getX(), event.getY()));
            Region r = new Region();
            // The path becomes a region clipped to tmpRegion, the view bounds from onSizeChanged;
            // before the first size change that clip is empty, so no point is inside.
            r.setPath(path, tmpRegion);
            // Touches inside the circle go on to FrameLayout's handling instead of being consumed
            // here, so views beneath can receive them unless this layout is clickable.
            if (!r.contains(Math.round(event.getX()), Math.round(event.getY()))) {
                return true; // true代表消费事件, 导致onClick事件无法触发
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        tmpRegion.set(new Rect(0, 0, w, h));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path != null) {
            // Draws into an offscreen layer at alpha 204. The black rectangle fills it, then
            // DST_OUT clears the layer inside the path, and restoring composites the result,
            // leaving the circle undimmed. The xfermode is reset so the next frame's rectangle
            // draws normally.
            int saveCount = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), opaque, Canvas.ALL_SAVE_FLAG);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            paint.setXfermode(xfermode);
            canvas.drawPath(path, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * An inner class, so each instance belongs to a GuideLayout and is created through
     * getGuideBean; the centre and radius are in this view's pixels.
     */
    public class GuideBean {
        public float centerX;
        public float centerY;
        public float radius;
        public List<ImageBean> image = new ArrayList<>();
    }

    public class ImageBean {
        public int width;
        public int height;
        public int imageRes;
        public int offsetX;
        public int offsetY;
        /**
         * Set only on its own ImageView; with null the image gets no click listener.
         */
        public View.OnClickListener listener;
    }

    public GuideBean getGuideBean() {
        return new GuideBean();
    }

    public ImageBean getImageBean() {
        return new ImageBean();
    }

    public void addGuideChain(GuideBean guideChain) {
        this.guideChain.add(guideChain);
    }

    public void showNextGuide() {
        // Makes the overlay visible again if hidden, even on the call that runs past the last step
        // and then hides it.
        if (getVisibility() == GONE) setVisibility(VISIBLE);
        if (currentIndex < guideChain.size()) {
            GuideBean guideBean = guideChain.get(currentIndex);
            this.path = new Path();
            this.path.addCircle(guideBean.centerX, guideBean.centerY, guideBean.radius, Path.Direction.CCW);
            // Removes the previous step's images, so only this step's images remain.
            removeAllViews();
            for (ImageBean imageBean : guideBean.image) {
                ImageView imageView = new ImageView(getContext());
                imageView.setImageResource(imageBean.imageRes);
                imageView.setLayoutParams(new LayoutParams(imageBean.width,
                        imageBean.height));
                // offsetX and offsetY become absolute x and y within the layout, in pixels.
                imageView.setX(imageBean.offsetX);
                imageView.setY(imageBean.offsetY);
                if (imageBean.listener != null) {
                    imageView.setOnClickListener(imageBean.listener);
                }
                addView(imageView);
            }
            invalidate();
            // currentIndex never resets, so once past the end each further call only hides the
            // layout, and steps added later start from the current index.
            currentIndex++;
        } else {
            setVisibility(GONE);
        }
    }
}
