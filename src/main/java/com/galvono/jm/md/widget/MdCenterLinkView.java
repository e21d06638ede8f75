/*
 * Link view that inflates link_md_center into itself and, when clicked, opens the md center route
 * unless the login dialog takes over.
 */
package com.galvono.jm.md.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvono.jm.md.R;

import common.support.widget.dialog.LoginGuideDialog;

public class MdCenterLinkView extends LinearLayout {

    public MdCenterLinkView(Context context) {
        this(context, null, 0);
    }

    public MdCenterLinkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MdCenterLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.link_md_center, this, true);

        setOnClickListener(v -> {
            // A true result ends the click here; otherwise the route is opened with APP_MD_FROM
            // and APP_MD_TYPE both set to 1.
            if (LoginGuideDialog.showLoginDialog(getContext())) {
                return;
            }

            ARouter.getInstance().build("/md/center")
                    .withInt("APP_MD_FROM", 1)
                    .withInt("APP_MD_TYPE", 1)
                    .navigation(getContext());
        });
    }
}
