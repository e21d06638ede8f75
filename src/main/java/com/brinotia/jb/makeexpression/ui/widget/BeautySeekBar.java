/*
 * Wraps a seek bar with an indicator view that shows the current progress over the thumb, but only
 * while the user drags. Each progress change is first passed to the optional outside listener and
 * then moves the indicator. Touch start and stop are passed on the same way, and they show or hide
 * the indicator. The indicator's x position is worked out from the bar's left edge and width, a 15
 * dp side inset, and the progress. It is first placed after a short delay once the view has a real
 * size.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.util.DensityUtil;

public class BeautySeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {
  private AppCompatSeekBar seekBar;
  private SeekBarIndicatorView indicatorView;
  /**
   * When set, this listener receives all three seek bar callbacks before the widget's own
   * handling.
   */
  private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener;

  public BeautySeekBar(Context context) {
    super(context);
    init();
  }

  public BeautySeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public BeautySeekBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_beauty_seekbar, this, true);
    setOrientation(VERTICAL);
    seekBar = findViewById(R.id.seekbar);
    indicatorView = findViewById(R.id.indicator);
    // The indicator stays hidden until a drag starts.
    indicatorView.setVisibility(INVISIBLE);
    seekBar.setOnSeekBarChangeListener(this);

    // Sets the indicator's value before any layout exists; its position is set later in
    // updateIndicatorPosition.
    indicatorView.setProgress(seekBar.getProgress());
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Zero sizes are skipped. The 200 ms delay gives the seek bar and the indicator time to be
    // laid out, so their widths and left edges are real when read.
    if (w > 0 && h > 0) {
      postDelayed(new Runnable() {
        @Override
        public void run() {
          updateIndicatorPosition();
        }
      }, 200);
    }
  }

  private void updateIndicatorPosition() {
    indicatorView.setProgress(seekBar.getProgress());

    float seekBarLeft = seekBar.getLeft();
    float maxProgress = Math.abs(seekBar.getMax());
    float leftPadding = DensityUtil.dip2px(getContext(), 15);
    // Gives the pixels per progress unit inside the 15 dp insets. For example, a 330 px bar, a 15
    // px inset and max 100 give 3 px per unit.
    float progressWidth = (seekBar.getWidth() - (2 * leftPadding)) / maxProgress;
    float progress = seekBar.getProgress();

    // Subtracting half the indicator's width centers it over the thumb. Continuing the example,
    // progress 50 puts the indicator's center at left + 15 + 150.
    float indicatorX = seekBarLeft - indicatorView.getWidth() / 2 + leftPadding + progressWidth * progress;

    indicatorView.setX(indicatorX);
  }

  public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
    this.onSeekBarChangeListener = onSeekBarChangeListener;
  }

  /**
   * When the value changes, the seek bar calls onProgressChanged with fromUser false, so the
   * indicator moves here too.
   */
  public void setProgress(int progress) {
    seekBar.setProgress(progress);
  }

  public int getProgress() {
    return seekBar.getProgress();
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (onSeekBarChangeListener != null) {
      onSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
    }

    updateIndicatorPosition();
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    if (onSeekBarChangeListener != null) {
      onSeekBarChangeListener.onStartTrackingTouch(seekBar);
    }

    indicatorView.setVisibility(VISIBLE);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    if (onSeekBarChangeListener != null) {
      onSeekBarChangeListener.onStopTrackingTouch(seekBar);
    }

    indicatorView.setVisibility(INVISIBLE);
  }
}
