/*
 * Shows groups of phrases as pages of a ViewPager under a sliding tab strip, with each group's
 * texts in its own vertical RecyclerView; tapping a text sends it through the input method and
 * reports it along with the selected group's name and id. setData decides whether the pages must
 * be rebuilt, and updateDetailPage refills mPagerList and subTabTitleList. The inner PagerAdapter
 * reads both lists live, so they are cleared and refilled in place. currentSelectedIndex is
 * written by both the tab listener and the page listener and read by the click handler.
 * setGameKeyboard and setAppFromClientId only change state that later styling and reports read.
 */
package com.qualavel.client.popwindow.phrase.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.utils.DrawableUtil;
import com.qualavel.client.popwindow.phrase.PhraseHelper;
import com.qualavel.client.popwindow.phrase.adapter.PhraseksDetailAdapter;

import common.support.base.BaseApp;
import common.support.model.phrase.PhraseSubData;
import common.support.utils.DisplayUtil;
import common.support.widget.tab.OnTabSelectListener;
import common.support.widget.tab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatRelativeLayout;

public class PhrasePreScanView extends SkinCompatRelativeLayout {
    private SlidingTabLayout tabPrescan;
    private RelativeLayout tabRelayout;
    private ViewPager phraseDetailPager;
    /**
     * One RecyclerView per group, in the same order as the list passed to updateDetailPage, so the
     * index is the pager position.
     */
    private List<RecyclerView> mPagerList;
    /**
     * Gets only non-empty group names, so it can be shorter than mPagerList; getPageTitle then
     * returns "" past its end.
     */
    private List<String> subTabTitleList;
    private PhraseSubData currentSelectSubData;
    /**
     * Starts at 0 and follows both tab taps and page swipes; the click handler uses it to choose
     * which group a sent phrase is reported under.
     */
    private int currentSelectedIndex;
    /**
     * Becomes true once the tab strip is attached to the pager, after which rebuilds only ask the
     * strip to refresh.
     */
    private boolean isTabBound;
    private boolean isGameKeyboard;
    private int appClientId;
    private int clickFrom;

    public PhrasePreScanView(Context context) {
        this(context, null);
    }

