/*
 * Builds a two-page tabbed screen: initData pairs two fragments with two titles in a
 * CommonViewPagerAdapter, binds the TabLayout to the ViewPager and styles the tabs through
 * TabLayoutHelper. initData uses the views that initViews looks up, so initViews has to run first
 * or the adapter and tab calls would hit null fields. The title bar's left button closes the
 * screen. Its right button only exits the first fragment's edit mode.
 */
package com.account.usercenter.activity;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;

import com.account.R;
import com.account.usercenter.fragment.MyExpressionFragment;
import com.brinotia.jb.makeexpression.ui.fragment.PortraitExpressionFragment;

import common.support.adapter.CommonViewPagerAdapter;
import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.helper.TabLayoutHelper;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class MyExpressionActivity extends BaseActivity {


    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Kept as a field so titleBarRightClick can reach the first page's edit state. It stays null
     * until initData runs.
     */
    private MyExpressionFragment myExpressionFragment;
    private PortraitExpressionFragment portraitExpressionFragment;


    @Override
    public int getContentView() {
        return R.layout.activity_my_expression2;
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
        return true;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    /**
     * Acts only while the first fragment is in edit mode, and does nothing before initData creates
     * it. After leaving edit mode the right label is blanked so the button no longer shows an
     * action.
     */
    @Override
    public void titleBarRightClick() {
        if (myExpressionFragment != null) {
            if (myExpressionFragment.editMode) {
                myExpressionFragment.exitEditMode();
                setRightText("");
            }
        }
    }

    /**
     * Blanks both right-side title texts at once, the main one and the second one.
     */
    public final void clearRightTexts() {
        setRightText("");
        setRight2Text("");
    }


    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void initViews() {
        tabLayout = findViewById(R.id.my_expression_tl);
        viewPager = findViewById(R.id.my_expression_vp);


        CountUtil.doShow(82, 2978);
    }

    @Override
    public void initData() {
        setTitleText("我制作的表情");

        // The adapter matches fragments to titles by index, so both lists must keep the same
        // order: page 0 is the expression fragment titled "我的表情" and page 1 is the portrait
        // fragment titled "我的打字配图".
        myExpressionFragment = new MyExpressionFragment();
        portraitExpressionFragment = new PortraitExpressionFragment();
        List<Fragment> mFragments = new ArrayList<>();
        mFragments.add(myExpressionFragment);
        mFragments.add(portraitExpressionFragment);

        List<String> titles = new ArrayList<>();
        titles.add("我的表情");
        titles.add("我的打字配图");
        CommonViewPagerAdapter adapter = new CommonViewPagerAdapter(
                getSupportFragmentManager(),
                mFragments,
                titles);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);


        // Styling runs after setupWithViewPager because the helper works on the tabs that call
        // created.
        new TabLayoutHelper.Builder(tabLayout)
                .setIndicatorColor(ContextCompat.getColor(BaseApp.getContext(), R.color.common_txt_color_level_1))
                .setIndicatorHeight(DisplayUtil.dp2px(4.0F))// 指示框的高度
                .setIndicatorWith(DisplayUtil.dip2px(16.0F))// 自定义指示器宽度
                .setIndicatorDrawable(R.drawable.common_indicate)//  自定义指示器样式资源文件
                .setTabItemWith(DisplayUtil.dip2px(70.0F))  // 自定义tab的宽度
                .setNormalTextColor(Color.parseColor("#f23D3B3F"))   // 未选中的tab字体颜色
                .setSelectedTextColor(Color.parseColor("#e63D3B3F"))// 选中的tab字体颜色
                .setTabTxtSize(DisplayUtil.sp2px(BaseApp.getContext(), 14.0F))// 设置tab字体大小
                .setSelectedBold(true)
                .build();


        // Every callback is empty, so switching pages leaves the title bar's right text and button
        // behaviour unchanged.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

}
