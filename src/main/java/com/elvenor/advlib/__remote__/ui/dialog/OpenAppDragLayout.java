package com.elvenor.advlib.__remote__.ui.dialog;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

/**
 * 顶部弹出条的容器：把内容向上拖动超过其一半高度时关闭弹窗，否则回到原位
 */
public class OpenAppDragLayout extends RelativeLayout {
    private final int touchSlop;
    private View dragView;
    private PopupWindow popupWindow;
    private float downY;
    private boolean dragging;

    public OpenAppDragLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void initDrag(View dragView, PopupWindow popupWindow) {
        this.dragView = dragView;
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = downY - ev.getRawY() > touchSlop;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragView == null) {
            return super.onTouchEvent(event);
        }
        float dy = Math.min(0, event.getRawY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragView.setTranslationY(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (-dy > dragView.getHeight() / 2f && popupWindow != null) {
                    popupWindow.dismiss();
                } else {
                    dragView.setTranslationY(0);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
