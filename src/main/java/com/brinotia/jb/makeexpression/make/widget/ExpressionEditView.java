/*
 * Interactive square editor for making an expression image: it draws a base picture (an animated
 * GIF plays as the view background), an overlay text block, stickers and, on export, a watermark,
 * and lets the user drag, pinch and rotate them. On each touch-down updateSelectTarget picks which
 * element owns the gesture and stores it in selectTarget. The scroll and scale listeners and the
 * sticker forwarding in onTouchEvent then act on that element, and on lift the image is animated
 * to its settled home. The clip window is the largest padded square at the top-left, computed in
 * onSizeChanged; styles set before that are held until then. getBitmap and getOriginalBitmap
 * re-render that square into 600x600 bitmaps, while getStyle and getTextRect report text geometry
 * in a 360-unit space.
 */
package com.brinotia.jb.makeexpression.make.widget;

import android.animation.ValueAnimator;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import com.fennetec.modle.response.WatermarkData;
import com.fennetec.utily.WatermarkManager;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.make.TextColor;
import com.brinotia.jb.makeexpression.make.widget.decorate.ClipWindow;
import com.brinotia.jb.makeexpression.make.widget.decorate.Image;
import com.brinotia.jb.makeexpression.make.widget.decorate.Text;
import com.brinotia.jb.makeexpression.make.widget.home.Home;
import com.brinotia.jb.makeexpression.make.widget.home.HomeAnimator;
import com.brinotia.jb.makeexpression.make.widget.sticker.Sticker;
import com.brinotia.jb.makeexpression.make.widget.sticker.StickerManager;
import com.brinotia.jb.makeexpression.model.bean.ExpressionStyle;
import com.brinotia.jb.makeexpression.watermark.widget.decoration.WaterMarkDecoration;

import common.support.tools.watermark.WaterMarkMaker;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import pl.droidsonroids.gif.GifDrawable;

public class ExpressionEditView extends View implements ValueAnimator.AnimatorUpdateListener {
    private GestureDetectorCompat gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    private static final String LOG_TAG = "ExpressionEditView";
    private Logger logger = Logger.getLogger(LOG_TAG);
    private Image image;
    private ClipWindow window;
    private Text text;
    private Paint testpaint;
    private HomeAnimator homeAnimator;
    private RectF clipWindowRect = new RectF();
    private OnSizeChangedListener sizeChangedListener;
    private ExpressionStyle style;
    /**
     * Holds one of the TARGET_* constants. It is chosen on ACTION_DOWN and reset to TARGET_EMPTY
     * on ACTION_UP unless it is a sticker target.
     */
    private int selectTarget = 0;
    /**
     * Becomes true after the first text drag and is never cleared; from then on setKeyWord passes
     * false as the second argument to text.setText.
     */
    private boolean textMoved;
    private boolean drawClipWindow = false;
    /**
     * False until the first onSizeChanged; while false, setStyle only stores the style.
     */
    private boolean sizeConfirmed = false;
    private boolean mNeedDrawText = true;
    private View.OnClickListener textRegionClickListener;

    private static final int TARGET_EMPTY = 0;
    private static final int TARGET_IMAGE = 1;
    private static final int TARGET_TEXT = 2;
    private static final int TARGET_TEXT_CONTROL = 3;
    private static final int TARGET_STICKER = 4;
    private static final int TARGET_STICKER_DEL = 5;
    private static final int TARGET_STICKER_SCALE = 6;

    private Paint mPaint;
    private Bitmap tmpBitmap;
    private Context mContext;
    /**
     * Sticker that receives raw touch events for the current gesture; reassigned on every
     * ACTION_DOWN and possibly null.
     */
    private Sticker mStick;
    //-------------表情水印-----------
    private WaterMarkDecoration waterMarkDecoration;
    private WaterMarkMaker waterMarkMaker;
    private WatermarkData watermarkData;
    /**
     * When true, decoded stream drawables get this view's Resources so their density matches the
     * screen.
     */
    private boolean sCompatUseCorrectStreamDensity;
    private boolean sCompatDone;

