/*
 * Shows one album image per item at full-screen size. Each item container is forced to the
 * screen's pixel size. The image inside is scaled to screen width, with its height kept to the
 * bean's aspect ratio. URLs ending in a GIF extension go to the image view's GIF display; other
 * paths are decoded to a bitmap sampled to the computed size. Tapping the item finishes the
 * hosting Activity, but touches on the image itself are consumed and never reach that handler.
 */
package com.brinotia.jb.makeexpression.upload.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.upload.bean.AlbumBean;
import com.brinotia.jb.makeexpression.upload.helper.BitmapUtils;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.List;

public class AlbumBrowserAdapter extends RecyclerView.Adapter<AlbumBrowserAdapter.ViewHolder> {

    private List<AlbumBean> mAlbumBeanList;

    public AlbumBrowserAdapter(List<AlbumBean> albumBeanList) {
        mAlbumBeanList = albumBeanList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_browser, null);
        FrameLayout frameLayout = view.findViewById(R.id.id_album_browser_container_ll);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        // The container is fixed to the full screen regardless of the image, so each item fills
        // one screen.
        layoutParams.width = DisplayUtil.screenWidthPx;
        layoutParams.height = DisplayUtil.screenhightPx;
        frameLayout.setLayoutParams(layoutParams);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlbumBean albumBean = mAlbumBeanList.get(position);

        ViewGroup.LayoutParams layoutParams = holder.mPowerfulImageView.getLayoutParams();
        layoutParams.width = DisplayUtil.screenWidthPx;
        if (albumBean.width != 0 && albumBean.height != 0) {
            // Multiplying before dividing keeps integer precision; for example a 1080 px screen
            // and an 800x600 bean give 1080 * 600 / 800 = 810.
            layoutParams.height = layoutParams.width * albumBean.height / albumBean.width;
        } else {
            // If either stored dimension is zero, the ratio cannot be computed, so the image falls
            // back to a square one screen width tall.
            layoutParams.height = DisplayUtil.screenWidthPx;
        }
        // Only the all-lowercase or all-uppercase extension matches; any other URL takes the
        // bitmap branch.
        if (albumBean.url.endsWith(".gif") || albumBean.url.endsWith(".GIF")){
            holder.mPowerfulImageView.displayGifHolder(albumBean.url,position);
        }else{
            holder.mPowerfulImageView.setLayoutParams(layoutParams);
            // The bitmap is decoded with sampling toward the computed width and height.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(albumBean.url,layoutParams.width,layoutParams.height);
            holder.mPowerfulImageView.setImageBitmap(bitmap);
        }

    }

    @Override
    public int getItemCount() {
        if (mAlbumBeanList == null) {
            return 0;
        } else {
            return mAlbumBeanList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        PowerfulImageView mPowerfulImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mPowerfulImageView = itemView.findViewById(R.id.id_album_browser_piv);

            // Finishing only happens when the view's context is an Activity.
            itemView.setOnClickListener(v -> {
                if (mPowerfulImageView.getContext() instanceof Activity ) {
                    ((Activity) mPowerfulImageView.getContext()).finish();
                }
            });
            // Returning true consumes every touch on the image.
            mPowerfulImageView.setOnTouchListener((v,event)->{
                return true;
            });
        }

        public void initView(AlbumBean albumBean) {
        }
    }

}
