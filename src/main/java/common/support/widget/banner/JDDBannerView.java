/*
 * A FrameLayout that shows a list of BusinessBean items as full-size image pages in a ViewPager,
 * with an indicator strip laid over its bottom edge. init builds the pager, the indicator and an
 * inner BannerAdapter, and links the adapter to both. setBannerData then hands the list to the
 * adapter and decides whether the indicator is shown. Page selections and clicks come back from
 * the adapter into this view, which records show and click tracking unless setIsUseDefaultBi
 * turned it off, and forwards them to an optional JDDBannerListener. Looping is left to the
 * adapter through startLoop, stopLoop and release, and release also runs when the view is detached
 * from its window.
 */
package common.support.widget.banner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.banner.BusinessBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.TaobaoUtils;
import common.support.widget.PowerfulImageView;

import java.util.HashMap;
import java.util.List;

public class JDDBannerView extends FrameLayout {
    private ViewPager viewPager;
    private BannerIndicatorView indicatorView;
    private BannerAdapter pagerAdapter;
    private JDDBannerListener jddBannerListener;

    /**
     * 是否使用默认的banner埋点
     */
    private boolean mIsUseDefaultBi = true;

    /**
     * 圆角弧度
     */
    private int mCornerRadius = 0;

    public JDDBannerView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public JDDBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JDDBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The indicator is added after the pager, so FrameLayout draws it on top of the pages. The
     * adapter is given the indicator before it is set on the pager.
     */
    private void init(Context context) {
        //使用的是FrameLayout，使用Banner的时候，要么给他指定宽高，要么给他外面包一层有宽高的容器
        viewPager = new ViewPager(context);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(viewPager, layoutParams);
        indicatorView = new BannerIndicatorView(context);
        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.BOTTOM;
        addView(indicatorView, layoutParams1);
        pagerAdapter = new BannerAdapter(getContext(), viewPager);
        pagerAdapter.setBannerIndicatorView(indicatorView);
        viewPager.setAdapter(pagerAdapter);
    }

    public void setBannerData(List<BusinessBean> bannerData) {
        this.setBannerData(bannerData, true);
    }

    /**
     * The indicator shows only when there is more than one item and auto scroll is requested. For
     * example, three items with isBannerAutoScroll false leave it hidden and fire nothing here.
     * With exactly one item, the show tracking and onPageSelected are fired directly from this
     * method. An empty list only hides the indicator.
     */
    public void setBannerData(List<BusinessBean> bannerData, boolean isBannerAutoScroll) {
        this.pagerAdapter.setData(bannerData);
        if (bannerData.size() > 1 && isBannerAutoScroll) {
            this.indicatorView.initIndicator(bannerData.size());
            this.indicatorView.setVisibility(View.VISIBLE);
        } else {
            this.indicatorView.setVisibility(View.GONE);
            if (bannerData.size() == 1) {
                if (mIsUseDefaultBi) {
                    trackShowBanner(bannerData.get(0));
                }
                if (jddBannerListener != null) {
                    jddBannerListener.onPageSelected(bannerData.get(0));
                }
            }
        }
    }

    /**
     * The value is only stored. getView reads it when each page view is built, so pages created
     * before this call keep the radius they were built with.
     */
    public void setCornerRadius(int cornerRadius) {
        mCornerRadius = cornerRadius;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * The adapter is released on detach. init always creates pagerAdapter, so no null check is
     * needed here, unlike in release().
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pagerAdapter.release();
    }

    class BannerAdapter extends BaseBannerAdapter<BusinessBean> {

        public BannerAdapter(Context context, ViewPager viewPager) {
            super(context, viewPager);
        }

