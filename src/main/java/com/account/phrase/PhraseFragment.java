package com.account.phrase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.account.R;
import com.account.modle.PhraseCategoryData;
import com.account.modle.PhraseCategoryModel;
import com.account.modle.PhraseCategoryResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.widget.tab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 语弹页: one tab per phrase category, each a PhraseListFragment. The category list comes with the
 * first category's phrases (firstLangBombList), so the first page shows without a request of its
 * own. It is a page of the home pager, of SkinPhraseFragment and of SkinPhraseActivity.
 */
public class PhraseFragment extends BaseFragment {

    /** Where the page was opened from; reported with its show count. */
    public String source = "1";
    /** The tab strip of the page that holds this one, when it has one (SkinPhraseFragment). */
    public SlidingTabLayout slidingTabLayout;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private final List<PhraseListFragment> fragments = new ArrayList<>();
    private boolean destroyed;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_phrase;
    }

    @Override
    public void afterCreate(Bundle savedInstanceState) {
        tabLayout = mRootView.findViewById(R.id.phraseTab);
        viewPager = mRootView.findViewById(R.id.phraseCategoryPager);
        requestCategories();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            HashMap<String, String> params = new HashMap<>();
            params.put("from", source);
            CountUtil.doShow(80, 2847, params);
        }
    }

    private void requestCategories() {
        CQRequestTool.queryPhraseCategoryList(BaseApp.getContext(), PhraseCategoryResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                PhraseCategoryModel model = ((PhraseCategoryResponse) response).data;
                if (destroyed || model == null || model.categoryList == null || model.categoryList.isEmpty()) {
                    return;
                }
                showCategories(model);
            }

            @Override
            public void onFail(int code, String msg, Object response) {
            }
        });
    }

    /**
     * The first category's list is handed to its page; the other pages request theirs when shown.
     */
    private void showCategories(PhraseCategoryModel model) {
        fragments.clear();
        String[] titles = new String[model.categoryList.size()];
        for (int i = 0; i < titles.length; i++) {
            PhraseCategoryData category = model.categoryList.get(i);
            titles[i] = category.name;
            fragments.add(i == 0 && model.firstLangBombList != null
                    ? PhraseListFragment.newInstanceWithBombList(model.firstLangBombList, category.id)
                    : PhraseListFragment.newInstance(category.id));
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setViewPager(viewPager, titles);
    }

    /**
     * Pull-to-refresh of the page that holds this one: reloads the shown category from its first
     * page, or the categories when none came yet.
     */
    public void refreshPhrases() {
        if (viewPager == null) {
            return;
        }
        if (fragments.isEmpty()) {
            requestCategories();
            return;
        }
        PhraseListFragment current = fragments.get(viewPager.getCurrentItem());
        if (current.getView() != null) {
            current.refresh(null);
        }
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
