/*
 * Full-screen, non-cancelable splash dialog that hands its container to an IMultiAdObject's splash
 * view. It closes on skip, when the ad reports time over, or when its own countdown ends. showAd
 * stores the listener, binds the splash and then shows the dialog; the countdown starts only when
 * the ad reports it is shown. Every close path goes through closeDialog, which stops the timer,
 * notifies the listener and dismisses.
 */
package com.qualavel.jm.ad.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvenor.advlib.core.IMultiAdObject;
import com.brinotia.lib.utils.LogUtil;
import com.qualavel.jm.ad.R;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.openad.OpenAdListener;
import com.qualavel.jm.ad.openad.util.OpenReportUtil;

import common.support.base.BaseDialog;

public class OpenAdDialog extends BaseDialog {


    private FrameLayout cpcSplash;
    private TextView btnJumpTextView;
    private OpenAdListener openAdListener;
    private CountDownTimer countDownTimer;

    public OpenAdDialog(Context context) {
        super(context, R.style.FullScreenDialog);
        setCancelable(false);
        setContentView(R.layout.dialog_open_ad);
        this.cpcSplash = (FrameLayout) findViewById(R.id.cpcSplash);
        this.btnJumpTextView = (TextView) findViewById(R.id.btn_jump);
        btnJumpTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
                OpenReportUtil.report3604(1, 1);
            }
        });
    }

    /**
     * Returns without showing when the entity is null or does not hold an IMultiAdObject; the
     * listener is stored even in that case.
     */
    public void showAd(final BaseAdEntity baseAdEntity, final int countDownTime, OpenAdListener adListener) {
        this.openAdListener = adListener;
        if (baseAdEntity == null || !(baseAdEntity.getAdObject() instanceof IMultiAdObject)) {
            return;
        }
        //cpc
        final IMultiAdObject multiAdObject = (IMultiAdObject) baseAdEntity.getAdObject();
        OpenReportUtil.report3602(1, 1);
        multiAdObject.showSplashView(cpcSplash, new IMultiAdObject.SplashEventListener() {
            @Override
            public void onObShow() {
                LogUtil.d("OpenAdHelper", "onObShow");
                // The countdown starts only when the ad reports it is on screen, not when the
                // dialog is shown.
                startCountDown(countDownTime);
            }

            @Override
            public void onObClicked() {
                OpenReportUtil.report3603(1, 1);
            }

            @Override
            public void onObTimeOver() {
                closeDialog();
            }

            @Override
            public void onObSkip() {
                closeDialog();
                OpenReportUtil.report3604(1, 1);
            }
        });
        // Shown only after the splash view has been bound to the container.
        show();
    }

    private void startCountDown(int countDownTime) {
        // Runs countDownTime seconds with one tick per second, so 5 gives 5000 ms. The label uses
        // integer division, so 4,999 ms remaining reads 4.
        countDownTimer = new CountDownTimer(countDownTime * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                btnJumpTextView.setText(millisUntilFinished / 1000 + " | 跳过");
            }

            @Override
            public void onFinish() {
                closeDialog();
            }
        }.start();
    }

    /**
     * Cancels and nulls the timer so later calls skip the cancel. onAdClose is called on every
     * invocation, before dismiss().
     */
    private void closeDialog() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (openAdListener != null) {
            openAdListener.onAdClose();
        }
        dismiss();
    }
}
