/*
 * Shows a full-screen page with a title bar whose only button, on the left, closes it, and fills
 * its container with a single PortraitExpressionFragment.
 */
package com.account.usercenter.activity;

import com.account.R;
import com.brinotia.jb.makeexpression.ui.fragment.PortraitExpressionFragment;

import common.support.base.BaseActivity;

public class InputAssociationActivity extends BaseActivity {


    @Override
    public int getContentView() {
        return R.layout.activity_input_association;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        setTitleText("我的打字配图");
        PortraitExpressionFragment portraitExpressionFragment = new PortraitExpressionFragment();
        // Skipping the add when the container is already filled keeps a recreated activity, whose
        // fragment manager restores the old fragment, from stacking a second copy;
        // commitAllowingStateLoss lets the add proceed even after state has been saved.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,portraitExpressionFragment).commitAllowingStateLoss();
        }
    }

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
    public void titleBarLeftClick() {
        // Closing the activity returns to the previous screen.
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }
}
