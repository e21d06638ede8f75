package common.support.widget.easypopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Chained builder around a PopupWindow: content, size and focus, a callback that binds the content
 * views, then showAtLocation or showAtAnchorView.
 */
public class EasyPopup {

    /**
     * Vertical placement for showAtAnchorView: centred on the anchor, above, below, top edges
     * aligned, bottom edges aligned.
     */
    public static final int V_CENTER = 0, V_ABOVE = 1, V_BELOW = 2, V_ALIGN_TOP = 3, V_ALIGN_BOTTOM = 4;
    /**
     * Horizontal placement: centred, left of the anchor, right of it, left edges aligned, right edges
     * aligned.
     */
    public static final int H_CENTER = 0, H_LEFT = 1, H_RIGHT = 2, H_ALIGN_LEFT = 3, H_ALIGN_RIGHT = 4;

    private final Context context;
    private final PopupWindow popupWindow;
    private View contentView;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private OnViewListener onViewListener;

    private EasyPopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    public static EasyPopup create(Context context) {
        return new EasyPopup(context);
    }

    public EasyPopup setContentView(View view) {
        contentView = view;
        return this;
    }

    public EasyPopup setContentView(int layoutId) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public EasyPopup setWidth(int width) {
        this.width = width;
        return this;
    }

    public EasyPopup setHeight(int height) {
        this.height = height;
        return this;
    }

    public EasyPopup setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
        return this;
    }

    public EasyPopup setOnViewListener(OnViewListener listener) {
        onViewListener = listener;
        return this;
    }

    public EasyPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
        return this;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        prepare();
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Places the popup against anchor by the V_ and H_ placements.
     */
    public void showAtAnchorView(View anchor, int vertGravity, int horizGravity) {
        prepare();
        int w = popupWindow.getWidth();
        int h = popupWindow.getHeight();
        if (w < 0 || h < 0) {
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            w = w < 0 ? contentView.getMeasuredWidth() : w;
            h = h < 0 ? contentView.getMeasuredHeight() : h;
        }
        int x;
        switch (horizGravity) {
            case H_LEFT:
                x = -w;
                break;
            case H_RIGHT:
                x = anchor.getWidth();
                break;
            case H_ALIGN_LEFT:
                x = 0;
                break;
            case H_ALIGN_RIGHT:
                x = anchor.getWidth() - w;
                break;
            default:
                x = (anchor.getWidth() - w) / 2;
        }
        int y;
        switch (vertGravity) {
            case V_ABOVE:
                y = -(h + anchor.getHeight());
                break;
            case V_BELOW:
                y = 0;
                break;
            case V_ALIGN_TOP:
                y = -anchor.getHeight();
                break;
            case V_ALIGN_BOTTOM:
                y = -h;
                break;
            default:
                y = -(h + anchor.getHeight()) / 2;
        }
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private void prepare() {
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        if (onViewListener != null) {
            onViewListener.initViews(contentView, this);
        }
    }

    public interface OnViewListener {
        void initViews(View view, EasyPopup popup);
    }
}
