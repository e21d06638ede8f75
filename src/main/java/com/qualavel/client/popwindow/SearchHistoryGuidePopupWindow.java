/*
 * Counts keyboard searches in shared preferences and, once the count goes past five, shows a
 * one-time guide popup of 240 by 43 dp next to a key view. setKeyKeyboardSearchCount is called
 * once per search and stops counting at six. showSearchGuide returns null unless the shown flag is
 * still false and the count is above five; otherwise it shows the window and sets the flag, so
 * every later call returns null. The popup closes when tapped or after five seconds.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;

public class SearchHistoryGuidePopupWindow extends BasePopupWindow {

    private static final String KEY_KEYBOARD_SEARCH_COUNT = "key_keyboard_search_count";
    private static final String KEY_KEYBOARD_SEARCH_SHOWN = "key_keyboard_search_shown";
    private static final int KEY_KEYBOARD_SEARCH_HISTORY_COUNT = 5;

    /**
     * Increments the stored count but caps it at six: starting from 0, successive calls store 1
     * through 6, and once the value is 6 further calls return without writing.
     */
    public static void setKeyKeyboardSearchCount() {
        int currentCount = SPUtils.getInt(BaseApp.getContext(), KEY_KEYBOARD_SEARCH_COUNT, 0);
        if (currentCount == KEY_KEYBOARD_SEARCH_HISTORY_COUNT + 1) {
            return;
        }
        SPUtils.putInt(BaseApp.getContext(), KEY_KEYBOARD_SEARCH_COUNT, currentCount + 1);
    }

    public SearchHistoryGuidePopupWindow(Context context) {
        super(context);
        init(context);
        setWidth(DisplayUtil.dp2px(240));
        setHeight(DisplayUtil.dp2px(43));
    }

    private void init(Context context) {
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_search_history_guide, null);
        setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public static boolean isSearchGuideShown(Context context) {
        return SPUtils.getBoolean(context, KEY_KEYBOARD_SEARCH_SHOWN, false);
    }

    public static void setSearchGuideShown(Context context, boolean shown) {
        SPUtils.putBoolean(context, KEY_KEYBOARD_SEARCH_SHOWN, shown);
    }

    public static PopupWindow showSearchGuide(Context context, View keyView, PopupWindow.OnDismissListener listener) {
        if (isSearchGuideShown(context)) {
            return null;
        }
        // An unset count reads as 1 here, although the counter starts from 0. Either way it is at
        // most five, so the method returns null until six searches have been counted.
        int count = SPUtils.getInt(context, KEY_KEYBOARD_SEARCH_COUNT, 1);
        if (count <= KEY_KEYBOARD_SEARCH_HISTORY_COUNT) {
            return null;
        }

        SearchHistoryGuidePopupWindow popupWindow = new SearchHistoryGuidePopupWindow(context);
        popupWindow.setOnDismissListener(listener);
        // The x offset places the window's left edge 187dp left of the key's left edge, so 53dp of
        // its 240dp width extends to the right. The y offset of 4.33dp overlaps the bottom of the
        // key.
        popupWindow.showAsDropDown(keyView, -DisplayUtil.dp2px(187), -DisplayUtil.dp2px(4.33f));
        // The flag is set right after display, so even a window the user closes at once counts as
        // the single showing.
        setSearchGuideShown(context, true);

        popupWindow.getContentView().postDelayed(new Runnable() {
            @Override
            public void run() {
                popupWindow.dismiss();
            }
        }, 5000);
        // Returning the window lets the caller dismiss it early; a null result means nothing was
        // shown.
        return popupWindow;
    }
}
