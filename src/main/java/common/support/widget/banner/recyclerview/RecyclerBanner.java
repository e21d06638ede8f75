/*
 * Hosts a banner by inflating a layout that holds a BannerPager and a BannerIndicatorView, then
 * wiring the pager to a BannerRecyclerAdapter that receives this view's appearance and listener
 * settings. Data enters through setBannerData, which stores the list, hands it to the adapter,
 * sizes the indicator and records an exposure for the first item. After that, each page change
 * moves the indicator, records an exposure for the new item and notifies an optional
 * PageSelectLoadListener. The host screen should pass its onResume and onPause calls through so
 * they reach the pager.
 */
package common.support.widget.banner.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import common.support.base.BaseApp;
import common.support.model.banner.BusinessBean;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.TaobaoUtils;
import common.support.widget.R;
import common.support.widget.banner.BannerIndicatorView;
import common.support.widget.banner.recyclerview.adapter.BannerRecyclerAdapter;

import java.util.HashMap;
import java.util.List;

public class RecyclerBanner extends FrameLayout {

    private BannerPager mBannerPager;
    private BannerIndicatorView mBannerIndicatorView;
    private BannerRecyclerAdapter mAdapter;
    private boolean mVisibility = true;
    /**
     * Holds the caller's list itself, while the adapter keeps its own copy, so later edits to this
     * list affect page-change tracking but not the pages shown.
     */
    private List<BusinessBean> mDataList;
    /**
     * Kept separately from the adapter's flag: this one gates exposure events here and the
     * adapter's gates click events, and setUseDefaultBi sets both.
     */
    private boolean mIsUseDefaultBi = true;

    public PageSelectLoadListener mPageSelectLoadListener;

    public RecyclerBanner(Context context) {
        super(context);
        init(context);
    }

