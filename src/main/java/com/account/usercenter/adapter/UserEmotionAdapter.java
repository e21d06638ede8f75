/*
 * Binds emotion images into square cells whose side is a quarter of the screen width after 87dp of
 * margins. MyProductAdapter and UserCenterCollectionAdapter both create one of these for their
 * horizontal image strips.
 */
package com.account.usercenter.adapter;

import android.view.ViewGroup;

import com.account.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.EmotionBean;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

public class UserEmotionAdapter extends BaseQuickAdapter<EmotionBean, BaseViewHolder> {

    private ViewGroup.LayoutParams itemLayoutParams;

    public UserEmotionAdapter() {
        super(R.layout.item_user_emotion);
        // e.g. a 1080px width with 87dp as 261px gives (1080 - 261) / 4 = 204px per side, computed
        // once for each adapter instance.
        int itemWidth = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(87.0F))/4;
        itemLayoutParams = new ViewGroup.LayoutParams(itemWidth, itemWidth);
    }

    @Override
    public void convert(BaseViewHolder holder, EmotionBean data) {
        PowerfulImageView imageView = holder.getView(R.id.id_data_iv);
        // The shared params object is applied to each recycled item before its image loads.
        holder.itemView.setLayoutParams(itemLayoutParams);
        imageView.displayWithDefaultHolder(data.getUrl(), holder.getLayoutPosition());
    }
}
