/*
 * Wraps an inflated layout holding a progress bar and a text label, used as a button whose
 * clickability follows its state or progress. init runs from every constructor, so speed_process
 * and text_info exist before any setter is called. setState switches between an on and an off look
 * at full progress, while setProcess shows a percentage and allows clicks only once it reaches
 * 100.
 */
package common.support.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.support.R;
import common.support.utils.DisplayUtil;

public class SpeedTextView extends RelativeLayout {

    public ProgressBar  speed_process;
    public TextView     text_info;

    public SpeedTextView(Context context) {
        super(context);
        init();
    }

    public SpeedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init(){
        // The view gets its own params below, so inflating without a root only drops the layout
        // file's root layout attributes.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_speed_text, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The fixed height replaces the WRAP_CONTENT given on the line above.
        lp.height = DisplayUtil.dp2px(54);
        view.setLayoutParams(lp);
        speed_process = (ProgressBar) view.findViewById(R.id.pg_update_download);
        text_info = (TextView) view.findViewById(R.id.text_info);
        addView(view);
    }

    public void setState(int state){
        Drawable drawable;
        // Only 1 selects the on look; every other value, including 0 and negatives, takes the off
        // branch.
        if(state == 1){//on
            text_info.setText("立即启用");
            setClickable(true);
            drawable = getResources().getDrawable(R.drawable.progress_download_on);
            speed_process.setProgressDrawable(drawable);
            text_info.setTextColor(Color.parseColor("#000000"));
        }else{//off
            setClickable(false);
            drawable = getResources().getDrawable(R.drawable.progress_download_off);
            speed_process.setProgressDrawable(drawable);
            text_info.setText("已启用");
            text_info.setTextColor(Color.parseColor("#ffffff"));
        }
        // Both looks fill the bar so the chosen drawable covers its whole width.
        speed_process.setProgress(100);
    }

    public void setTextSize(float sp){
        text_info.setTextSize(sp);
    }

    public void setTextDefault(String text){
        text_info.setText(text);
    }

    public void setProcess(int process){
        speed_process.setProgress(process);
        text_info.setText(process + "%");
        // For example 42 shows "42%" and blocks clicks; 100 or more enables them again.
        if(process < 100){
            setClickable(false);
        }else{
            setClickable(true);
        }
        invalidate();
    }
}
