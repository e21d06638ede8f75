/*
 * Shows a dialog with one ad image and a close button, driven by the BusinessBean given to
 * setData. Tapping the image logs a click statistic chosen by the source type. It then either just
 * closes, or routes to the ad's target and reports the click to the server before closing. The
 * close button and touches outside only dismiss. show() restyles the window as a dimmed, centered,
 * wrap-content popup.
 */
package com.brinotia.jb.makeexpression.ui.dialog.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.model.BaseResponse;
import common.support.model.banner.BusinessBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;
import common.support.widget.banner.BannerRoute;

import java.util.HashMap;
import java.util.Map;

public class AdOperationWidget extends BaseDialog {

    private PowerfulImageView mImgView;

    private View mCloseBtn;

    /**
     * Ad record shown in the dialog; it stays null until setData, and while null an image tap only
     * dismisses.
     */
    private BusinessBean mData;

    public static int FROM_TYPE_SUBJECT = 1;

    public static int FROM_TYPE_SEARCH = 2;

    /**
     * Chooses which click statistic is logged; a value other than FROM_TYPE_SUBJECT or
     * FROM_TYPE_SEARCH logs none but still routes.
     */
    private int mFromType = FROM_TYPE_SUBJECT;

    public AdOperationWidget(Context context) {
        super(context);
        initView();
    }

    public AdOperationWidget(Context context, int theme) {
        super(context, theme);
        initView();
    }

    public AdOperationWidget(Context context, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    /**
     * Every constructor calls this, so the content view, listeners and outside-touch cancelling
     * are set whichever constructor is used.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.expression_subject_ad_operation_view, null);
        mImgView = view
                .findViewById(R.id.expression_subject_ad_operation_view_img);
        mImgView.setOnClickListener(new ViewOnClickListener() {

            @Override
            public void onClick() {
                if (mData != null){
                    Map<String, String> clickMap = new HashMap<>();
                    clickMap.put("content", mData.id + "");
                    clickMap.put("topic", mData.title);
                    if (mFromType == FROM_TYPE_SUBJECT){
                        CountUtil.doClick(24, 2671, clickMap);
                    }else if (mFromType == FROM_TYPE_SEARCH){
                        CountUtil.doClick(24, 2667, clickMap);
                    }
                    // An ad flagged by needReturn only closes the dialog, skipping both routing
                    // and the server click report.
                    if (mData.needReturn()) {
                        dismiss();
                        return;
                    }
                    BannerRoute.handleBannerRouteURL(mData, getContext());
                    // The callbacks ignore success and failure and pass the params through
                    // unchanged, so the dialog closes without waiting for the server.
                    CQRequestTool.operatePositionClick(BaseApp.getContext(), BaseResponse.class, mData.id,
                            new NetUtils.OnPostNetDataListener<Object>() {

                        @Override
                        public void onFail(int errcode, String errMsg, Object object) {

                        }

                        @Override
                        public void onSuccess(Object obj) {

                        }

                        @Override
                        public HashMap<String, Object> onParams(
                                HashMap<String, Object> params) {
                            return params;
                        }
                    });
                }
                dismiss();
            }
        });
        mCloseBtn = view
                .findViewById(R.id.expression_subject_ad_operation_view_close_btn);
        mCloseBtn.setOnClickListener(new ViewOnClickListener() {

            @Override
            public void onClick() {
                dismiss();
            }
        });
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }

    /**
     * data must be non-null, because its cover is loaded into the image at once; fromType picks
     * the statistic logged on a tap.
     */
    public void setData(BusinessBean data, int fromType) {
        mData = data;
        mFromType = fromType;
        mImgView.display(data.cover);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        ViewGroup.LayoutParams layoutParams;
        if (mImgView != null) {
            layoutParams = mImgView.getLayoutParams();
        } else {
            layoutParams = null;
        }
        if (mImgView != null && layoutParams != null) {
            mImgView.setLayoutParams(layoutParams);
        }

        // These attributes are written after super.show(), so each showing reapplies the dim, the
        // transparent background and the centered wrap-content size.
        lp.y = 0;
        // 设置居中
        lp.gravity = Gravity.CENTER;
        // 设置屏幕透明度0.0-1.0 1表示完全不透明
        lp.dimAmount = 0.6f;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
