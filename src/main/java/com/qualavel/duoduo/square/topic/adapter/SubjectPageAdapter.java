package com.qualavel.duoduo.square.topic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import common.support.adapter.CommonViewPagerAdapter;

import java.util.List;

/**
 * 专题页的"热门""最新"两页，标题与页面按位置一一对应。
 */
public class SubjectPageAdapter extends CommonViewPagerAdapter {

    public SubjectPageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
