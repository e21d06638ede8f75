/*
 * Layers a background bitmap, stamped graffiti and stickers in one view, and sends touches either
 * to graffiti painting or to sticker editing, depending on the mode set through
 * setStickerAndGraffiti. A background from setEmptyBitmap or setBackgroundBitmap fixes the view's
 * measured size and gives the canvas that GraffitiPaint paints into. onDraw paints the background,
 * then GraffitiPaint's committed history, then the stroke still being touched, then the stickers.
 * Stickers live in the StickerManager singleton, so their list and focus are shared state. Outside
 * graffiti mode, onTouchEvent first classifies the touch in updateSelectTarget, then feeds the
 * gesture detector, then forwards the event to the chosen sticker.
 */
package com.brinotia.jb.makeexpression.make.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.brinotia.jb.makeexpression.make.view.bean.DrawablePointData;
import com.brinotia.jb.makeexpression.make.view.bean.GraffitiDataBean;
import com.brinotia.jb.makeexpression.make.widget.menu.StickerAndGraffitiView;
import com.brinotia.jb.makeexpression.make.widget.sticker.Sticker;
import com.brinotia.jb.makeexpression.make.widget.sticker.StickerManager;

import common.support.base.BaseApp;
import common.support.utils.DisplayUtil;
import common.support.widget.ViewOnClickListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GraffitiPaintView extends View {

    /**
     * Values for selectTarget, chosen on ACTION_DOWN; in onTouchEvent, TARGET_EMPTY clears all
     * sticker focus and the other three forward the event to mStick.
     */
    private static final int TARGET_EMPTY = 0;//不做变换
    private static final int TARGET_STICKER = 4;
    private static final int TARGET_STICKER_DEL = 5;
    private static final int TARGET_STICKER_SCALE = 6;

    /**
     * Holds the committed history (one list entry per stroke, each a list of position-to-stamp
     * maps) and the in-progress touch data that onDraw renders.
     */
    private GraffitiPaint mGraffitiPaint;
    private Bitmap mBitmap;
    /**
     * Wraps mBitmap and is handed to GraffitiPaint on every graffiti touch; while it is null,
     * graffiti touches are swallowed without painting.
     */
    private Canvas mCanvas;
    private Paint mPaint;
    /**
     * When nonzero, onMeasure forces the view to exactly mBitmapWidth by mBitmapHeight.
     */
    private int mBitmapWidth;
    private int mBitmapHeight;

    private Sticker mStick;//当前操作的贴纸引用
    private int selectTarget = TARGET_EMPTY;//表示当前的操作位置

    //是否绘制背景
    private boolean drawBackground = true;

    /**
     * GRAFFITI sends every touch to painting; any other value, including null before it is set,
     * gives sticker handling.
     */
    private StickerAndGraffitiView.StickerAndGraffiti stickerAndGraffiti;

    public GraffitiPaintView(Context context) {
        super(context);
        init(context);
    }

    public GraffitiPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GraffitiPaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The same options decode every graffiti stamp in getBitmap, asking for ARGB_4444, which
        // takes two bytes per pixel instead of four.
        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        initPaint();
        mGraffitiPaint = new GraffitiPaint(context);
        initGesture();
    }

    /**
     * Called on ACTION_UP only when the touch began away from any sticker or sticker button.
     */
    private ViewOnClickListener clickListener;

    /**
     * Starts from a blank transparent bitmap of the given size; requestLayout lets onMeasure pick
     * up the new size and invalidate repaints.
     */
    public void setEmptyBitmap(int width, int height) {
        drawBackground = true;
        mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.TRANSPARENT);
        mBitmapWidth = width;
        mBitmapHeight = height;
        requestLayout();
        invalidate();
    }

    /**
     * The bitmap in hand after any scaling is copied into a mutable ARGB_8888 bitmap, because a
     * Canvas needs a mutable target, and is then recycled in finally. When isAdaptation is false
     * that is the caller's own object, so the caller must not use it afterwards. A null bitmap
     * keeps any earlier mBitmap and only rebuilds its canvas.
     */
    public void setBackgroundBitmap(Bitmap bitmap, boolean isAdaptation, int destroyWidth, int destroyHeight) {
        if (isAdaptation) {
            float ratio = getRatio(bitmap);
            bitmap = scaleBitmap(bitmap, ratio);
        }
        if (bitmap != null) {
            mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (mBitmap == null) {
            return;
        }
        drawBackground = true;
        mCanvas = new Canvas(mBitmap);
        try {
            // The size is taken from the bitmap only when both destroy values are 0; otherwise the
            // previous mBitmapWidth and mBitmapHeight stay in force for measuring.
            if (destroyWidth == 0 && destroyHeight == 0) {
                mBitmapWidth = mBitmap.getWidth();
                mBitmapHeight = mBitmap.getHeight();
            }
        } catch (Exception e) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }
        requestLayout();
        invalidate();
    }

    /**
     * Scales to the screen width and sizes the view from the resulting bitmap.
     */
    public void setBackgroundBitmap(Bitmap bitmap) {
        setBackgroundBitmap(bitmap, true, 0, 0);
    }


    /**
     * Passes the list to GraffitiPaint unchanged.
     */
    public void setBitmapList(List<GraffitiDataBean> bitmapDataList) {
        mGraffitiPaint.setBitmapList(bitmapDataList);
    }

    public void setStickerAndGraffiti(StickerAndGraffitiView.StickerAndGraffiti stickerAndGraffiti) {
        this.stickerAndGraffiti = stickerAndGraffiti;
    }

    /**
     * Acts on the first sticker in the manager's list only; with no stickers nothing happens.
     */
    public void updateStickerBitmap(Bitmap bitmap) {
        List<Sticker> list = StickerManager.getInstance().getStickerList();
        if (list != null && !list.isEmpty()) {
            Sticker sticker = list.get(0);
            if (sticker != null) {
                sticker.updateSticker(bitmap);
                invalidate();
            }
        }
    }

    /**
     * Focuses the first sticker but does not invalidate, so the caller must trigger a redraw to
     * show it.
     */
    public void updateStickerStatus() {
        List<Sticker> list = StickerManager.getInstance().getStickerList();
        if (list != null && !list.isEmpty()) {
            Sticker sticker = list.get(0);
            if (sticker != null) {
                StickerManager.getInstance().setFocusSticker(sticker);
            }
        }
    }

    /**
     * Only hides the background in onDraw; mCanvas still paints into it in graffiti mode.
     */
    public void drawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
    }

    /**
     * 画笔初始化
     */
    private void initPaint() {
        // This one Paint draws the background, the stamps and the sticker outlines; getPaint later
        // changes its color and stroke width in place.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAlpha(0xff);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeMiter(1.0f);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * measure修改
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once a bitmap size is known, the parent's constraints are ignored and the view is
        // exactly that size; before that the default measuring applies.
        if (mBitmapWidth != 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(mBitmapWidth,
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                    mBitmapHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draw background bitmap
        if (mBitmap != null && drawBackground) {
            canvas.drawBitmap(mBitmap, 0, 0, mPaint);
        }

        // draw graffiti data in bitmap list
        if (mGraffitiPaint != null) {
            // Each stamp is decoded from its bean's path and drawn with its top-left corner at the
            // point it is keyed by.
            List<List<Map<DrawablePointData, GraffitiDataBean>>> appAllDataList =
                    mGraffitiPaint.getHistoryList();
            for (List<Map<DrawablePointData, GraffitiDataBean>> appSingleDataList : appAllDataList) {
                for (Map<DrawablePointData, GraffitiDataBean> pointDataMap : appSingleDataList) {
                    for (DrawablePointData pointData : pointDataMap.keySet()) {
                        canvas.drawBitmap(getBitmap(pointDataMap, pointData), pointData.x, pointData.y, mPaint);
                    }
                }
            }

            // Reports the number of committed strokes on every draw, not only when the number
            // changes.
            if (mSizeChangeListener != null) {
                mSizeChangeListener.onSizeChange(appAllDataList.size());
            }
        }

        // draw temp data that is touching now
        if (mGraffitiPaint != null) {
            // The stroke still under the finger is drawn on top of the committed ones.
            List<Map<DrawablePointData, GraffitiDataBean>> appSingleDataList =
                    mGraffitiPaint.getTempTouchDataList();
            for (Map<DrawablePointData, GraffitiDataBean> pointDataMap : appSingleDataList) {
                for (DrawablePointData pointData : pointDataMap.keySet()) {
                    canvas.drawBitmap(getBitmap(pointDataMap, pointData), pointData.x, pointData.y, mPaint);
                }
            }
        }

        // The focused sticker is held back and drawn after the rest, so it appears above them.
        List<Sticker> stickerList = StickerManager.getInstance().getStickerList();
        Sticker stickerFocused = null;
        for (int i = 0; i < stickerList.size(); i++) {
            Sticker sticker = stickerList.get(i);
            if (sticker.isFocus()) {
                stickerFocused = sticker;
            } else {
                sticker.onDraw(canvas, getPaint());
            }
        }

        if (stickerFocused != null) {
            stickerFocused.onDraw(canvas, getPaint());
        }

        super.onDraw(canvas);
    }

    private BitmapFactory.Options options;

    /**
     * Decodes a fresh bitmap from the bean's file path on every call, using the shared ARGB_4444
     * options.
     */
    private Bitmap getBitmap(Map<DrawablePointData, GraffitiDataBean> pointDataMap, DrawablePointData pointData) {
        GraffitiDataBean appDataBean = pointDataMap.get(pointData);
        Bitmap bitmap = BitmapFactory.decodeFile(appDataBean.mPath, options);
        return bitmap;
    }

    /**
     * Sets the outline color and a 1.5 dp stroke width on the shared mPaint before each sticker
     * draw.
     */
    private Paint getPaint() {
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        mPaint.setColor(Color.parseColor("#7675FF"));
        mPaint.setStrokeWidth(DisplayUtil.dip2px(1.5f));
        return mPaint;
    }

    /**
     * 撤销一次涂鸦
     */
    public void revertLastPath() {
        // Removes the newest stroke straight from GraffitiPaint's own history list; an empty
        // history leaves everything as it is.
        List<List<Map<DrawablePointData, GraffitiDataBean>>> appAllDataList =
                mGraffitiPaint.getHistoryList();
        if (null != appAllDataList && appAllDataList.size() > 0) {
            appAllDataList.remove(appAllDataList.size() - 1);
            invalidate();
        }
    }

    /**
     * Collects each distinct stamp id across all strokes; because a HashSet gathers them, the
     * order of the returned list is not defined. No history gives an empty list.
     */
    public List<String> getUsedGraffitiIdList() {
        List<String> idList = new ArrayList<>();
        List<List<Map<DrawablePointData, GraffitiDataBean>>> appAllDataList =
                mGraffitiPaint.getHistoryList();
        if (appAllDataList == null || appAllDataList.size() == 0) {
            return idList;
        }
        Set<String> idSet = new HashSet<>();
        for (List<Map<DrawablePointData, GraffitiDataBean>> dataList : appAllDataList) {
            for (Map<DrawablePointData, GraffitiDataBean> map : dataList) {
                for (GraffitiDataBean appDataBean : map.values()) {
                    idSet.add(appDataBean.id);
                }
            }
        }
        if (idSet.size() > 0) {
            idList.addAll(idSet);
        }
        return idList;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In graffiti mode the event is always consumed, even before any background canvas exists.
        if (stickerAndGraffiti == StickerAndGraffitiView.StickerAndGraffiti.GRAFFITI) {
            if (null != mCanvas) {
                mGraffitiPaint.onTouchEvent(event, mCanvas);
                invalidate();
            }
            return true;
        }

        // The target must be updated before the detector runs, so that onScroll sees the target
        // picked on this gesture's ACTION_DOWN.
        updateSelectTarget(event);
        boolean flag = gestureDetector.onTouchEvent(event);
        switch (selectTarget) {
            case TARGET_EMPTY:
                StickerManager.getInstance().clearAllFocus();
                break;


            case TARGET_STICKER:
            case TARGET_STICKER_DEL:
            case TARGET_STICKER_SCALE:
                if (mStick != null) {
                    mStick.onTouch(event);
                }
                break;
        }
        // Redraws after every touch event, so sticker moves show at once.
        invalidate();
        return flag;
    }

    /**
     * 更新当前操作的对象
     *
     * @param event
     */
    private void updateSelectTarget(MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP change state; move events keep the target chosen on down.
        // On down the checks run in priority order: delete button, then scale button, then sticker
        // body, then empty space.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                //按下时禁止父控件拦截触摸事件
                getParent().requestDisallowInterceptTouchEvent(true);
                //1. 点在了删除区域
                if (StickerManager.getInstance().getDelButton(event.getX(), event.getY()) != null) {
                    selectTarget = TARGET_STICKER_DEL;
                } else if (StickerManager.getInstance().getScaleButton(event.getX(), event.getY()) != null) {
                    //2. 点在了缩放区域
                    selectTarget = TARGET_STICKER_SCALE;
                } else if (StickerManager.getInstance().getSticker(event.getX(), event.getY()) != null) {
                    //3. 点在了贴纸位置上
                    selectTarget = TARGET_STICKER;
                } else {
                    //4. 不进行操作
                    selectTarget = TARGET_EMPTY;
                }
                //赋值给mStick
                //1. 点在了删除区域
                mStick = StickerManager.getInstance().getDelButton(event.getX(), event.getY());
                // removeSticker deletes only a sticker that is already focused, so a delete button
                // hit on an unfocused sticker removes nothing.
                if (selectTarget == TARGET_STICKER_DEL) {
                    //移除贴纸
                    removeSticker(mStick);
                    mStick = null;
                }
                // mStick is set again here, so by default it is the sticker whose body lies under
                // the finger.
                mStick = StickerManager.getInstance().getSticker(event.getX(), event.getY());
                if (selectTarget == TARGET_STICKER && event.getPointerCount() == 2) {
                    //移动的是第二根手指
                    mStick = StickerManager.getInstance().getSticker(event.getX(1), event.getY(1));
                }
                // Touching a sticker body focuses it, which also makes onDraw paint it last.
                if (selectTarget == TARGET_STICKER) {
                    mStick = StickerManager.getInstance().getSticker(event.getX(), event.getY());
                    StickerManager.getInstance().setFocusSticker(mStick);
                }
                // For the scale target, mStick becomes the sticker whose scale button was hit,
                // which onScroll then drives.
                if (selectTarget == TARGET_STICKER_SCALE) {
                    mStick = StickerManager.getInstance().getScaleButton(event.getX(), event.getY());
                }

                break;

            // Lets the parent intercept touches again once the finger lifts.
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (selectTarget != TARGET_STICKER_DEL && selectTarget != TARGET_STICKER && selectTarget != TARGET_STICKER_SCALE) {
                    selectTarget = TARGET_EMPTY;
                }
                if (selectTarget == TARGET_EMPTY) {
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                }
                break;
        }
    }

    //用来处理滑动等手势操作
    private GestureDetectorCompat gestureDetector;

    /**
     * The detector keeps the InnerSimpleOnGestureListener, which reads selectTarget and mStick
     * from this view.
     */
    private void initGesture() {
        InnerSimpleOnGestureListener listener = new InnerSimpleOnGestureListener();
        gestureDetector = new GestureDetectorCompat(getContext(), listener);

    }

    /**
     * onDown returns true so the detector keeps tracking the gesture and delivers onScroll.
     */
    class InnerSimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only the scale target reacts to scrolling, passing the latest event to
            // handleScaleAndRotate; other targets are handled through Sticker.onTouch in
            // onTouchEvent.
            if (selectTarget == TARGET_STICKER_SCALE) {
                if (mStick != null) {
                    switch (selectTarget) {
                        case TARGET_STICKER_SCALE:
                            //处理缩放和旋转事件
                            mStick.handleScaleAndRotate(e2);
                            break;
                    }
                }
            }
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    }

    /**
     * 清空表单后添加一个贴纸
     *
     * @param sticker
     */
    public void addOneSticker(Sticker sticker) {
        // Empties the shared sticker list first, so the new sticker is the only one.
        StickerManager.getInstance().removeAllSticker();
        StickerManager.getInstance().addSticker(sticker);
        invalidate();
    }

    /**
     * 往表单中添加一个贴纸
     *
     * @param sticker
     */
    public void addSticker(Sticker sticker) {
        // At most five stickers are allowed; a sixth shows a toast instead, and an added sticker
        // is focused at once.
        int count = StickerManager.getInstance().getStickerList().size();
        if (count < 5) {
            StickerManager.getInstance().addSticker(sticker);
            StickerManager.getInstance().setFocusSticker(sticker);
            invalidate();
        } else {
            Toast.makeText(BaseApp.getContext(), "贴纸最大数量不能超过5个", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 移除一个贴纸
     *
     * @param sticker
     */
    public void removeSticker(Sticker sticker) {
        //如果贴纸处于选中状态
        if (sticker.isFocus()) {
            // An unfocused sticker is left in place and no redraw happens.
            StickerManager.getInstance().removeSticker(sticker);
            invalidate();
        }
    }

    /**
     * 移除所有贴纸和涂鸦
     */
    public void removeAllViews() {
        //移除所有的贴纸
        StickerManager.getInstance().removeAllSticker();
        //清空绘制的数据
        mGraffitiPaint.getHistoryList().clear();
        // The temp list is cleared too, so a stroke still being drawn does not come back on the
        // next redraw.
        mGraffitiPaint.getTempTouchDataList().clear();
        invalidate();
    }

    /**
     * 任何View 转成 Bitmap 的方法
     * @param view
     * @return
     */
    public Bitmap convertViewToBitmap(View view) {
        // Returns null for a view that has no size yet; otherwise it returns a new ARGB_8888
        // bitmap of the view at its current size, which the caller owns.
        view.buildDrawingCache();
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        }
        return null;
    }

    /**
     * Recycles the background; after that mBitmap is null and onDraw skips the background.
     */
    public void onDestroy() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * 根据控件屏幕宽度来判断,压缩因子
     *
     * @return
     */
    private float getRatio(Bitmap bitmap) {
        // Scales so the longer side matches the screen width; for example, 1440x2560 on a 1080 px
        // screen gives 1080/2560 = 0.421875. Any exception leaves the ratio at 1.
        float ratio = 1;
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            if (w < h) {
                ratio = (float) DisplayUtil.screenWidthPx / h;
            } else {
                ratio = (float) DisplayUtil.screenWidthPx / w;
            }
        } catch (Exception e) {
        }
        return ratio;
    }

    /**
     * 缩放bitmap
     *
     * @param bitmap
     * @param ratio
     * @return
     */
    private Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        // A null bitmap gives null; otherwise it builds a new bitmap scaled by ratio on both axes,
        // with no filtering.
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, false);
        return newbm;
    }

    /**
     * Receives the committed stroke count from onDraw.
     */
    private OnGraffitiSizeChangeListener mSizeChangeListener;

    public void setOnGraffitiSizeChangeListener(OnGraffitiSizeChangeListener listener) {
        mSizeChangeListener = listener;
    }

    public void setViewOnClickListener(ViewOnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * currentSize is the number of committed strokes in GraffitiPaint's history.
     */
    public interface OnGraffitiSizeChangeListener {
        void onSizeChange(int currentSize);
    }

}
