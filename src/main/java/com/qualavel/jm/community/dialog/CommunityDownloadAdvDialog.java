/*
 * Bottom sheet that offers to play an ad, showing a round avatar and optional contact text.
 * Tapping the play row closes the sheet. If the constructor's context is an Activity, it also asks
 * the ad model to load the ad. The completion callback then passes the stored position to the
 * listener registered through setOnAdvCompletedListener. That listener is read at completion time,
 * so it may be set after show.
 */
package com.qualavel.jm.community.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qualavel.jm.ad.businiess.presenter.AdvModelImpl;
import com.qualavel.jm.ad.businiess.presenter.IAdvModel;
import com.qualavel.jm.community.R;

import common.support.base.BaseDialog;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.ConfigUtils;

import java.text.MessageFormat;

public class CommunityDownloadAdvDialog extends BaseDialog {

    private IAdvModel advModel;
    private Context context;
    private String headUrl;
    private int advType;
    private int position;

    /**
     * The dialog does not use position itself and only hands it back through onCompleted.
     */
    public CommunityDownloadAdvDialog(Context context, String headUrl, int advType, int position) {
        super(context);
        this.context = context;
        this.headUrl = headUrl;
        this.advType = advType;
        this.position = position;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window style is applied inside onCreate, before the content view is set, rather than
        // after show.
        adjustWindowStyle();
        setContentView(R.layout.dialog_community_download_adv);
        advModel = new AdvModelImpl(getContext(), 6);
        NetImageView headIv = findViewById(R.id.id_head_view);
        headIv.displayWithDefaultCircleHolder(headUrl, 0);
        findViewById(R.id.id_close_dialog_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.id_play_adv_ll).setOnClickListener(v -> {
            dismiss();
            // With a non-Activity context the tap only closes the sheet, and no ad or callback
            // follows.
            if (context instanceof Activity) {
                advModel.loadSkinAdv((Activity) context, advType, () -> {
                    // The listener is checked when the ad finishes, not when it starts, so one set
                    // or cleared in between takes effect.
                    if (listener != null) {
                        listener.onCompleted(position);
                    }
                });
            }
        });
        TextView contactInfoTv = findViewById(R.id.id_contact_info_tv);
        String contactInfo = ConfigUtils.getAppContactInfo();
        // With no contact info configured the label is hidden and onCreate stops here.
        if (TextUtils.isEmpty(contactInfo)) {
            contactInfoTv.setVisibility(View.GONE);
            return;
        }
        contactInfoTv.setVisibility(View.VISIBLE);
        contactInfoTv.setText(MessageFormat.format("联系方式{0}", contactInfo));
    }

    private void adjustWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Clearing the decor padding together with MATCH_PARENT width lets the content span the
        // whole screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        windowLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowLayoutParams);
    }

    public interface IAdvCompletedListener {
        void onCompleted(int position);
    }

    private IAdvCompletedListener listener;

    public void setOnAdvCompletedListener(IAdvCompletedListener listener) {
        this.listener = listener;
    }
}