    public PhrasePreScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadView(context);
    }

    /**
     * Restyles the tab bar at once, but lists already built keep the flag they were created with
     * until updateDetailPage runs again.
     */
    public void setGameKeyboard(boolean gameKeyboard) {
        isGameKeyboard = gameKeyboard;
        changeStyleControl();
    }

    /**
     * Does nothing until loadView has found tabRelayout, which is why loadView calls it again
     * right after the lookups.
     */
    private void changeStyleControl() {
        if (tabRelayout != null) {
            if (isGameKeyboard) {
                Drawable drawable = DrawableUtil
                        .getShapeDrawable(SkinCompatResources.getColor(BaseApp.getContext(), R.color.sk_reply_bottom_color), 0);
                tabRelayout.setBackground(drawable);
                findViewById(R.id.subTabSpilt).setBackgroundColor(SkinCompatResources
                        .getColor(BaseApp.getContext(), R.color.sk_pop_divide_color_new));
            } else {
                tabRelayout.setBackgroundColor(Color.WHITE);
                findViewById(R.id.subTabSpilt).setBackgroundColor(BaseApp.getContext().getResources().getColor(R.color.phrase_diver_color));
            }
        }
    }

    private void loadView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_phrase_prescan, null);
        addView(root);
        tabPrescan = findViewById(R.id.tabPrescan);
        tabRelayout = findViewById(R.id.tabRelayout);
        phraseDetailPager = findViewById(R.id.phraseDetailPager);
        changeStyleControl();
        // Tab selection and page change both write the same index, so either way of switching
        // groups keeps the reported group in step.
        tabPrescan.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                currentSelectedIndex = position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        phraseDetailPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentSelectedIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Both values are passed unchanged to reportPhraseSend on every tap, so they should be set
     * before the user can tap a phrase.
     */
    public void setAppFromClientId(int clickFrom, int appClientId) {
        this.clickFrom = clickFrom;
        this.appClientId = appClientId;
    }

    public void setData(List<PhraseSubData> list, boolean needSelectFirst) {
        // The tab bar is shown only with two or more groups; for example, one group hides it and
        // three show it.
        tabRelayout.setVisibility(list != null && list.size() > 1 ? VISIBLE : GONE);
        if (list != null && list.size() > 0) {
            try {
                // 默认选择第一个
                currentSelectSubData = list.get(0);
                // A non-null adapter means pages were built by an earlier call.
                boolean hasDataBefore = phraseDetailPager.getAdapter() != null;
                if (hasDataBefore) {
                    phraseDetailPager.setCurrentItem(0);
                }
                // Pages are rebuilt on first data or when the caller asks for it; otherwise, for
                // example on a second call with needSelectFirst false, the old pages stay and only
                // page 0 is shown.
                if (needSelectFirst || !hasDataBefore) {
                    // The rebuild is posted to a Handler on the calling thread's looper, so it
                    // runs after the current message and uses the captured list.
                    new Handler().post(() -> updateDetailPage(list));
                }
            } catch (Exception e) {
                // If the block above throws, the first group is still selected, but pages are
                // rebuilt only when needSelectFirst is true.
                currentSelectSubData = list.get(0);
                if (needSelectFirst) {
                    new Handler().post(() -> updateDetailPage(list));
                }
            }
        } else {
            // A null or empty list becomes one unnamed group with no texts: one empty page, no
            // titles, built right away rather than posted.
            List<String> texts = new ArrayList<>();
            PhraseSubData subData = new PhraseSubData();
            subData.texts = texts;
            List<PhraseSubData> data = new ArrayList<>();
            data.add(subData);
            updateDetailPage(data);
        }
    }

    private void updateDetailPage(List<PhraseSubData> list) {
        if (mPagerList == null) {
            mPagerList = new ArrayList<>();
        }
        if (subTabTitleList == null) {
            subTabTitleList = new ArrayList<>();
        }
        // The lists are emptied instead of replaced, so PhraseViewPager, which reads these fields,
        // sees the new pages.
        if (mPagerList.size() > 0) {
            mPagerList.clear();
        }
        if (subTabTitleList.size() > 0) {
            subTabTitleList.clear();
        }

        int size = list.size();
        for (int i = 0; i < size; i++) {
            RecyclerView phraseDetailList = new RecyclerView(getContext());
            phraseDetailList.setLayoutManager(new LinearLayoutManager(getContext()));
            PhraseksDetailAdapter detailAdapter = new PhraseksDetailAdapter(isGameKeyboard, R.layout.item_phrase_detail);
            detailAdapter.setNewData(list.get(i).texts);
            if (!TextUtils.isEmpty(list.get(i).name)) {
                subTabTitleList.add(list.get(i).name);
            }
            // Each page's listener captures its own adapter and the whole group list, so a tap
            // resolves the text from that page but the group from currentSelectedIndex.
            detailAdapter.setOnItemClickListener((adapter, view, position) -> {
                try {
                    String item = detailAdapter.getItem(position);
                    if (getContext() instanceof PinyinIME) {
                        PinyinIME pinyinIME = (PinyinIME) getContext();
                        PhraseHelper.sendPhrase(pinyinIME, item);
                        // An out-of-range index leaves currentSelectSubData as it was, which is
                        // the first group after setData.
                        if (currentSelectedIndex >= 0 && currentSelectedIndex < list.size()) {
                            currentSelectSubData = list.get(currentSelectedIndex);
                        }
                        // With no group selected, the tapped text stands in as the tab name and
                        // the id reported is 0.
                        String tabName = currentSelectSubData != null ? currentSelectSubData.name : item;
                        PhraseHelper.reportPhraseSend(clickFrom, tabName, currentSelectSubData == null ? 0 : currentSelectSubData.id, 0, appClientId);
                        if (!isGameKeyboard) {
                            PhraseHelper.showPhraseGuide(pinyinIME);
                        }
                    }
                } catch (Exception ignored) {

                }
            });
            phraseDetailList.setAdapter(detailAdapter);
            mPagerList.add(phraseDetailList);
        }
        // The game keyboard takes both tab text colors from the skin; otherwise fixed colors are
        // used.
        int unselectColor = isGameKeyboard ? SkinCompatResources.getColor(getContext(), R.color.sk_pop_tool_bar_title_color) : Color.parseColor("#3D3B3F");
        int selectColor = isGameKeyboard ? SkinCompatResources.getColor(getContext(), R.color.sk_reply_content_item_txt_color) : Color.WHITE;
        tabPrescan.setTextUnselectColor(unselectColor);
        tabPrescan.setTextSelectColor(selectColor);
        if (phraseDetailPager.getAdapter() != null) {
            // Because getItemPosition returns POSITION_NONE, this notify makes the pager drop
            // every page and instantiate the new RecyclerViews.
            phraseDetailPager.getAdapter().notifyDataSetChanged();
            if (subTabTitleList.size() > 0) {
                if (isTabBound) {
                    // The strip refresh runs 50 ms later, so it comes after the pager's own
                    // refresh.
                    new Handler().postDelayed(() -> tabPrescan.notifyDataSetChanged(), 50);
                } else {
                    tabPrescan.setViewPager(phraseDetailPager);
                    isTabBound = true;
                }
            }
        } else {
            // First build: a new adapter is set, and the strip is bound only if at least one group
            // has a name.
            phraseDetailPager.setAdapter(new PhraseViewPager());
            if (subTabTitleList.size() > 0) {
                // The tab strip is attached to the pager on the first build that has titles.
                // Later rebuilds only notify it.
                tabPrescan.setViewPager(phraseDetailPager);
                isTabBound = true;
            }
        }
    }

    private void updateTab() {
    }

    private void setOutLineClip(View view) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtil.dip2px(getContext(), 4));
            }
        });
        view.setClipToOutline(true);
    }

    /**
     * Holds no data of its own; count, titles and page views all come from the outer lists at call
     * time.
     */
    class PhraseViewPager extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < subTabTitleList.size()) {
                return subTabTitleList.get(position);
            }
            return "";
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The prebuilt RecyclerView is both added to the container and returned as the page
            // key, which is why isViewFromObject compares by identity.
            container.addView(mPagerList.get(position));
            return mPagerList.get(position);
        }

        @Override
        public int getCount() {
            return mPagerList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone forces a full rebuild on each notifyDataSetChanged,
            // since the page views are new objects each time.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
