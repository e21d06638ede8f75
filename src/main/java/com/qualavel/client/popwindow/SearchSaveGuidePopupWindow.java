/*
 * Keeps a counter in shared preferences and shows a search-save guide popup, 210.5 by 32 dp, at
 * the candidate view only while that counter equals three. setSearchGuideShown increments the
 * counter and stops once it is past 1000. showSearchGuide reads the counter, attaches the caller's
 * dismiss listener, and returns the window or null. The popup closes when tapped or after five
 * seconds.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brinotia.inputmethod.R;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

public class SearchSaveGuidePopupWindow extends BasePopupWindow {

    private static final String KEY_SEARCH_SAVE_GUIDE_SHOWN = "key_search_save_guide_shown";
    public static final int SEARCH_GUIDE_KEYBOARD_SHOWN_COUNT = 3;

    private ImageView imageView;

    public SearchSaveGuidePopupWindow(Context context) {
        super(context);
        init(context);
        setWidth(DisplayUtil.dip2px(210.5f));
        setHeight(DisplayUtil.dip2px(31.99f));
    }

    private void init(Context context) {
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_search_save_guide, null);
        setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // When StringUtils.isLOLChannel returns true, the guide image is replaced with
        // ic_search_save_guide; otherwise the layout's own image stays.
        if (StringUtils.isLOLChannel(context)) {
            imageView = view.findViewById(R.id.search_guide_image);
            imageView.setImageResource(R.drawable.ic_search_save_guide);
        }
    }

    public static int getSearchShownCount() {
        return SPUtils.getInt(BaseApp.getContext(), KEY_SEARCH_SAVE_GUIDE_SHOWN, 0);
    }

    public static void setSearchGuideShown() {
        int count = getSearchShownCount();
        // The stored value tops out at 1001: a call at 1000 writes 1001, and a call at 1001
        // returns without writing.
        if (count > 1000) {
            return;
        }
        SPUtils.putInt(BaseApp.getContext(), KEY_SEARCH_SAVE_GUIDE_SHOWN, count + 1);
    }

    public static PopupWindow showSearchGuide(Context context, View candidateView, PopupWindow.OnDismissListener listener) {
        // The test is equality, so the guide appears only while the count is exactly 3, for
        // example after three setSearchGuideShown calls. Showing does not change the count, so
        // every call made while it is 3 creates a new window.
        if (getSearchShownCount() == SEARCH_GUIDE_KEYBOARD_SHOWN_COUNT) {
            SearchSaveGuidePopupWindow popupWindow = new SearchSaveGuidePopupWindow(context);
            popupWindow.setOnDismissListener(listener);
            // The negative y offset of 20dp makes the guide overlap the bottom of the candidate
            // view.
            popupWindow.showAsDropDown(candidateView, 0, -DisplayUtil.dip2px(20));
            popupWindow.getContentView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    popupWindow.dismiss();
                }
            }, 5000);
            return popupWindow;
        }
        return null;
    }
}
