/*
 * Turns a list of items into a looping ViewPager banner. setData builds one view per item, plus a
 * copy of the last item in front and a copy of the first at the end, so swiping past either end
 * lands on a duplicate. When a duplicate is reached, the scroll-state callback jumps without
 * animation to the matching real page, and the indicator always receives the real index. A Handler
 * posts the next page 3000 ms later: startLoop starts this chain, each selection of a real page
 * re-arms it, and stopLoop, release and setData cancel it.
 */
package common.support.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private Context mContext;
    private List<T> mDataList;
    private ViewPager mViewPager;
    private List<View> mViews;
    /**
     * Must be set before more than one item is shown, because onPageSelected calls it without a
     * null check.
     */
    private BannerIndicatorView bannerIndicatorView;
    /**
     * Last page index passed to onPageSelected; both the auto-scroll and the wrap-around jumps
     * read it.
     */
    private int mCurrentPosition;
    private Handler handler;
    private static final int AUTO_SCROLL_INTERVAL = 3000;

    public BaseBannerAdapter(Context context, ViewPager mViewPager) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
        this.mViewPager = mViewPager;
        this.mViews = new LinkedList<>();
        this.mViewPager.addOnPageChangeListener(this);
        this.handler = new Handler();
    }

    public void setData(List<T> data) {
        mDataList.clear();
        mViews.clear();
        // Pending auto-scroll posts are cancelled so they cannot move the pager over the new
        // pages.
        handler.removeCallbacksAndMessages(null);
        if (data != null) {
            mDataList.addAll(data);
            if (mDataList.size() > 1) {
                // wrap with a copy of the last item in front and the first item at the end for endless looping
                mDataList.add(0, mDataList.get(mDataList.size() - 1));
                mDataList.add(mDataList.get(1));
                // With [A,B,C] the list becomes [C,A,B,C,A] and len is 3. Positions 0..4 give
                // modPosition 0,1,2,0,1, so getView receives 3,1,2,3,1: each view gets the
                // one-based index of the real item it shows.
                int len = mDataList.size() - 2;
                int position = 0;
                for (T data1 : mDataList) {
                    int modPosition = position % len;
                    View view;
                    if (modPosition == 0) {
                        view = getView(data1, len);
                    } else if (modPosition == 1) {
                        view = getView(data1, 1);
                    } else {
                        view = getView(data1, position);
                    }
                    mViews.add(view);
                    position++;
                }
                notifyDataSetChanged();
                // Starts on page 1, the first real item.
                mViewPager.setCurrentItem(1);
                return;
            } else if (mDataList.size() == 1) {

                // A single item gets no copies and position 0; with no data, the adapter is simply
                // emptied.
                View view = getView(mDataList.get(0), 0);
                mViews.add(view);
            }

        }

        notifyDataSetChanged();
    }

    public void startLoop() {
        // Needs at least two views. It fires one delayed advance, after which onPageSelected keeps
        // re-arming it.
        if (handler != null && mViews.size() > 1) {
            handler.removeCallbacksAndMessages(null);//延迟滚动
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(mCurrentPosition + 1, true);
                }
            }, AUTO_SCROLL_INTERVAL);
        }
    }

    public void stopLoop() {
        if (handler != null) handler.removeCallbacksAndMessages(null);//延迟滚动
    }

    public void release() {
        mDataList.clear();
        mViews.clear();
        handler.removeCallbacksAndMessages(null);//延迟滚动
        notifyDataSetChanged();
    }

    public void setBannerIndicatorView(BannerIndicatorView bannerIndicatorView) {
        this.bannerIndicatorView = bannerIndicatorView;
    }

    /**
     * position is the one-based real index for looped data, or 0 for a single item.
     */
    public abstract View getView(T data, int position);

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns the padded list: with more than one item, index 0 and the last index hold the
     * copies.
     */
    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // For [C,A,B,C,A] (size 5), landing on 0 jumps to 3 and landing on 4 jumps to 1, both
        // without animation, so swiping can continue.
        if (mViews.size() > 1) {
            if (mCurrentPosition == 0) {
                mViewPager.setCurrentItem(mViews.size() - 2, false);
            } else if (mCurrentPosition == mViews.size() - 1) {
                mViewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public void onPageSelected(final int position) {
        mCurrentPosition = position;
        if (mViews.size() > 1) {
            if (mCurrentPosition == 0) {
                // On the front copy the indicator shows size-3, the last real item; on the tail
                // copy it shows 0; otherwise it shows position-1. Only real pages re-arm the timer
                // and reach onRealPageSelected.
                bannerIndicatorView.setSelectedPage(mViews.size() - 3);
            } else if (mCurrentPosition == mViews.size() - 1) {
                bannerIndicatorView.setSelectedPage(0);
            } else {
                bannerIndicatorView.setSelectedPage(position - 1);
                handler.removeCallbacksAndMessages(null);//延迟滚动
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mViewPager.setCurrentItem(mCurrentPosition + 1, true);
                    }
                }, AUTO_SCROLL_INTERVAL);
                onRealPageSelected(mDataList.get(position));
            }
        } else if (mViews.size() == 1) {
            // A single page reports its item without scheduling any scrolling.
            onRealPageSelected(mDataList.get(position));
        }
    }

    /**
     * Hook for subclasses, called with the item of a real page; it does nothing by default.
     */
    public void onRealPageSelected(T data) {
    }
}
