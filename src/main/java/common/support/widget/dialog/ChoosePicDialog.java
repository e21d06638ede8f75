/*
 * Bottom-anchored, full-width dialog offering take photo, choose from pictures, or cancel. The two
 * picture actions are forwarded to the OnChoosePicListener given through setOnChoosePicListener,
 * after which the dialog closes. Cancel records a click event and closes the dialog.
 */
package common.support.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;
import common.support.widget.R;

import java.util.HashMap;

public class ChoosePicDialog extends BaseDialog {

    private OnChoosePicListener mListener;

    public ChoosePicDialog(Context context) {

        super(context);
        init();
    }

    /**
     * Window placement is reapplied on every show: gravity set to bottom, a transparent window
     * background, and width matching the parent.
     */
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void init() {
        // Must run before setContentView; the platform rejects feature requests once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_pic, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(true);

        rootView.findViewById(R.id.id_take_photo_tv).setOnClickListener(v -> {
            // With no listener set, the tap does nothing and the dialog stays open.
            if (mListener != null) {
                mListener.takePhoto();
                cancel();
            }
        });

        rootView.findViewById(R.id.id_choose_from_pic_tv).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.chooseFromPic();
                cancel();
            }
        });

        rootView.findViewById(R.id.id_cancel_tv).setOnClickListener(v -> {
            // Reports a click carrying type "2" through CountUtil before closing. This runs
            // whether or not a listener has been set.
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "2");
            CountUtil.doClick(6, 2062, params);
            cancel();
        });
    }

    public interface OnChoosePicListener {
        void takePhoto();

        void chooseFromPic();
    }

    public void setOnChoosePicListener(OnChoosePicListener listener) {
        this.mListener = listener;
    }
}
