/*
 * Binds a list of EmotionBean items to banner holders for Gallery: each holder inflates the banner
 * item layout, and binding loads the item's URL into a PowerfulImageView through Glide with a
 * per-position color placeholder. GalleryView fills the public emotions list directly, and Gallery
 * reads its size through getCount.
 */
package com.qualavel.duoduo.feeds.widget.gallery.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.R;
import com.qualavel.duoduo.feeds.widget.gallery.Gallery;

import common.support.color.ColorPlaceholderHelper;
import common.support.widget.PowerfulImageView;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends Gallery.BannerAdapter<Gallery.BannerViewHolder>{

    public interface GlideLoadListener {

        /**
         * 轮播图加载完毕
         */
        void onLoaded();
    }

    /**
     * Public and filled from outside; getCount and every bind read it, so Gallery's proxy adapter
     * must be notified after it changes.
     */
    public List<EmotionBean> emotions = new ArrayList<>();
    private Context context;
    private GlideLoadListener loadListener;
    /**
     * 0 means bindViewHolder applies no corner radius.
     */
    private int cornerRadius;

    public GalleryAdapter(Context context){
        this.context = context;
    }

    private void replaceData(List<EmotionBean> data) {
        emotions.clear();
        if (data != null && !data.isEmpty()) {
            emotions.addAll(data);
        }
    }

    private void setLoadListener(GlideLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    private void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public final int getCount() {
        return emotions.size();
    }

    @Override
    public final Gallery.BannerViewHolder createViewHolder(final ViewGroup parent) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_banner_recycler, parent, false);
        return new Gallery.BannerViewHolder(convertView);
    }

    @Override
    public final void bindViewHolder(final Gallery.BannerViewHolder holder, final int position) {
        // position is the real index from getRealPosition, 0 to count - 1.
        EmotionBean emotionBean = emotions.get(position);
        PowerfulImageView imageView = holder.findView(R.id.id_banner_piv);
        View adContainer = holder.findView(R.id.id_ad_container_fl);
        // The ad container is hidden on every bind, so a reused holder never shows it.
        adContainer.setVisibility(View.GONE);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        //圆角，默认不设置
        if(cornerRadius != 0){
            imageView.setCornerRadius(cornerRadius);
        }
        //这里要记着吧宽度高度设置为fill。
        imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Binding stops before any image request when the view has no context.
        if(imageView.getContext() == null){
            return;
        }

        Activity activity = findActivity(imageView.getContext());
        // Skips the request when the hosting Activity is destroyed, since Glide refuses to start
        // requests for a destroyed Activity.
        if(activity != null && activity.isDestroyed()){
            return;
        }

        RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            private boolean checkLoaded() {
                if (loadListener != null) {
                    loadListener.onLoaded();
                }
                // Returning false lets Glide still put the drawable into the ImageView.
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                return checkLoaded();
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Failures are not passed to loadListener; false keeps Glide's default failure
                // handling.
                return false;
            }
        };

        // Glide.with(imageView) ties the request to the view's lifecycle; the placeholder color is
        // chosen by the real index.
        Glide.with(imageView)
                .load(emotionBean.getUrl())
                .listener(listener)
                .placeholder(ColorPlaceholderHelper.getPlaceholderColorDrawable(position))
                .into(imageView);
    }

    private static Activity findActivity(Context context){
        // Unwraps ContextWrapper layers until an Activity appears; any other context type, or a
        // null base context, ends the search with null.
        while (!(context instanceof Activity)){
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }

        return (Activity)context;
    }

}
