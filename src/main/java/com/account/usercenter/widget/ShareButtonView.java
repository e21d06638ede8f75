/*
 * Inflates a layout holding a share button and forwards the button's clicks to the single
 * registered listener. A click made before any listener is set is ignored.
 */
package com.account.usercenter.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.account.R;

public class ShareButtonView extends LinearLayout
{
    public ShareButtonView(Context context)
    {
        this(context, null);
    }

    public ShareButtonView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ShareButtonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.view_share_button, this, true);
        // The button must exist in the inflated layout, because the click handler is attached
        // right after inflation.
        findViewById(R.id.id_share_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onShareClick();
            }
        });
    }

    public void setOnShareClickLister(OnShareClickLister listener)
    {
        // Replaces any earlier listener, and passing null stops clicks from being forwarded.
        this.listener = listener;
    }
    OnShareClickLister listener;
    public interface OnShareClickLister
    {
        void onShareClick();
    }
}
