/*
 * Shows one skin category as a title, an optional flag image, a "more" link routed to that
 * category's skin list, and an endlessly looping, auto-running pager of skin previews with the
 * current skin's name beneath it. init inflates and sizes everything once; setData then binds a
 * category and gives the pager a ViewPagerAdapterV1 whose huge page count is folded back onto the
 * real list by a modulo. Pages carry TAG plus their list index, which lets the page listener find
 * a page and hide its cover. Auto-run starts in onResume and pauses in onPause, which window
 * attach and detach also call.
 */
package com.brinotia.jp.expression_skin.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.help.SkinMonitorHelper;
import com.brinotia.jp.expression_skin.presenter.ISkinPresenter;
import com.brinotia.jp.expression_skin.presenter.SkinPresenterImpl;

import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinCategoryMode;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.banner.viewpager.LooperScaleViewPager;

import java.util.List;

public class DynamicSkinHeaderView extends LinearLayout {

    private ISkinPresenter skinPresenter;
    private SkinCategoryMode mMode;

    public DynamicSkinHeaderView(Context context) {
        super(context);
        init(context);
    }

    public DynamicSkinHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicSkinHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dynamic_skin_header, this, true);
        setOrientation(VERTICAL);
        mTitleView = (TextView) findViewById(R.id.skin_category_title);
        mList = (LooperScaleViewPager) findViewById(R.id.id_dynamic_skin_rv);
        mSkinNameView = (TextView) findViewById(R.id.id_title_tv);
        mMoreView = (TextView) findViewById(R.id.skin_category_more);
        mFlagView = (PowerfulImageView) findViewById(R.id.skin_category_flag);
        skinPresenter = new SkinPresenterImpl();
        mList.setCoverWidth(DisplayUtil.dip2px(70));
        LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mList.getLayoutParams();
        // Side padding is a quarter of the screen width less 28 dp, minus 10 px; e.g. a 1080 px
        // screen where 28 dp is 84 px gives w = 249 and 239 px on each side, leaving 602 px across
        // for the page between them.
        int w = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(28)) / 4;
        int pw = w - 10;
        mList.setPadding(pw, 0, pw, 0);
        int vph = DisplayUtil.dip2px(130);
        mParams.height = vph;

        View rootView = findViewById(R.id.id_dynamic_skin_root);
        LinearLayout.LayoutParams rootParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        // The root container is made 43 dp taller than the pager, and its params are set back so
        // the new height takes effect.
        rootParams.height = vph + DisplayUtil.dip2px(43);
        rootView.setLayoutParams(rootParams);
    }

    private LooperScaleViewPager mList;
    private TextView mTitleView, mMoreView, mSkinNameView;
    private PowerfulImageView mFlagView;

    /**
     * defaultId is the holder image for the flag, which is only loaded when the category has an
     * image URL.
     */
    public void setData(SkinCategoryMode mode, int defaultId) {
        mMode = mode;
        mTitleView.setText(mode.name);
        if (!TextUtils.isEmpty(mode.imgUrl)) {
            mFlagView.displayWithDefaultHolder(mode.imgUrl, defaultId);
        }
        // The listener captures this mode, so the list screen opens with the id and name of the
        // category bound at that moment.
        mMoreView.setOnClickListener(v ->
                ARouter.getInstance()
                        .build("/skin/list")
                        .withLong("EXT_DATA_ID", mode.id)
                        .withString("EXT_DATA_NAME", mode.name)
                        .navigation());
        // With a null or empty skin list the pager gets no adapter and no auto-run, and the name
        // label keeps whatever text it had.
        if (mode.skinInfoVOList != null && mode.skinInfoVOList.size() > 0) {
            mSkinNameView.setText(mode.skinInfoVOList.get(0).name);
            if (!DisplayUtil.isHighXXhdpi()) {
                mSkinNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtil.dip2px(12));
            }
            // Hides the cover on the page tagged with index 0, the first skin; on the first bind
            // no pages exist yet, so the lookup may find nothing.
            View coverView = mList.findViewWithTag(TAG + 0);
            if (coverView != null) {
                View cover = coverView.findViewById(R.id.id_cover_view);
                cover.setVisibility(View.GONE);
            }
            ViewPagerAdapterV1 adapter = new ViewPagerAdapterV1(mode.skinInfoVOList);
            mList.setAdapter(adapter);
            mList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Folds the virtual pager position back onto the list; with 5 skins, position
                    // 302 maps to index 2.
                    int pos = position % mode.skinInfoVOList.size();
                    View coverView = mList.findViewWithTag(TAG + pos);
                    if (coverView != null) {
                        View cover = coverView.findViewById(R.id.id_cover_view);
                        cover.setVisibility(View.GONE);
                    }
                    if (pos >= 0 && pos < mode.skinInfoVOList.size()) {
                        mSkinNameView.setText(mode.skinInfoVOList.get(pos).name);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Starts far from position 0 so the user can swipe backwards a long way; the start is
            // a whole multiple of the list size, so with 5 skins it is 300, which maps to index 0
            // and shows the first skin.
            mList.setCurrentItem(mode.skinInfoVOList.size() * 60);
            mList.setAutoRun(true);
        }
    }

    /**
     * Precondition: the list must not be empty, as every position is reduced modulo its size;
     * setData only builds one for a non-empty list.
     */
    public class ViewPagerAdapterV1 extends PagerAdapter {
        private List<CusSkinModule> skinBeanList;

        public ViewPagerAdapterV1(List<CusSkinModule> list) {
            this.skinBeanList = list;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int pos = position % skinBeanList.size();
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_skin, null);
            PowerfulImageView mImageView = (PowerfulImageView) view.findViewById(R.id.image_skin);
            final CusSkinModule bean = skinBeanList.get(pos);
            mImageView.displayWithDefaultHolder(bean.recommendPreviewUrl, pos);
            view.setOnClickListener(v -> {
                // The click reports the category id from mMode, which setData assigns before it
                // creates the adapter.
                skinPresenter.getSkinClick(getContext(), bean, 0);
                SkinMonitorHelper.clickCategoryItem(mMode.id, bean.name);
            });
            view.setTag(TAG + pos);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    private static final String TAG = "DynamicSkinHeaderView";

    public void onResume() {
        if (mList != null) {
            mList.onStart();
        }
    }

    public void onPause() {
        if (mList != null) {
            mList.onPause();
        }
    }

    /**
     * Attaching resumes the pager and detaching pauses it, so auto-run only goes while the view is
     * in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onPause();
    }
}
