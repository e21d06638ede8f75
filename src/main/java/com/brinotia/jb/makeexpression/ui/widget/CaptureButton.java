/*
 * Draws a round capture button: a gradient-filled circle with a white ring inside it. A long press
 * grows the view, thickens the white ring and fades in a gray outer ring. Lifting the finger
 * reverses all three animations. In video mode, a progress arc is drawn clockwise from the top,
 * with its sweep taken from the progress value out of 100. onSizeChanged records the first size as
 * the base for the grow animation and creates the animators, so a long press must come after the
 * first layout. The grow animation writes its value into the layout params through ViewWrapper.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.animation.AnimatorSet;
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

public class CaptureButton extends View {
  public final static int MODE_PICTURE = 0; //拍照模式
  public final static int MODE_VIDEO = 1; //录像模式
  private final static Logger logger = Logger.getLogger(CaptureButton.class.getSimpleName());
  /**
   * How much the long-press animation grows the view beyond its first measured size.
   */
  private static final float EXPAND_SIZE = DensityUtil.dip2px(15);
  private ObjectAnimator viewSizeChangeAnimator;
  private ObjectAnimator whiteRingAnimator;
  private ObjectAnimator grayRingAnimator;
  private AnimatorSet animatorSet;
  private ViewWrapper viewWrapper;
  /**
   * Set when the long click fires, so that the following ACTION_UP knows to reverse the
   * animations.
   */
  private boolean isLongClick = false;
  private int startColor = Color.parseColor("#7675FF");
  private int endColor = Color.parseColor("#7675FF");
  private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint whiteRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float whiteRingStrokeStartSize = DensityUtil.dip2px(5);
  private float whiteRingStrokeEndSize = DensityUtil.dip2px(20);
  /**
   * Changed by whiteRingAnimator through setWhiteRingStrokeSize, from the start size to the end
   * size.
   */
  private float curWhiteRingStrokeSize = whiteRingStrokeStartSize;
  private float whiteRingPadding = DensityUtil.dip2px(5);
  private Paint grayRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint progressRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float minProgress = 0f;
  private float maxProgress = 100f;
  private float curProgress = minProgress;
  /**
   * Equal to the white ring's padding, so the gray and progress rings fill that gap at the outer
   * edge.
   */
  private float progressStrokeSize = whiteRingPadding;
  private float initSize;
  /**
   * The smaller of the current width and height. The circles are drawn in a square of this side,
   * centered in the view.
   */
  private int curSize;
  private boolean hasInit = false;
  private int mode = MODE_PICTURE;

  public CaptureButton(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    init();
  }

  private void initAnimator() {
    // Each null check means later size changes reuse the same animators, and the grow animation
    // keeps its first base size.
    if (viewSizeChangeAnimator == null) {
      viewWrapper = new ViewWrapper(this);
      // Animates the wrapper's "trueSize" property, which resolves to setTrueSize. For example, a
      // base of 200 px at 3x density grows to 245 px.
      viewSizeChangeAnimator = ObjectAnimator.ofInt(viewWrapper, "trueSize", Math.round(initSize), Math.round(initSize + EXPAND_SIZE));
      viewSizeChangeAnimator.setDuration(300);
    }
    if (whiteRingAnimator == null) {
      // The property names resolve to setWhiteRingStrokeSize and setProgressAlpha below, so
      // renaming those methods stops these animations.
      whiteRingAnimator = ObjectAnimator.ofFloat(this, "whiteRingStrokeSize", whiteRingStrokeStartSize, whiteRingStrokeEndSize);
      whiteRingAnimator.setDuration(300);
    }

    if (grayRingAnimator == null) {
      grayRingAnimator = ObjectAnimator.ofInt(this, "progressAlpha", 0, 255);
      grayRingAnimator.setDuration(300);
    }

    animatorSet = new AnimatorSet();
  }

  private void init() {
    circlePaint.setStyle(Paint.Style.FILL);

    whiteRingPaint.setColor(Color.WHITE);
    whiteRingPaint.setStyle(Paint.Style.STROKE);
    whiteRingPaint.setStrokeWidth(curWhiteRingStrokeSize);

    grayRingPaint.setColor(Color.parseColor("#DDDDDD"));
    grayRingPaint.setStrokeWidth(progressStrokeSize);
    grayRingPaint.setStyle(Paint.Style.STROKE);
    // The gray ring starts fully transparent; onDraw checks its alpha to decide whether to draw it
    // at all.
    grayRingPaint.setAlpha(0);

    progressRingPaint.setColor(startColor);
    progressRingPaint.setStyle(Paint.Style.STROKE);
    progressRingPaint.setStrokeWidth(progressStrokeSize);
  }

  private void initBySizeChanged(int w, int h) {
    // The gradient runs from the bottom-left to the top-right corner of the whole view.
    LinearGradient linearGradient = new LinearGradient(0, h, w, 0, startColor, endColor, Shader.TileMode.MIRROR);
    circlePaint.setShader(linearGradient);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The grow animation resizes the view and triggers more size changes; keeping only the first
    // size lets the reverse return to it.
    if (!hasInit) {
      initSize = Math.min(w, h);
      hasInit = true;
    }
    curSize = Math.min(w, h);
    initAnimator();
    initBySizeChanged(w, h);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float center = curSize * 0.5f;
    // Centers the square in the view. A 300 by 200 view gives curSize 200, startX 50, startY 0 and
    // radius 100.
    float startX = (getWidth() - curSize) * 0.5f;
    float startY = (getHeight() - curSize) * 0.5f;
    canvas.drawCircle(startX + center, startY + center, center, circlePaint);
    // A stroke is centered on its path, so taking off half the stroke keeps the ring's outer edge
    // one padding inside the fill. For example, radius 100, padding 15 and stroke 15 give a path
    // radius of 77.5 and an outer edge at 85.
    canvas.drawCircle(startX + center, startY + center, center - whiteRingPadding - curWhiteRingStrokeSize * 0.5f, whiteRingPaint);
    if (grayRingPaint.getAlpha() != 0) {
      // Taking off half the stroke puts the gray ring flush against the fill's outer edge, inside
      // the padding band.
      canvas.drawCircle(startX + center, startY + center, center - progressStrokeSize * 0.5f, grayRingPaint);
    }

    if (progressRingPaint.getAlpha() != 0 && mode == MODE_VIDEO) {
      float progress = progressStrokeSize * 0.5f;
      // The arc bounds are measured from the view's origin, not from startX and startY. The 270
      // degree start is the top, and the sweep runs clockwise; for example, progress 25 sweeps 90
      // degrees.
      canvas.drawArc(progress,
          progress,
          progress + (center - progressStrokeSize * 0.5f) * 2f,
          progress + (center - progressStrokeSize * 0.5f) * 2f,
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
    // The flag is set before calling super, so the release that follows the long press reverses
    // the animations.
    isLongClick = true;
    startLongClickAnimator();
    return super.performLongClick();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only ACTION_UP reverses the animations, and only after a long press.
    if (event.getActionMasked() == MotionEvent.ACTION_UP && isLongClick) {
      stopLongClickAnimator();
      isLongClick = false;
    }
    return super.onTouchEvent(event);
  }

  public void startLongClickAnimator() {
    viewSizeChangeAnimator.start();
    whiteRingAnimator.start();
    grayRingAnimator.start();
    requestLayout();
  }

  public void stopLongClickAnimator() {
    // Each animator plays back from its current point toward its start value.
    viewSizeChangeAnimator.reverse();
    whiteRingAnimator.reverse();
    grayRingAnimator.reverse();
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * postInvalidate queues a redraw and can be called off the UI thread.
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

  /**
   * Expected in the range 0 to 100, given maxProgress.
   */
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
     * Called by the animator on each frame. Writing the same value to width and height keeps the
     * view square. This requires the view to already have layout params.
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
