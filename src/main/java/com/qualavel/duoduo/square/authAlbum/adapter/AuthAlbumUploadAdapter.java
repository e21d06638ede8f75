/*
 * Binds a grid of square upload cells, where each ImgType marks a cell as either the add slot or a
 * chosen picture. The add slot shows its background and hides delete, while a picture cell loads
 * its url and shows the delete button. Taps on the image and on the delete button reach the owner
 * through the library's child-click mechanism.
 */
package com.qualavel.duoduo.square.authAlbum.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.duoduo.square.R;

import common.support.widget.PowerfulImageView;

import java.io.File;

public class AuthAlbumUploadAdapter extends BaseQuickAdapter<AuthAlbumUploadAdapter.ImgType, BaseViewHolder> {

    /**
     * Side length in pixels used for both width and height of each cell, and it should be set
     * before binding.
     */
    public int itemSize;

    public AuthAlbumUploadAdapter(int layoutResId) {
        super(layoutResId);
    }
    private void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImgType item) {
        bindItem(helper, item);
    }

    private void bindItem(BaseViewHolder holder, ImgType bean) {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(itemSize, itemSize);
        holder.itemView.setLayoutParams(lp);
        holder.addOnClickListener(R.id.local_img,R.id.delete_btn);
        PowerfulImageView localImg=holder.getView(R.id.local_img);
        ImageView deleteBtn=holder.getView(R.id.delete_btn);
        View localImgBg=holder.getView(R.id.local_img_bg);

        // Any type other than 0 is treated as a picture.
        if(bean.type==0){
            deleteBtn.setVisibility(View.GONE);
            localImgBg.setVisibility(View.VISIBLE);
            // Clearing the bitmap keeps a recycled add slot from still showing an earlier picture.
            localImg.setImageBitmap(null);
        }else{
            localImgBg.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.VISIBLE);

            // Both caches are skipped, so each bind reads the url fresh and a file changed at the
            // same path is not shown from an old cache.
            Glide.with(mContext)
                    .load(bean.url)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(localImg);
        }
    }

    /**
     * Only type and url are read by this adapter, and file and fileName are carried for whoever
     * uses the list.
     */
    public static class ImgType{
        public int type;//0 为添加按钮，1为普通图片
        public String url;
        public File file;
        public String fileName;


    }
}
