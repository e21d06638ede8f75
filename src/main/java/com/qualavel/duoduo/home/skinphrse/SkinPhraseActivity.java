/*
 * Shows one full-screen page under a title bar whose left button finishes the activity. initData
 * reads the intent extra "TYPE" and adds either a SkinFragment or a PhraseFragment, with the
 * matching title, into R.id.fragment_container.
 */
package com.qualavel.duoduo.home.skinphrse;

import com.account.phrase.PhraseFragment;
import com.brinotia.jp.expression_skin.nui.fragment.SkinFragment;
import com.qualavel.duoduo.R;

import common.support.base.BaseActivity;
import common.support.base.BaseFragment;

public class SkinPhraseActivity extends BaseActivity {

    @Override
    public boolean needFullScreen() {
        return true;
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
    public int getContentView() {
        return R.layout.activity_skin_phrase;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void initData() {
        BaseFragment fragment;
        // A missing extra reads as 0, so the skin page is the default; any non-zero value picks
        // the phrase page.
        int type = getIntent().getIntExtra("TYPE", 0);
        if (type == 0) {
            setTitleText("精品皮肤");
            fragment = new SkinFragment();
        } else {
            setTitleText("疯狂语弹");
            fragment = new PhraseFragment();
        }
        // commitAllowingStateLoss lets the add go through after state has been saved, but the
        // transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commitAllowingStateLoss();
    }
}
