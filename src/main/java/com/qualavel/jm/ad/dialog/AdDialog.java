/*
 * Shows a third-party ad object inside a centered, square dialog with a transparent background and
 * a close button. The entity given to the constructor is rendered into the container when the
 * dialog first builds its content. show() resizes the window after the base show has run.
 */
package com.qualavel.jm.ad.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.elvenor.advlib.core.IMultiAdObject;
import com.qualavel.jm.ad.R;
import com.qualavel.jm.ad.bean.BaseAdEntity;

import common.support.base.BaseDialog;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;

public class AdDialog extends BaseDialog {

    private BaseAdEntity mBaseAdEntity;
    private FrameLayout mAdContainerFl;

    public AdDialog(Context context, BaseAdEntity baseAdEntity) {
        super(context);
        this.mBaseAdEntity = baseAdEntity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_skin_ad);
        mAdContainerFl = (FrameLayout) findViewById(R.id.id_ad_container_fl);
        // Runs inside Dialog.onCreate, which Android calls on the first show(), so mBaseAdEntity
        // must be non-null by then or getAdObject() throws.
        renderCpc(mBaseAdEntity);
        findViewById(R.id.id_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void renderCpc(BaseAdEntity baseAdEntity) {
        IMultiAdObject adObject = null;
        if(baseAdEntity.getAdObject() instanceof IMultiAdObject) {
            adObject = (IMultiAdObject) baseAdEntity.getAdObject();
        }
        // Any ad object that is not an IMultiAdObject, null included, ends here with a toast; the
        // dialog stays open with an empty container.
        if(adObject == null) {
            ToastUtils.showToast(getContext(),"加载失败");
            return;
        }
        // The listener callbacks are empty, so ad failures, clicks and exposures cause no action
        // in this dialog.
        adObject.bindView(mAdContainerFl, new IMultiAdObject.ADEventListener() {
            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onADExposed() {

            }
        });
    }

    @Override
    public void show() {
        super.show();

        Window window = getWindow();

        if (window == null) {
            return;
        }

        WindowManager.LayoutParams lp = window.getAttributes();

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Both sides get the same value, so the window is square. If screenWidthPx is 1080 and
        // dip2px(30) returns 90, the window is 990 by 990 pixels, centered on screen.
        lp.width = lp.height = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30);
        lp.gravity = Gravity.CENTER;

        window.setAttributes(lp);

    }
}
