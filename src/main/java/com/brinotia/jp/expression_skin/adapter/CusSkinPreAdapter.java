/*
 * Shows preview entries in a RecyclerView, each with a large preview image, a round avatar and a
 * comment text from a CusSkinPreModule. The item width is computed once in the constructor from
 * the screen width. On every bind, ViewHolder.initView applies that width to the whole item and to
 * the preview image, and gives the image a 4:3 height. The holder looks its three views up once
 * and reuses them when it is recycled.
 */
package com.brinotia.jp.expression_skin.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.modle.CusSkinPreModule;

import common.support.color.ColorPlaceholderHelper;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.List;

public class CusSkinPreAdapter extends RecyclerView.Adapter<CusSkinPreAdapter.ViewHolder> {

    private List<CusSkinPreModule> mDataList;
    private int width;

    public CusSkinPreAdapter(List<CusSkinPreModule> dataList) {
        mDataList = dataList;
        // Screen width minus 75 dp, halved. For example, a 1080 px screen with dip2px(75)
        // returning 225 gives (1080 - 225) / 2 = 427 px per item.
        width = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(75)) / 2;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null parent, the XML root's layout params are not applied, so initView sets the
        // item's size itself on each bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cus_skin_pre, null);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        CusSkinPreModule dataBean = mDataList.get(position);
        holder.initView(dataBean, position);

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        PowerfulImageView mPowerfulImageView;
        NetImageView mNetImageView;
        TextView mDescTv;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mPowerfulImageView = itemView.findViewById(R.id.id_pre_iv);
            mNetImageView = itemView.findViewById(R.id.id_header_pre_iv);
            mDescTv = itemView.findViewById(R.id.id_desc_pre_tv);

        }

        public void initView(CusSkinPreModule cusSkinPreModule, int position) {

            // A fresh params object is set on every bind, so a recycled item always takes the
            // adapter's width whatever it held before.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(lp);

            mPowerfulImageView.displayWithDefaultHolder(cusSkinPreModule.picUrl, position);
            ViewGroup.LayoutParams layoutParams = mPowerfulImageView.getLayoutParams();
            layoutParams.width = width;
            // Height is three quarters of the width, truncated. A 427 px width gives (int) 320.25
            // = 320 px.
            layoutParams.height = (int) (width * 0.75);

            // The same position-based circle placeholder drawable is passed for both placeholder
            // arguments.
            mNetImageView.displayHolderImage(cusSkinPreModule.portraitUrl, ColorPlaceholderHelper.getPlaceholderCircleDrawable(position)
                    , ColorPlaceholderHelper.getPlaceholderCircleDrawable(position));
            mDescTv.setText(cusSkinPreModule.comment);
        }


    }
}
