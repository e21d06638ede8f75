package common.support.widget.loading;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The loading dialog shown over the keyboard. A service has no activity window, so the dialog
 * is attached to the window of the keyboard's container view and shows only while that view is
 * attached.
 */
public class KeyboardLoadingDialog extends LoadingDialog {

    private final View mAnchorView;

    public KeyboardLoadingDialog(Context context, View anchorView) {
        super(context);
        mAnchorView = anchorView;
    }

    @Override
    public void show() {
        IBinder token = mAnchorView == null ? null : mAnchorView.getWindowToken();
        if (token == null) {
            return;
        }
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.token = token;
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        window.setAttributes(lp);
        super.show();
    }
}
