/*
 * Binds a grid of uploaded emotions through MsBaseRecycleAdapter, with four square cells per row
 * in the width left after 50dp of padding. Each bind sizes the image to that square and loads the
 * bean's URL with a colored placeholder chosen by position. It shows the status text only for
 * beans pending audit. No click handling is attached, since bindEvent is empty.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.refresh.utils.Utils;
import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseApp;
import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

public class MyUploadExpressionAdapter extends MsBaseRecycleAdapter {

    public MyUploadExpressionAdapter(Context context) {
        super(context, R.layout.item_my_upload_expression);
        int padding = DisplayUtil.dip2px(BaseApp.getContext(), 50);
        // If dip2px returns 150 on a 1080-pixel-wide screen, the width is (1080 - 150) / 4 =
        // 232.5, truncated to 232.
        mItemWidth = (int) ((Utils.getScreenWidth(BaseApp.getContext()) - padding) / 4.0f);
    }

    @Override
    public BaseHolder setViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    /**
     * The initializer runs before the constructor body, so the zero never overwrites the computed
     * width.
     */
    int mItemWidth = 0;

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object o) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ViewGroup.LayoutParams params = viewHolder.imageView.getLayoutParams();
        // Both sides take the same value so every cell is square.
        params.width = params.height = mItemWidth;
        viewHolder.imageView.setLayoutParams(params);
        viewHolder.bindView((EmotionBean) getDatas().get(position), position);
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object o) {
    }

    class ViewHolder extends BaseHolder {

        PowerfulImageView imageView;

        TextView statusTv;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.id_my_upload_iv);
            statusTv = itemView.findViewById(R.id.id_status_tv);
        }

        public void bindView(EmotionBean bean, int position) {
            // The placeholder cycles every four positions; for example, position 5 uses index 1.
            imageView.displayWithLoading(bean.getUrl(), mItemWidth, loadingHolder[position % loadingHolder.length]);
            statusTv.setVisibility(bean.isAuditPending() ? View.VISIBLE : View.GONE);
        }
    }

    private ColorDrawable[] loadingHolder = new ColorDrawable[]{new ColorDrawable(Color.parseColor("#FEE9E9"))
            , new ColorDrawable(Color.parseColor("#E7F4FF"))
            , new ColorDrawable(Color.parseColor("#FFFBE9"))
            , new ColorDrawable(Color.parseColor("#DCF4EB"))};
}
