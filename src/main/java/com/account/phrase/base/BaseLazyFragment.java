/*
 * Fragment base class that inflates its layout only once and keeps the root view when the view is
 * re-created. It holds back loadData until the fragment is both visible to the user and past
 * onActivityCreated. onActivityCreated and setUserVisibleHint both call tryLazyLoad, which checks
 * the shared viewCreated and dataLoaded flags. As a result, loadData runs at most once per
 * instance, whichever of the two callbacks comes last.
 */
package com.account.phrase.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gyf.immersionbar.ImmersionBar;

/**
 *@description 懒加载Fragment基类
 */
public abstract class BaseLazyFragment extends Fragment {
    private static final String TAG="BaseLazyFragment";
    protected View rootView;//根view，防止重复调用oncreteview
    /**
     * Stays true after onDestroyView, so a re-created view neither reloads its data nor runs
     * initViews again.
     */
    protected boolean dataLoaded=false;//数据是否加载完毕
    private boolean viewCreated=false;//view是否创建完毕

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and status bar setup happen only on the first call; later calls return the
        // same view.
        if (rootView==null){
            rootView=inflater.inflate(getLayoutId(),container,false);
            initImmersionBar();
        }
        return rootView;
    }

    private void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)//状态栏文字为深色
                .autoStatusBarDarkModeEnable(true, 0.16f)//状态栏自动字体颜色
                .init();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewCreated=true;
        // Subclasses set up their views only before the first load, because the kept rootView
        // already holds that setup afterwards.
        if (!dataLoaded){
            initViews();
        }
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            tryLazyLoad();
        }
    }

    /**
      * 懒加载方法
      */
    private void tryLazyLoad() {
        if (getUserVisibleHint() && viewCreated && !dataLoaded){
            loadData();
            dataLoaded=true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a visibility change arriving after the view is gone cannot start a load.
        viewCreated=false;
        if(rootView==null){
            return;
        }
        // Detaching lets onCreateView attach the kept view to a new container, which Android
        // refuses while the view still has a parent.
        if(rootView.getParent()!=null){
            ((ViewGroup)rootView.getParent()).removeView(rootView);

        }

    }

    /**
      * 获取布局id
      */
    protected abstract int getLayoutId();

    /**
      * 加载数据
      */
    protected abstract void loadData();

    /**
     *初始化view
     */
    protected abstract void initViews();
}