    public RecyclerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecyclerBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_recycler_banner, this, true);
        this.setBackgroundColor(Color.parseColor("#00000000"));
        mBannerPager = findViewById(R.id.id_banner_pager);
        mBannerIndicatorView = findViewById(R.id.id_banner_indicator_view);
        mBannerIndicatorView.setDotSize(DisplayUtil.dip2px(8));
        mBannerIndicatorView.setSameCountWidth();
        // Runs during construction, so mAdapter already exists before any public setter on a
        // constructed view can be called.
        initTopBanner();
    }

    public void initTopBanner() {
        mBannerPager.setLayoutManager(new BannerLayoutManager(getContext(), 0, 150));
        mAdapter = new BannerRecyclerAdapter(getContext());
        // onReadySelect fires for every reported position before the range check, but the exposure
        // event and onAfterSelect happen only when the position indexes mDataList; for example,
        // position 3 with a 3-item list moves the indicator but records nothing.
        mBannerPager.addOnPageChangeListener((position) -> {
            if (mPageSelectLoadListener != null){
                mPageSelectLoadListener.onReadySelect();
            }
            mBannerIndicatorView.setSelectedPage(position);
            if (mDataList != null && mDataList.size() > 0 && position >= 0 && position < mDataList.size()) {
                BusinessBean bean = mDataList.get(position);
                trackShowBanner(bean);
                if (mPageSelectLoadListener != null){
                    mPageSelectLoadListener.onAfterSelect(bean);
                }
            }
        });
        mBannerPager.setBannerAdapter(mAdapter);
    }

    /**
     * Stored on the adapter and read at the next bind, so only pages bound afterwards change; a
     * value of 0 leaves image corners untouched.
     */
    public void setImgRadius(int mRadius) {
        if (mAdapter != null) {
            mAdapter.setRadius(mRadius);
        }
    }

    /**
     * 是否使用默认埋点统计
     */
    public void setUseDefaultBi(boolean mIsUseDefaultBi) {
        this.mIsUseDefaultBi = mIsUseDefaultBi;
        if (mAdapter != null) {
            mAdapter.setUseDefaultBi(mIsUseDefaultBi);
        }
    }

    public void setOnItemClickListener(BannerRecyclerAdapter.OnItemClickListener itemClickListener) {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(itemClickListener);
        }
    }

    public void setOnItemRemoveClickListener(BannerRecyclerAdapter.OnRemoveClickListener removeClickListener) {
        if (mAdapter != null) {
            mAdapter.setOnRemoveItemClickListener(removeClickListener);
        }
    }

    public void setPageHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mBannerPager.getLayoutParams();
        ((LayoutParams) layoutParams).height = height;
        mBannerPager.setLayoutParams(layoutParams);
    }

    public void setIndicatorMarginBottom(int mMarginDb) {
        ViewGroup.LayoutParams layoutParams = mBannerIndicatorView.getLayoutParams();
        ((LayoutParams) layoutParams).bottomMargin = mMarginDb;
        mBannerIndicatorView.setLayoutParams(layoutParams);
    }

    /**
     * 设置指示器显隐
     */
    public void setIndicatorViewVisibility(boolean visibility) {
        // Only stores the flag, which setBannerData reads, so the indicator changes at the next
        // data set rather than now.
        this.mVisibility = visibility;
    }

    public void setGlideLoadListener(BannerRecyclerAdapter.GlideLoadListener glideLoadListener) {
        if (mAdapter != null) {
            mAdapter.setGlideLoadListener(glideLoadListener);
        }
    }

    /**
     * 加载图片时裁剪为居中的正方形
     */
    public void shouldCuttingStatus() {
        // Only ever enables cutting, and it applies to pages bound from now on.
        if (mAdapter != null) {
            mAdapter.setNeedCutting(true);
        }
    }

    public void setPageSelectLoadListener(PageSelectLoadListener mPageSelectLoadListener) {
        this.mPageSelectLoadListener = mPageSelectLoadListener;
    }

    public List<BusinessBean> getDataList(){
        return mDataList;
    }

    public void setBannerData(List<BusinessBean> bannerData) {
        // A null or empty list is ignored entirely, so the previous pages, stored list and
        // indicator stay as they were.
        if (mAdapter != null && bannerData != null && bannerData.size() > 0) {
            this.mDataList = bannerData;
            mAdapter.setNewDatas(bannerData);
            mBannerPager.notifyDataSetChanged();
            // With one item, or when the indicator is switched off, it becomes INVISIBLE and still
            // keeps its space in the layout.
            if (bannerData.size() > 1 && mVisibility) {
                mBannerIndicatorView.setVisibility(VISIBLE);
                mBannerIndicatorView.initIndicator(mAdapter.getItemCount());
            } else {
                mBannerIndicatorView.setVisibility(INVISIBLE);
            }

            // Records item 0 as shown on every accepted data set, separately from any page-change
            // callback.
            BusinessBean bean = mDataList.get(0);
            trackShowBanner(bean);
        }
    }

    private void trackShowBanner(BusinessBean bean) {
        // Does nothing when default tracking is off; otherwise it sends a show event with the bean
        // id as a string and adds a second report when the target URL passes the link check.
        if (!mIsUseDefaultBi) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", bean.id + "");
        CountUtil.doShow(1, 2449, params);
        if (TaobaoUtils.isTaobao11Url(bean.targetValue)) {
            TaobaoUtils.reportShowTaobao11Link(BaseApp.getContext());
        }
    }

    public void onResume() {
        // Both lifecycle calls are forwarded to the pager, and the host must call them from its
        // own lifecycle.
        if (mBannerPager != null) {
            mBannerPager.onResume();
        }
    }

    public void onPause() {
        if (mBannerPager != null) {
            mBannerPager.onPause();
        }
    }

    /**
     * onReadySelect is called before the indicator moves, and onAfterSelect is called after the
     * exposure event, with the selected bean.
     */
    public interface PageSelectLoadListener {
        void onReadySelect();
        void onAfterSelect(BusinessBean businessBean);
    }
}
