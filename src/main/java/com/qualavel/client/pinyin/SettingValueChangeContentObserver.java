/*
 * Content observer that, on each change, opens the input method guide screen when
 * BasePermissionUtils.checkInList reports true for the app context.
 */
package com.qualavel.client.pinyin;

import android.database.ContentObserver;
import android.os.Handler;

import com.qualavel.client.ui.guid.InputGuideJumper;

import common.support.base.BaseApp;
import common.support.utils.BasePermissionUtils;

public class SettingValueChangeContentObserver extends ContentObserver {
    /**
     * Creates a content observer.
     */
    public SettingValueChangeContentObserver() {
        // new Handler() binds to the constructing thread's Looper, so that thread must have one,
        // and onChange runs there.
        super(new Handler());
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (BasePermissionUtils.checkInList(BaseApp.getContext())) {
            InputGuideJumper.jumpToInputMethodGuideActivity();
        }
    }
}
