package com.elvenor.advlib.__remote__.ui.incite;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 页面顶部的导航栏：左侧返回（关闭页面），中间标题
 */
public class NavigationBar extends RelativeLayout {
    public TextView close;
    public TextView title;

    public NavigationBar(final Context context) {
        super(context);
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
        close = new TextView(context);
        close.setText("<");
        close.setTextColor(Color.BLACK);
        close.setTextSize(18);
        close.setGravity(Gravity.CENTER);
        close.setPadding(height / 3, 0, height / 3, 0);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        addView(close, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(17);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(title, titleParams);
    }
}
