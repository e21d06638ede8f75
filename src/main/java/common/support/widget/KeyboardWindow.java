/*
 * Holds a content view and shows it by adding it into a given container with the stored width and
 * height, then removes it from its parent to dismiss. Showing simply means being attached to a
 * parent. Width and height are read only when the view is added, so they must be set before show.
 */
package common.support.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class KeyboardWindow {
    public int width;
    public int height;
    public View contentView;
    private PopupWindow.OnDismissListener onDismissListener;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
    public void setWH(int w, int h) {
        setWidth(w);
        setHeight(h);
    }
    public View getContentView() {
        return contentView;
    }

    public boolean isShowing() {
        return contentView != null && contentView.getParent() != null;
    }

    public void show(View dialogView) {
        if (contentView != null && contentView.getParent() == null && dialogView != null) {
            ViewGroup parent = (ViewGroup) dialogView;
            parent.addView(contentView, new ViewGroup.LayoutParams(width, height));
            // A null click listener still leaves the view marked clickable, so taps on it are
            // consumed instead of reaching the views beneath.
            contentView.setOnClickListener(null);
        }
    }

    public void dismiss() {
        if (contentView != null && contentView.getParent() != null) {
            if (onDismissListener != null) {
                // The listener runs before removal, while the view is still attached.
                onDismissListener.onDismiss();
            }
            ((ViewGroup)contentView.getParent()).removeView(contentView);
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
