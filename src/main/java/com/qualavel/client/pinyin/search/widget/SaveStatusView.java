/*
 * Overlay holding cancel and save buttons that requests a full-size layout and swallows touches
 * that reach it. Callers reset it with initData, show both buttons with onlySave, and tint the
 * save button by selection count. Clicks go out through OnSavedStatusClick and, for cancel,
 * optionally through OnCancelListener.
 */
package com.qualavel.client.pinyin.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

public class SaveStatusView extends RelativeLayout {

    private TextView mCancelTv;
    private TextView mSaveTv;
    private boolean isSavedStatus;
    private OnSavedStatusClick mOnSavedStatusClick;
    private OnCancelListener listener;

    public SaveStatusView(Context context) {
        super(context);
        init(context);
    }

    public SaveStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SaveStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Returning true consumes touches on the overlay, so they do not reach views underneath.
        setOnTouchListener((v, event) -> true);
        LayoutInflater.from(context).inflate(R.layout.layout_save_status,this,true);
        mCancelTv = findViewById(R.id.id_cancel_tv);
        mCancelTv.setVisibility(GONE);
        mSaveTv = findViewById(R.id.id_save_tv);
        mSaveTv.setVisibility(GONE);

        // Requests a full-size RelativeLayout layout so the overlay covers its parent.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        mCancelTv.setOnClickListener(v -> {
            // A cancel listener takes over the reset entirely; without one, the view hides both
            // buttons itself. In both cases OnSavedStatusClick then receives
            // onStatusChange(false).
            if(listener != null){
                listener.onCancel();
            }else {
                isSavedStatus = false;
                mCancelTv.setVisibility(GONE);
                mSaveTv.setVisibility(GONE);
            }
            if(mOnSavedStatusClick != null){
                mOnSavedStatusClick.onStatusChange(false);
            }
        });

        mSaveTv.setOnClickListener(v -> {
            if(mOnSavedStatusClick != null){
                mOnSavedStatusClick.savedStatus();
            }
        });
    }

    public void initData(){
        // Acts only when inflation found the cancel button; both this and onlySave clear
        // isSavedStatus.
        if(mCancelTv != null){
            isSavedStatus = false;
            mCancelTv.setVisibility(GONE);
            mSaveTv.setVisibility(GONE);
        }
    }

    public void onlySave(){
        if(mCancelTv != null){
            isSavedStatus = false;
            mCancelTv.setVisibility(VISIBLE);
            mSaveTv.setVisibility(VISIBLE);
        }
    }

    /**
     * The save button is lit while at least one expression is selected, grey otherwise.
     */
    public void setSaveTvStatus(int selectedCount){
        if(mSaveTv != null){
            // Counts of zero or below give the grey colour.
            mSaveTv.setTextColor(Color.parseColor(selectedCount > 0 ? "#7675FF" : "#999999"));
        }
    }

    public void setOnSavedStatusClick(OnSavedStatusClick onSavedStatusClick) {
        mOnSavedStatusClick = onSavedStatusClick;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener){
        listener = onCancelListener;
    }

    /**
     * onStatusChange reports a cancel with false; savedStatus reports a tap on the save button.
     */
    public interface OnSavedStatusClick{
        void onStatusChange(boolean isSave);

        void savedStatus();
    }

    public interface OnCancelListener{
        void onCancel();
    }
}
