/*
 * Hosts MySkinFragment under a "my skins" title and requests the skin phrase config with true when
 * data is loaded.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.nui.fragment.MySkinFragment;
import com.qualavel.client.pinyin.fun.SkinPhraseConfigUtils;

import common.support.base.BaseActivity;
import common.support.net.Urls;
import common.support.utils.UserUtils;

/**
 * 我的皮肤
 */
public class MySkinActivity extends BaseActivity {


    @Override
    public int getContentView() {
        return R.layout.activity_my_skin;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void initViews() {
        // URL and user state are refreshed before the fragment is created.
        Urls.refresh();
        UserUtils.refresh();
        setTitleText("我的皮肤");
        findViewById(R.id.fragment_container);
        // The fragment is added only when the container is empty, so a restored fragment is not
        // joined by a second copy. commitAllowingStateLoss lets the add go through even after
        // state has been saved.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            MySkinFragment mySkinFragment = new MySkinFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mySkinFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void initData() {
        SkinPhraseConfigUtils.getConfig(true);
    }


    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }
}
