package com.elvenor.advlib.__remote__.core.proto.response.presenter.helper;

import android.os.Bundle;
import android.view.View;

/**
 * 点击事件的信息：被点击视图的宽高，填入点击地址的宏
 */
public class ClickEventHelper {
    public static Bundle getClickEvent(View view) {
        Bundle event = new Bundle();
        if (view != null) {
            event.putInt("width", view.getWidth());
            event.putInt("height", view.getHeight());
        }
        return event;
    }
}
