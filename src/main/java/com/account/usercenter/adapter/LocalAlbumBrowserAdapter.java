/*
 * Shows local album images full screen, one per row. Each bind sets the image width to the screen
 * width and the height from the item's aspect ratio, then loads either a GIF by URL or a bitmap
 * decoded to that size. The image view consumes every touch, and the container is stretched to the
 * full screen size.
 */
package com.account.usercenter.adapter;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.account.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.brinotia.jb.makeexpression.upload.helper.BitmapUtils;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

public class LocalAlbumBrowserAdapter extends BaseQuickAdapter<AlbumUploadBean, BaseViewHolder> {
    public LocalAlbumBrowserAdapter() {
        super(R.layout.item_local_album_browser);
    }

    @Override
    public void convert(BaseViewHolder helper, AlbumUploadBean item) {
        // Both views come from item_local_album_browser by id.
        PowerfulImageView pivAlbum = helper.getView(R.id.id_album_browser_piv);
        FrameLayout flAlbumContainer = helper.getView(R.id.id_album_browser_container_ll);

        ViewGroup.LayoutParams layoutParams = pivAlbum.getLayoutParams();
        // The width is always the screen width; only the height depends on the item.
        layoutParams.width = DisplayUtil.screenWidthPx;

        // Without both dimensions the image is shown as a square of screen width, which also
        // avoids dividing by zero below.
        if (item.width == 0 || item.height == 0) {
            layoutParams.height = DisplayUtil.screenWidthPx;
        } else {
            // Multiplies before dividing to keep integer precision: for a 1080px screen and a
            // 600x800 item, 1080 * 800 / 600 = 1440px.
            layoutParams.height = layoutParams.width * item.height / item.width;
        }

        // Only the exact suffixes ".gif" and ".GIF" count; a mixed-case ".Gif" goes down the
        // bitmap path.
        if (item.templateUrl.endsWith(".gif") || item.templateUrl.endsWith(".GIF")) {
            pivAlbum.displayGifHolder(item.templateUrl, helper.getLayoutPosition());
        } else {
            pivAlbum.setLayoutParams(layoutParams);
            // Decodes a bitmap sampled toward the computed width and height rather than at full
            // resolution.
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(item.templateUrl, layoutParams.width, layoutParams.height);
            pivAlbum.setImageBitmap(bitmap);
        }

        // 拦截触摸事件
        pivAlbum.setOnTouchListener((v, event) -> onAlbumTouch(v, event));

        //容器拉伸
        ViewGroup.LayoutParams containerLayoutParams = flAlbumContainer.getLayoutParams();
        // The container gets the full screen width and height whatever size the image has.
        containerLayoutParams.width = DisplayUtil.screenWidthPx;
        containerLayoutParams.height = DisplayUtil.screenhightPx;
        flAlbumContainer.setLayoutParams(containerLayoutParams);
    }

    /**
     * A static copy of convert's binding that takes the holder and item directly.
     */
    private static void bindItem(BaseViewHolder helper, AlbumUploadBean item) {
        PowerfulImageView pivAlbum = helper.getView(R.id.id_album_browser_piv);
        FrameLayout flAlbumContainer = helper.getView(R.id.id_album_browser_container_ll);

        ViewGroup.LayoutParams layoutParams = pivAlbum.getLayoutParams();
        layoutParams.width = DisplayUtil.screenWidthPx;

        if (item.width == 0 || item.height == 0) {
            layoutParams.height = DisplayUtil.screenWidthPx;
        } else {
            layoutParams.height = layoutParams.width * item.height / item.width;
        }

        if (item.templateUrl.endsWith(".gif") || item.templateUrl.endsWith(".GIF")) {
            pivAlbum.displayGifHolder(item.templateUrl, helper.getLayoutPosition());
        } else {
            pivAlbum.setLayoutParams(layoutParams);
            Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(item.templateUrl, layoutParams.width, layoutParams.height);
            pivAlbum.setImageBitmap(bitmap);
        }

        // 拦截触摸事件
        pivAlbum.setOnTouchListener((v, event) -> onAlbumTouch(v, event));

        //容器拉伸
        ViewGroup.LayoutParams containerLayoutParams = flAlbumContainer.getLayoutParams();
        containerLayoutParams.width = DisplayUtil.screenWidthPx;
        containerLayoutParams.height = DisplayUtil.screenhightPx;
        flAlbumContainer.setLayoutParams(containerLayoutParams);
    }

    /**
     * Returning true consumes every touch on the image view, so the view's own touch handling
     * never runs.
     */
    private static boolean onAlbumTouch(View v, MotionEvent event) {
        return true;
    }
}
