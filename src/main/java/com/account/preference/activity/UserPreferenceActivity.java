/*
 * Shows the user's saved preferences in a two-column grid that is display only, and offers a way
 * to change them. initData requests the favorite list with a callback built around the presenter.
 * showUserPreferences fills the grid unless the activity has been destroyed. The change button
 * hands off to PreferenceListActivity and closes this screen.
 */
package com.account.preference.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.account.R;
import com.account.preference.adapter.PreferenceAdapter;
import com.account.preference.bean.PreferenceBean;
import com.account.preference.bean.resp.PreferenceResp;
import com.account.preference.presenter.UserPreferencePresenter;
import com.account.preference.presenter.view.IUserPreferenceView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseMvpActivity;
import common.support.base.BasePresenter;
import common.support.net.CQRequestTool;
import common.support.utils.DisplayUtil;

import java.util.List;

public class UserPreferenceActivity extends BaseMvpActivity implements IUserPreferenceView {
    /**
     * Intent extra key for the entry type. It differs from the "FROM" key that
     * PreferenceListActivity reads.
     */
    public static final String EXTRA_FROM = "from";//入口类型
    public static final int FROM_FLAG = 1;//标记
    /**
     * Read from EXTRA_FROM in initViews, and -1 when the extra is missing.
     */
    public int from;//入口类型
    private SwipeRecyclerView recyclerView;
    private PreferenceAdapter adapter;
    private boolean destroyed;


    @Override
    public int getContentView() {
        return R.layout.activity_user_preference;
    }


    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void initViews() {
        from = getIntent().getIntExtra(EXTRA_FROM, -1);
        setTitleText("我的表情喜好");
        recyclerView = (SwipeRecyclerView) findViewById(R.id.id_data_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PreferenceAdapter();
        // Selection is switched off in the shared adapter, since this screen is display only.
        adapter.selectionEnabled = false;
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DisplayUtil.dip2px(15.0F);
                outRect.left = DisplayUtil.dip2px(15.0F);
            }
        });
    }

    @Override
    public void initData() {
        // Casts mPresenter to the UserPreferencePresenter that createPresenter returns. The change
        // button's listener is bound after the request starts.
        CQRequestTool.favoriteList(this, PreferenceResp.class, new UserPreferencePresenter.FavoriteListCallback((UserPreferencePresenter) mPresenter));
        findViewById(R.id.id_change_preference_tv).setOnClickListener(this::onChangeClicked);
    }

    @Override
    public BasePresenter createPresenter() {
        return new UserPreferencePresenter();
    }

    private void onChangeClicked(View v) {
        // No FROM extra is added here, so the list screen records its entry source as -1.
        Intent intent = new Intent(this, PreferenceListActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void showUserPreferences(List<PreferenceBean> list) {
        if (destroyed) {
            return;
        }
        // A null or empty result leaves the grid as it was.
        if (list != null && list.size() > 0) {
            adapter.setNewData(list);
        }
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
        return true;
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // showUserPreferences checks this flag, so a list response that arrives late does not
        // touch the adapter.
        destroyed = true;
    }
}
