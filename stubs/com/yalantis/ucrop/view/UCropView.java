// Stand-in for uCrop's UCropView (customised uCrop 2.2.x with resetCropImageView; not served). Holds
// the picture and the frame over it; own code, called members only.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class UCropView extends FrameLayout {

    private GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view's attributes are not read here, so ucrop_UCropView styling has no effect. uCrop
        // passes those attributes to both the image view and the overlay.
        overlayView = new OverlayView(context);
        addCropImageView();
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void addCropImageView() {
        cropImageView = new GestureCropImageView(getContext());
        cropImageView.overlayView = overlayView;
        overlayView.onFrameChanged = cropImageView::layoutImage;
        addView(cropImageView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    /**
     * A new, empty picture view in place of the old one; the frame stays.
     */
    public void resetCropImageView() {
        removeView(cropImageView);
        addCropImageView();
    }
}
