/*
 * Confirmation dialog for turning push notifications off, with a cancel button and a confirm
 * button. Each button first calls the optional listener, then records its click event, then
 * dismisses. That order means a dismiss listener added by the caller already sees the listener's
 * effect.
 */
package com.qualavel.client.ui.setting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.brinotia.inputmethod.R;

import common.support.base.BaseDialog;
import common.support.utils.CountUtil;

public class PushEnsureDialog extends BaseDialog {

    /**
     * May be null; both buttons check it before calling, and it must be set before a button is
     * tapped to receive the call.
     */
    private OnPushClickListener listener;

    public PushEnsureDialog(Context context) {
        super(context);
    }

    public void setListener(OnPushClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_push_ensure, null);
        setContentView(view);

        if (this.getWindow() != null) {
            // A transparent window background leaves the inflated layout to draw the dialog's
            // visible background.
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        view.findViewById(R.id.id_cancel_tv).setOnClickListener(view1 -> {
            if (listener != null) {
                listener.cancel();
            }
            CountUtil.doClick(44, 2683);
            this.dismiss();
        });

        view.findViewById(R.id.id_sure_tv).setOnClickListener(view1 -> {
            if(listener != null) {
                listener.onPush();
            }
            CountUtil.doClick(44, 2682);
            this.dismiss();
        });
    }

    /**
     * Only the two buttons call these methods; dismissing the dialog any other way calls neither.
     */
    public interface OnPushClickListener{
        void onPush();
        void cancel();
    }
}
