/*
 * When the popup closes, asks the widget to show its setting view and reports the close with codes
 * 9 and 192.
 */
package com.qualavel.client.pinyin.collection.ui;

import android.widget.PopupWindow;

import common.support.utils.CountUtil;

class OnWidgetDismissListener implements PopupWindow.OnDismissListener
{
    final CollectEmotionWidget widget;

    OnWidgetDismissListener(CollectEmotionWidget widget)
    {
        this.widget = widget;
    }

    @Override
    public void onDismiss()
    {
        widget.showSettingView();
        CountUtil.doClose(widget.getContext(), 9, 192);
    }
}
