/*
 * Dialog that shows an announcement with a title, an optional time line and HTML content in a web
 * view capped at two thirds of the screen height. Views are bound in onCreate, so showContent must
 * run after the dialog has been created, for example after show(). show() centers the window,
 * clears its background and stretches it to full width. The close icon dismisses it.
 */
package com.qualavel.duoduo.square.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.widget.MaxHeightWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

import common.support.base.BaseDialog;
import common.support.utils.DisplayUtil;

public class RichTextDialog extends BaseDialog {
    private MaxHeightWebView webView;
    private TextView titleView;
    private TextView timeView;

    private RichTextDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public RichTextDialog(Context context) {
        super(context);
    }

    private RichTextDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rich_text);

        webView = findViewById(R.id.id_web_view);
        titleView = findViewById(R.id.id_title_tv);
        timeView = findViewById(R.id.id_time_tv);

        // A screen height of 1920 pixels gives a cap of 1280. The multiplication runs before the
        // division, so 2000 gives 1333.
        webView.setMaxHeight(DisplayUtil.screenhightPx * 2/ 3);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        // Wide viewport together with overview mode zooms the page out to fit its content width in
        // the view.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.setWebChromeClient(new WebChromeClient());

        findViewById(R.id.id_close_dialog_iv).setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public final void showContent(String title, String richText, String time) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            // Falls back to a fixed default title when the title is null or empty.
            titleView.setText("公告");
        }
        if (!TextUtils.isEmpty(richText)) {
            // Each "<img" gets an inline style so images shrink to the view width and keep their
            // aspect ratio. For example, "<img src=a.png>" becomes "<img
            // style=max-width:100%;height:auto src=a.png>".
            String source = richText.replace("<img", "<img style=max-width:100%;height:auto");
            // A null or empty richText skips loading, so the web view keeps whatever it showed
            // before.
            webView.loadDataWithBaseURL(null, source, "text/html", "UTF-8", null);
        }
        if (!TextUtils.isEmpty(time)) {
            timeView.setText(time);
            timeView.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the time row from the layout entirely when no time is given.
            timeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        Window dialogWindow = getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(p);
    }
}
