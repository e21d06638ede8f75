/*
 * Two-option toggle built from an inflated layout holding a "new" label and a "hot" label. Tapping
 * either label makes its text black and gives it the item background. The other label turns grey
 * and loses its background. The choice is then reported to the listener: new yields 1 and hot
 * yields 0. Tapping the label that is already highlighted still notifies the listener.
 */
package com.qualavel.jm.community.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.jm.community.R;

public class CheckBoxView extends LinearLayout {

    private OnItemClickListener listener;
    private TextView mNewTv;
    private TextView mHotTv;

    /**
     * The one- and two-argument constructors chain to the three-argument one, so init runs exactly
     * once per instance.
     */
    public CheckBoxView(Context context) {
        this(context, null);
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // Attaches the inflated children directly to this LinearLayout, so the lookups below
        // search them.
        LayoutInflater.from(context).inflate(R.layout.view_check_box, this, true);
        mNewTv = findViewById(R.id.id_new_tv);
        mHotTv = findViewById(R.id.id_hot_tv);
        mNewTv.setOnClickListener(view -> {
            mNewTv.setTextColor(Color.parseColor("#000000"));
            mHotTv.setTextColor(Color.parseColor("#999999"));
            mNewTv.setBackgroundResource(R.drawable.shape_check_view_item_bg);
            // Resource 0 removes the background, leaving only the tapped label highlighted.
            mHotTv.setBackgroundResource(0);
            if (listener != null) {
                listener.onItemClick(1);
            }
        });
        mHotTv.setOnClickListener(view -> {
            mHotTv.setTextColor(Color.parseColor("#000000"));
            mNewTv.setTextColor(Color.parseColor("#999999"));
            mHotTv.setBackgroundResource(R.drawable.shape_check_view_item_bg);
            mNewTv.setBackgroundResource(0);
            if (listener != null) {
                listener.onItemClick(0);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The listener may stay null, in which case taps still change the look but report nothing.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

}
