package com.elvenor.advlib.ui.front;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * 广告库页面的实现：由宿主 Activity（FragmentProxyActivity）创建，在宿主 onCreate 时 init，
 * 按键交给 onKeyDown
 */
public class RealActivityWrapper {
    protected Activity mActivity;
    protected Intent mIntent;

    public RealActivityWrapper(Activity activity) {
        this.mActivity = activity;
        this.mIntent = activity.getIntent();
    }

    public void init() {
    }

    /**
     * 返回 true 表示按键已处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
