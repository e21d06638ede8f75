/*
 * Adapter that lays out expression images as squares a quarter of the screen width minus 60 wide.
 * Each row shows the GIF or the static url, marks items awaiting review, and reports a show event
 * on every bind.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.widget.refresh.utils.Utils;
import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseApp;
import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.utils.CountUtil;
import common.support.widget.PowerfulImageView;

import java.util.HashMap;

public class ExpressionImageAdapter extends MsBaseRecycleAdapter {
    int mItemWidth = 0;

    public ExpressionImageAdapter(Context context, int resource) {
        super(context, resource);
        // Example: a screen width of 1080 gives (1080 - 60) / 4 = 255 per item, with integer
        // division dropping any remainder.
        mItemWidth = (Utils.getScreenWidth(BaseApp.getContext()) - 60) / 4;
    }

    @Override
    public BaseHolder setViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder, int position, Object itemData) {
        ViewHolder mHolder = (ViewHolder) holder;
        final EmotionBean info = (EmotionBean) itemData;

        //设置展示图
        ViewGroup.LayoutParams layoutParams = mHolder.image_expression.getLayoutParams();
        layoutParams.height = layoutParams.width = mItemWidth;
        mHolder.image_expression.setLayoutParams(layoutParams);
        // Only the exact string 1 selects the GIF url and the GIF holder; any other value,
        // including null, shows the static url.
        if ("1".equals(info.getIsGif())) {
            mHolder.image_expression.displayGifHolder(
                    info.getGifUrl(),
                    position);
        } else {
            mHolder.image_expression.displayWithDefaultHolder(
                    info.getUrl(),
                    position);//not gif
        }
        // Visibility is set on every bind, so recycled rows don't keep a stale label.
        mHolder.mStatusTv.setVisibility(info.isAuditPending() ? View.VISIBLE : View.GONE);

        //上报展现
        HashMap<String, String> params = new HashMap<>();
        params.put("content", String.valueOf(info.getImgId()));
        // Runs on every bind, so a row scrolled back into view is reported again with its image
        // id.
        CountUtil.doShow(7, 2070, params);
    }

    @Override
    public void bindEvent(RecyclerView.ViewHolder holder, int position, Object itemData) {
    }

    public void clear() {
        // Empties the list returned by getDatas and redraws.
        getDatas().clear();
        notifyDataSetChanged();
    }

    class ViewHolder extends BaseHolder {
        public PowerfulImageView image_expression;
        TextView mStatusTv;

        public ViewHolder(View itemView) {
            super(itemView);
            image_expression = itemView.findViewById(R.id.image_expression);
            mStatusTv = itemView.findViewById(R.id.id_check_status_tv);
        }
    }
}
