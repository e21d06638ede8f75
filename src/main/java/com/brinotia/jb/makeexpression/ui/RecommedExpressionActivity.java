/*
 * Shows recommended expressions under a white title bar by hosting one
 * RecomExpressionListFragment. The search text from the launching intent is passed to the fragment
 * unchanged under the same ConstantValues.KEY_STRING key, and initData loads nothing.
 */
package com.brinotia.jb.makeexpression.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.ui.fragment.RecomExpressionListFragment;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.utils.ResUtil;

public class RecommedExpressionActivity extends BaseActivity {

    RecomExpressionListFragment expressionListFragment;
    private String search_text;

    @Override
    public int getContentView() {
        return R.layout.activity_recommon_expression;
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
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }


    @Override
    public boolean needFullScreen() {
        return false;
    }


    @Override
    public void initViews() {
        setTitleText(ResUtil.getString(BaseApp.getContext(), R.string.recommon_expression));
        titleBar.setBackgroundColor(Color.parseColor("#ffffff"));
        Intent intent = getIntent();
        if (intent != null) {
            // Without an intent or extra the text stays null, and the fragment then receives null.
            search_text = intent.getStringExtra(ConstantValues.KEY_STRING);
        }

        expressionListFragment = new RecomExpressionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ConstantValues.KEY_STRING, search_text);
        expressionListFragment.setArguments(bundle);

        // The fragment is added into R.id.content, not swapped in for an existing one, each time
        // initViews runs.
        getSupportFragmentManager().beginTransaction().add(R.id.content, expressionListFragment).commit();
    }


    @Override
    public void initData() {

    }


}
