/*
 * Shows a transparent popup over the keyboard with a three-page ViewPager guide that explains how
 * to save expressions and templates and where to find them afterwards. init marks the guide as
 * seen in preferences, builds the page data and connects the pager so that each page change moves
 * the dot indicator. The skip button notifies the listener, records a click and dismisses. The
 * static isFirst and changeFirst share one preference key, so callers can check isFirst before
 * building the window and show the guide only once.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.Environment;
import com.qualavel.client.pinyin.PinyinIME;

import common.support.base.BaseApp;
import common.support.base.BasePopupWindow;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.widget.banner.BannerIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Three-page swipe guide for saving expressions and templates, closed only by the skip button.
 */
public class SearchUseGuidePopupWindow extends BasePopupWindow {


    private ViewPager mViewPager;

    /**
     * Preference key that stays unset or true until the guide has been built once.
     */
    public static final String KEY_USE_GUIDE_FIRST = "key_use_guide_first";

    /**
     * Public and may be null; skip then only records the click and dismisses.
     */
    public OnSkipClickListener listener;
    private BannerIndicatorView mBannerIndicatorView;

    /**
     * The context must be a PinyinIME, because the height reads its keyboard layout. Height is
     * candidates + input area + 48dp.
     */
    public SearchUseGuidePopupWindow(Context context) {
        super(context);
        init(context);
        setHeight(Environment.getInstance().getHeightForCandidates() +
                Environment.getInstance().getInputAreaHeight(
                        ((PinyinIME) context).mSkbContainer.getSkbLayout()) + DisplayUtil.dip2px(48));
        setWidth(Environment.getInstance().getSkbWidth(-1));
    }

    /**
     * Assigned in init and holds the three pages built there.
     */
    private SearchUseGuidePagerAdapter mSearchUseGuidePagerAdapter;

    private void init(Context context) {
        // The guide is marked as seen as soon as it is built, so isFirst() turns false even if the
        // guide is never fully viewed.
        changeFirst();
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // Outside touches do not close the guide.
        setOutsideTouchable(false);
        // Inflated without a parent, so the popup size comes from the setHeight and setWidth calls
        // in the constructor.
        View v = LayoutInflater.from(context).inflate(R.layout.pop_search_use_guide, null);
        setContentView(v);
        mViewPager = v.findViewById(R.id.id_search_guide_vp);
        mBannerIndicatorView = v.findViewById(R.id.id_banner_indicator_view);

        // List order is page order: the first page uses guide image 003 and the last uses 001.
        // Each page has five text pieces shown top to bottom.
        List<GuideData> datas = new ArrayList<>();
        GuideData guideData = new GuideData();
        guideData.resId = R.drawable.ic_search_guide_003;
        guideData.text1 = "选择你要保存的";
        guideData.text2 = "“表情或模版”";
        guideData.text3 = "点击";
        guideData.text4 = "【确认】";
        guideData.text5 = "保存";
        datas.add(guideData);

        GuideData guideData2 = new GuideData();
        guideData2.resId = R.drawable.ic_search_guide_002;
        guideData2.text1 = "保存后，";
        guideData2.text2 = "“表情”";
        guideData2.text3 = "可以在";
        guideData2.text4 = "【表情收藏】";
        guideData2.text5 = "中找到";
        datas.add(guideData2);

        GuideData guideData3 = new GuideData();
        guideData3.resId = R.drawable.ic_search_guide_001;
        // An empty first line hides its TextView on this page.
        guideData3.text1 = "";
        guideData3.text2 = "“模版”";
        guideData3.text3 = "可在表情联想区";
        guideData3.text4 = "【我的配图】";
        guideData3.text5 = "中直接发送";
        datas.add(guideData3);

        // The indicator count must match the page count, or the selected page has no matching dot.
        mBannerIndicatorView.initIndicator(datas.size());

        mSearchUseGuidePagerAdapter = new SearchUseGuidePagerAdapter(context, datas);
        mViewPager.setAdapter(mSearchUseGuidePagerAdapter);
        // Only page selection matters here; scroll callbacks are left empty.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mBannerIndicatorView.setSelectedPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The listener is notified before the click is tracked and the window closes.
        v.findViewById(R.id.id_count_down_tv).setOnClickListener((view) -> {
            if (listener != null) {
                listener.onSkipClick();
            }
            CountUtil.doClick(9, 3104);
            dismiss();
        });

    }

    /**
     * True until changeFirst() has stored false; a missing key counts as first.
     */
    public static boolean isFirst() {
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_USE_GUIDE_FIRST, true);
    }

    /**
     * After this write, isFirst returns false for every later check, in this window and in any new
     * one.
     */
    public static void changeFirst() {
        SPUtils.put(BaseApp.getContext(), KEY_USE_GUIDE_FIRST, false);
    }

    public void setOnSkipClickListener(OnSkipClickListener listener) {
        this.listener = listener;
    }

    public interface OnSkipClickListener {
        void onSkipClick();
    }

    class SearchUseGuidePagerAdapter extends PagerAdapter {

        private Context mContext;
        private List<GuideData> mData;

        public SearchUseGuidePagerAdapter(Context context, List<GuideData> datas) {
            mContext = context;
            mData = datas;
        }

        @Override
        public int getCount() {
            // Three, because init always supplies three pages.
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own inflated view, which destroyItem casts back to
            // remove.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each call inflates a fresh page view without recycling; the view is added to the
            // container and returned as the page's key object.
            View v = View.inflate(mContext, R.layout.item_search_use_guide, null);
            TextView tv1 = v.findViewById(R.id.id_first_tv);
            TextView tv2 = v.findViewById(R.id.id_second_tv);
            TextView tv3 = v.findViewById(R.id.id_third_tv);
            TextView tv4 = v.findViewById(R.id.id_fourth_tv);
            TextView tv5 = v.findViewById(R.id.id_fifth_tv);
            ImageView iv = v.findViewById(R.id.id_user_guide_iv);

            GuideData data = mData.get(position);

            // resId is an Integer unboxed here; each page built in init sets it.
            iv.setImageResource(data.resId);
            setTextStatus(tv1, data.text1);
            setTextStatus(tv2, data.text2);
            setTextStatus(tv3, data.text3);
            setTextStatus(tv4, data.text4);
            setTextStatus(tv5, data.text5);

            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Reverses instantiateItem by removing the page view the pager passes back.
            container.removeView((View) object);
        }

        /**
         * A missing view is ignored. Empty or null text hides the view instead of leaving a blank
         * gap.
         */
        private void setTextStatus(TextView tv, String text) {
            if(tv == null) {
                return;
            }
            if(TextUtils.isEmpty(text)) {
                tv.setVisibility(View.GONE);
                return;
            }
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }

    }

    /**
     * Holds one page: an image resource and five text pieces that fill tv1 to tv5 in order. Empty
     * pieces are hidden.
     */
    class GuideData {

        public Integer resId;

        public String text1;
        public String text2;
        public String text3;
        public String text4;
        public String text5;

    }

}
