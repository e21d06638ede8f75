/*
 * A pull-to-refresh header for the SmartRefreshLayout library that shows only a line of status
 * text. It inflates its own layout into itself and, as the layout drives the refresh, rewrites
 * that text on each state change. Drag, release and animation callbacks do nothing, so the header
 * draws no progress of its own.
 */
package com.qualavel.duoduo.square.main.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualavel.duoduo.square.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class SquareRefreshHeader extends FrameLayout implements RefreshHeader {
    private TextView refreshText;

    public SquareRefreshHeader(Context context) {
        this(context, null);
    }

    public SquareRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Every constructor path inflates the layout, so refreshText is set before any state
        // callback can reach it.
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.square_refresh_header, this, true);
        refreshText = findViewById(R.id.refresh_text);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the layout move this header together with the content rather than
        // resizing or fixing it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        return 500;//成功动画的延迟时间毫秒
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None and any state not listed leave the text as it was, so the last prompt stays until
        // another listed state arrives.
        switch (newState) {
            case None:
                break;
            case PullDownToRefresh:
                refreshText.setText("用力下拉有惊喜");
                break;
            case Refreshing:
                refreshText.setText("刷新中");
                break;
            case ReleaseToRefresh:
                refreshText.setText("松开刷新");
                break;
            // This text appears only when the layout reaches the two-level release state, which
            // depends on how the hosting layout is set up.
            case ReleaseToTwoLevel:
                refreshText.setText("进入二楼");
                break;
        }
    }
}
