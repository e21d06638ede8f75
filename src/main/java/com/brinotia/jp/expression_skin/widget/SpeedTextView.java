/*
 * A RelativeLayout that inflates a child holding a progress bar and a text label, used as a
 * download-and-enable button. All three constructors call init, which adds that child at a fixed
 * 54dp height and keeps references to its bar and label. setProcess shows a percentage and allows
 * clicks only once the value reaches 100. setState swaps the bar's drawable and label for one of
 * two states and fills the bar.
 */
package com.brinotia.jp.expression_skin.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.jp.expression_skin.R;

import common.support.utils.DisplayUtil;

public class SpeedTextView extends RelativeLayout {

    public ProgressBar speed_process;
    public TextView text_info;

    public SpeedTextView(Context context) {
        super(context);
        init();
    }

    public SpeedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        // Inflated with a null parent, so the layout params must be built here before addView, or
        // the child would get default params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_speed_text, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = DisplayUtil.dp2px(54f);
        view.setLayoutParams(params);
        speed_process = (ProgressBar) view.findViewById(R.id.pg_update_download);
        text_info = (TextView) view.findViewById(R.id.text_info);
        addView(view);
    }

    /**
     * Only state 1 gives the clickable first label and "on" drawable; any other value gives the
     * second label, the "off" drawable and no clicks. Both end with the bar at 100.
     */
    public void setState(int state) {
        if (state == 1) {
            text_info.setText("立即启用");
            setClickable(true);
            Drawable drawable = getResources().getDrawable(R.drawable.progress_download_on);
            speed_process.setProgressDrawable(drawable);
        } else {
            setClickable(false);
            Drawable drawable = getResources().getDrawable(R.drawable.progress_download_off);
            speed_process.setProgressDrawable(drawable);
            text_info.setText("已启用");
        }
        speed_process.setProgress(100);
    }

    public void setProcess(int process) {
        speed_process.setProgress(process);
        text_info.setText(process + "%");
        // For example, 42 shows "42%" and is not clickable, while 100 shows "100%" and becomes
        // clickable.
        if (process < 100) {
            setClickable(false);
        } else {
            setClickable(true);
        }
        invalidate();
    }
}
