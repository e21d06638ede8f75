/*
 * Shows a full-screen introduction made of three guide images that Glide loads from fixed remote
 * addresses, with a close button that dismisses it.
 */
package com.fennetec.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fennetec.R;

import common.support.base.BaseDialog;

public class TagIntroductionDialog extends BaseDialog {
    private View closeView;

    public TagIntroductionDialog(Context context) {

        super(context, R.style.TagIntroductionDialog);
        init(context);
    }

    private void init(Context context) {
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_tag_introduction, null);
        this.setContentView(contentView);
        ImageView image1 = contentView.findViewById(R.id.image1);
        ImageView image2 = contentView.findViewById(R.id.image2);
        ImageView image3 = contentView.findViewById(R.id.image3);
        // Each request is bound to its image view, so it follows the lifecycle of that view's host
        // and the images fill in asynchronously after the dialog is built.
        Glide.with(image1)
                .load("http://image.cdn.example/assets/tag_guide_intro1.webp").into(image1);
        Glide.with(image2)
                .load("http://image.cdn.example/assets/tag_guide_intro2.webp").into(image2);
        Glide.with(image3)
                .load("http://image.cdn.example/assets/tag_guide_intro3.webp").into(image3);
        closeView = contentView.findViewById(R.id.close_button);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // When getWindow returns null the layout call is skipped and the dialog keeps the size its
        // theme gives it.
        if (getWindow() != null) {
            // MATCH_PARENT for both width and height, so the window fills the screen.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

}
