/*
 * Shows one operation banner image in a centered popup dialog with a close button. Every
 * constructor inflates the layout, so callers build the dialog, call setData to attach a
 * BusinessBean and load its cover, then call show. Tapping the image logs a click statistic and
 * then closes the dialog. Unless the bean asks to return, it first opens the bean's target (H5
 * page, external browser or in-app route) and reports the click to the server.
 */
package com.qualavel.duoduo.square.topic.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.qualavel.duoduo.square.R;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.model.BaseResponse;
import common.support.model.banner.BusinessBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.JumpUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;
import common.support.widget.banner.BannerRoute;

import java.util.HashMap;
import java.util.Map;

public class AdOperationWidget extends BaseDialog {

    private PowerfulImageView mImgView;
    private View mCloseBtn;
    /**
     * Stays null until setData is called; a tap on the image then does nothing but dismiss.
     */
    private BusinessBean mData;

    public AdOperationWidget(Context context) {
        super(context);
        initView();
    }

    public AdOperationWidget(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public AdOperationWidget(Context context, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    /**
     * The layout is inflated with a null parent, so the size and position of the popup come from
     * the window attributes set in show rather than from the root view.
     */
    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.expression_subject_ad_operation_view, null);
        mImgView = (PowerfulImageView) view.findViewById(R.id.expression_subject_ad_operation_view_img);
        mImgView.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {

                if (mData != null){
                    Map<String, Object> map = new HashMap<>();
                    map.put("content", ""+mData.id);
                    map.put("topic", mData.title);
                    // The statistic is sent before any branching, so it is recorded even when
                    // needReturn makes the dialog close without navigating.
                    CountUtil.doClick(24, 2671, map);

                    // When needReturn is true the handler dismisses and returns early, skipping
                    // both navigation and the server click report.
                    if (mData.needReturn()) {
                        AdOperationWidget.this.dismiss();
                        return;
                    } else {
                        // Targets are checked in order: H5 page first, then external URL, and
                        // anything else is treated as a banner route string.
                        if (mData.isH5Url()) {
                            JumpUtils.openUrl(getContext(),
                                    mData.targetValue, mData.isFullScreen(), mData.title);
                        } else if (mData.isOutUrl()) {
                            JumpUtils.openUrlByBrowser(getContext(), mData.targetValue);
                        } else {
                            BannerRoute.handleBannerRouteURL(mData.targetValue, getContext());
                        }
                    }

                    // Reports the click with the bean's id; params pass through unchanged and both
                    // callbacks ignore the result, so a failed report is silent.
                    CQRequestTool.operatePositionClick(BaseApp.getContext(), BaseResponse.class, mData.id, new NetUtils.OnPostNetDataListener<Object>() {
                        @Override
                        public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                            return params;
                        }

                        @Override
                        public void onSuccess(Object data) {
                        }

                        @Override
                        public void onFail(int taskId, String errMsg, Object data) {
                        }
                    });
                }
                // Reached for null data as well, so any tap on the image closes the dialog.
                AdOperationWidget.this.dismiss();
            }
        });

        mCloseBtn = view.findViewById(R.id.expression_subject_ad_operation_view_close_btn);
        mCloseBtn.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                AdOperationWidget.this.dismiss();
            }
        });

        setContentView(view);
        // A touch outside the image also dismisses, in addition to the close button.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Data must be non-null, since its cover is read at once to load the image.
     */
    public void setData(BusinessBean data) {
        this.mData = data;
        mImgView.display(mData.cover);
    }

    @Override
    public void show() {
        // Window attributes are changed after super.show, once the dialog window is set up.
        super.show();
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        ViewGroup.LayoutParams lp = null;
        if (mImgView != null) {
            lp = mImgView.getLayoutParams();
        }
        if (this.mImgView != null && lp != null) {
            mImgView.setLayoutParams(lp);
        }

        // The window wraps its content and is centered, and the area behind it is dimmed by 0.6
        // over a transparent background.
        params.y = 0;
        params.gravity = Gravity.CENTER;
        params.width =  ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
        window.setAttributes(params);
    }
}
