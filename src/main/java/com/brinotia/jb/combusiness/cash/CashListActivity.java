/*
 * Lists the user's withdrawal records and opens the detail screen for a tapped one. initViews
 * builds a vertical RecyclerView backed by CashHistoryAdapter and registers this activity as its
 * item listener. initData then sends one request for the first page of up to 50 records. A
 * non-empty result is handed to the adapter, while an empty result or a failed request shows the
 * error layout. onItemClick passes the chosen record to CashInfoActivity as a Serializable extra.
 */
package com.brinotia.jb.combusiness.cash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.brinotia.jb.combusiness.R;
import com.brinotia.jb.combusiness.cash.adapter.CashHistoryAdapter;
import com.brinotia.jb.combusiness.cash.bean.CashHistory;
import com.brinotia.jb.combusiness.cash.bean.CashHistoryResponse;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;

import java.util.HashMap;
import java.util.List;

public class CashListActivity extends BaseActivity implements View.OnClickListener, CashHistoryAdapter.ItemViewListener {

    private RecyclerView recyclerView;
    private com.brinotia.jb.combusiness.cash.adapter.CashHistoryAdapter cashHistoryAdapter;
    /**
     * Made visible on a failed request or an empty result; nothing in this class hides it again.
     */
    private LinearLayout layoutNetError;

    @Override
    public void titleBarLeftClick() {

        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public int getContentView() {
        return R.layout.activity_cash_list;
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

    @Override
    public void initViews() {
        setStatusbarDarkMode();
        setTitleText("提现记录");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        layoutNetError = (LinearLayout) findViewById(R.id.layoutNetError);

        cashHistoryAdapter = new CashHistoryAdapter(this);
        // Without this registration the adapter's null check drops every row tap and onItemClick
        // never runs.
        cashHistoryAdapter.setItemViewListener(this);
        recyclerView.setAdapter(cashHistoryAdapter);
    }

    @Override
    public void initData() {

        requestData();


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CountUtil.doShow(BaseApp.getContext(), 2, 19);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 刷新提现记录列表数据
     *
     * @param cashHistories
     */
    private void refreshCashListData(List<CashHistory> cashHistories) {
        // The adapter keeps this list reference and redraws every row, so this call replaces the
        // whole list rather than adding to it.
        cashHistoryAdapter.setCashHistories(cashHistories);
    }

    /**
     * 查询提现记录
     */
    private void requestData() {

        // Passing CashHistoryResponse.class tells the request tool what type to build, and
        // onSuccess casts the result back to that type.
        CQRequestTool.getCashHistoryList(this, CashHistoryResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap sessionParams) {
                // Only page 1 with a size of 50 is ever requested, so at most 50 records are
                // listed and no further pages load.
                sessionParams.put("page", 1);
                sessionParams.put("size", 50);
                return sessionParams;
            }

            @Override
            public void onSuccess(Object o) {
                CashHistoryResponse cashHistoryResponse = (CashHistoryResponse) o;

                // A null response, missing data, a null list or an empty list all count as no data
                // and show the same error layout as a failed request.
                if (cashHistoryResponse == null || cashHistoryResponse.data == null || cashHistoryResponse.data.list == null || cashHistoryResponse.data.list.size() <= 0) {
                    layoutNetError.setVisibility(View.VISIBLE);
                } else {
                    refreshCashListData(cashHistoryResponse.data.list);
                }
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                // The error code and message are not shown; every failure looks the same to the
                // user.
                layoutNetError.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onItemClick(int position, CashHistory cashHistory) {
        Intent intent = new Intent();
        // CashInfoActivity reads this back with getSerializableExtra under the same key, so the
        // record travels as a Serializable copy in the Intent.
        intent.putExtra(CashInfoActivity.KEY_CASHHISTORY, cashHistory);
        intent.setClass(this, CashInfoActivity.class);
        startActivity(intent);
    }


}