        /**
         * A new image view is built on each call. A nonzero localResId wins over the cover URL,
         * and only the cover path receives the page position.
         */
        @Override
        public View getView(final BusinessBean bannerData, int position) {
            PowerfulImageView imageView = new PowerfulImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setCornerRadius(mCornerRadius);
            android.widget.FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(frameLayoutParams);
            if (bannerData.localResId != 0) {
                imageView.setImageResource(bannerData.localResId);
            } else {
                imageView.displayWithDefaultHolder(bannerData.cover, position);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // needReturn() true makes the click do nothing. Otherwise the steps run in
                    // this order: route to the target, record click tracking, notify the listener,
                    // then report the click to the server by item id.
                    if (bannerData.needReturn()) {
                        return;
                    }
                    BannerRoute.handleBannerRouteURL(bannerData, getContext());
                    if (mIsUseDefaultBi) {
                        trackClickBanner(bannerData);
                    }
                    if (jddBannerListener != null) {
                        jddBannerListener.onPageClick(bannerData);
                    }
                    //请求点击接口
                    CQRequestTool.operatePositionClick(BaseApp.getContext(), BaseResponse.class, bannerData.id, new NetUtils.OnPostNetDataListener() {
                        // The request parameters pass through unchanged. Both result callbacks are
                        // empty, so the report's outcome never affects the banner.
                        @Override
                        public HashMap<String, Object> onParams(HashMap hashMap) {
                            return hashMap;
                        }

                        @Override
                        public void onFail(int i, String s, Object o) {

                        }

                        @Override
                        public void onSuccess(Object obj) {

                        }
                    });
                }
            });
            return imageView;
        }

        /**
         * super runs first. After that the show tracking and the listener fire once for each real
         * page selection.
         */
        @Override
        public void onRealPageSelected(BusinessBean bannerData) {
            super.onRealPageSelected(bannerData);
            if (mIsUseDefaultBi) {
                trackShowBanner(bannerData);
            }
            if (jddBannerListener != null) {
                jddBannerListener.onPageSelected(bannerData);
            }
        }
    }

    public void setJddBannerListener(JDDBannerListener jddBannerListener) {
        this.jddBannerListener = jddBannerListener;
    }

    /**
     * 是否使用默认的图片点击和展示bi
     *
     * @param isUseDefaultBi
     */
    public void setIsUseDefaultBi(boolean isUseDefaultBi) {
        mIsUseDefaultBi = isUseDefaultBi;
    }

    /**
     * onPageClick fires after routing and tracking. onPageSelected fires on each real page
     * selection, or once from setBannerData when the list holds a single item.
     */
    public interface JDDBannerListener {
        void onPageClick(BusinessBean bannerData);

        void onPageSelected(BusinessBean bannerData);
    }

    /**
     * 释放轮播循环
     */
    public void release() {
        // The same null-guarded delegation is used by startLoop and stopLoop, so all three can be
        // called at any time after construction.
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
    }

    /**
     * 重新开启循环
     */
    public void startLoop() {
        if (pagerAdapter != null) {
            pagerAdapter.startLoop();
        }
    }

    /**
     * 停止轮播
     */
    public void stopLoop() {
        if (pagerAdapter != null) {
            pagerAdapter.stopLoop();
        }
    }

    /**
     * The id, position and rank (sent under the key "frame") go to CountUtil.doShow with fixed
     * codes. A second report goes through TaobaoUtils, using the application context, only when
     * isTaobao11Url accepts the target value.
     */
    private void trackShowBanner(BusinessBean bannerData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", bannerData.id + "");
        params.put("position", String.valueOf(bannerData.position));
        params.put("frame", String.valueOf(bannerData.rank));
        CountUtil.doShow(4, 2118, params);
        if (TaobaoUtils.isTaobao11Url(bannerData.targetValue)) {
            TaobaoUtils.reportShowTaobao11Link(BaseApp.getContext());
        }
    }

    /**
     * This builds the same three parameters as trackShowBanner but sends them with doClick and its
     * own code, and makes no second report.
     */
    private void trackClickBanner(BusinessBean bannerData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", bannerData.id + "");
        params.put("position", String.valueOf(bannerData.position));
        params.put("frame", String.valueOf(bannerData.rank));
        CountUtil.doClick(4, 2119, params);
    }
}
