package common.support.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import common.support.base.BasePopupWindow;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RelativePopupWindow extends BasePopupWindow {

    Context mContext;
    int width;
    int height;
    View contentView;
    boolean focusable;

    public RelativePopupWindow(Context context) {
        super(context);
        this.mContext = context;
    }

    public RelativePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public RelativePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public RelativePopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
    }

    /**
     * This constructor skips initPopupWindow(), so none of the defaults below are applied.
     */
    public RelativePopupWindow() {
    }

    public RelativePopupWindow(Context context, View contentView) {
        super(contentView);
        this.contentView = contentView;
        this.mContext = context;
        initPopupWindow();
    }

    public RelativePopupWindow(Context context, int width, int height) {
        super(width, height);
        this.width = width;
        this.height = height;
        this.mContext = context;
        initPopupWindow();
    }

    public RelativePopupWindow(Context context, View contentView, int width, int height) {
        super(contentView, width, height);
        this.width = width;
        this.height = height;
        this.contentView = contentView;
        this.mContext = context;
        initPopupWindow();
    }

    public RelativePopupWindow(Context context, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.width = width;
        this.height = height;
        this.contentView = contentView;
        this.focusable = focusable;
        this.mContext = context;
        initPopupWindow();
    }

    private void initPopupWindow() {
        if (contentView != null) {
            setContentView(contentView);
        }
        setWidth(width);
        setHeight(height);
        setFocusable(focusable);
        setOutsideTouchable(true);
        // A non-null background, even a fully transparent one, is what lets outside touches
        // dismiss the popup on older platform versions.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Show popup window relative to the anchor view.
     *
     * @param anchor   View relative to which the popup window will be shown.
     * @param vertPos  Vertical anchor position, one of {@link VerticalPosition}.
     * @param horizPos Horizontal anchor position, one of {@link HorizontalPosition}.
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0);
    }

    /***
     * Display the content view in a PopupWindow anchored to the
     * anchor view. The content view position is adjusted according to the
     * horizontal/vertical positions and offsets.
     * @param anchor
     * @param vertPos the vertical align
     * @param horizPos the horizontal align
     * @param clippingEnabled allow the popup to be clipped off-screen
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, boolean clippingEnabled) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, clippingEnabled);
    }

    /***
     * Display the content view in a PopupWindow anchored to the
     * anchor view. The content view position is adjusted according to the
     * horizontal/vertical positions and offsets.
     * @param anchor
     * @param vertPos the vertical align
     * @param horizPos the horizontal align
     * @param x offset
     * @param y offset
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y) {
        showOnAnchor(anchor, vertPos, horizPos, x, y, true);
    }

    /***
     * Display the content view in a PopupWindow anchored to the
     * anchor view. The content view position is adjusted according to the
     * horizontal/vertical positions and offsets.
     *
     * @param anchor
     * @param vertPos the vertical align
     * @param horizPos the horizontal align
     * @param x offset
     * @param y offset
     * @param isClipEnabled allow the popup to be clipped off-screen
     */
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean isClipEnabled) {
        setClippingEnabled(isClipEnabled);

        // The popup is not laid out yet, so it is measured here. Its measured size drives every
        // offset below.
        RelativePopupWindow.this.getContentView().measure(makeDropDownMeasureSpec(getWidth()),
                makeDropDownMeasureSpec(getHeight()));

        int contentViewWidth = RelativePopupWindow.this.getContentView().getMeasuredWidth();
        int contentViewHeight = RelativePopupWindow.this.getContentView().getMeasuredHeight();

        // showAtLocation takes window coordinates. The anchor's window position plus its height is
        // added, so y starts at the anchor's bottom edge, the same origin a drop-down uses.
        // Example: an anchor at (100, 400) with height 50 gives x=100, y=450 before alignment.
        if (!isClipEnabled) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            x += location[0];
            y += location[1] + anchor.getHeight();
        }

        // y starts at the anchor's bottom, and each case shifts it from there. A vertPos outside
        // these values behaves like BELOW. Example for ABOVE: content 200 and anchor 50 give y -=
        // 250, so the popup's bottom meets the anchor's top.
        switch (vertPos) {
            case VerticalPosition.BELOW:
                break;
            case VerticalPosition.ABOVE:
                y -= contentViewHeight + anchor.getHeight();
                break;
            case VerticalPosition.CENTER:
                // Each half is truncated on its own, so an odd height can put the centre 1px off.
                // Content 201 and anchor 51 give 100 + 25.
                y -= contentViewHeight / 2 + anchor.getHeight() / 2;
                break;
            case VerticalPosition.ALIGN_TOP:
                y -= anchor.getHeight();
                break;
            case VerticalPosition.ALIGN_BOTTOM:
                y -= contentViewHeight;
                break;
        }

        // x starts at the anchor's left edge. A horizPos outside these values behaves like
        // ALIGN_LEFT.
        switch (horizPos) {
            case HorizontalPosition.LEFT:
                x -= contentViewWidth;
                break;
            case HorizontalPosition.RIGHT:
                x += anchor.getWidth();
                break;
            case HorizontalPosition.CENTER:
                x += anchor.getWidth() / 2 - contentViewWidth / 2;
                break;
            case HorizontalPosition.ALIGN_LEFT:
                break;
            case HorizontalPosition.ALIGN_RIGHT:
                // Lines up the right edges. Content 300 and anchor 100 give x -= 200.
                x -= contentViewWidth - anchor.getWidth();
                break;
        }

        if (isClipEnabled) {
            PopupWindowCompat.showAsDropDown(RelativePopupWindow.this, anchor, x, y, 0);
        } else {
            RelativePopupWindow.this.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }

    // coordinates for showAsDropDown can only be computed after the view was measured
    private static int makeDropDownMeasureSpec(int measureSpec) {
        int mode;
        // A WRAP_CONTENT size lets the content pick its own size. A non-negative pixel size is
        // enforced exactly.
        if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode = View.MeasureSpec.UNSPECIFIED;
        } else {
            mode = View.MeasureSpec.EXACTLY;
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode);
    }

    /**
     * Source retention only: nothing checks the passed int against these constants at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerticalPosition {
        int CENTER = 0;
        int ABOVE = 1;
        int BELOW = 2;
        int ALIGN_TOP = 3;
        int ALIGN_BOTTOM = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface HorizontalPosition {
        int CENTER = 0;
        int LEFT = 1;
        int RIGHT = 2;
        int ALIGN_LEFT = 3;
        int ALIGN_RIGHT = 4;
    }

}
