/*
 * Binds each video entry to a grid cell that shows its formatted duration and thumbnail. The
 * thumbnail is sized as a square so four cells fit across the screen after a 10dp allowance. A
 * child click is registered on the image so the hosting screen can react to the tapped video.
 */
package com.brinotia.jb.makeexpression.video.adapter;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.MediaBean;
import com.brinotia.jb.makeexpression.R;

import common.support.utils.DateUtils;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

public class LocalVideoListAdapter extends BaseQuickAdapter<MediaBean, BaseViewHolder> {

    private int width;

    public LocalVideoListAdapter() {
        super(R.layout.item_local_video_list);
        // Computed once per adapter with integer division; e.g. a 1080px screen where 10dp
        // converts to 30px gives (1080 - 30) / 4 = 262px per side.
        width = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(10.0F)) / 4;
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaBean item) {
        TextView timeTv = helper.getView(R.id.id_time_tv);
        timeTv.setText(DateUtils.formatTime(item.duration));

        PowerfulImageView videoPiv = helper.getView(R.id.id_video_piv);
        videoPiv.displayWithDefaultHolder(item.thumbnailData, helper.getLayoutPosition());

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoPiv.getLayoutParams();
        // Both sides take the same value, so every cell is square whatever the layout file
        // declares.
        params.height = params.width = width;

        helper.addOnClickListener(R.id.id_video_piv);
    }

}
