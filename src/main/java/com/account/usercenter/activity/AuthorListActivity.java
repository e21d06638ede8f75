package com.account.usercenter.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.bean.AuthorListBean;
import com.account.usercenter.presenter.IAuthorListView;
import com.account.usercenter.presenter.impl.AuthorListPresenter;

import common.support.base.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我喜欢的作者：列出投过票的作者，点击进入作者主页
 */
public class AuthorListActivity extends BaseMvpActivity<IAuthorListView, AuthorListPresenter> implements IAuthorListView {

    private RecyclerView recyclerView;
    private TextView emptyView;
    private AuthorListAdapter adapter;

    @Override
    protected AuthorListPresenter createPresenter() {
        return new AuthorListPresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_author_list;
    }

    @Override
    protected void initViews() {
        setTitleText("我喜欢的作者");
        recyclerView = findViewById(R.id.id_data_rv);
        emptyView = findViewById(R.id.id_empty_tv);
        adapter = new AuthorListAdapter(R.layout.item_author_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        mPresenter.loadData(this);
    }

    @Override
    public void showAuthors(List<? extends AuthorListBean.AuthorBean> authors) {
        if (authors == null || authors.isEmpty()) {
            showEmptyView();
            return;
        }
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setNewData(new ArrayList<Object>(authors));
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }
}
