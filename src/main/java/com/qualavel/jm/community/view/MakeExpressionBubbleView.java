/*
 * Displays a bubble layout at most once per calendar day. The time of the last display is kept in
 * preferences, read once when the view is built, and compared with the current day by isSameDay.
 * show() waits 200 ms, makes the view visible, centres it through its left margin, records the new
 * time and hides it again five seconds later. Tapping the view hides it at once.
 */
package com.qualavel.jm.community.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qualavel.jm.community.R;

import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

import java.util.Calendar;

public class MakeExpressionBubbleView extends FrameLayout
{
    /**
     * Epoch millis of the last display. It defaults to 0 when nothing is stored, and that value
     * never falls on today's date.
     */
    private long lastShowTime;

    /**
     * Computed only in init and set in show's runnable, so a day boundary passing while the view
     * is alive is not noticed.
     */
    private boolean todayHasShown;

    private static final String KEY_LAST_SHOW_TIME = "make_expression_bubble_last_show";

    public MakeExpressionBubbleView(Context context) {
        super(context);
        init(context);
    }

    public MakeExpressionBubbleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public MakeExpressionBubbleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.pop_make_expression_bubble, this, true);

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                 View self = view;
                 self.setVisibility(GONE);
            }
        });
        lastShowTime = SPUtils.getLong(context, KEY_LAST_SHOW_TIME, 0L);
        // Deciding once here lets show() return immediately on later calls the same day without
        // reading preferences again.
        todayHasShown = isSameDay(lastShowTime, System.currentTimeMillis());
    }

    public void show()
    {
        if (todayHasShown) return;

        postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                setVisibility(View.VISIBLE);

                ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
                if (layoutParams != null)
                {
                    // Centres a 104 dp wide bubble. On a 1080 px screen at density 3 this gives
                    // (1080 - 312) / 2 = 384 px.
                    layoutParams.leftMargin = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(104.0F)) / 2;
                }

                // The time is persisted at display time, so views created later on the same day
                // start with todayHasShown true.
                lastShowTime = System.currentTimeMillis();
                SPUtils.putLong(getContext(), KEY_LAST_SHOW_TIME, lastShowTime);
                todayHasShown = true;

                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        setVisibility(GONE);
                    }
                }, 5000);
            }
        }, 200);
    }

    /**
     * Compares year and day-of-year in the default time zone. For example, 23:59 on one day and
     * 00:01 on the next have different day-of-year values and give false.
     */
    private static boolean isSameDay(long time1, long time2)
    {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        cal2.setTimeInMillis(time2);
        return cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }


}
