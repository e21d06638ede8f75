package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;

import common.support.base.BasePopupWindow;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

/**
 * 分类搜索面板底部菜单出现"最近发送"时, 在它上方提示一次, 5 秒后自动关闭.
 */
public class SearchRecentlyBottomGuidePopupWindow extends BasePopupWindow {

    private static final String KEY_SEARCH_RECENTLY_GUIDE_SHOWN = "key_search_recently_guide_shown";

    public SearchRecentlyBottomGuidePopupWindow(Context context) {
        super(context);
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_search_recently_bottom_guide, null);
        setContentView(view);
        view.setOnClickListener(v -> dismiss());
        setWidth(DisplayUtil.dp2px(160));
        setHeight(DisplayUtil.dp2px(36));
    }

    public static PopupWindow showSearchRecentlyGuide(Context context, View anchor, PopupWindow.OnDismissListener listener) {
        if (anchor == null || SPUtils.getBoolean(context, KEY_SEARCH_RECENTLY_GUIDE_SHOWN, false)) {
            return null;
        }
        SearchRecentlyBottomGuidePopupWindow popupWindow = new SearchRecentlyBottomGuidePopupWindow(context);
        popupWindow.setOnDismissListener(listener);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - DisplayUtil.dp2px(36));
        SPUtils.putBoolean(context, KEY_SEARCH_RECENTLY_GUIDE_SHOWN, true);
        popupWindow.getContentView().postDelayed(popupWindow::dismiss, 5000);
        return popupWindow;
    }
}