    /**
     * Lazily builds the shared green anti-aliased paint with a 1.5dp stroke that every sticker
     * draws with, unless setPaint replaced it first.
     */
    public Paint getPaint() {
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(Color.parseColor("#25AF61"));
            mPaint.setStrokeWidth(DisplayUtil.dip2px(1.5f));
        }
        return mPaint;
    }

    public void setPaint(Paint mPaint) {
        this.mPaint = mPaint;
    }

    public ExpressionEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!sCompatDone) {
            // Apps targeting above Marshmallow pass resources to Drawable.createFromResourceStream
            // in getDrawableFromUri; older targets pass null.
            sCompatUseCorrectStreamDensity = context.getApplicationInfo().targetSdkVersion > Build.VERSION_CODES.M;
            sCompatDone = true;
        }
        // init must run first: it creates image, text and the placeholder drawable that later
        // touch and draw code dereference.
        init(context);
        initGesture();
    }

    public void addSticker(Sticker sticker) {
        // The count comes from the StickerManager singleton, so the limit of five covers every
        // sticker it holds. A new sticker is made the focus so it is drawn last, on top.
        if (StickerManager.getInstance().getStickerList().size() < 5) {
            StickerManager.getInstance().addSticker(sticker);
            StickerManager.getInstance().setFocusSticker(sticker);
            invalidate();
        } else {
            Toast.makeText(mContext, "贴纸最大数量不能超过5个", Toast.LENGTH_SHORT).show();
        }
    }

    public void removeSticker(Sticker sticker) {
        // Only a focused sticker is removed; for any other sticker the call does nothing.
        if (sticker.isFocus()) {
            StickerManager.getInstance().removeSticker(sticker);
            invalidate();
        }

    }

    public void removeAllSticker() {
        StickerManager.getInstance().removeAllSticker();
        invalidate();
    }

    public void setSizeChangedListener(OnSizeChangedListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }

    private void testInit() {
        testpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        testpaint.setColor(0xff0000ff);
        testpaint.setStrokeWidth(5);
        testpaint.setStyle(Paint.Style.STROKE);
    }

    private void initGesture() {
        gestureDetector = new GestureDetectorCompat(getContext(), new InnerSimpleOnGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new InnerSimpleOnScaleGestureListener());
    }

    private void init(Context context) {
        image = new Image();
        window = new ClipWindow();
        text = new Text(null);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_xuanzhaun);
        text.setRotateDrawable(drawable);
        waterMarkMaker = new WaterMarkMaker(getContext());
        // A fully transparent ColorDrawable means image always has a drawable before a real
        // picture is set.
        setDrawable(new ColorDrawable(0));
        mContext = context;
    }

    /**
     * 设置图片，gif图同时作为背景并开始播放
     *
     * @param drawable image或者gif
     */
    public void setDrawable(Drawable drawable) {
        // A GIF becomes both the image drawable and the view background and is started; View draws
        // the background before onDraw, which is how its frames show through.
        if (drawable instanceof GifDrawable) {
            image.setDrawable(drawable);
            setBackground(drawable);
            ((GifDrawable) drawable).start();
        } else {
            image.setDrawable(drawable);
            // For a static picture, any GIF left as background from an earlier call is stopped and
            // removed so it no longer shows behind the new image.
            Drawable background = getBackground();
            if (background instanceof GifDrawable) {
                ((GifDrawable) background).stop();
                setBackground(null);
            }
        }
    }


    /**
     * Layer order is base image, then text, then watermark, then stickers. Text needs both the
     * caller flag and setTextVisibility to allow it. The watermark needs the caller flag plus data
     * and a decoration loaded in onSizeChanged.
     */
    private void drawCanvas(Canvas canvas, boolean needDrawText, boolean needWaterMark) {
        image.onDraw(canvas);
        if (needDrawText && mNeedDrawText) {
            text.onDraw(canvas);
        }
        if (needWaterMark && watermarkData != null && waterMarkDecoration != null) {
            // A default state of 1 draws through WaterMarkMaker; every other value uses the styled
            // decoration.
            if(watermarkData.getDefaultState()==1){
                waterMarkMaker.draw(canvas, this);
            }else{
                waterMarkDecoration.onDraw(canvas,this);
            }
        }
        List<Sticker> stickerList = StickerManager.getInstance().getStickerList();
        Sticker mFocusSticker = null;
        // Unfocused stickers are drawn in list order while the focused one is held back; if
        // several report focus, the last one found is the one deferred.
        for (int i = 0; i < stickerList.size(); i++) {
            Sticker sticker = stickerList.get(i);
            if (sticker.isFocus()) {
                mFocusSticker = sticker;
            } else {
                sticker.onDraw(canvas, getPaint());
            }
        }
        // 选中的贴纸最后绘制，保证在最上层
        if (mFocusSticker != null) {
            mFocusSticker.onDraw(canvas, getPaint());
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The on-screen pass draws text but never the watermark; the watermark only appears in
        // getBitmap output.
        drawCanvas(canvas, true, false);
    }

    public void setTextTypeface(Typeface typeface) {
        text.setTypeface(typeface);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Order matters: the clip square is computed first because image, window and text all
        // position themselves against it. Pending style and the size listener come after, so they
        // see final geometry.
        getClipWindowBound(clipWindowRect);
        image.initPositionAndScale(clipWindowRect);
        window.initPositionAndScale(w, h, clipWindowRect);
        text.initPositionAndScale(new Rect(0, 0, w, h), clipWindowRect);
        sizeConfirmed = true;
        // Replays a style that setStyle stored while sizeConfirmed was false.
        if (style != null) {
            setStyle(style);
        }
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged();
        }
        String watermark = SPUtils.getString(getContext(), "watermark", null);
        // A watermark is loaded only when the "watermark" preference is non-empty; otherwise
        // watermarkData stays null and drawCanvas skips it.
        if (!StringUtils.isEmpty(watermark)) {
            watermarkData = WatermarkManager.getInstance().getCurrentWatermark(getContext());
            WaterMarkDecoration.WatermarkStyle style = WatermarkManager.getInstance().getStyle(getContext(), WaterMarkDecoration.WatermarkStyle.class);
            waterMarkDecoration = new WaterMarkDecoration.Builder(style).build();
            waterMarkDecoration.setIsEditMode(false);
            waterMarkDecoration.setText(watermarkData.getWatermarkText());
        }
    }

    private void getClipWindowBound(RectF rect) {
        // Side equals the smaller padded dimension; e.g. 1080x1400 with no padding gives the
        // square 0,0 to 1080,1080, anchored top-left.
        int minRegion = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + minRegion, getPaddingTop() + minRegion);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The target must be decided before the detectors run so their callbacks see this
        // gesture's element.
        updateSelectTarget(event);
        // The scale detector sees every event; when no pinch is in progress the gesture detector's
        // result replaces its return value.
        boolean handler = scaleGestureDetector.onTouchEvent(event);
        // 缩放进行中时不交给普通手势处理
        if (!scaleGestureDetector.isInProgress()) {
            handler = gestureDetector.onTouchEvent(event);
        }
        //抬手后处理的数据
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Runs on every lift regardless of target, so the image always settles back to its end
            // home.
            onHomeAnimator();
        }
        // Sticker targets get the raw event forwarded to mStick, which does its own moving. Any
        // other target clears all sticker focus, so tapping elsewhere deselects stickers.
        if(selectTarget == TARGET_STICKER_DEL||selectTarget == TARGET_STICKER||selectTarget == TARGET_STICKER_SCALE){
            if(mStick != null ){
                mStick.onTouch(event);
            }
        }else{
            StickerManager.getInstance().clearAllFocus();
        }
        invalidate();
        return handler;
    }

    /**
     * Cancels any running settle animation, then animates from the image's current start home to
     * its computed end home.
     */
    private void onHomeAnimator() {
        invalidate();
        stopHomeAnimator();
        Home startHome = image.getStartHome();
        Home endHome = image.getEndHome();
        logger.info(String.format("%s,%s", startHome, endHome));
        startHomeAnimator(startHome, endHome);
    }

    private void updateSelectTarget(MotionEvent event) {

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops an enclosing scrolling parent from stealing the drag once the finger is
                // down; released again on ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);
                //0.先确定选择对象
                if (text.containsIcon(event.getX(), event.getY())) {
                    selectTarget = TARGET_TEXT_CONTROL;
                    text.showEditRect(true);
                } else if (text.containsText(event.getX(), event.getY())) {
                    selectTarget = TARGET_TEXT;
                    text.showEditRect(true);
                } else if (StickerManager.getInstance().getSticker(event.getX(), event.getY()) != null) {// 点击的是贴纸
                    selectTarget = TARGET_STICKER;
                } else if (StickerManager.getInstance().getDelButton(event.getX(), event.getY()) != null) {// 点击的是删除按钮
                    selectTarget = TARGET_STICKER_DEL;
                } else if (StickerManager.getInstance().getScaleButton(event.getX(), event.getY()) != null) {// 点击的是伸缩按钮
                    selectTarget = TARGET_STICKER_SCALE;
                } else if (image.contains(event.getX(), event.getY())) {
                    selectTarget = TARGET_IMAGE;
                } else {// 点击的是画布空白处
                    selectTarget = TARGET_EMPTY;
                }

                // Picks the sticker whose delete button is under the finger. removeSticker removes
                // it only if that sticker is currently focused.
                mStick = StickerManager.getInstance().getDelButton(event.getX(), event.getY());
                if (selectTarget == TARGET_STICKER_DEL) {
                    removeSticker(mStick);
                    mStick = null;
                }

                // Resets mStick to the sticker body under the finger, or null, before the
                // target-specific assignments below.
                mStick = StickerManager.getInstance().getSticker(event.getX(), event.getY());
                if (selectTarget == TARGET_STICKER && event.getPointerCount() == 2) {
                    mStick = StickerManager.getInstance().getSticker(event.getX(1), event.getY(1));
                }
                // Touching a sticker body focuses it so it is drawn on top and receives forwarded
                // events.
                if (selectTarget == TARGET_STICKER) {// 设置载体对象
                    mStick = StickerManager.getInstance().getSticker(event.getX(), event.getY());
                    StickerManager.getInstance().setFocusSticker(mStick);
                }
                if (selectTarget == TARGET_STICKER_SCALE) {// 设置载体对象
                    // For the scale handle, mStick becomes the sticker owning it, which onScroll
                    // then scales and rotates.
                    mStick = StickerManager.getInstance().getScaleButton(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // After a rotate/scale drag on the text icon, its text and handle regions are
            // recomputed so later hit tests match what is drawn.
            if (selectTarget == TARGET_TEXT_CONTROL) {
                CountUtil.doShow(27, 985);
                text.updateTextRegion();
                text.updateScaleAndRotateRegion();
            }
            // Lifting after any non-text gesture hides the text edit frame.
            if (selectTarget != TARGET_TEXT_CONTROL && selectTarget != TARGET_TEXT) {//如果不是文本操作就隐藏边缘
                text.showEditRect(false);
            }
        }

        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Sticker targets keep selectTarget through ACTION_UP, so onTouchEvent forwards the
            // lift to mStick instead of clearing sticker focus.
            if (selectTarget != TARGET_STICKER && selectTarget != TARGET_STICKER_DEL &&selectTarget != TARGET_STICKER_SCALE) {
                selectTarget = TARGET_EMPTY;
            }
        }
    }

    private void startHomeAnimator(Home startHome, Home endHome) {
        // Built once and reused; this view is registered as the update listener only on creation,
        // so it is never added twice.
        if (homeAnimator == null) {
            homeAnimator = new HomeAnimator();
            homeAnimator.addUpdateListener(this);
        }
        homeAnimator.setHomeValues(startHome, endHome);
        homeAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each animation frame yields an interpolated Home, which is applied to the image before
        // redrawing.
        Home home = (Home) animation.getAnimatedValue();
        image.applyHome(home);
        logger.info(String.format("%s", home));
        invalidate();
    }

    public Rect updateImageRegion() {
        // Jumps straight to the end home without animating and returns the resulting image rect.
        image.applyHome(image.getEndHome());
        return image.getRect();
    }

    private void stopHomeAnimator() {
        if (homeAnimator != null && homeAnimator.isRunning()) {
            homeAnimator.cancel();
        }
    }

    private static final boolean DEBUG = true;

    class InnerSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on down is what lets the detector report the later scroll and tap
            // callbacks for this gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (DEBUG) {
                new StringBuilder("distanceX=").append(distanceX).append(" :distanceY=").append(distanceY);
            }
            // distanceX/Y are previous minus current position, so they are negated to move content
            // with the finger. Sticker bodies are not handled here; they move through
            // mStick.onTouch.
            switch (selectTarget) {
                case TARGET_IMAGE:
                    image.translate(-distanceX, -distanceY);
                    break;
                case TARGET_TEXT:
                    text.translate(-distanceX, -distanceY);
                    textMoved = true;
                    break;
                case TARGET_TEXT_CONTROL:
                    text.handleScaleAndRotate(-distanceX, -distanceY);
                    break;
                case TARGET_STICKER_SCALE:
                    if(mStick != null){
                        // The scale handle works from the absolute current event e2 rather than
                        // the deltas.
                        mStick.handleScaleAndRotate(e2);
                    }
                    break;
            }
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // 判断是否在文字区域点击，是则分发点击事件
            if (text.containsText(e.getX(), e.getY())) {
                logger.info(String.format("onClick"));
                if (textRegionClickListener != null) {
                    textRegionClickListener.onClick(ExpressionEditView.this);
                }
                return true;
            } else {
                return super.onSingleTapConfirmed(e);
            }

        }
    }


    public Bitmap getBitmap(boolean addWaterMark) {
        // Edit decorations are turned off so the edit frame does not appear in the export.
        text.showEditRect(false);
        drawClipWindow = false;
        // The 600x600 bitmap is reused and cleared to transparent, so the result of one call is
        // overwritten by the next.
        if (tmpBitmap == null) {
            tmpBitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        } else {
            tmpBitmap.eraseColor(Color.argb(0, 0, 0, 0));
        }
        Canvas canvas = new Canvas(tmpBitmap);
        // Maps the clip square onto 0..600: a point p ends up at (p - left) * scale. E.g. a
        // 1080-wide window gives scale 0.556, so x = 540 lands at 300.
        float scale = 600f / clipWindowRect.width();
        canvas.translate(-clipWindowRect.left * scale, -clipWindowRect.top * scale);
        canvas.scale(scale, scale);
        // Text is drawn only when the user has entered text; the watermark follows the caller's
        // flag.
        drawCanvas(canvas, !TextUtils.isEmpty(text.getUserText()), addWaterMark);
        drawClipWindow = true;
        return tmpBitmap;
    }

    class InnerSimpleOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Pinching scales the image around the pinch focus; text takes only the factor. Other
            // targets ignore pinches.
            float scaleFactor = detector.getScaleFactor();
            float x = detector.getFocusX();
            float y = detector.getFocusY();
            switch (selectTarget) {
                case TARGET_IMAGE:
                    image.scale(scaleFactor, scaleFactor, x, y);
                    break;
                case TARGET_TEXT:
                    text.scale(scaleFactor);
                    break;
            }
            invalidate();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (DEBUG) {
                logger.info(String.format("onScaleBegin %s", ""));
            }
            return super.onScaleBegin(detector);
        }
    }

    public void setStyle(ExpressionStyle pStyle) {
        // A null style is ignored and does not clear a pending one.
        if (pStyle == null) {
            return;
        }
        if (!sizeConfirmed) {//大小还没变化的情况，不设置(等待)
            style = pStyle;
            return;
        }
        logger.info(String.format("show style = %s", pStyle));
        text.setTextColor(new TextColor(pStyle.textColor, pStyle.textBorderColor));
        text.setDegree(pStyle.degree);
        text.setTextAreaBackgroudColor(pStyle.textAreaColor);
        // setCenterPosition is followed by region updates so hit testing matches the new position
        // and angle.
        text.setCenterPosition(pStyle.textCenterX, pStyle.textCenterY);
        text.updateTextRegion();
        text.updateScaleAndRotateRegion();
        invalidate();
    }

    public ExpressionStyle getStyle() {
        // Size and center are reported in a 360x360 space. E.g. with a 1080-wide clip window, a
        // text center 540 in from the window edge becomes 180.
        ExpressionStyle style = new ExpressionStyle();
        style.width = 360;
        style.height = 360;
        style.text = text.getText();
        float[] doubles = text.getCenterPointByClipWindow();
        style.textCenterX = doubles[0] / clipWindowRect.width() * 360;
        style.textCenterY = doubles[1] / clipWindowRect.height() * 360;
        style.textSize = text.getTextSize();
        style.textScale = text.getTextScale();
        TextColor textColor = text.getTextColor();
        style.textColor = textColor.solidColor;
        style.textBorderColor = textColor.borderColor;
        style.textAreaColor = text.getTextAreaBackgroundColor();
        style.degree = text.getDegree();
        return style;
    }

    public String getTextString() {
        return text.getText();
    }

    public String getDisplayTextString() {
        return text.getUserText();
    }

    private int getTextStartX() {
        return 0;
    }

    private int getTextEndX() {
        return 360;
    }

    public Map<String, Integer> getTextRect() {
        // The text band spans the full 360-unit width horizontally. Its vertical extent comes from
        // text start and end Y, measured from the clip window top and scaled to 360; e.g. y = 540
        // in a 1080 window gives 180.
        Map<String, Integer> map = new HashMap<>();
        map.put("startX", getTextStartX());
        map.put("startY", getTextStartY());
        map.put("endX", getTextEndX());
        map.put("endY", getTextEndY());
        return map;
    }

    private int getTextStartY() {
        return (int) ((text.getStartY() - clipWindowRect.top) / clipWindowRect.height() * 360);
    }

    private int getTextEndY() {
        return (int) ((text.getEndY() - clipWindowRect.top) / clipWindowRect.height() * 360);
    }

    /**
     * 生成只包含底图的600x600位图
     */
    public Bitmap getOriginalBitmap() {
        text.showEditRect(false);
        drawClipWindow = false;
        Bitmap tmpBitmap = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tmpBitmap);
        float scale = 600f / clipWindowRect.width();
        canvas.translate(-clipWindowRect.left * scale, -clipWindowRect.top * scale);
        canvas.scale(scale, scale);
        image.onDraw(canvas);
        drawClipWindow = true;
        return tmpBitmap;
    }

    public void setKeyWord(String keyWord) {
        // The second argument is true until the user has dragged the text, then false.
        text.setText(keyWord, textMoved ? false : true);
        invalidate();
    }


    public void setImageURI(Uri imageUri) {
        if (imageUri == null) return;
        Drawable d;
        // A GIF URI only resets to the transparent placeholder here; d stays null, so nothing else
        // is applied.
        if (imageUri.toString().endsWith(".gif") || imageUri.toString().endsWith(".GIF")) {
            d = null;
            setDrawable(new ColorDrawable(0));
        } else {//对应一般的加载imageView.load
            // Any other URI is decoded directly, and a null result leaves the current drawable in
            // place.
            d = getDrawableFromUri(imageUri);
        }
        if (d != null) {
            setDrawable(d);
            postInvalidate();
        }
    }

    private Drawable getDrawableFromUri(Uri uri) {
        String scheme = uri.getScheme();
        Drawable drawable = null;
        boolean opened = true;
        // content and file URIs are read through the ContentResolver; any other scheme is treated
        // as a file path string.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream is = null;
            try {
                is = getContext().getContentResolver().openInputStream(uri);
                // Only provide the resources if targetSdk > M so the drawable gets the correct density.
                drawable = Drawable.createFromResourceStream(sCompatUseCorrectStreamDensity
                        ? getResources() : null, null, is, null);
            } catch (Exception e) {
                // Any failure while opening or decoding makes the method return null; the stream
                // is still closed in finally.
                opened = false;
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                }
            }
        } else {
            // Drawable.createFromPath returns null when the path cannot be decoded, which
            // setImageURI then ignores.
            drawable = Drawable.createFromPath(uri.toString());
        }
        if (!opened) {
            return null;
        }
        return drawable;
    }

    public void setTextColor(TextColor v) {
        text.setTextColor(v);
        invalidate();
    }

    public void setStyleStatus(boolean isRecovery) {
        text.setStyle(isRecovery);
        invalidate();
    }

    public interface OnSizeChangedListener {
        /**
         * Called when this view size is confirmed.
         */
        void onSizeChanged();
    }

    public void setTextRegionClickListener(OnClickListener textRegionClickListener) {
        this.textRegionClickListener = textRegionClickListener;
    }

    public void setTextAreaBackgroundColor(int color) {
        text.setTextAreaBackgroudColor(color);
        invalidate();
    }

    /**
     * This flag is combined with the per-call flag in drawCanvas, so hiding text here also hides
     * it from getBitmap.
     */
    public void setTextVisibility(boolean mNeedDrawText) {
        this.mNeedDrawText = mNeedDrawText;
        invalidate();
    }
}
