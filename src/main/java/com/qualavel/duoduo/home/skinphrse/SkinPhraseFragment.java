/*
 * Builds a two-page tabbed pager holding a SkinFragment (given the argument "hot_recommend") and a
 * PhraseFragment, with titles from string resources and a SlidingTabLayout on top. afterCreate
 * creates both pages and wires the adapter and tab strip. It then picks the start page from
 * ParameterConfig, unless selectPage has already chosen one. When the phrase tab is selected, the
 * public source field is copied into the PhraseFragment, so callers should set source before the
 * tab changes.
 */
package com.qualavel.duoduo.home.skinphrse;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.account.phrase.PhraseFragment;
import com.gyf.immersionbar.ImmersionBar;
import com.brinotia.jp.expression_skin.nui.fragment.SkinFragment;
import com.qualavel.duoduo.R;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.constant.ConstantValues;
import common.support.model.config.ParameterConfig;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.ResUtil;
import common.support.widget.tab.OnTabSelectListener;
import common.support.widget.tab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class SkinPhraseFragment extends BaseFragment implements OnTabSelectListener {
    public static final String TAG = "SkinPhraseFragment";

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;

    private List<BaseFragment> fragments;

    /**
     * Resolved from the application context when the field is initialised, so the titles exist
     * before the view does. The order must match the fragments list: index 0 is skin, 1 is phrase.
     */
    private String[] titles = new String[]{ResUtil.getString(BaseApp.getContext(),R.string.m_pf_title),ResUtil.getString(BaseApp.getContext(),R.string.m_phrase_title)};
    private int currentIndex = 0;

    private SkinFragment skinFragment;
    private PhraseFragment phraseFragment;
    /**
     * Handed to PhraseFragment.source in onTabSelect; it stays "1" unless a caller changes it.
     */
    public String source = "1";
    /**
     * Set by selectPage so that a page chosen before afterCreate is not replaced by the configured
     * default tab.
     */
    private boolean userSelected = false;

    @Override
    public int getLayoutId() {
        return R.layout.layout_skin_phrase;
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On each visible transition it asks for dark status-bar icons, only while attached to an
        // activity. It also makes a CountUtil.doClick call with fixed arguments.
        if (isVisibleToUser) {
            if (getActivity() != null) {
                ImmersionBar.with(this).statusBarDarkFont(true).init();
            }
            CountUtil.doClick(1, 2896);
        }
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        tabLayout = mRootView.findViewById(R.id.slidTab);
        viewPager = mRootView.findViewById(R.id.vp_pager);
        fragments = new ArrayList<>();

        skinFragment = new SkinFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(ConstantValues.KEY_STRING, "hot_recommend");
        skinFragment.setArguments(mBundle);

        phraseFragment = new PhraseFragment();
        // Gives the phrase page a direct reference to the tab strip above it.
        phraseFragment.slidingTabLayout = tabLayout;

        fragments.add(skinFragment);
        fragments.add(phraseFragment);

        // The limit equals the page count (2), so once created both pages stay alive and switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setOnTabSelectListener(this);
        // The listener is attached before the pager is bound. Tab titles and getPageTitle both
        // read the same titles array.
        tabLayout.setViewPager(viewPager, titles);

        ParameterConfig config = ConfigUtils.getConfig();
        // The configured index is taken only if it is below the page count. For example, 1 opens
        // the phrase page, while 2 is ignored and currentIndex is used.
        if (!userSelected && config != null && config.appSkinLangBombTab < fragments.size()) {
            currentIndex = config.appSkinLangBombTab;
        }
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * When the pager exists, this switches page at once; otherwise it stores the index for
     * afterCreate. If the target is the skin page, it receives mKeyboardFrom. Once fragments
     * exist, index must be 0 or 1, or the list lookup throws.
     */
    private void selectPage(int index, boolean mKeyboardFrom) {
        userSelected = true;
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        } else {
            currentIndex = index;
        }
        if (fragments != null && fragments.get(index) instanceof SkinFragment) {
            ((SkinFragment) fragments.get(index)).mKeyboardFrom = mKeyboardFrom;
        }
    }

    @Override
    public void onTabSelect(int position) {
        // Any exception here, such as an out-of-range position, is swallowed.
        try {
            if (fragments != null && fragments.get(position) instanceof PhraseFragment) {
                ((PhraseFragment) fragments.get(position)).source = source;
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onTabReselect(int position) {
    }
}
