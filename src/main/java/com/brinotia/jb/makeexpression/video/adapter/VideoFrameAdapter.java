/*
 * Shows a strip of extracted video frames, one bitmap per item. Each cell gets an equal share of
 * VideoUtils.VIDEO_FRAME_WIDTH and the fixed THUMB_HEIGHT, so count cells together span the strip.
 */
package com.brinotia.jb.makeexpression.video.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.video.bean.VideoFrameBean;
import com.brinotia.jb.makeexpression.video.util.VideoUtils;

public class VideoFrameAdapter extends BaseQuickAdapter<VideoFrameBean, BaseViewHolder> {

    private int count;

    /**
     * count is the number of frames that share the strip; it must be non-zero because convert
     * divides by it.
     */
    public VideoFrameAdapter(int count) {
        super(R.layout.item_video_frame);
        this.count = count;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoFrameBean item) {
        ImageView frameIv = helper.getView(R.id.id_frame_iv);
        frameIv.setImageBitmap(item.frameBitmap);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameIv
                .getLayoutParams();

        // Integer division; e.g. a width of 1000 over 7 frames gives 142 per cell, leaving 6px
        // uncovered.
        params.width = VideoUtils.VIDEO_FRAME_WIDTH / count;
        params.height = VideoUtils.THUMB_HEIGHT;
    }

}
