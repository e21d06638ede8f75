/*
 * Wraps a third-party Banner carousel in a LinearLayout and passes on its clicks and page changes
 * as BannerData callbacks. Each constructor inflates the layout and finds the Banner.
 * setBannerData then stores the list, collects trimmed cover URLs as the images, registers this
 * view as both listeners and starts the carousel. The click and selection callbacks look up the
 * item at the given position in the stored list and forward it to whichever listener was set. The
 * selected position is also kept for getPosition, and start and onPause switch auto-play on the
 * same Banner.
 */
package common.support.widget.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import common.support.R;
import common.support.model.banner.BannerData;
import common.support.tools.FrescoImageLoader;

import java.util.ArrayList;
import java.util.List;

public class QJPBannerView extends LinearLayout implements OnBannerListener, ViewPager.OnPageChangeListener {

    private Banner qjpBannerView;
    private boolean isFromMe;
    private List<BannerData> bannerDataList;
    private OnBannerClickListener onBannerClickListener;
    private OnBannerSelectedListener onBannerSelectedListener;
    public static final String TAG = "BannerViewMakeMoney";

    /**
     * 记录当前位置
     */
    private int currentPosition;

    @Override
    public void OnBannerClick(int position) {
        // Assumes setBannerData has already run and that the position indexes the stored list; a
        // null entry is skipped without a callback.
        BannerData data = bannerDataList.get(position);
        if (data != null) {
            if (onBannerClickListener != null) {
                onBannerClickListener.onBannerClick(data, position);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before the lookup, so getPosition reflects the new page even when no listener is
        // set or the entry is null.
        currentPosition = position;
        BannerData data = bannerDataList.get(position);
        if (onBannerSelectedListener != null && data != null) {
            // Only the item's id is forwarded here, unlike the click callback, which passes the
            // whole BannerData.
            onBannerSelectedListener.onBannerSelect(data.id, position);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Banner点击回调接口
     */
    public interface OnBannerClickListener {
        void onBannerClick(BannerData data, int position);
    }

    /**
     * Banner滑动回调接口
     */
    public interface OnBannerSelectedListener {
        void onBannerSelect(String id, int position);
    }


    public void setOnBannerClickListener(OnBannerClickListener onBannerClickListener) {
        this.onBannerClickListener = onBannerClickListener;
    }

    public void setOnBannerSelectedListener(OnBannerSelectedListener onBannerSelectedListener) {
        this.onBannerSelectedListener = onBannerSelectedListener;
    }

    public QJPBannerView(Context context) {
        super(context);
        loadView();
    }

    public QJPBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadView();
    }

    public QJPBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadView();
    }

    public QJPBannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadView();
    }

    /**
     * 加载视图
     */
    public void loadView() {
        // Inflating with this view as root attaches the layout's children directly to it, which is
        // why the Banner can be found in the returned view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner_main, this);
        qjpBannerView = (Banner) view.findViewById(R.id.qjpBannerView);
        qjpBannerView.setIndicatorGravity(6);
    }

    public void setFlag(boolean isFromMe) {
        this.isFromMe = isFromMe;
    }

    public void setBannerData(List<BannerData> bannerDataList) {
        this.bannerDataList = bannerDataList;
        List<String> images = new ArrayList<>();
        // A null list or an entry with a null cover throws here; images keep the same order as the
        // data, so a callback position indexes both lists alike.
        for (BannerData data : bannerDataList) {
            images.add(data.cover.trim());
        }
        // While auto-play is on, slides advance every 3000 milliseconds.
        qjpBannerView.setDelayTime(3000);
        qjpBannerView.setOnPageChangeListener(this);
        // An offscreen limit of five keeps up to five pages on each side of the current one
        // loaded.
        qjpBannerView.setImages(images)
                .setOffscreenPageLimit(5)
                .setImageLoader(new FrescoImageLoader())
                .setOnBannerListener(this)
                .start();
    }

    public List<BannerData> getBannerDataList() {
        return bannerDataList;
    }


    public int getPosition() {
        return currentPosition;
    }

    /**
     * 开始自动轮播
     */
    public void start() {
        // Sets the auto-play flag first, then starts the auto-play loop.
        qjpBannerView.isAutoPlay(true);
        qjpBannerView.startAutoPlay();
    }

    /**
     * 停止自动轮播
     */
    public void onPause() {
        qjpBannerView.isAutoPlay(false);
        qjpBannerView.startAutoPlay();
    }
}
