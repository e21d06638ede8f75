package com.qualavel.client.pinyin.widiget.popwindows;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;

import common.support.route.ARouterManager;

/**
 * Covers the keyboard and asks the user to turn on the accessibility service that sends stickers
 * for them. "去开启" opens the system accessibility settings (and the hint page over them); the
 * close button only dismisses.
 */
public class AssistOpenPopWindow extends PopupWindow {

    public AssistOpenPopWindow(Context context, int width, int height) {
        super(context);
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_assist_open, null);
        setContentView(view);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_open).setOnClickListener(v -> {
            dismiss();
            try {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ARouterManager.gotoAssistOpenHintActivity(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
