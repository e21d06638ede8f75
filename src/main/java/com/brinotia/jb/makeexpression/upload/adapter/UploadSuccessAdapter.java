/*
 * Shows uploaded pictures as square tiles of their template images, one per bean in the list
 * passed at construction. The list is kept by reference and the item count is its size, so changes
 * to it show after a notify call.
 */
package com.brinotia.jb.makeexpression.upload.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.List;

public class UploadSuccessAdapter extends RecyclerView.Adapter<UploadSuccessAdapter.UploadSuccessViewHolder> {
    private List<AlbumUploadBean> albumUploadBeans;
    private int width;

    public UploadSuccessAdapter(List<AlbumUploadBean> albumUploadBeans) {
        this.albumUploadBeans = albumUploadBeans;
        // Tile side in pixels: the screen width minus 10dp, divided by 4 with integer division.
        // For example, (1080 - 30) / 4 = 262.
        width = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(10f)) / 4;
    }

    @Override
    public UploadSuccessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_success, null);
        UploadSuccessViewHolder holder = new UploadSuccessViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(UploadSuccessViewHolder holder, int position) {
        holder.init(albumUploadBeans.get(position), position);
    }

    @Override
    public int getItemCount() {
        return albumUploadBeans.size();
    }

    class UploadSuccessViewHolder extends RecyclerView.ViewHolder {
        private PowerfulImageView powerfulImageView;

        public UploadSuccessViewHolder(View itemView) {
            super(itemView);
            powerfulImageView = (PowerfulImageView) itemView.findViewById(R.id.id_item_piv);
        }

        /**
         * The cast requires the image's parent in the item layout to be a LinearLayout. Sizes the
         * tile to the width square, then loads templateUrl with a placeholder chosen by position.
         */
        public void init(AlbumUploadBean albumUploadBean, int position) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) powerfulImageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            powerfulImageView.setLayoutParams(layoutParams);
            powerfulImageView.displayWithDefaultHolder(albumUploadBean.templateUrl, position);
        }
    }
}
