/*
 * Hosts a two-tab pager of recommended skins and my skins, with its own back button in place of
 * the base title bar. onCreate sets up the status bar, refreshes URL and user state, and
 * initializes skin preferences. It also registers a receiver for the close-system-dialogs
 * broadcast, which onDestroy unregisters. The SKIN_FROM extra read in initViews is handed to both
 * fragments in initData. onResume compares the applied skin name with the one it saw last time;
 * when it changes, it moves to the second tab and shows a login guide.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.help.SkinMonitorHelper;
import com.brinotia.jp.expression_skin.nui.fragment.MySkinFragment;
import com.brinotia.jp.expression_skin.nui.fragment.SkinFragment;
import com.brinotia.jp.expression_skin.widget.TabLayout;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.constant.ConstantValues;
import common.support.net.Urls;
import common.support.utils.ResUtil;
import common.support.utils.UserUtils;
import common.support.utils.receiver.HomeKeyReceiver;
import common.support.widget.dialog.LoginGuideDialog;

import java.util.ArrayList;
import java.util.List;

import skin.support.utils.SkinPreference;

public class KeyboardSkinActivity extends BaseActivity {
    private List<BaseFragment> myFragment;
    private List<String> myTitle;
    private SkinFragment recommendFragment;
    private MySkinFragment mySkinFragment;
    private ViewPager vp_pager;
    private TabLayout myTab;
    private LinearLayout image_back;
    /**
     * Starts empty, so the first onResume only records the current skin name and shows no guide.
     */
    private String mSkinName = "";
    public static final String SKIN_POSITION_ID = "skin_position_id";
    /**
     * Intent extra read into mFrom with a default of 0 and passed to both fragments.
     */
    public static final String SKIN_FROM = "skin_from";
    private int mFrom;
    private HomeKeyReceiver keyReceiver;

    @Override
    public int getContentView() {
        return R.layout.skin_activity;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).
                fitsSystemWindows(true).
                statusBarDarkFont(true).
                statusBarColor(R.color.white).
                init();
        Urls.refresh();
        UserUtils.refresh();
        // Initialized here so that SkinPreference.getInstance() in onResume has a valid instance.
        SkinPreference.init(this);
        keyReceiver = new HomeKeyReceiver();
        // Android sends this broadcast when system dialogs are closed, for example on a home key
        // press. The registration is paired with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(keyReceiver, filter);

        // A tap on the container, like a tab change below, calls setDelAdapter(false) on the
        // my-skins fragment.
        findViewById(R.id.id_container_ll).setOnClickListener(v -> {
            if (mySkinFragment != null) {
                mySkinFragment.setDelAdapter(false);
            }
        });
    }


    @Override
    public void initViews() {
        Intent intent = getIntent();
        mFrom = intent.getIntExtra(SKIN_FROM, 0);
        image_back = (LinearLayout) findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBarLeftClick();
            }
        });
        myTab = (TabLayout) findViewById(R.id.myTab);
        vp_pager = (ViewPager) findViewById(R.id.vp_pager);
        myTab.setOnTabSelectedListener((textView, position) -> {
            if (mySkinFragment != null) {
                mySkinFragment.setDelAdapter(false);
            }
        });

        myTab.setOnTabClickListener((v1, position) -> {
            // Position 0 is the recommended tab, the first entry in myFragment, and a tap on it is
            // reported to SkinMonitorHelper.
            if (position == 0) {
                // 上报点击推荐皮肤
                SkinMonitorHelper.clickRecommSkin();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Must match the registerReceiver call in onCreate; unregistering a receiver that was
        // never registered throws.
        unregisterReceiver(keyReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        String currentSkinName = SkinPreference.getInstance().getSkinName();
        // Example: the last name seen is "a" and the current one is "b". The pager moves from tab
        // 0 to tab 1, the guide appears, and then "b" is stored. When mSkinName is empty, the
        // check is skipped.
        if (!currentSkinName.equals(mSkinName) && !TextUtils.isEmpty(mSkinName)) {
            if (vp_pager != null && vp_pager.getCurrentItem() == 0) {
                vp_pager.setCurrentItem(1);
            }
            LoginGuideDialog.showLoginGuide(this, "GUIDE_TYPE_SKIN", "一键登录，同步所有皮肤");
        }
        mSkinName = currentSkinName;
    }

    @Override
    public void initData() {
        myTitle = new ArrayList<>();
        myTitle.add(ResUtil.getString(BaseApp.getContext(), R.string.skin_recommend));
        myTitle.add(ResUtil.getString(BaseApp.getContext(), R.string.skin_my));
        myFragment = new ArrayList<>();
        recommendFragment = new SkinFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ConstantValues.KEY_STRING, "hot_recommend");
        recommendFragment.setArguments(bundle);
        mySkinFragment = new MySkinFragment();
        recommendFragment.setFrom(mFrom);
        mySkinFragment.setFrom(mFrom);
        myFragment.add(recommendFragment);
        myFragment.add(mySkinFragment);
        // The limit equals the fragment count of 2, so both fragments stay alive while switching
        // tabs.
        vp_pager.setOffscreenPageLimit(myFragment.size());
        // The pager adapter indexes myFragment and myTitle by the same position, so the two lists
        // must keep the same order and length.
        vp_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return myFragment.get(position);
            }

            @Override
            public int getCount() {
                return myFragment.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return myTitle.get(position);
            }

        });
        myTab.setBackgroundResource(R.color.transparent);
        // Binds the tabs to the pager; the tab labels come from getPageTitle.
        myTab.setWithViewPager(vp_pager);
    }

    private void startLocalSkinActivity(View view) {
        Intent intent = new Intent(this, LocalSkinActivity.class);
        startActivity(intent);
    }
}
