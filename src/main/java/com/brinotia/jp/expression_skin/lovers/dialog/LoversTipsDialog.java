/*
 * Shows a full-screen dialog with a close button over a scroll view that is capped at two thirds
 * of the screen height. onCreate sizes the scroll area, and show then makes the window transparent
 * and full size.
 */
package com.brinotia.jp.expression_skin.lovers.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.brinotia.jp.expression_skin.R;

import common.support.base.BaseDialog;
import common.support.utils.DisplayUtil;

public class LoversTipsDialog extends BaseDialog {

    private ScrollView scrollView;
    public LoversTipsDialog(Context context) {
        super(context);
    }

    public LoversTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LoversTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lovers_tips);
        findViewById(R.id.id_close_tips_iv).setOnClickListener(view -> dismiss());
        scrollView = findViewById(R.id.id_scroll_view);
        LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) scrollView.getLayoutParams();
        // The height is written into the scroll view's current LinearLayout params, so its parent
        // must be a LinearLayout. For example, a 1920 px screen gives 1920 × 2 / 3 = 1280 px.
        layoutParams.height=DisplayUtil.screenhightPx*2/3;
    }

    @Override
    public void show() {
        // The window attributes are changed only after super.show(), and the method returns early
        // if no window exists.
        super.show();

        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // A colour of 0 is fully transparent, so only the dialog layout's own content is drawn
        // over the match-parent window.
        window.setBackgroundDrawable(new ColorDrawable(0));
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }
}
