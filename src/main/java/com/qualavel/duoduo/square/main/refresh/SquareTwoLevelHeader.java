/*
 * A two-level refresh header that adds its own layout with a default floor container and two
 * second-floor images. setEnableTwoLevel picks which of these is visible each time two-level mode
 * is switched. setSecondFloorImageBottom instead shows the bottom image and fills it with a remote
 * picture loaded by Glide. Because setEnableTwoLevel hides the bottom image in both branches,
 * calling it after setSecondFloorImageBottom hides that picture again, so the two calls must be
 * made in that order.
 */
package com.qualavel.duoduo.square.main.refresh;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.qualavel.duoduo.square.R;
import com.scwang.smart.refresh.header.TwoLevelHeader;

public class SquareTwoLevelHeader extends TwoLevelHeader {
    private View defaultFloorContainer;
    private ImageView secondFloorImageBottom;
    private View secondFloor;
    private ImageView secondFloorImageNormal;

    public SquareTwoLevelHeader(Context context) {
        super(context);
        initView(context);
    }

    public SquareTwoLevelHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.square_two_level_header, this, true);
        secondFloor = findViewById(R.id.second_floor);
        secondFloorImageBottom = findViewById(R.id.second_floor_image_bottom);
        secondFloorImageNormal = findViewById(R.id.second_floor_image_normal);
        defaultFloorContainer = findViewById(R.id.id_two_floor_default_fl);
    }

    public void setSecondFloorImageBottom(String imageUrl) {
        // The view's context is cast to Activity, so this header must be created with an Activity
        // context; a finishing or destroyed activity makes the call return without changing
        // anything.
        Activity activity = (Activity) getContext();
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Visibility switches at once, before the download finishes, so the bottom image shows
        // empty until onResourceReady sets the drawable.
        secondFloorImageBottom.setVisibility(VISIBLE);
        defaultFloorContainer.setVisibility(GONE);
        // The no-argument CustomTarget asks Glide for the image at its original size.
        Glide.with(getContext()).load(imageUrl).into(new CustomTarget() {
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                Drawable drawable = (Drawable) resource;
                setDrawable(drawable);
            }
        });
    }

    private void setDrawable(Drawable drawable) {
        secondFloorImageBottom.setImageDrawable(drawable);
    }

    @Override
    public TwoLevelHeader setEnableTwoLevel(boolean enabled) {
        if (enabled) {
            // Enabling shows only the default container; disabling shows only the normal image;
            // the bottom image is hidden either way.
            secondFloorImageBottom.setVisibility(GONE);
            defaultFloorContainer.setVisibility(VISIBLE);
            secondFloorImageNormal.setVisibility(GONE);
        } else {
            secondFloorImageBottom.setVisibility(GONE);
            defaultFloorContainer.setVisibility(GONE);
            secondFloorImageNormal.setVisibility(VISIBLE);
        }
        return super.setEnableTwoLevel(enabled);
    }
}
