/*
 * Lets the user pick content preferences from a paged two-column grid and submit them. initData
 * asks the presenter for page 1. showPreferences and showError then fill the grid, add to it, or
 * show a reload panel, and all these paths share the page counter. Submitting sends the selected
 * classification ids. onSaveSuccess records that preferences are set and opens the next screen. A
 * destroyed flag, set in onDestroy, stops late callbacks from touching views.
 */
package com.account.preference.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.account.R;
import com.account.preference.adapter.PreferenceAdapter;
import com.account.preference.bean.PreferenceBean;
import com.account.preference.presenter.PreferencePresenter;
import com.account.preference.presenter.view.IPreferenceView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.base.BasePresenter;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.utils.ABTestUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreferenceListActivity extends BaseMvpActivity implements IPreferenceView {

    private SwipeRecyclerView recyclerView;

    private TextView submitButton;
    private PreferenceAdapter adapter;
    private View errorContainer;//错误视图根布局
    /**
     * Page number of the latest request. It is set to 1 on first load and reload, raised by
     * load-more, and lowered again when a later page fails.
     */
    private int page;
    /**
     * Set in onDestroy so that callbacks arriving afterward skip all view work.
     */
    private boolean destroyed;
    /**
     * Entry source from the FROM extra, or -1 when the extra is absent. It is sent with both
     * analytics events.
     */
    private int from;
    private DefineLoadMoreView loadMoreView;//上拉加载更多(显示加载状态)
    private TextView errorText;
    /**
     * Ids joined by commas, with a trailing comma, from the latest submit. They are handed to the
     * guide screen after a successful save.
     */
    private String selectedIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(true);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_preference_list;
    }

    @Override
    public void initViews() {
        from = getIntent().getIntExtra("FROM", -1);
        setBarPadding(findViewById(R.id.id_title_rl));
        submitButton = (TextView) findViewById(R.id.id_submit_tv);
        bindViews();

        HashMap<String, String> map = new HashMap<>();
        map.put("from", "" + from);
        // Records a show event tagged with the entry source.
        CountUtil.doShow(1, 3433, map);
        ABTestUtils.fetchConfig(this);
    }

    @Override
    public void initData() {
        bindListeners();

        page = 1;
        showLoadingDialog();
        requestData();
    }

    private void bindViews() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.id_data_rv);
        errorContainer = findViewById(R.id.id_view_error_container);
        errorContainer.setVisibility(View.GONE);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PreferenceAdapter();
        recyclerView.setAdapter(adapter);
        loadMoreView = new DefineLoadMoreView(this);
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        // The first flag means the data is not empty and the second means more data exists, so the
        // footer starts out ready to load more.
        recyclerView.loadMoreFinish(false, true);
        errorText = (TextView) findViewById(R.id.txt_error);

        // Adds 15dp above and to the left of each cell.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DisplayUtil.dip2px(15.0F);
                outRect.left = DisplayUtil.dip2px(15.0F);
            }
        });
    }

    private void requestData() {
        if (mPresenter == null) {
            return;
        }
        ((PreferencePresenter) mPresenter).loadPage(this, page);
    }

    @Override
    public BasePresenter createPresenter() {
        return new PreferencePresenter();
    }

    private void bindListeners() {
        findViewById(R.id.id_close_iv).setOnClickListener(this::onCloseClicked);
        submitButton.setOnClickListener(this::onSubmitClicked);
        // The adapter reports the selection count, and submit stays enabled only while at least
        // one item is selected.
        adapter.selectorListener = this::updateSubmitEnabled;
        recyclerView.setLoadMoreListener(this::onLoadMore);
        findViewById(R.id.btn_reload).setOnClickListener(this::onReloadClicked);
    }

    private void onCloseClicked(View v) {
        finish();
    }


    private void onSubmitClicked(View v) {
        List<PreferenceBean> selectedList = adapter.selectedBeans;
        // With nothing selected, no request is sent and no event is logged.
        if (selectedList == null || selectedList.size() <= 0) {
            return;
        }
        List<Integer> idList = new ArrayList<>();
        for (PreferenceBean bean : selectedList) {
            idList.add(bean.classificationId);
        }
        CQRequestTool.selectFavorite(this, BaseResponse.class, new PreferencePresenter.SaveFavoritesCallback((PreferencePresenter) mPresenter, idList));
        // For example, ids 3 and 7 give "3,7,". The same string is kept for the guide screen and
        // sent as the click event's content.
        StringBuilder selectedIds = new StringBuilder("");
        for (Integer id : idList) {
            selectedIds.append(id).append(",");
        }
       this.selectedIds=selectedIds.toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("content", selectedIds.toString());
        map.put("from", "" + from);
        CountUtil.doClick(1, 3342, map);
    }

    private void updateSubmitEnabled(int selectedCount) {
        submitButton.setEnabled(selectedCount > 0);
    }

    private void onLoadMore() {
        // The page is raised before the request, and showError undoes this if that page fails.
        page++;
        requestData();
    }

    private void onReloadClicked(View v) {
        if (mPresenter == null) {
            return;
        }
        // Going back to page 1 makes the response replace the grid instead of adding to it.
        page = 1;
        showLoadingDialog();
        recyclerView.setVisibility(View.VISIBLE);
        errorContainer.setVisibility(View.GONE);
        requestData();
    }

    @Override
    public void showPreferences(List<PreferenceBean> list) {
        // The dialog is dismissed before the destroyed check, so it closes even after teardown.
        dismissLoadingDialog();
        if (destroyed) {
            return;
        }
        // A non-empty result re-arms load-more. Page 1 replaces the adapter data and hides the
        // error panel, while later pages are added to the end.
        if (list != null && list.size() > 0) {
            recyclerView.loadMoreFinish(false, true);
            if (page == 1) {
                recyclerView.setVisibility(View.VISIBLE);
                errorContainer.setVisibility(View.GONE);
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
        } else {
            // A null or empty result ends paging. On page 1 the footer is told the data is empty;
            // on later pages it is only told that no more data remains.
            recyclerView.loadMoreFinish(page == 1, false);
        }
    }

    @Override
    public void showError(String error) {
        dismissLoadingDialog();
        if (destroyed) {
            return;
        }
        if (page == 1) {
            errorText.setText(error);
            recyclerView.setVisibility(View.GONE);
            errorContainer.setVisibility(View.VISIBLE);
        } else {
            // A later page that fails rolls the counter back. For example, a failed page 3 sets
            // page to 2, so the next scroll asks for page 3 again.
            page--;
            recyclerView.loadMoreFinish(false, true);
        }
    }

    @Override
    public void onSaveSuccess() {
        dismissLoadingDialog();
        // This is stored before the destroyed check, so preferences count as set even if the
        // screen is already gone.
        SPUtils.putBoolean(BaseApp.getContext(), "KEY_PREFERENCE_HAS_NOT_SETTING", false);
        if (destroyed) {
            return;
        }
        // One experiment path opens the guide screen with the chosen ids, and the other opens the
        // main screen flagged as coming from the input guide. Both paths then finish this
        // activity.
        if (ABTestUtils.showExprAppNewGuide()) {
            Intent intent = new Intent();
            intent.setClassName(PreferenceListActivity.this, "com.qualavel.duoduo.ui.ContentGuideActivity");
            intent.putExtra("intent_class_list",selectedIds);
            PreferenceListActivity.this.startActivity(intent);
        } else {
            // Logs a click only when the experiment status is on but the guide was not shown.
            if (ABTestUtils.getExprAppNewGuideStatus()) {
                CountUtil.doClick(1, 3513);
            }
            Intent intent = new Intent();
            intent.setClassName(PreferenceListActivity.this, "com.qualavel.duoduo.ui.MainActivity");
            intent.putExtra("is_start_form_input_guide", true);
            PreferenceListActivity.this.startActivity(intent);
        }
        PreferenceListActivity.this.finish();
    }

    @Override
    public void showSaveError(String msg) {
        dismissLoadingDialog();
        if (destroyed) {
            return;
        }
        // Only a toast is shown; the selection is not touched here, so the user can submit again.
        ToastUtils.showSafeToast(this, msg);
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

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
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
