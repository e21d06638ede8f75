/*
 * Bottom-anchored, full-width dialog that inflates the choose-picture layout with take-photo,
 * choose-from-pictures and cancel views. It keeps a from value passed to the constructor and an
 * OnChoosePortraitListener supplied through its setter.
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

import common.support.R;
import common.support.base.BaseDialog;

public class ChoosePortraitDialog extends BaseDialog {
    private int mFrom;
    private OnChoosePortraitListener mListener;

    public ChoosePortraitDialog(Context context, int from) {
        super(context);
        this.mFrom = from;
        init();
    }

    /**
     * Reapplies bottom gravity, a transparent window background and full width each time the
     * dialog is shown.
     */
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);//设置Dialog从屏幕底部出现
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置dialog宽度为屏幕的宽度
        window.setAttributes(lp);
    }

    private void init() {
        // Must come before setContentView, an order the platform enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_choose_pic, null);
        setContentView(rootView);
        // A tap outside the dialog's bounds cancels it.
        setCanceledOnTouchOutside(true);

        rootView.findViewById(R.id.id_take_photo_tv).setOnClickListener(v -> {
        });

        rootView.findViewById(R.id.id_choose_from_pic_tv).setOnClickListener(v -> {
        });

        rootView.findViewById(R.id.id_cancel_tv).setOnClickListener(v -> {
        });
    }

    public interface OnChoosePortraitListener {
        void takePhoto();

        void chooseFromPic();
    }

    public void setOnChoosePortraitListener(OnChoosePortraitListener listener) {
        this.mListener = listener;
    }
}
