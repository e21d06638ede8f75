/*
 * Draws a row of rounded vertical bars centered on the view's midline and raises bumps in them in
 * response to volume values. setVolume maps each volume to one of three levels and, subject to
 * throttling and a cap on running waves, starts a WaveAnimation that lays that level's height
 * profile over the bars from some start index. Every animation frame calls updateWaveList, which
 * rebuilds all bar heights from minHeight plus each live wave's profile scaled by its animator's
 * fraction, keeping the tallest value where waves overlap, then redraws. Each wave rises, waits 50
 * ms, falls back and then removes itself from animatorList. The bar count and the level 2 and 3
 * profiles come from the view size.
 */
package com.qualavel.client.pinyin.widiget.spark;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brinotia.inputmethod.R;

import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class VoiceAnimationView extends FrameLayout implements SkinCompatSupportable {
    /**
     * Current height in pixels of each bar, left to right; its size is the bar count.
     */
    private List<Integer> waveList;
    /**
     * Waves still rising or falling; its size is what setVolume checks before starting another.
     */
    private List<WaveAnimation> animatorList;
    private Paint rectPaint;
    private int viewWidth, viewHeight;
    private int barWidth;
    private int barSpace;
    private int barColor;
    private int minHeight;

    private final static int LEVEL1 = 1;
    private final static int LEVEL2 = 2;
    private final static int LEVEL3 = 3;

    private final static int LEVEL1_MAX_HEIGHT = DisplayUtil.dip2px(20);

    private final static int LEVEL1_HEIGHT1 = DisplayUtil.dip2px(2.5f);
    private final static int LEVEL1_HEIGHT2 = DisplayUtil.dip2px(10);
    /**
     * 高度数组
     */
    private int[] LEVEL2_HEIGHT_ARRAY = new int[9];
    /**
     * The level 2 and 3 profiles depend on the view height, so unlike the fixed level 1 profile
     * they are per instance and stay all zero until a positive height reaches initBarHeight.
     */
    private int[] LEVEL3_HEIGHT_ARRAY = new int[23];
    /**
     * Fixed symmetric five-bar profile built from dp sizes, independent of the view height.
     */
    private final static int[] LEVEL1_HEIGHT_ARRAY = new int[]{LEVEL1_HEIGHT1, LEVEL1_HEIGHT2, LEVEL1_MAX_HEIGHT, LEVEL1_HEIGHT2, LEVEL1_HEIGHT1};

    private int currentLevel;
    /**
     * Counts calls at levels 1 and 2 so that only every third such call may start a wave; the two
     * levels share this counter.
     */
    private int volumeCount;
    private int rectCorner;
    private Random random;

    private Handler handler;

    public VoiceAnimationView(Context context) {
        super(context);
        init(context);
    }

    public VoiceAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoiceAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Bound to the thread that creates the view and used to delay each wave's reverse.
        this.handler = new Handler();
        this.minHeight = DisplayUtil.dip2px(2.5f);
        this.barWidth = DisplayUtil.dip2px(2.5f);
        this.barSpace = DisplayUtil.dip2px(5f);
        this.rectCorner = DisplayUtil.dip2px(2f);
        this.barColor = SkinCompatResources.getColor(context, R.color.sk_voice_content_bottom_sub_title_color_new);
        waveList = new ArrayList<>();
        rectPaint = new Paint();
        rectPaint.setColor(barColor);
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setAntiAlias(true);
        random = new Random();
        animatorList = new ArrayList<>();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setViewSize(w, h);
    }

    /**
     * The bar count is the width divided by the pitch barWidth + barSpace, e.g. a width of 300 px
     * with a 7 px pitch gives 300 / 7 = 42 bars. A width change rebuilds every bar at minHeight; a
     * height change recomputes the profiles only when the height is positive.
     */
    private void setViewSize(int width, int height) {
        if (width != viewWidth) {
            viewWidth = width;
            waveList.clear();
            int waveCount = width / (barWidth + barSpace);
            for (int i = 0; i < waveCount; i++) {
                waveList.add(minHeight);
            }
        }
        if (height != viewHeight && height > 0) {
            initBarHeight(height);
            viewHeight = height;
        }
    }

    /**
     * Fills both profiles outward from a peak at the middle index, shrinking by 0.6, then 0.75,
     * then 0.9 per step and truncating to int each time. For a height of 100, level 3 (middle
     * index 11) reads outward 90, 54, 32, 19, 14, 10, 7, 6, 5, 4, 3, 2.
     */
    private void initBarHeight(int viewHeight) {
        float startHeight = viewHeight;
        int middleIndex = LEVEL3_HEIGHT_ARRAY.length / 2;
        LEVEL3_HEIGHT_ARRAY[middleIndex] = (int) (startHeight * 0.9f);
        float currentHeight = LEVEL3_HEIGHT_ARRAY[middleIndex];
        for (int i = 1; i <= 3; i++) {
            if (i < middleIndex) {
                float nextHeight = currentHeight * 0.6f;
                currentHeight = (int) nextHeight;
                LEVEL3_HEIGHT_ARRAY[middleIndex + i] = (int) currentHeight;
                LEVEL3_HEIGHT_ARRAY[middleIndex - i] = (int) currentHeight;
            }
        }
        for (int i = 4; i <= 6; i++) {
            if (i < middleIndex) {
                float nextHeight = currentHeight * 0.75f;
                currentHeight = (int) nextHeight;
                LEVEL3_HEIGHT_ARRAY[middleIndex + i] = (int) currentHeight;
                LEVEL3_HEIGHT_ARRAY[middleIndex - i] = (int) currentHeight;
            }
        }
        // No index guard here because the loop stops at middleIndex, which reaches both ends of
        // the array.
        for (int i = 7; i <= middleIndex; i++) {
            float nextHeight = currentHeight * 0.9f;
            currentHeight = (int) nextHeight;
            LEVEL3_HEIGHT_ARRAY[middleIndex + i] = (int) currentHeight;
            LEVEL3_HEIGHT_ARRAY[middleIndex - i] = (int) currentHeight;
        }

        // Level 2 (middle index 4) peaks at 0.6 of the height; for 100 it comes out as 13, 15, 21,
        // 36, 60, 36, 21, 15, 13.
        int secondLevelMiddleIndex = LEVEL2_HEIGHT_ARRAY.length / 2;
        LEVEL2_HEIGHT_ARRAY[secondLevelMiddleIndex] = (int) (startHeight * 0.6f);
        currentHeight = LEVEL2_HEIGHT_ARRAY[secondLevelMiddleIndex];
        for (int i = 1; i < 3; i++) {
            if (i < secondLevelMiddleIndex) {
                float nextHeight = currentHeight * 0.6f;
                currentHeight = (int) nextHeight;
                LEVEL2_HEIGHT_ARRAY[secondLevelMiddleIndex + i] = (int) currentHeight;
                LEVEL2_HEIGHT_ARRAY[secondLevelMiddleIndex - i] = (int) currentHeight;
            }
        }
        for (int i = 3; i < 4; i++) {
            if (i < secondLevelMiddleIndex) {
                float nextHeight = currentHeight * 0.75f;
                currentHeight = (int) nextHeight;
                LEVEL2_HEIGHT_ARRAY[secondLevelMiddleIndex + i] = (int) currentHeight;
                LEVEL2_HEIGHT_ARRAY[secondLevelMiddleIndex - i] = (int) currentHeight;
            }
        }
        for (int i = 4; i <= secondLevelMiddleIndex; i++) {
            float nextHeight = currentHeight * 0.9f;
            currentHeight = (int) nextHeight;
            LEVEL2_HEIGHT_ARRAY[secondLevelMiddleIndex + i] = (int) currentHeight;
            LEVEL2_HEIGHT_ARRAY[secondLevelMiddleIndex - i] = (int) currentHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waveList.size() > 0) {
            // Each bar is drawn half its height above and half below the vertical center, and bars
            // start at x = 0 and repeat at a fixed pitch.
            int centerY = getHeight() / 2;
            int left = 0;
            for (int i = 0; i < waveList.size(); i++) {
                int barHeight = waveList.get(i);
                barHeight = barHeight / 2;
                canvas.drawRoundRect(left, centerY - barHeight, left + barWidth, centerY + barHeight, this.rectCorner, this.rectCorner, rectPaint);
                left += barWidth + barSpace;
            }
        }
    }

    public void setVolume(int volume) {
        // Volumes are ignored while the view is not shown, so no animations start in the
        // background.
        if (!isShown()) {
            return;
        }
        // Levels 1 and 2 start a wave only when the shared counter reaches 2, then reset it, and
        // only while fewer than 2 (level 1) or 5 (level 2) waves are running.
        int level = getVolumeLevel(volume);
        if (level == LEVEL1) {
            if (volumeCount < 2) {
                volumeCount = volumeCount + 1;
            } else {
                if (animatorList.size() < 2) {
                    startLevel1Animation();
                }
                volumeCount = 0;
            }
        } else if (level == LEVEL2) {
            if (volumeCount < 2) {
                volumeCount = volumeCount + 1;
            } else {
                if (animatorList.size() < 5) startLevel2Animation();
                volumeCount = 0;
            }
        } else if (level == LEVEL3) {
            // Level 3 skips the counter, so each level 3 call can start a wave while fewer than
            // five are running.
            if (animatorList.size() < 5)
                startLevel3Animation();
        }
        currentLevel = level;
    }

    private int[] getLevelArray(int level) {
        if (level == LEVEL1) {
            return LEVEL1_HEIGHT_ARRAY;
        } else if (level == LEVEL2) {
            return LEVEL2_HEIGHT_ARRAY;
        } else {
            return LEVEL3_HEIGHT_ARRAY;
        }
    }

    /**
     * Heights are rebuilt from scratch on each frame of any wave, so a finished wave's bump
     * disappears once it leaves animatorList.
     */
    private void updateWaveList() {
        for (int i = 0; i < waveList.size(); i++) {
            waveList.set(i, minHeight);
        }
        if (animatorList != null && animatorList.size() > 0) {
            for (WaveAnimation waveAnimation : animatorList) {
                int[] heightArray = getLevelArray(waveAnimation.level);
                for (int i = 0; i < heightArray.length; i++) {
                    // Profile entries that would fall past the last bar are skipped, which clips
                    // level 3 waves near the right edge.
                    if (waveAnimation.leftIndex + i < waveList.size()) {
                        int oldHeight = waveList.get(waveAnimation.leftIndex + i);
                        // A profile value of 60 at fraction 0.5 gives minHeight + 30; at fraction
                        // 0 the bar sits at minHeight.
                        int newHeight = (int) (minHeight + heightArray[i] * waveAnimation.animator.getAnimatedFraction());
                        newHeight = Math.max(newHeight, oldHeight);
                        waveList.set(waveAnimation.leftIndex + i, newHeight);
                    }
                }
            }
        }
        invalidate();
    }

    private void startLevel1Animation() {
        if (waveList.size() > LEVEL1_HEIGHT_ARRAY.length) {
            // nextInt(size - 5) yields 0 to size - 6, so the five-bar profile always fits; the
            // size check keeps the bound positive.
            int leftIndex = random.nextInt(waveList.size() - LEVEL1_HEIGHT_ARRAY.length);
            ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
            WaveAnimation waveAnimation = new WaveAnimation(anim, LEVEL1, leftIndex);
            animatorList.add(waveAnimation);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                boolean isReverse;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = animation.getAnimatedFraction();
                    updateWaveList();
                    // At the top of the rise the reverse is posted 50 ms later, and isReverse
                    // marks that the fall has begun.
                    if (value == 1.0f) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                anim.reverse();
                                isReverse = true;
                            }
                        }, 50);
                    } else if (Float.compare(value, 0.0f) == 0 && isReverse) {
                        animatorList.remove(waveAnimation);
                    }
                }
            });
            // Level 1 waves rise in 200 ms; levels 2 and 3 use 150 ms.
            anim.setDuration(200);
            anim.start();
        }
    }

    private void startLevel2Animation() {
        if (waveList.size() > LEVEL2_HEIGHT_ARRAY.length) {
            int leftIndex = random.nextInt(waveList.size() - LEVEL2_HEIGHT_ARRAY.length);
            ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
            WaveAnimation waveAnimation = new WaveAnimation(anim, LEVEL2, leftIndex);
            animatorList.add(waveAnimation);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                boolean isReverse = false;

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = animator.getAnimatedFraction();
                    updateWaveList();
                    if (value == 1.0f) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                anim.reverse();
                                isReverse = true;
                            }
                        }, 50);
                    } else if (Float.compare(value, 0.0f) == 0 && isReverse) {
                        animatorList.remove(waveAnimation);
                    }
                }
            });
            anim.setDuration(150);
            anim.start();
        }
    }

    private void startLevel3Animation() {
        if (waveList.size() > LEVEL3_HEIGHT_ARRAY.length) {
            int startIndex = waveList.size() / 2;
            // Level 3 is centered with a small random shift: with 30 bars the start is 15 - 11 +
            // nextInt(5), so 4 to 8.
            int leftIndex = startIndex - LEVEL3_HEIGHT_ARRAY.length / 2 + random.nextInt(LEVEL3_HEIGHT_ARRAY.length / 4);
            ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
            WaveAnimation waveAnimation = new WaveAnimation(anim, LEVEL3, leftIndex);
            animatorList.add(waveAnimation);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                boolean isReverse = false;

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float value = animator.getAnimatedFraction();
                    updateWaveList();
                    if (value == 1.0f) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                anim.reverse();
                                isReverse = true;
                            }
                        }, 50);
                    } else if (Float.compare(value, 0.0f) == 0 && isReverse) {
                        animatorList.remove(waveAnimation);
                    }
                }
            });
            anim.setDuration(150);
            anim.start();
        }
    }

    /**
     * Sets every bar back to minHeight without redrawing; it shows on the next draw, and running
     * waves refill their bars on their next frame.
     */
    public void reset() {
        for (int i = 0; i < waveList.size(); i++) {
            waveList.set(i, minHeight);
        }
    }

    @Override
    public void applySkin() {
        // Reloads the bar color from the current skin so later draws use it.
        barColor = SkinCompatResources.getColor(getContext(), R.color.sk_voice_content_bottom_sub_title_color_new);
        rectPaint.setColor(barColor);
    }

    /**
     * One running wave: its animator, which of the three profiles it uses, and the bar index where
     * that profile begins.
     */
    static class WaveAnimation {
        ValueAnimator animator;
        int level;//动画等级，目前用等级1、2、3
        int leftIndex;//第一条的索引

        public WaveAnimation(ValueAnimator animator, int level, int leftIndex) {
            this.animator = animator;
            this.level = level;
            this.leftIndex = leftIndex;
        }
    }

    private int getVolumeLevel(int volume) {
        // Volumes up to 20 map to level 1, 21 to 40 to level 2 and above 40 to level 3, e.g. 30
        // gives level 2.
        return volume > 20 ? (volume > 40 ? LEVEL3 : LEVEL2) : LEVEL1;
    }
}
