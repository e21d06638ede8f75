/*
 * Supplies banner pages to a BannerPager, where each page is either a cover image loaded with
 * Glide or, for ad items, an AdItemView with a close button. setNewDatas copies the given list
 * into the adapter's own list, and getItemCount and onBindViewHolder index that list directly.
 * Each created view gets one click handler, which resolves the item at click time through
 * getBannerPosition and then runs the item listener, routing, tracking and a server click report,
 * in that order. The radius, cutting, load-listener and tracking settings are plain fields read at
 * bind or click time, so a change applies to views bound or clicked afterwards.
 */
package common.support.widget.banner.recyclerview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.qualavel.jm.ad.bean.BaseAdEntity;
import com.qualavel.jm.ad.ui.AdItemView;

import common.support.base.BaseApp;
import common.support.color.ColorPlaceholderHelper;
import common.support.model.BaseResponse;
import common.support.model.banner.BusinessBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.thrid.img.BitmapUtils;
import common.support.utils.CountUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.R;
import common.support.widget.banner.BannerRoute;
import common.support.widget.banner.recyclerview.BannerPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BannerRecyclerAdapter extends BannerPager.BannerAdapter<BannerPager.BannerViewHolder> {

    private Context context;
    /**
     * Owned by the adapter and never reassigned; callers' lists are copied in, so the adapter only
     * sees their changes when setNewDatas is called again.
     */
    private List<BusinessBean> bannerBeanList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private OnRemoveClickListener mOnRemoveClickListener;
    private boolean mIsUseDefaultBi = true;
    private boolean isNeedCutting;
    private GlideLoadListener mGlideLoadListener;
    /**
     * A value of 0 means no corner radius is applied at bind.
     */
    private int mRadius;

    public BannerRecyclerAdapter(Context context) {
        this.context = context;
    }

    public void setNewDatas(List<BusinessBean> bannerBeans) {
        // Clears before copying, so passing null or an empty list leaves the adapter with zero
        // items.
        bannerBeanList.clear();
        if (bannerBeans != null && !bannerBeans.isEmpty()) {
            bannerBeanList.addAll(bannerBeans);
        }
    }

    public void setNeedCutting(boolean needCutting) {
        isNeedCutting = needCutting;
    }

    public void setGlideLoadListener(GlideLoadListener glideLoadListener) {
        mGlideLoadListener = glideLoadListener;
    }

    public void setRadius(int radius) {
        this.mRadius = radius;
    }

    @Override
    public int getItemCount() {
        return bannerBeanList.size();
    }

    @Override
    public BannerPager.BannerViewHolder onCreateView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_recycler, parent, false);
        final BannerPager.BannerViewHolder vh = new BannerPager.BannerViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens rather than captured at creation,
                // because this view gets rebound to different items; the result of
                // getBannerPosition is then range-checked against bannerBeanList.
                int bannerPosition = getBannerPosition(vh.getAdapterPosition());
                if (bannerBeanList == null) return;
                if (bannerPosition >= 0 && bannerPosition < bannerBeanList.size()) {
                    BusinessBean bean = bannerBeanList.get(bannerPosition);
                    // An item flagged by needReturn swallows the click completely: no listener
                    // call, routing, tracking or server report.
                    if (bean.needReturn()) {
                        return;
                    }
                    // The caller's listener runs first and cannot stop the default routing that
                    // follows it.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClickListener(bean);
                    }
                    BannerRoute.handleBannerRouteURL(bean, context);
                    trackClickBanner(bean);
                    // Reports the click to the server whatever the default-tracking flag says;
                    // success and failure are both ignored, and onParams passes the request
                    // parameters through unchanged.
                    CQRequestTool.operatePositionClick(BaseApp.getContext(), BaseResponse.class, bean.id, new NetUtils.OnPostNetDataListener() {
                        @Override
                        public void onSuccess(Object baseResponse) {
                        }

                        @Override
                        public void onFail(int errCode, String errMsg, Object baseResponse) {
                        }

                        @Override
                        public HashMap<String, Object> onParams(HashMap params) {
                            return params;
                        }
                    });
                }
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(BannerPager.BannerViewHolder holder, int position) {
        // Indexes bannerBeanList with the raw bind position, unlike the click handler, which goes
        // through getBannerPosition.
        BusinessBean bannerData = bannerBeanList.get(position);
        PowerfulImageView imageView = (PowerfulImageView) holder.getView(R.id.id_banner_piv);
        View adContainer = holder.getView(R.id.id_ad_container_fl);
        // Both branches set both visibilities because a reused holder can move between ad items
        // and image items.
        if (bannerData.isAd()) {
            imageView.setVisibility(View.GONE);
            adContainer.setVisibility(View.VISIBLE);
            AdItemView adItemView = (AdItemView) holder.getView(R.id.id_ad_item_view);
            Object object = bannerData.extObj;
            // The ad is rendered only when extObj is a BaseAdEntity; otherwise the ad view is left
            // as it was.
            if (object instanceof BaseAdEntity) {
                adItemView.renderCpc((BaseAdEntity) object);
            }
            adItemView.setOnAdItemViewClickListener(new AdItemView.OnAdItemViewClickListener() {
                @Override
                public void onADExposed(String adContent) {
                    // Ad exposure and click events carry dspPositionCode and the content string
                    // from the ad view, and mIsUseDefaultBi does not gate them.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", bannerData.dspPositionCode);
                    params.put("content", adContent);
                    CountUtil.doShow(1, 3438, params);
                }

                @Override
                public void onAdClick(String adContent) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", bannerData.dspPositionCode);
                    params.put("content", adContent);
                    CountUtil.doClick(1, 3439, params);
                }
            });
            holder.getView(R.id.id_close_banner_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRemoveClickListener != null) {
                        // Passes the position captured at this bind, which the listener receives
                        // unchanged.
                        mOnRemoveClickListener.onCloseItemClickListener(position);
                    }
                }
            });
        } else {
            imageView.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.GONE);
        }
        // The cover image is still set up and loaded below for ad items too, even though their
        // image view is hidden.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mRadius != 0) {
            imageView.setCornerRadius(mRadius);
        }
        // Reset on every bind so the image fills the page whatever params the reused view held
        // before.
        imageView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));

        if (isNeedCutting) {
            try {
                // Cutting mode skips the memory and disk caches and loads at original size, so
                // setResource crops the full bitmap; this branch shows no placeholder and never
                // calls mGlideLoadListener.
                Glide.with(imageView).asBitmap()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .load(bannerData.cover)
                        .override(Target.SIZE_ORIGINAL)
                        .into(new BitmapImageViewTarget(imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // Crops to a centred square before display, and a null resource is
                                // passed on as null.
                                Bitmap bitmap = resource == null ? null : BitmapUtils.centerSquareScaleBitmap(resource);
                                super.setResource(bitmap);
                            }
                        });
            } catch (Exception e) {
            }
        } else {
            // The placeholder colour is chosen from the bind position.
            Glide.with(imageView)
                    .load(bannerData.cover)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false from both callbacks lets Glide handle the result
                            // itself, so the loaded drawable or the failure still reaches the
                            // view.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // mGlideLoadListener hears about each successful load on every bind,
                            // including loads served from cache.
                            if (mGlideLoadListener != null) {
                                mGlideLoadListener.onSuccess();
                            }
                            return false;
                        }
                    })
                    .placeholder(ColorPlaceholderHelper.getPlaceholderColorDrawable(position))
                    .into(imageView);
        }
    }

    private void trackClickBanner(BusinessBean bean) {
        // Gated by mIsUseDefaultBi, unlike the server click report, which always runs.
        if (!mIsUseDefaultBi) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", bean.id + "");
        CountUtil.doClick(1, 2450, params);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public void setOnRemoveItemClickListener(OnRemoveClickListener removeClickListener) {
        this.mOnRemoveClickListener = removeClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(BusinessBean businessBean);
    }

    public interface OnRemoveClickListener {
        void onCloseItemClickListener(int position);
    }

    public interface GlideLoadListener {
        void onSuccess();
    }

    /**
     * RecyclerBanner.setUseDefaultBi calls this so that the click tracking here follows the same
     * setting as its exposure tracking.
     */
    public void setUseDefaultBi(boolean useDefaultBi) {
        this.mIsUseDefaultBi = useDefaultBi;
    }
}
