/*
 * Binds shopping product rows showing a cover, a name, a description and a price, each with a buy
 * button. A tap on buy opens the product link through the CPS jump helper and then records a click
 * event. That event carries the product id and the adapter's sourceId as string values.
 */
package com.qualavel.duoduo.square.authAlbum.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.response.AuthAlbumDetailResponse;
import com.qualavel.cps.util.CpsJumpUtil;
import com.qualavel.duoduo.square.R;

import common.support.utils.CountUtil;
import common.support.widget.PowerfulImageView;

import java.util.HashMap;

public class AuthAlbumListCpsAdapter extends BaseQuickAdapter<AuthAlbumDetailResponse.Product, BaseViewHolder> {

    /**
     * Sent as the "from" value of each buy-click event, and it stays 0 unless it is assigned.
     */
    public int sourceId;

    public AuthAlbumListCpsAdapter() {
        super(R.layout.item_album_list_cps);
    }

    private void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    protected void convert(BaseViewHolder helper, AuthAlbumDetailResponse.Product product) {
        bindItem(helper, product);
    }


    private void bindItem(BaseViewHolder helper, AuthAlbumDetailResponse.Product product) {

        PowerfulImageView coverImg = helper.getView(R.id.id_piv);
        coverImg.displayWithDefaultHolder(product.coverImgUrl, helper.getLayoutPosition());

        TextView titleTv = helper.getView(R.id.id_title_tv);
        titleTv.setText(product.name);

        TextView descTv = helper.getView(R.id.id_desc_tv);
        descTv.setText(product.description);

        TextView priceTv = helper.getView(R.id.id_price_tv);
        priceTv.setText(product.price);

        TextView buyTv = helper.getView(R.id.id_buy_tv);
        // Setting the listener directly on each bind replaces the listener from earlier binds, so
        // a recycled row always acts on the product it currently shows.
        buyTv.setOnClickListener(v -> {
            onBuyClick(product, v);
        });
    }

    private void onBuyClick(AuthAlbumDetailResponse.Product product, View view) {
        CpsJumpUtil.jumpTb(mContext, product.link);
        // Both ids are turned into strings by concatenation, so a null product id would be sent as
        // the text "null".
        HashMap<String, String> maps = new HashMap<>();
        maps.put("content", product.id + "");
        maps.put("from", sourceId + "");
        CountUtil.doClick(1, 3339, maps);
    }
}
