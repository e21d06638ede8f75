/*
 * Shows a full-screen, transparent-backed dialog around the skin-search layout, which the
 * constructor inflates and sets. show() displays it first and only then checks whether the context
 * is still active before resizing the window.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseDialog;
import com.brinotia.lib.utils.LifecycleUtils;

public class SearchSkinDialog extends BaseDialog {

    public SearchSkinDialog(Context context) {
        super(context);
        initOks(context);
    }

    /**
     * Only forwards to init.
     */
    private void initOks(Context context) {
        init(context);
    }

    private void init(Context context) {
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_search_skin, null);
        setContentView(mView);
    }

    @Override
    public void show() {
        super.show();
        // For an inactive context the window keeps its default size and background.
        if (!LifecycleUtils.isActive(getContext())) {
            return;
        }
        try {
            // Styling errors are printed rather than thrown.
            adjustWindowStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void adjustWindowStyle() {

        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
