/*
 * Lists banners as fixed-size images, with an optional MakeExpressionEntranceDialog that is closed
 * after a tap. A tap hands the banner to BannerRoute unless needReturn is true, then reports the
 * click through CQRequestTool.operatePositionClick, then dismisses the dialog if it is showing.
 * The list given to the constructor is stored as is, so the caller's later edits to it show here
 * once the adapter is notified.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.banner.BusinessBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.banner.BannerRoute;

import java.util.HashMap;
import java.util.List;

public class MakeExpressionAdAdapter extends RecyclerView.Adapter<MakeExpressionAdAdapter.MakeExpressionViewHolder> {


    private List<BusinessBean> mDataList;
    private int width;//图片宽度
    private int height;//图片高度
    private MakeExpressionEntranceDialog dialog;

    public MakeExpressionAdAdapter(List<BusinessBean> dataList, MakeExpressionEntranceDialog d) {
        mDataList = dataList;
        // Every banner is drawn at 269dp by 85dp whatever the size of its image.
        width = DisplayUtil.dip2px(269);
        height = DisplayUtil.dip2px(85);
        dialog = d;
    }

    @NonNull
    @Override
    public MakeExpressionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // With a null parent, the row root gets no layout params from its XML; only the image's
        // size is set later, in init.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_make_expression_ad, null);
        return new MakeExpressionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MakeExpressionViewHolder makeExpressionViewHolder, int position) {
        makeExpressionViewHolder.init(mDataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class MakeExpressionViewHolder extends RecyclerView.ViewHolder {

        private PowerfulImageView powerfulImageView;

        public MakeExpressionViewHolder(@NonNull View itemView) {
            super(itemView);
            powerfulImageView = itemView.findViewById(R.id.id_ad_pfiv);
        }

        public void init(BusinessBean bean, int position) {
            // The cast requires the image's parent in item_make_expression_ad to be a
            // LinearLayout; any other parent throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) powerfulImageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            powerfulImageView.setLayoutParams(layoutParams);
            powerfulImageView.display(bean.cover);
            // A new listener is set on every bind, replacing the one left from the holder's
            // previous item.
            powerfulImageView.setOnClickListener((View v) -> {
                BusinessBean businessBean = mDataList.get(position);
                // When needReturn is true, the tap stops here, before routing, reporting and
                // dismissal.
                if (businessBean.needReturn()) {
                    return;
                }
                BannerRoute.handleBannerRouteURL(businessBean, powerfulImageView.getContext());
                //上报统计
                CQRequestTool.operatePositionClick(BaseApp.getContext(), BaseResponse.class, businessBean.id, new NetUtils.OnPostNetDataListener<Object>() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, Object o) {

                    }

                    @Override
                    public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                        return params;
                    }
                });
                // Dismissal comes last. It is skipped when no dialog was given or the dialog is no
                // longer showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
        }

    }
}
