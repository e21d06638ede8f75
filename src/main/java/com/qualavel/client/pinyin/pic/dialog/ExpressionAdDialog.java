/*
 * Shows an IMultiAdObject ad inside a dialog and reports the ad's exposure and clicks, tagged with
 * a package name. newInstance or the Builder configures the window, then copies the ad object and
 * package name onto the dialog. onCreate inflates the layout and finds the container, and
 * renderData binds the ad into that container. Because the container is only looked up in
 * onCreate, renderData has to be called after the dialog has been shown.
 */
package com.qualavel.client.pinyin.pic.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elvenor.advlib.core.IMultiAdObject;
import com.brinotia.inputmethod.R;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;

import java.util.HashMap;

public class ExpressionAdDialog extends BaseDialog {
    private FrameLayout mContainerView;

    /**
     * When null, renderData does nothing.
     */
    private IMultiAdObject multiAdObject;

    /**
     * Sent with every show and click report under the key content.
     */
    private String packageName;

    public ExpressionAdDialog(Context context) {
        super(context);
    }

    public void setMultiAdObject(IMultiAdObject multiAdObject) {
        this.multiAdObject = multiAdObject;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_expression_ad);
        mContainerView = findViewById(R.id.id_ad_container_fl);
        // The close icon dismisses without sending any report.
        findViewById(R.id.ic_close_dialog).setOnClickListener(view -> dismiss());
    }

    public void renderData() {
        if (multiAdObject != null) {
            // bindView gets the container found in onCreate; before the first show that field is
            // still null.
            multiAdObject.bindView(mContainerView, new IMultiAdObject.ADEventListener() {
                @Override
                public void onAdFailed(String errMsg) {
                }

                @Override
                public void onAdClick() {
                    // A click is reported first, then the dialog closes.
                    HashMap<String, String> clickMap = new HashMap<>();
                    clickMap.put("content", packageName);
                    CountUtil.doClick(9, 3589, clickMap);
                    dismiss();
                }

                @Override
                public void onADExposed() {
                    // Exposure is reported from the ad object's callback, not from showing the
                    // dialog, so an ad that never exposes sends no show report.
                    HashMap<String, String> showMap = new HashMap<>();
                    showMap.put("content", packageName);
                    CountUtil.doShow(9, 3588, showMap);
                }
            });
        }
    }

    /**
     * Same result as using the Builder with both values set.
     */
    public static ExpressionAdDialog newInstance(Context context, View anchorView, IMultiAdObject multiAdObject, String packageName) {
        return new Builder(context).setPackageName(packageName).setIMultiAdObject(multiAdObject).create(anchorView);
    }

    public static class Builder {
        private Context context;

        private IMultiAdObject multiAdObject;

        private String packageName;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setIMultiAdObject(IMultiAdObject mMutiAdObject) {
            this.multiAdObject = mMutiAdObject;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        /**
         * The window setup matches the other dialogs' Builders: an attached sub-window, full
         * width, wrapping content, centred, with a transparent background.
         */
        public ExpressionAdDialog create(View anchorView) {
            ExpressionAdDialog dialog = new ExpressionAdDialog(context);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams p = window.getAttributes();
                // sub-window type placed above sub panels
                p.type = 1005;
                if (anchorView != null) {
                    p.token = anchorView.getWindowToken();
                }
                p.width = ViewGroup.LayoutParams.MATCH_PARENT;
                p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                p.horizontalMargin = 0f;
                p.verticalMargin = 0f;
                p.gravity = Gravity.CENTER;
                window.setAttributes(p);
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
            // Values are copied onto the dialog only here, so Builder setters called later do not
            // affect a dialog already created.
            dialog.setMultiAdObject(multiAdObject);
            dialog.setPackageName(packageName);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
