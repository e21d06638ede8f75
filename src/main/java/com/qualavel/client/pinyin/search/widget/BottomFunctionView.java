/*
 * A two-button bottom bar whose left and right labels switch between an initial mode (back and
 * batch select) and an edit mode (cancel and a save button). The isInitStatus flag records the
 * mode, and each click handler reads it to decide which listener callback to fire. The flag starts
 * false, so the bar behaves as if in edit mode until initData is called. Callers should therefore
 * call initData once the view exists. Callers can restyle the save button with checkLeftStatusOn
 * as their selection changes.
 */
package com.qualavel.client.pinyin.search.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;

import common.support.utils.DisplayUtil;

public class BottomFunctionView extends RelativeLayout {

    private TextView mLeftTv;
    private TextView mRightTv;
    private boolean isInitStatus;
    private OnLeftClickListener mOnLeftClickListener;
    private OnRightClickListener mOnRightClickListener;

    public BottomFunctionView(Context context) {
        super(context);
        init(context);
    }

    public BottomFunctionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        // Returning true consumes any touch that no child button handles, so taps on empty parts
        // of the bar do not reach views behind it.
        setOnTouchListener((v, event) -> true);
        LayoutInflater.from(context).inflate(R.layout.view_bottom_function,this,true);
        setBackgroundColor(getResources().getColor(R.color.sk_search_color_bg));
        mLeftTv = findViewById(R.id.id_left_tv);
        mRightTv = findViewById(R.id.id_right_tv);

        // These params make the bar fill its parent in both directions.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);

        mLeftTv.setOnClickListener(v -> {
            // With no left listener set, the click does nothing and the mode does not change.
            if(mOnLeftClickListener != null){
                if(isInitStatus){
                    //退出当前页面
                    mOnLeftClickListener.back();
                }else{
                    //两个操作，1退出编辑状态 2更新右边的按钮状态
                    initData();
                    // initData runs first, so the listener sees the bar already back in initial
                    // mode.
                    mOnLeftClickListener.onCancel();
                }
            }
        });

        mRightTv.setOnClickListener(v -> {
            // With no right listener set, the click does nothing and the mode does not change.
            if(mOnRightClickListener != null){
                if(isInitStatus){
                    //两个操作，1切换到编辑状态，2编辑状态修改
                    checkSaveStatus();
                    // In edit mode the handler only reports onSaved and stays in edit mode;
                    // leaving it is up to the caller through initData.
                    mOnRightClickListener.changeSaveStatus();
                }else {
                    //保存回调
                    mOnRightClickListener.onSaved();
                }
            }
        });
    }

    /**
     * Restores initial mode. It shows the right button again after hideRightBtn and clears the
     * icon that edit mode adds. The null check covers a layout without the right id.
     */
    public void initData(){
        if(mRightTv == null){
            return;
        }
        isInitStatus = true;
        mLeftTv.setText("返回");
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setText("批量选择");
        mRightTv.setTextColor(Color.parseColor("#7675FF"));
        mRightTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
    }

    public void hideRightBtn(){
        if(mRightTv != null){
            mRightTv.setVisibility(GONE);
        }
    }

    /**
     * Enters edit mode with the save button greyed out, because checkLeftStatusOn(false) runs
     * last.
     */
    public void checkSaveStatus(){
        if(mRightTv == null){
            return;
        }
        //切换到编辑模式
        isInitStatus = false;
        mLeftTv.setText("取消");
        mRightTv.setText("保存");
        checkLeftStatusOn(false);
    }

    /**
     * Despite its name, this styles the right (save) button. On gives the accent colour and active
     * icon; off gives grey and the inactive icon. A 5 dp gap separates icon from text in both
     * cases. Only looks change, so a greyed button still fires onSaved.
     */
    public void checkLeftStatusOn(boolean isOn){
        if(mRightTv == null){
            return;
        }
        if(isOn){
            mRightTv.setTextColor(Color.parseColor("#7675FF"));
            mRightTv.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
            mRightTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_save_local_expression,0,0,0);
        }else {
            mRightTv.setTextColor(Color.parseColor("#999999"));
            mRightTv.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
            mRightTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_save_local_expression_off,0,0,0);
        }
    }

    public View getRightView(){
        return mRightTv;
    }

    public void setOnLeftClickListener(OnLeftClickListener onLeftClickListener){
        mOnLeftClickListener = onLeftClickListener;
    }

    public void setOnRightClickListener(OnRightClickListener onRightClickListener){
        mOnRightClickListener = onRightClickListener;
    }

    public interface OnLeftClickListener{
        void back();

        void onCancel();
    }

    public interface OnRightClickListener{
        void changeSaveStatus();

        void onSaved();
    }
}
