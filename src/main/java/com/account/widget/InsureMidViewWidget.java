/*
 * Compound LinearLayout that inflates a layout with two clickable rows and handles taps on them.
 * One row opens the skin list through ARouter with a skin_from extra. The other starts
 * RouteActivity with a type extra. Each branch also reports a click event.
 */
package com.account.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.account.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.jb.makeexpression.ui.RouteActivity;
import com.brinotia.jp.expression_skin.help.SkinMonitorHelper;

import common.support.utils.CountUtil;

public class InsureMidViewWidget extends LinearLayout implements View.OnClickListener {

    private Context mContext;


    public InsureMidViewWidget(Context context) {
        super(context);
        init(context);
    }

    public InsureMidViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InsureMidViewWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflated with attachToRoot true, so the layout's views become children of this widget
        // and the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_insure_mind_view, this, true);
        findViewById(R.id.id_change_skin_ll).setOnClickListener(this);
        findViewById(R.id.id_my_water_mark_ll).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.id_change_skin_ll) {
            // FLAG_ACTIVITY_NEW_TASK allows the navigation to start an activity even when the
            // context is not an activity.
            ARouter.getInstance().build("/skin/list")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .withInt("skin_from", 1)
                    .navigation();
            SkinMonitorHelper.clickSkin();
        } else if (i == R.id.id_my_water_mark_ll) {
            if(null == mContext) {
                return;
            }

            // The intent is built with getContext() but started through the context saved in init.
            // Both come from the same constructor argument.
            Intent intent = new Intent(getContext(), RouteActivity.class);
            intent.putExtra("type", 6);
            mContext.startActivity(intent);
            CountUtil.doClick(4, 2259);
        }
    }
}
