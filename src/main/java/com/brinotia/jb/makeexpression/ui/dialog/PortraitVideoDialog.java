/*
 * Plays a video in a dimmed dialog with a close button. Callers show the dialog first, then pass a
 * URI to setVideoUri, and call release() to stop playback, which dismissing alone does not do.
 */
package com.brinotia.jb.makeexpression.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseDialog;

public class PortraitVideoDialog extends BaseDialog {

    /**
     * Null until onCreate, so setVideoUri and release do nothing before the dialog is first shown.
     */
    private VideoView videoView;

    public PortraitVideoDialog(Context context) {
        super(context);
    }

    public PortraitVideoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PortraitVideoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setVideoUri(Uri uri) {
        if (videoView != null) {
            videoView.setVideoURI(uri);
            videoView.start();
        }
    }

    public void release() {
        if (videoView != null) {
            try {
                // Errors from stopping playback are printed and not rethrown.
                videoView.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window styling is applied before super.onCreate and the content setup.
        adjustWindowStyle();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_video_portrait);
        videoView = findViewById(R.id.dialog_video_view);

        findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void adjustWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dims what lies behind the dialog by 70 percent.
        lp.dimAmount = 0.7f;
        window.setAttributes(lp);
    }

}
