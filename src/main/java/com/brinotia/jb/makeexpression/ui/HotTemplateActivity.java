/*
 * Shows the hot templates in a four-column grid, fetched 40 per page with pull-to-refresh and
 * load-more paging. The user picks one and taps the next button to open ExpressionMakeActivity
 * with it. updateState switches between the loading, content, empty and error layouts. A single
 * in-flight flag makes overlapping requests return early. pageIndex advances only after a
 * non-empty page arrives, so failures retry the same page. Each page shown and each next tap
 * records a stats event carrying the template image ids.
 */
package com.brinotia.jb.makeexpression.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionResponse;
import com.gyf.immersionbar.ImmersionBar;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.HotTemplateAdapter;
import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.ui.widget.CustomToolBar;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.QJPSwipeRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PackageName com.brinotia.jb.makeexpression.ui
 * Describe:参加热门模板活动
 */
public class HotTemplateActivity extends AppCompatActivity {

    private View error, empty, content;
    private TextView btn_confim;
    private CustomToolBar toolbar;
    private QJPSwipeRefreshLayout refreshView;
    private SwipeRecyclerView recyclerView;

    private HotTemplateAdapter hotTemplateAdapter;
    /**
     * Page number the next request sends; 1 means a fresh list.
     */
    private int pageIndex = 1;
    private int size = 40;
    /**
     * True while a request is in flight; requestNetwork returns immediately while it is set.
     */
    private boolean requestNetwork;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_template);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init();
        initView();

        // The request is made before the loading layout is shown; both run before any network
        // response can arrive.
        requestNetwork(true);
        updateState(State.LOADING);
    }


    public enum State {
        LOADING, SUCCESS, ERROR, EMPTY
    }

    /**
     * Only LOADING turns the refresh spinner on; the success callback is what turns it off.
     */
    private void updateState(State state) {
        switch (state) {
            case LOADING:
                error.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                refreshView.setRefreshing(true);
                btn_confim.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                break;
            case SUCCESS:
                error.setVisibility(View.GONE);
                content.setVisibility(View.VISIBLE);
                btn_confim.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                break;
            case ERROR:
                error.setVisibility(View.VISIBLE);
                content.setVisibility(View.GONE);
                btn_confim.setVisibility(View.GONE);
                empty.setVisibility(View.GONE);
                break;
            case EMPTY:
                error.setVisibility(View.GONE);
                content.setVisibility(View.GONE);
                btn_confim.setVisibility(View.GONE);
                empty.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void requestNetwork(boolean isRefresh) {
        // Drops the call entirely while another request is pending, so a refresh during load-more
        // does not reset pageIndex.
        if (requestNetwork) {
            return;
        }
        requestNetwork = true;
        if (isRefresh) {
            pageIndex = 1;
        }

        CQRequestTool.getHotTemplateApp(HotTemplateActivity.this, EmotionResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams httpParams) {
                // The page and size are read when the request is built, so they reflect pageIndex
                // at that moment.
                httpParams.put("page", pageIndex);
                httpParams.put("size", size);
                return httpParams;
            }

            @Override
            public void onSuccess(Object response) {
                if (refreshView.isRefreshing()) {
                    refreshView.setRefreshing(false);
                }
                if (response instanceof EmotionResponse) {
                    List<EmotionBean> emotionBeans = ((EmotionResponse) response).getData();
                    // A null or empty list means no data: the empty layout on page 1, or the end
                    // of paging on later pages.
                    if (emotionBeans != null && emotionBeans.size() > 0) {
                        // The first page goes to the adapter with true and later pages with false.
                        // Only the first page switches the screen to SUCCESS, since later pages
                        // are already shown.
                        if (pageIndex == 1) {
                            hotTemplateAdapter.setData(emotionBeans, true);
                            // Joins the image ids with a trailing comma; ids a and b give "a,b,".
                            StringBuffer sb = new StringBuffer();
                            for (EmotionBean emotionBean : emotionBeans) {
                                sb.append(emotionBean.getImgId()).append(",");
                            }
                            Map<String, String> params = new HashMap<>();
                            params.put("content", sb.toString());
                            CountUtil.doShow(27, 1269, params);// 参加热门模板曝光
                            updateState(State.SUCCESS);
                        } else {
                            hotTemplateAdapter.setData(emotionBeans, false);
                            StringBuffer sb = new StringBuffer();
                            for (EmotionBean emotionBean : emotionBeans) {
                                sb.append(emotionBean.getImgId()).append(",");
                            }
                            Map<String, String> params = new HashMap<>();
                            params.put("content", sb.toString());
                            CountUtil.doShow(27, 1269, params);// 参加热门模板曝光
                        }
                        // Advances only after a non-empty page; loadMoreFinish(false, true)
                        // reports data present and more pages possible.
                        pageIndex++;
                        recyclerView.loadMoreFinish(false, true);
                    } else {
                        if (pageIndex == 1) {
                            updateState(State.EMPTY);
                        } else {
                            // An empty later page ends paging: loadMoreFinish(false, false)
                            // reports no further pages.
                            recyclerView.loadMoreFinish(false, false);
                        }
                    }

                }
                // Cleared on every success, even when the response is not an EmotionResponse and
                // nothing else changed.
                requestNetwork = false;
            }

            @Override
            public void onFail(int code, String reason, Object response) {
                // A first-page failure shows the error layout. A later-page failure keeps
                // load-more open, and because pageIndex was not advanced, the same page is
                // requested again.
                if (pageIndex == 1) {
                    updateState(State.ERROR);
                } else {
                    ToastUtils.showSafeToast(HotTemplateActivity.this, "数据获取失败，请稍后重试");
                    recyclerView.loadMoreFinish(false, true);
                }
                requestNetwork = false;
            }

        });
    }

    private SwipeRecyclerView.LoadMoreListener mLoadMoreListener = new SwipeRecyclerView.LoadMoreListener() {
        @Override
        public void onLoadMore() {
            requestNetwork(false);
        }
    };

    /**
     * With no selection, only a toast is shown and nothing is launched.
     */
    private void jumpToMakeExpression() {
        EmotionBean emotionBean = hotTemplateAdapter.getSelectData();
        if (emotionBean != null) {
            Intent intent = new Intent(getApplicationContext(), ExpressionMakeActivity.class);
            intent.putExtra("imageUrl", emotionBean.getUrl());
            intent.putExtra("from", getClass().getName());
            intent.putExtra("fromInt", 4);
            // Falls back to the template's own image id when no separate template image id is set.
            if (!TextUtils.isEmpty(emotionBean.getTemplateImgId())) {
                intent.putExtra("templateImgId", emotionBean.getTemplateImgId());
            } else {
                intent.putExtra("templateImgId", emotionBean.getImgId());
            }
            intent.putExtra("out_from_template", 24);
            startActivity(intent);
            Map<String, String> params = new HashMap<>();
            params.put("content", emotionBean.getImgId());
            CountUtil.doShow(27, 1271, params);//参加热门模板下一步点击
        } else {
            ToastUtils.showSafeToast(HotTemplateActivity.this, "请选择一个热门模板");
        }
    }

    private void initView() {
        error = findViewById(R.id.layout_error);
        empty = findViewById(R.id.layout_empty);
        content = findViewById(R.id.content);
        btn_confim = (TextView) findViewById(R.id.btn_confim);
        toolbar = (CustomToolBar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setBackgroundResource(R.color.white);
        refreshView = (QJPSwipeRefreshLayout) findViewById(R.id.refreshView);
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestNetwork(true);
            }
        });
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerView);
        // Four columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        hotTemplateAdapter = new HotTemplateAdapter();
        recyclerView.setAdapter(hotTemplateAdapter);
        // One DefineLoadMoreView instance serves both as the list footer and as the load-more
        // indicator.
        DefineLoadMoreView view = new DefineLoadMoreView(this);
        recyclerView.setLoadMoreListener(mLoadMoreListener);
        recyclerView.addFooterView(view);
        recyclerView.setLoadMoreView(view);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToMakeExpression();
            }
        });
        btn_confim.setText("下一步");
        ((TextView) empty.findViewById(R.id.empty_msg)).setText("暂无热门模板");
        empty.findViewById(R.id.iv_addemotion).setVisibility(View.GONE);
        // Retrying from the error layout restarts from page 1 and shows the loading state.
        error.findViewById(R.id.iv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestNetwork(true);
                updateState(State.LOADING);
            }
        });
    }
}
