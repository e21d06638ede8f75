/*
 * A popup that shows a list of text strings and can be dragged up and down between two vertical
 * offsets. When released, it animates to one of the two ends. A touch listener on the content view
 * records where the finger first lands. Each move then places the popup at the finger's raw y
 * minus that offset, but only while the result lies within the limits. On release, animateJump
 * drives curOffsetY to endOffsetY or startOffsetY, depending on isInBottom. It then flips that
 * flag and swaps the indicator arrow. setLocationLimit must be called before dragging: with both
 * limits at 0, only a y of 0 passes the range check.
 */
package com.brinotia.jb.makeexpression.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.ExpressionTextAdapter;

import common.support.base.BasePopupWindow;

import java.util.List;

/**
 * Describe :文本窗口
 */

public class ExpressionTextPopupWindow extends BasePopupWindow {

    private RecyclerView recyclerView;
    private ExpressionTextAdapter adapter;
    /**
     * Drag bounds, with startOffsetY the larger value: the move check requires endOffsetY <= y <=
     * startOffsetY.
     */
    private int startOffsetY;
    private int endOffsetY;
    /**
     * Last y applied to the popup, by a drag or by an animation frame; it is where the next
     * animation starts.
     */
    private int curOffsetY;
    private ImageView indicatorImageView;
    /**
     * Chooses the animation target on each release: true animates toward endOffsetY, false toward
     * startOffsetY.
     */
    private boolean isInBottom = true;

    public ExpressionTextPopupWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_expression_text, null);
        setContentView(contentView);
        setBackgroundDrawable(null);
        contentView.setOnTouchListener(new View.OnTouchListener() {

            // Touch position inside the content view at ACTION_DOWN, kept between events.
            int orgX, orgY;
            int offsetX, offsetY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        orgX = (int) event.getX();
                        orgY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Raw screen position minus the in-view offset keeps the touched point
                        // under the finger; touching at view y 40 with the finger at raw y 600
                        // gives offsetY 560.
                        offsetX = (int) event.getRawX() - orgX;
                        offsetY = (int) event.getRawY() - orgY;

                        // Out-of-range moves are dropped, so curOffsetY keeps the last in-range
                        // value.
                        if (offsetY <= startOffsetY && offsetY >= endOffsetY) {
                            // The -1 width and height keep the popup's current size while only y
                            // changes.
                            update(0, offsetY, -1, -1, true);
                            curOffsetY = offsetY;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        animateJump();
                        break;
                }
                // Consuming every event, including ACTION_DOWN, is what makes the later MOVE and
                // UP events arrive here.
                return true;
            }
        });

        recyclerView = contentView.findViewById(R.id.recycler_view);
        adapter = new ExpressionTextAdapter();
        recyclerView.setAdapter(adapter);

        indicatorImageView = contentView.findViewById(R.id.indicator);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setLocationLimit(int startOffsetY, int endOffsetY) {
        this.startOffsetY = startOffsetY;
        this.endOffsetY = endOffsetY;
    }

    public void setTextCheckListener(ExpressionTextAdapter.TextCheckListener textCheckListener) {
        adapter.setTextCheckListener(textCheckListener);
    }

    private void animateJump() {
        if (isInBottom) {
            if (curOffsetY != endOffsetY) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(curOffsetY, endOffsetY);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        curOffsetY = (Integer) animation.getAnimatedValue();
                        update(0, curOffsetY, -1, -1, true);
                    }
                });
                valueAnimator.start();
            }
        } else {
            if (curOffsetY != startOffsetY) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(curOffsetY, startOffsetY);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        curOffsetY = (Integer) animation.getAnimatedValue();
                        update(0, curOffsetY, -1, -1, true);
                    }
                });
                valueAnimator.start();
            }
        }
        // The flag flips on every release, even a tap or one where the popup already sat at the
        // target and nothing animated.
        isInBottom = !isInBottom;
        if (isInBottom) {
            indicatorImageView.setImageResource(R.drawable.expression_text_pop_up);
        } else {
            indicatorImageView.setImageResource(R.drawable.expression_text_pop_down);
        }
    }

    public void setTextList(List<String> textList) {
        adapter.setTextList(textList);
    }
}
