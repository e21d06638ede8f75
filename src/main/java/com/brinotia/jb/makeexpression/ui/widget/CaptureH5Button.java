/*
 * Draws a capture button in a second style: a gradient-filled circle with a solid inner disc in
 * picture mode. In video mode the disc is hidden and a progress arc is drawn clockwise from the
 * top instead. A long press animates the disc's stroke size value and the gray paint's alpha, and
 * releasing reverses both; the view's size does not change. The animators are created on the first
 * size change, so a long press must come after layout.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brinotia.jb.makeexpression.util.DensityUtil;

import java.util.logging.Logger;

public class CaptureH5Button extends View {
  public final static int MODE_PICTURE = 0; //拍照模式
  public final static int MODE_VIDEO = 1; //录像模式
  private final static Logger logger = Logger.getLogger("CaptureButton");
  private static final float EXPAND_SIZE = DensityUtil.dip2px(15);

  private ObjectAnimator whiteRingAnimator;
  private ObjectAnimator grayRingAnimator;

  private boolean isLongClick = false;
  private int startColor = Color.parseColor("#000000");
  private int endColor = Color.parseColor("#000000");
  private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  private Paint whiteRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float whiteRingStrokeStartSize = DensityUtil.dip2px(5);
  private float whiteRingStrokeEndSize = DensityUtil.dip2px(20);
  private float curWhiteRingStrokeSize = whiteRingStrokeStartSize;
  private float whiteRingPadding = DensityUtil.dip2px(5);

  private Paint grayRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint progressRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float minProgress = 0f;
  private float maxProgress = 100f;
  private float curProgress = minProgress;
  private float progressStrokeSize = whiteRingPadding;
  private int curSize;
  private boolean hasInit = false;
  private int mode = MODE_PICTURE;

  public CaptureH5Button(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    init();
  }

  private void initAnimator() {
    if (whiteRingAnimator == null) {
      whiteRingAnimator = ObjectAnimator.ofFloat(this, "whiteRingStrokeSize", whiteRingStrokeStartSize, whiteRingStrokeEndSize);
      whiteRingAnimator.setDuration(300);
    }

    if (grayRingAnimator == null) {
      grayRingAnimator = ObjectAnimator.ofInt(this, "progressAlpha", 0, 255);
      grayRingAnimator.setDuration(300);
    }
  }

  private void init() {
    circlePaint.setStyle(Paint.Style.FILL);

    whiteRingPaint.setColor(Color.parseColor("#44D7B6"));
    // With the fill style, the stroke width draws no ring. The animated stroke size only takes
    // effect through the radius computed in onDraw.
    whiteRingPaint.setStyle(Paint.Style.FILL);

    grayRingPaint.setColor(Color.parseColor("#DDDDDD"));
    grayRingPaint.setStrokeWidth(progressStrokeSize);
    grayRingPaint.setStyle(Paint.Style.STROKE);
    grayRingPaint.setAlpha(0);

    progressRingPaint.setColor(Color.parseColor("#44D7B6"));
    progressRingPaint.setStyle(Paint.Style.STROKE);
    progressRingPaint.setStrokeWidth(progressStrokeSize);
  }

  private void initBySizeChanged(int w, int h) {
    LinearGradient linearGradient = new LinearGradient(0, h, w, 0, startColor, endColor, Shader.TileMode.MIRROR);
    circlePaint.setShader(linearGradient);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (!hasInit) {
      hasInit = true;
    }
    // The circles are drawn in a square of this side, centered in the view.
    curSize = Math.min(w, h);
    initAnimator();
    initBySizeChanged(w, h);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float center = curSize * 0.5f;
    float startX = (getWidth() - curSize) * 0.5f;
    float startY = (getHeight() - curSize) * 0.5f;
    canvas.drawCircle(startX + center, startY + center, center, circlePaint);
    if (mode != MODE_VIDEO) {
      // The disc shrinks as the stroke size grows. At 3x density with radius 100 and padding 15, a
      // stroke of 15 gives a radius of 77.5, and a stroke of 60 gives 55.
      canvas.drawCircle(startX + center, startY + center, center - whiteRingPadding - curWhiteRingStrokeSize * 0.5f, whiteRingPaint);
    }

    if (progressRingPaint.getAlpha() != 0 && mode == MODE_VIDEO) {
      //绘制录制进度
      float progress = progressStrokeSize ;
      canvas.drawArc(progress,
          progress,
          progress + (center - progressStrokeSize) * 2f,
          progress + (center - progressStrokeSize ) * 2f,
          270f,
          (curProgress / maxProgress) * 360f,
          false,
          progressRingPaint);
    }
  }

  @Override
  public void setOnLongClickListener(OnLongClickListener l) {
    super.setOnLongClickListener(l);
  }

  @Override
  public boolean performLongClick() {
    isLongClick = true;
    startLongClickAnimator();
    return super.performLongClick();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getActionMasked() == MotionEvent.ACTION_UP && isLongClick) {
      stopLongClickAnimator();
      isLongClick = false;
    }
    return super.onTouchEvent(event);
  }

  /**
   * Only the stroke and alpha animations run here; a new layout is still requested.
   */
  public void startLongClickAnimator() {
    whiteRingAnimator.start();
    grayRingAnimator.start();
    requestLayout();
  }

  public void stopLongClickAnimator() {
    whiteRingAnimator.reverse();
    grayRingAnimator.reverse();
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * Returns to picture mode, which shows the inner disc again, and clears the progress.
   */
  public void reset() {
    this.mode = MODE_PICTURE;
    this.curProgress = 0;
    postInvalidate();
  }

  public void setWhiteRingStrokeSize(float strokeSize) {
    curWhiteRingStrokeSize = strokeSize;
    whiteRingPaint.setStrokeWidth(curWhiteRingStrokeSize);
    invalidate();
  }

  public float getWhiteRingStrokeSize() {
    return curWhiteRingStrokeSize;
  }

  public void setProgressAlpha(int alpha) {
    grayRingPaint.setAlpha(alpha);
    invalidate();
  }

  public int getProgressAlpha() {
    return grayRingPaint.getAlpha();
  }

  public void setProgress(float progress) {
    curProgress = progress;
    invalidate();
  }

  public float getProgress() {
    return curProgress;
  }

  //此类为了更改控件宽高
  static class ViewWrapper {
    private View mTarget;

    public ViewWrapper(View target) {
      this.mTarget = target;
    }

    /**
     * Writes the same value to width and height and then lays the view out again; the view must
     * already have layout params.
     */
    public void setTrueSize(int size) {
      logger.info(String.format("size = %s", size));
      mTarget.getLayoutParams().width = size;
      mTarget.getLayoutParams().height = size;
      mTarget.requestLayout();
    }

    public int getTrueWidth() {
      return mTarget.getLayoutParams().width;
    }
  }
}
